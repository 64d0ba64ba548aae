/*
 * Fills a call-screen preview row from a SelectionBean. The answer and hang-up images come from
 * the bean's selected CallStyle. The accept button reports clicks to the listener and switches its
 * background with the bean's selected flag. The three views are found once, when the holder is
 * built on item_calling, so bind only updates them. Beans of any other type leave the row
 * unchanged.
 */
package com.bralazo.callflash.artcall.module.viewholder

import android.content.Context
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import com.bralazo.callflash.artcall.R
import com.bralazo.callflash.artcall.bean.BaseBean
import com.bralazo.callflash.artcall.bean.SelectionBean
import com.bralazo.callflash.artcall.theme.CallStyle
import com.bralazo.callflash.artcall.utils.recycler.ItemClickListener
import com.bralazo.callflash.artcall.utils.recycler.ItemSugar

class ActionViewHolder(context: Context, parent: ViewGroup) : ItemSugar(
    context, parent, R.layout.item_calling
) {

    private val answer: ImageView
    private val hangUp: ImageView
    private val accept: Button

    init {
        hangUp = findView(R.id.hangup)
        answer = findView(R.id.answer)

        accept = findView(R.id.accept)
    }

    override fun <T : BaseBean> bind(t: T?, listener: ItemClickListener?) {
        if (t is SelectionBean) {
            val selection: SelectionBean = t
            val item: CallStyle? = selection.selectedItem
            // With no selected style the icons are not set, but the button is still wired and
            // styled.
            if (item != null) {
                answer.setImageResource(item.answerIconRes)
                hangUp.setImageResource(item.hangUpIconRes)
            }
            accept.setOnClickListener {
                listener?.onItemClick(getPosition(), t, 1)
            }
            if (selection.selected) {
                accept.setBackgroundResource(R.drawable.btn_blue_grad_selector_select)
            } else {
                accept.setBackgroundResource(R.drawable.btn_blue_grad_selector)
            }
        }
    }
}
