/*
 * Room entity for a video theme in table VideoInfoBean, keyed by uniqid, with type 1 passed to
 * BaseBean as CustomVideoInfoBean does. It holds video and image URLs, a file name, ordering and
 * expiry fields, and several properties whose column names differ from the property names.
 */
package com.bralazo.callflash.artcall.bean

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(tableName = "VideoInfoBean", indices = [Index(value = ["uniqid"])])
class VideoInfoBean : BaseBean(1) {

    @ColumnInfo(name = "video_url")
    var videoUrl: String? = null

    @ColumnInfo(name = "small_image_url")
    var smallImageUrl: String? = null

    @ColumnInfo(name = "big_image_url")
    var bigImageUrl: String? = null

    @ColumnInfo(name = "item_name")
    var itemName: String? = null

    @ColumnInfo(name = "update_time")
    var updateTime : Long = 0

    @ColumnInfo(name = "file_name")
    var fileName: String? = null

    /**
     * Stored in column "he_native", so SQL queries must use that name rather than isAsset.
     */
    @ColumnInfo(name = "he_native")
    var isAsset: Boolean = false

    @ColumnInfo(name = "choose_this")
    var chooseThis: Int? = null

    @PrimaryKey
    @ColumnInfo(name = "uniqid")
    var uniqid: String = ""

    /**
     * expireTime, hasVoice, echelon and position are nullable but have defaults. New objects start
     * at 0, true, 0 and 0, while rows read from the database may still hold null.
     */
    @ColumnInfo(name = "expire_time")
    var expireTime: Long? = 0

    @ColumnInfo(name = "has_voice")
    var hasVoice: Boolean? = true

    @ColumnInfo(name = "echelon")
    var echelon: Int? = 0

    @ColumnInfo(name = "position")
    var position: Int? = 0

    /**
     * Maps to column "type", the theme's category. The property is not named type because the
     * inherited, unstored BaseBean.type already uses that name.
     */
    @ColumnInfo(name = "type")
    var category: Int? = 0
}
