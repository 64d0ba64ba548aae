/*
 * Lazily builds one Room database and its DAO on first use and shares that DAO app-wide.
 * App.appContext must be set before the first getMyDao call. clearChoices resets the selection
 * flag in both video tables off the main thread, then calls back on the main thread.
 */
package com.bralazo.callflash.artcall.module.db

import android.content.Context

import androidx.room.Room

import com.bralazo.callflash.artcall.module.base.App

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object DatabaseHolder {
    private var dbName = "wallpaper__"

    /**
     * allowMainThreadQueries lets callers such as MediaRepository query synchronously on the main
     * thread without Room throwing.
     */
    private val dbLazy = lazy {
        val context: Context = App.appContext!!
        Room.databaseBuilder(
            context,
            AppDatabase::class.java,
            getDbName()
        )
            .allowMainThreadQueries()
            .build()
    }
    private val daoLazy = lazy {
        db.getMyDao()
    }

    fun getDbName() = dbName


    fun clearChoices(end: () -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            // Each table is reset in its own try, so a failure on custom videos still lets the
            // video table be reset, and end runs either way.
            try {
                getMyDao().getSelectedCustomVideos().forEach {
                    it.chooseThis = 0
                    getMyDao().updateCustomVideos(it)
                }
            } catch (e: Exception) {
            }
            try {
                getMyDao().getSelectedVideos().forEach {
                    it.chooseThis = 0
                    getMyDao().updateVideos(it)
                }
            } catch (e: Exception) {
            }

            GlobalScope.launch(Dispatchers.Main) {
                end()
            }
        }

    }


    private val db: AppDatabase get() = dbLazy.value
    fun getMyDao(): MyDao {
        return daoLazy.value
    }
}
