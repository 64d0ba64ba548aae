/*
 * Defines the Room queries for the three tables: single-row lookups, whole-table reads, replacing
 * inserts, updates and deletes matched by primary key, and paged sources for lists. The
 * choose_this=1 queries feed DatabaseHolder.clearChoices, and the DataSource.Factory methods feed
 * the paged LiveData in MyViewModel. No method suspends, so each blocks the calling thread.
 */
package com.bralazo.callflash.artcall.module.db

import androidx.paging.DataSource
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.bralazo.callflash.artcall.bean.AddressBookBean
import com.bralazo.callflash.artcall.bean.CustomVideoInfoBean
import com.bralazo.callflash.artcall.bean.VideoInfoBean

@Dao
interface MyDao {

    /**
     * Returns at most one row, so an empty list means the table has no entries.
     */
    @get:Query("SELECT * FROM AddressBookBean limit 1")
    val anyAddressBook: List<AddressBookBean>

    @get:Query("SELECT * FROM AddressBookBean")
    val addressBooks: List<AddressBookBean>

    @Query("SELECT * from CustomVideoInfoBean WHERE choose_this=1")
    fun getSelectedCustomVideos(): List<CustomVideoInfoBean>

    @Query("SELECT * from VideoInfoBean WHERE choose_this=1")
    fun getSelectedVideos(): List<VideoInfoBean>

    /**
     * Matches either the original path or the id; if several rows match, Room returns the first.
     */
    @Query("SELECT * from CustomVideoInfoBean where origin_video_path=:path or uniqid=:videoId")
    fun findCustomVideoByPath(path: String, videoId: String?): CustomVideoInfoBean?

    @Query("SELECT * from VideoInfoBean WHERE file_name=:fileName")
    fun findVideoByFile(fileName: String?): VideoInfoBean?

    @Query("SELECT * from VideoInfoBean WHERE uniqid='add_native_f'")
    fun findNativeAddVideo(): VideoInfoBean?

    @Query("SELECT * FROM CustomVideoInfoBean WHERE file_name=:fileName")
    fun findCustomVideoByFile(fileName: String): CustomVideoInfoBean?

    @Query("SELECT * FROM AddressBookBean where phoneNumber=:phoneNumber")
    fun findAddressBookByPhone(phoneNumber: String): AddressBookBean?

    @Query("SELECT * FROM AddressBookBean where contactId=:contextId")
    fun findAddressBookById(contextId: String): AddressBookBean?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAddressBook(addressBookBean: AddressBookBean)

    /**
     * Each of these inserts overwrites a row whose primary key already exists instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertVideoArray(vararg videoInfoBeans: VideoInfoBean)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertVideoList(videos: List<VideoInfoBean>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertCustomVideos(vararg customVideoInfoBeans: CustomVideoInfoBean)


    /**
     * Rows are matched by primary key; beans with no stored row change nothing.
     */
    @Update
    fun updateCustomVideos(vararg customVideoInfoBeans: CustomVideoInfoBean)

    @Update
    fun updateVideos(vararg customVideoInfoBeans: VideoInfoBean)


    @Delete
    fun deleteAddressBook(addressBookBean: AddressBookBean)

    @Delete
    fun deleteCustomVideo(customVideoInfoBean: CustomVideoInfoBean)

    @Query("SELECT * FROM CustomVideoInfoBean ORDER BY update_time DESC")
    fun customVideoFactory(): DataSource.Factory<Int, CustomVideoInfoBean>

    /**
     * Rows with type -1 appear both here and in the type 1 list; higher echelon values come first.
     */
    @Query("SELECT * from VideoInfoBean where type=2 or type=-1 ORDER BY echelon DESC")
    fun type2VideoFactory(): DataSource.Factory<Int, VideoInfoBean>

    @Query("SELECT * from VideoInfoBean where type=1 or type=-1 ORDER BY echelon DESC")
    fun type1VideoFactory(): DataSource.Factory<Int, VideoInfoBean>

    /**
     * RANDOM only breaks ties within one echelon, so order inside a tier changes whenever the
     * source reloads.
     */
    @Query("SELECT * from VideoInfoBean ORDER BY echelon DESC, RANDOM()")
    fun randomVideoFactory(): DataSource.Factory<Int, VideoInfoBean>

    /**
     * Same query as updatedVideoFactory: echelon first, then newest update_time.
     */
    @Query("SELECT * from VideoInfoBean ORDER BY echelon DESC,update_time DESC")
    fun sortedVideoFactory(): DataSource.Factory<Int, VideoInfoBean>

    @Query("SELECT * from VideoInfoBean ORDER BY echelon DESC,update_time DESC")
    fun updatedVideoFactory(): DataSource.Factory<Int, VideoInfoBean>

}
