/*
 * Binds an AddressBookBean to an item_call_info row that shows its name and phone number. The
 * whole parent layout reports clicks to the listener. A rounded avatar is loaded from the bean's
 * image path when one is set. The four views are found once in init, and other bean types leave
 * the row unchanged.
 */
package com.bralazo.callflash.artcall.module.viewholder

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bralazo.callflash.artcall.R
import com.bralazo.callflash.artcall.bean.AddressBookBean
import com.bralazo.callflash.artcall.bean.BaseBean
import com.bralazo.callflash.artcall.utils.transform.CornerTransform
import com.bralazo.callflash.artcall.utils.ImageLoader.loadRoundedUrl
import com.bralazo.callflash.artcall.utils.recycler.ItemClickListener
import com.bralazo.callflash.artcall.utils.recycler.ItemSugar

class TextItemViewHolder(context: Context, parent: ViewGroup) : ItemSugar(
    context, parent, R.layout.item_call_info
) {

    private val layout: LinearLayout
    private val headImg: ImageView
    private val nameTv: TextView
    private val desTv: TextView

    init {
        layout = findView(R.id.parent)
        headImg = findView(R.id.headImg)
        nameTv = findView(R.id.name_txt)
        desTv = findView(R.id.des_txt)
    }

    override fun <T : BaseBean> bind(t: T?, listener: ItemClickListener?) {
        if (t is AddressBookBean) {

            val bean: AddressBookBean = t
            nameTv.text = bean.name
            desTv.text = bean.phoneNumber

            layout.setOnClickListener {
                // getPosition is called when the click happens, not when the row is bound.
                listener?.onItemClick(getPosition(), t, 1)
            }

            // No image is requested when imagePath is null; the !! relies on this check.
            if (bean.imagePath != null) {
                loadRoundedUrl(
                    getContext(), bean.imagePath!!, headImg, 10,
                    CornerTransform.ScaleType.ALL, R.drawable.h_call_sd_1
                )
            }
        }
    }
}
