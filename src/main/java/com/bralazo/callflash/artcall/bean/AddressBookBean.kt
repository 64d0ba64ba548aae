/*
 * Room entity for one contact row in table AddressBookBean, keyed by contactId, with type 2 passed
 * to BaseBean. Besides name, number, letter and pinyin, it stores the file name of the video bound
 * to the contact and an image path.
 */
package com.bralazo.callflash.artcall.bean

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

@Entity(tableName = "AddressBookBean")
class AddressBookBean : BaseBean(2) {

    /**
     * Null on the letter headers of the contact list, which are never contacts.
     */
    @ColumnInfo(name = "contactId")
    @PrimaryKey
    var contactId: String? = null
    @ColumnInfo(name = "name")
    var name: String? = null
    @ColumnInfo(name = "phoneNumber")
    var phoneNumber: String? = null
    @ColumnInfo(name = "letter")
    var letter: String? = null
    @ColumnInfo(name = "pinyin")
    var pinyin: String? = null
    @ColumnInfo(name = "bindVideoFileName")
    var bindVideoFileName: String? = null
    @ColumnInfo(name = "imagePath")
    var imagePath: String? = null
    /**
     * Room ignores this field, so it lives only in memory and is lost when the row is read back.
     */
    @Ignore
    var tempFileName: String? = null

    override fun toString(): String {
        return "AddressBookBean(contactId=$contactId, name=$name, phoneNumber=$phoneNumber, letter=$letter, pinyin=$pinyin, bindVideoFileName=$bindVideoFileName, tempFileName=$tempFileName)"
    }

}
