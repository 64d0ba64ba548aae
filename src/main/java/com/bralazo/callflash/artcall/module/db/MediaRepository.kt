/*
 * Wraps the shared DAO with synchronous save, find and delete calls for videos and address book
 * entries, run on the caller's thread. Some calls catch every exception and return null or do
 * nothing instead, while saveVideoList, saveAddressBook, findVideo and both address book lookups
 * let exceptions reach the caller. loadAddressBooks is the only asynchronous call.
 */
package com.bralazo.callflash.artcall.module.db

import com.bralazo.callflash.artcall.bean.AddressBookBean
import com.bralazo.callflash.artcall.bean.CustomVideoInfoBean
import com.bralazo.callflash.artcall.bean.VideoInfoBean

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object MediaRepository {

    /**
     * A row whose primary key already exists is replaced, per the DAO's REPLACE conflict strategy.
     */
    fun saveVideoList(list: ArrayList<VideoInfoBean>) {
        DatabaseHolder.getMyDao().insertVideoList(list)
    }

    fun saveAddressBook(addressBookBean: AddressBookBean) {
        DatabaseHolder.getMyDao().insertAddressBook(addressBookBean)
    }

    fun findCustomVideo(fileName: String): CustomVideoInfoBean? {
        return try {
            DatabaseHolder.getMyDao().findCustomVideoByFile(fileName)
        } catch (e: Exception) {
            null
        }
    }

    fun findVideo(
        fileName: String
    ): VideoInfoBean? {
        return DatabaseHolder.getMyDao().findVideoByFile(fileName)
    }

    fun deleteCustomVideo(
        customVideoInfoBean: CustomVideoInfoBean
    ) {
        try {
            DatabaseHolder.getMyDao().deleteCustomVideo(customVideoInfoBean)
        } catch (e: Exception) {
        }
    }

    fun findAddressBookByPhone(phoneNumber: String): AddressBookBean? {
        return DatabaseHolder.getMyDao().findAddressBookByPhone(phoneNumber)
    }

    fun findAddressBookById(contactId: String): AddressBookBean? {
        return DatabaseHolder.getMyDao().findAddressBookById(contactId)
    }

    /**
     * The query runs in a coroutine on Dispatchers.IO, and the callback runs in a second one on
     * Dispatchers.Main.
     */
    fun loadAddressBooks(function: ((Any, List<AddressBookBean>) -> Unit)?) {
        GlobalScope.launch(Dispatchers.IO) {
            val list = try {
                DatabaseHolder.getMyDao().addressBooks
            } catch (e: Exception) {
                // A failed query yields an empty list, so the callback still runs.
                arrayListOf()
            }
            GlobalScope.launch(Dispatchers.Main) {
                // The first argument is always an empty string, and nothing runs when function is
                // null.
                function?.invoke("", list)
            }
        }

    }

    fun deleteAddressBook(addressBookBean: AddressBookBean) {
        try {
            DatabaseHolder.getMyDao().deleteAddressBook(addressBookBean)
        } catch (e: Exception) {
        }
    }
}
