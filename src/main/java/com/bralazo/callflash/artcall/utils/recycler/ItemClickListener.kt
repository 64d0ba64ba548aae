/*
 * Callback for item clicks from AppRecyclerAdapter. Handling long clicks is optional, and by
 * default they are reported as not consumed.
 */
package com.bralazo.callflash.artcall.utils.recycler

import com.bralazo.callflash.artcall.bean.BaseBean

interface ItemClickListener {

    fun onItemClick(position: Int, item: BaseBean?, itemType: Int = 0)

    fun onItemLongClick(position: Int, item: BaseBean?, itemType: Int = 0): Boolean {
        return false
    }
}
