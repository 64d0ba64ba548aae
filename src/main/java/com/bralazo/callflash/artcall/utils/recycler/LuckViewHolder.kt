/*
 * ViewHolder around an inflated item view that also stores its ItemSugar as a tag on that view
 * under R.id.item_holder. create inflates the layout against the parent without attaching it.
 * sugar reads the tag back and gives null when nothing was set or the tag holds another type.
 */
package com.bralazo.callflash.artcall.utils.recycler

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.bralazo.callflash.artcall.R

class LuckViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
    companion object {
        @JvmStatic
        fun create(
                context: Context,
                parent: ViewGroup,
                @LayoutRes layoutId: Int
        ) = LuckViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false))
    }


    fun getRoot(): View {
        return view
    }

    val sugar: ItemSugar? get() = view.getTag(R.id.item_holder) as? ItemSugar

    fun setSugar(sugar: ItemSugar) {
        view.setTag(R.id.item_holder, sugar)
    }
}
