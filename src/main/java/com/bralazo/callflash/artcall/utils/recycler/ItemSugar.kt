/*
 * Base class for an item's view logic. At construction it inflates its layout into a
 * LuckViewHolder and keeps that holder's root view. Subclasses implement bind. getHolder tags the
 * holder's view with this object, and that tag is how AppRecyclerAdapter finds the sugar through
 * holder.sugar.
 */
package com.bralazo.callflash.artcall.utils.recycler

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import com.bralazo.callflash.artcall.bean.BaseBean

abstract class ItemSugar // 与 root 绑定
    (context: Context, parent: ViewGroup, @LayoutRes layoutId: Int) {

    private var context: Context = context

    private var rootView: View

    private val holder: LuckViewHolder = LuckViewHolder.create(context, parent, layoutId)

    init {
        rootView = holder.getRoot()
    }

    abstract fun <T : BaseBean> bind(bean: T?, listener: ItemClickListener?)

    // The view type is inferred at the call site, so a wrong type fails with ClassCastException
    // where the result is used.
    fun <E : View> findView(@IdRes id: Int): E {
        return rootView.findViewById(id)
    }

    fun getPosition(): Int = getHolder().adapterPosition

    fun getContext(): Context = context

    fun getRootView(): View {
        return rootView
    }

    fun getHolder(): LuckViewHolder {
        // The tag is set lazily. The sugar is attached to the view only after getHolder, or
        // getPosition which calls it, has run.
        if (holder.sugar != this) {
            holder.setSugar(this)
        }
        return holder
    }
}
