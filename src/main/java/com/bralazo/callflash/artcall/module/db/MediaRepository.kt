package com.bralazo.callflash.artcall.module.db

import com.bralazo.callflash.artcall.bean.AddressBookBean
import com.bralazo.callflash.artcall.bean.CustomVideoInfoBean
import com.bralazo.callflash.artcall.bean.VideoInfoBean

import kotlinx.coroutines.e_2
import kotlinx.coroutines.k1
import kotlinx.coroutines.x0

object MediaRepository {

    fun saveVideoList(list: ArrayList<VideoInfoBean>) {
        DatabaseHolder.getMyDao2().insertVideoList(list)
    }

    fun saveAddressBook(addressBookBean: AddressBookBean) {
        DatabaseHolder.getMyDao2().insertAddressBook(addressBookBean)
    }

    /**
     * A query failure is reported as null, the same as when no row matches.
     */
    fun findCustomVideo(fileName: String): CustomVideoInfoBean? {
        return try {
            DatabaseHolder.getMyDao2().findCustomVideoByFile(fileName)
        } catch (e: Exception) {
            null
        }
    }

    fun findVideo(
        fileName: String
    ): VideoInfoBean? {
        // Unlike findCustomVideo, query exceptions reach the caller here.
        return DatabaseHolder.getMyDao2().findVideoByFile(fileName)
    }

    fun deleteCustomVideo(
        customVideoInfoBean: CustomVideoInfoBean
    ) {
        // A failed delete is swallowed, and the caller gets no signal.
        try {
            DatabaseHolder.getMyDao2().deleteCustomVideo(customVideoInfoBean)
        } catch (e: Exception) {
        }
    }

    fun findAddressBookByPhone(phoneNumber: String): AddressBookBean? {
        return DatabaseHolder.getMyDao2().findAddressBookByPhone(phoneNumber)
    }

    fun findAddressBookById(contactId: String): AddressBookBean? {
        return DatabaseHolder.getMyDao2().findAddressBookById(contactId)
    }

    /**
     * The query runs in the coroutine started with x0.b(), and the callback runs in a second one
     * started with x0.c().
     */
    fun loadAddressBooks(function: ((Any, List<AddressBookBean>) -> Unit)?) {
        e_2.a(k1.a, x0.b(), null, {
            // A failed read still calls back, with an empty list.
            val list = try {
                DatabaseHolder.getMyDao2().addressBooks
            } catch (e: Exception) {
                arrayListOf()
            }
            e_2.a(k1.a, x0.c(), null, {
                // The first argument is always an empty string.
                function?.invoke("", list)
            }, 2, null)
        }, 2, null)

    }

    fun deleteAddressBook(addressBookBean: AddressBookBean) {
        try {
            DatabaseHolder.getMyDao2().deleteAddressBook(addressBookBean)
        } catch (e: Exception) {
        }
    }
}
