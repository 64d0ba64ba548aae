/*
 * Shows a paged list of VideoInfoBean items, each in a HomeVideoViewHolder that also receives the
 * stored click listener. When a new PagedList arrives, the companion diff callback lets the paging
 * adapter match rows by uniqid. It redraws a matched row only when its name, video URL or
 * chooseThis flag changed.
 */
package com.bralazo.callflash.artcall.module.home

import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import com.bralazo.callflash.artcall.bean.BaseBean
import com.bralazo.callflash.artcall.bean.VideoInfoBean
import com.bralazo.callflash.artcall.module.viewholder.HomeVideoViewHolder
import com.bralazo.callflash.artcall.utils.recycler.ItemClickListener

class HomeAdapter : PagedListAdapter<VideoInfoBean, HomeVideoViewHolder>(diffCallback) {
    private var listener: ItemClickListener? = null
    fun setListener(listener: ItemClickListener?) {
        this.listener = listener
    }

    override fun onBindViewHolder(holder: HomeVideoViewHolder, i: Int) {
        // getItem returns a nullable item, which stays null for a placeholder not yet loaded. It
        // is passed to bind unchanged, with whatever listener setListener last stored, possibly
        // null.
        val data = getItem(i)
        holder.bind(data as BaseBean?, this.listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeVideoViewHolder {
        return HomeVideoViewHolder(parent)
    }

    companion object {
        private val diffCallback: DiffUtil.ItemCallback<VideoInfoBean> =
            object : DiffUtil.ItemCallback<VideoInfoBean>() {

                override fun areContentsTheSame(oldItem: VideoInfoBean, newItem: VideoInfoBean): Boolean {
                    return oldItem.itemName == newItem.itemName &&
                            oldItem.videoUrl == newItem.videoUrl &&
                            oldItem.chooseThis == newItem.chooseThis
                }

                override fun areItemsTheSame(oldItem: VideoInfoBean, newItem: VideoInfoBean): Boolean {
                    // Two items with equal uniqid count as the same row even if their other fields
                    // differ.
                    return oldItem.uniqid == newItem.uniqid
                }
            }
    }
}
