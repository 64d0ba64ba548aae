/*
 * Builds a fresh row holder for a list view type by constructing the matching wrapper class with
 * the context and parent and returning its getHolder() result. Types 0, 2, 3 and 4 each get their
 * own wrapper; every other value, 1 included, gets a placeholder.
 */
package com.bralazo.callflash.artcall.holder

import android.content.Context
import android.view.ViewGroup
import com.bralazo.callflash.artcall.module.viewholder.ActionViewHolder
import com.bralazo.callflash.artcall.module.viewholder.ContactViewHolder
import com.bralazo.callflash.artcall.module.viewholder.PlaceholderViewHolder
import com.bralazo.callflash.artcall.module.viewholder.TextItemViewHolder
import com.bralazo.callflash.artcall.utils.recycler.LuckViewHolder

object ViewHolderFactory {
    @JvmStatic
    fun createViewHolder(context: Context, parent: ViewGroup, viewType: Int): LuckViewHolder {
        when (viewType) {
            0 -> {
                return PlaceholderViewHolder(context, parent).getHolder()
            }
            2 -> {
                return ContactViewHolder(context, parent).getHolder()
            }
            3 -> {
                return TextItemViewHolder(context, parent).getHolder()
            }
            4 -> {
                return ActionViewHolder(context, parent).getHolder()
            }

        }
        // Reached for any type not matched above, such as 1 or a negative value.
        return PlaceholderViewHolder(context, parent).getHolder()
    }
}
