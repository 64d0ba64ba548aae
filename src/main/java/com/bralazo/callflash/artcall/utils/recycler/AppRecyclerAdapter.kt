/*
 * RecyclerView adapter over a list of BaseBean items, where each item's type field selects its
 * view type. ViewHolderFactory builds a holder per type. Binding goes through the ItemSugar tagged
 * on the holder's view, which receives the item and the shared ItemClickListener. Click handlers
 * read holder.adapterPosition when the event fires, so they follow the item after moves.
 */
package com.bralazo.callflash.artcall.utils.recycler

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bralazo.callflash.artcall.bean.BaseBean
import com.bralazo.callflash.artcall.holder.ViewHolderFactory

class AppRecyclerAdapter(private val context: Context) :
    RecyclerView.Adapter<LuckViewHolder>() {
    val items: MutableList<BaseBean> = mutableListOf()
    private var listener: ItemClickListener? = null

    override fun getItemCount() = items.size

    /**
     * Positions outside the list fall back to the base adapter's view type.
     */
    override fun getItemViewType(position: Int) =
        if (position < items.size && position >= 0) items[position].type else super.getItemViewType(
            position
        )

    fun setListener(listener: ItemClickListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LuckViewHolder {
        return ViewHolderFactory.createViewHolder(context, parent, viewType)
    }

    /**
     * Neither setItems nor removeItem notifies the adapter. Callers must call notifyDataSetChanged
     * or a matching notify method afterwards.
     */
    fun setItems(tList: List<BaseBean>) {
        items.clear()
        items.addAll(tList)
    }

    fun getItem(position: Int) =
        if (position < items.size && position >= 0) items[position] else null

    override fun onBindViewHolder(holder: LuckViewHolder, position: Int) {
        // A holder with no sugar tag is left unbound.
        holder.sugar?.run {
            getRootView().setOnClickListener {
                listener?.onItemClick(
                    holder.adapterPosition, getItem(holder.adapterPosition)
                )
            }
            getRootView().setOnLongClickListener {
                // With no listener, the long click is reported as not handled.
                listener?.onItemLongClick(holder.adapterPosition, getItem(holder.adapterPosition)) ?: false
            }
            // getItem returns null if adapterPosition is NO_POSITION (-1), so bind must accept a
            // null bean.
            bind(getItem(holder.adapterPosition), listener)
        }
    }

    fun removeItem(position: Int) {
        if (position < items.size && position >= 0) {
            items.removeAt(position)
        }
    }


}
