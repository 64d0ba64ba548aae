/*
 * The callback through which SideBar reports each newly touched letter.
 */
package com.bralazo.callflash.artcall.view.sidebar

interface OnStrSelectCallBack {
    /**
     * position is the index of the letter in the side bar, str the letter.
     */
    fun onStrSelect(position: Int, str: String?)
}
