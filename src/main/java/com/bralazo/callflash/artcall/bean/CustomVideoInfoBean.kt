/*
 * Room entity for a user-made video theme in table CustomVideoInfoBean, with type 1 passed to
 * BaseBean. It keeps both the working video path and the origin path, plus a name, image, file
 * name, update time and selection flag.
 */
package com.bralazo.callflash.artcall.bean

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(tableName = "CustomVideoInfoBean", indices = [Index(value = ["uniqid"])])
class CustomVideoInfoBean : BaseBean(1) {

    @ColumnInfo(name = "video_path")
    var videoPath: String? = null

    @ColumnInfo(name = "origin_video_path")
    var originVideoPath: String? = null

    @ColumnInfo(name = "imagePath")
    var imagePath: String? = null

    @ColumnInfo(name = "item_name")
    var itemName: String? = null

    @ColumnInfo(name = "update_time")
    var updateTime : Long = 0

    @ColumnInfo(name = "file_name")
    var fileName: String? = null

    @ColumnInfo(name = "choose_this")
    var chooseThis: Int? = null

    /**
     * The primary key defaults to "1", so any rows saved without setting it share one key and
     * collide.
     */
    @PrimaryKey
    @ColumnInfo(name = "uniqid")
    var uniqid: String = "1"
}
