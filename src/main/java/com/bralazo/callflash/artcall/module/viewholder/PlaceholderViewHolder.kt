/*
 * Shows the fixed item_room_empty layout as a row with no data. bind ignores the bean and the
 * listener and only writes a log entry.
 */
package com.bralazo.callflash.artcall.module.viewholder

import android.content.Context
import android.view.ViewGroup
import com.bralazo.callflash.artcall.R
import com.bralazo.callflash.artcall.bean.BaseBean
import com.bralazo.callflash.artcall.utils.log.ArtLog
import com.bralazo.callflash.artcall.utils.recycler.ItemClickListener
import com.bralazo.callflash.artcall.utils.recycler.ItemSugar

class PlaceholderViewHolder(context: Context, parent: ViewGroup) : ItemSugar(
    context, parent, R.layout.item_room_empty
) {

    override fun <T : BaseBean> bind(t: T?, listener: ItemClickListener?) {
        ArtLog.info("temp")
    }
}
