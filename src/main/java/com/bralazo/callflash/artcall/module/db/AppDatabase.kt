/*
 * Declares the Room database at schema version 1, with tables for custom videos, videos and
 * address book entries, reached through one DAO.
 */
package com.bralazo.callflash.artcall.module.db

import androidx.room.Database
import androidx.room.RoomDatabase

import com.bralazo.callflash.artcall.bean.AddressBookBean
import com.bralazo.callflash.artcall.bean.CustomVideoInfoBean
import com.bralazo.callflash.artcall.bean.VideoInfoBean

@Database(
    entities = [CustomVideoInfoBean::class, VideoInfoBean::class, AddressBookBean::class],
    version = 1
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun getMyDao(): MyDao
}
