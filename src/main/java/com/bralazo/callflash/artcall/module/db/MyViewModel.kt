/*
 * Exposes paged LiveData lists of videos from the shared DAO to the UI, one per query, all sharing
 * one paging configuration.
 */
package com.bralazo.callflash.artcall.module.db

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.paging.PagedList
import androidx.paging.toLiveData

class MyViewModel(app: Application) : AndroidViewModel(app) {

    private val dao by lazy {
        DatabaseHolder.getMyDao()
    }

    /**
     * Pages hold 50 rows each, placeholders stand in for unloaded rows, and at most 300 rows stay
     * in memory before distant pages are dropped.
     */
    private val videoConfig by lazy {
        PagedList.Config.Builder()
            .setPageSize(50)
            .setEnablePlaceholders(true)
            .setMaxSize(300)
            .build()
    }
    /**
     * These initializers touch dao, so the database is opened when the view model is constructed.
     */
    private val videoSortedPaging = dao.sortedVideoFactory().toLiveData(videoConfig)
    private val videoUpdatedPaging = dao.updatedVideoFactory().toLiveData(videoConfig)
    private val videoRandomPaging = dao.randomVideoFactory().toLiveData(videoConfig)
    private val videoCategory1Paging = dao.type1VideoFactory().toLiveData(videoConfig)
    private val videoCategory2Paging = dao.type2VideoFactory().toLiveData(videoConfig)
    private val videoCustomPaging = dao.customVideoFactory().toLiveData(videoConfig)

    fun getCustomVideos() = videoCustomPaging


    fun getType2Videos() = videoCategory2Paging
    fun getAllVideos() = videoUpdatedPaging
    fun getType1Videos() = videoCategory1Paging
}
