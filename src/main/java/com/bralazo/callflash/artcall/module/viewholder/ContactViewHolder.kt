/*
 * Binds an AddressBookBean to a contacts list row in one of two forms. A bean with a contactId
 * shows the contact part with a name, a photo and a select mark. A bean without one hides that
 * part and shows only its letter in the number view. The photo is read from the system contacts
 * provider, and a bundled drawable is used when no photo can be decoded.
 */
package com.bralazo.callflash.artcall.module.viewholder

import android.content.ContentUris
import android.content.Context
import android.graphics.BitmapFactory
import android.provider.ContactsContract
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bralazo.callflash.artcall.R
import com.bralazo.callflash.artcall.bean.AddressBookBean
import com.bralazo.callflash.artcall.bean.BaseBean
import com.bralazo.callflash.artcall.utils.ImageLoader.loadBitmap
import com.bralazo.callflash.artcall.utils.ImageLoader.loadResource
import com.bralazo.callflash.artcall.utils.recycler.ItemClickListener
import com.bralazo.callflash.artcall.utils.recycler.ItemSugar

class ContactViewHolder(context: Context, parent: ViewGroup) : ItemSugar(context, parent, R.layout.item_recyclerview) {

    private val avatar: ImageView = findView(R.id.headpic_imgv)
    private val name: TextView = findView(R.id.username_tv)
    private val number: TextView = findView(R.id.contact_number)
    private val select: ImageView = findView(R.id.select)
    private val contactPart: View = findView(R.id.temp)

    override fun <T : BaseBean> bind(t: T?, listener: ItemClickListener?) {
        if (t is AddressBookBean) {
            val contact: AddressBookBean = t
            if (contact.contactId != null) {
                contactPart.visibility = View.VISIBLE
                number.visibility = View.GONE

                // A null or empty name falls back to the phone number.
                if (contact.name.isNullOrEmpty()) {
                    name.setText(contact.phoneNumber)
                } else {
                    name.setText(contact.name)
                }

                number.setText(contact.letter)
                try {
                    // Builds the contact's content URI from contactId; the !! relies on the null
                    // check above.
                    val inputStream = ContactsContract.Contacts.openContactPhotoInputStream(
                        getContext().contentResolver,
                        ContentUris.withAppendedId(
                            ContactsContract.Contacts.CONTENT_URI,
                            contact.contactId!!.toLong()
                        )
                    )
                    // use closes the stream after decoding. A null stream, returned when the
                    // contact has no photo, yields a null bitmap.
                    val bitmap = inputStream?.use { BitmapFactory.decodeStream(it) }
                    if (bitmap == null) {
                        loadResource(getContext(), R.drawable.headpic_s, avatar)
                    } else {
                        loadBitmap(getContext(), bitmap, avatar)
                    }
                }catch (e:Exception){ }

                // Visibility is set in both branches so a reused row does not keep the mark from
                // an earlier contact.
                if (!TextUtils.isEmpty(contact.tempFileName)) {
                    select.visibility = View.VISIBLE
                }else{
                    select.visibility = View.GONE
                }
            } else {
                contactPart.visibility = View.GONE
                number.visibility = View.VISIBLE
                number.setText(contact.letter)
            }
        }
    }
}
