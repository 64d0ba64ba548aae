package com.bralazo.callflash.artcall.module.db

import android.content.Context

import androidx.room.Room

import com.bralazo.callflash.artcall.module.base.App

import kotlinx.coroutines.e_2
import kotlinx.coroutines.k1
import kotlinx.coroutines.x0

object DatabaseHolder {
    private var dbName = "wallpaper__"

    /**
     * Built on first use. The App context must already be set, or the !! throws.
     */
    private val dbLazy = lazy {
        val context: Context = App.AppContext.getContext()!!
        // Because main-thread queries are allowed, the synchronous MediaRepository calls may run
        // on the UI thread.
        Room.databaseBuilder(
            context,
            AppDatabase::class.java,
            getDbName()
        )
            .allowMainThreadQueries()
            .build()
    }
    private val daoLazy = lazy {
        db2.getMyDao()
    }

    fun getDbName() = dbName


    /**
     * Sets chooseThis back to 0 in both tables. A failure in one table does not stop the other,
     * and end is still called.
     */
    fun clearChoices(end: () -> Unit) {
        e_2.a(k1.a, x0.b(), null, {
            try {
                getMyDao2().getSelectedCustomVideos().forEach {
                    it.chooseThis = 0
                    getMyDao2().updateCustomVideos(it)
                }
            } catch (e: Exception) {
            }
            try {
                getMyDao2().getSelectedVideos().forEach {
                    it.chooseThis = 0
                    getMyDao2().updateVideos(it)
                }
            } catch (e: Exception) {
            }

            e_2.a(k1.a, x0.c(), null, {
                end()
            }, 2, null)
        }, 2, null)

    }


    private val db2: AppDatabase get() = dbLazy.value
    fun getMyDao2(): MyDao {
        return daoLazy.value
    }
}
