/*
 * Shows one category of videos in a two-column staggered grid, chosen by the "type" integer kept
 * in the fragment arguments. loadData builds the grid and a HomeAdapter, then observeList
 * subscribes to one view-model list with observeForever and hands every PagedList to the adapter.
 * observeForever is not bound to a lifecycle, so stopObserving detaches the stored observer before
 * each resubscribe and in onDestroyView. onEvent resubscribes on events 1001 and 9, and uses
 * lastPosition to redraw a single row on events 2 and 7.
 */
package com.bralazo.callflash.artcall.module.home

import android.os.Bundle
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.paging.PagedList
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bralazo.callflash.R
import com.bralazo.callflash.artcall.Navigator
import com.bralazo.callflash.artcall.bean.BaseBean
import com.bralazo.callflash.artcall.bean.VideoInfoBean
import com.bralazo.callflash.artcall.holder.event.BaseEvent
import com.bralazo.callflash.artcall.module.base.App
import com.bralazo.callflash.artcall.module.base.BaseFragment
import com.bralazo.callflash.artcall.module.db.MyViewModel
import com.bralazo.callflash.artcall.utils.GridVideoItemDecoration
import com.bralazo.callflash.artcall.utils.ScreenUtils
import com.bralazo.callflash.artcall.utils.recycler.ItemClickListener

class HomeFragment() : BaseFragment() {
    /**
     * The type is stored in arguments rather than a field, so a fragment rebuilt through the
     * no-arg constructor still finds it.
     */
    constructor(type: Int) : this() { arguments = Bundle().apply { putInt("type", type) } }
    /**
     * requireArguments throws if no arguments were set, and a missing key reads as 0.
     */
    private val type get() = requireArguments().getInt("type")
    private val viewModel: MyViewModel by viewModels()
    private var adapter: HomeAdapter? = null
    private var observer: Observer<PagedList<VideoInfoBean>>? = null
    /**
     * -1 means no row has been marked by event 2 yet.
     */
    private var lastPosition = -1
    private var selectedPosition: Int = 0
    override val layoutId: Int get() {
        return R.layout.f_home
    }

    override fun getFragmentName(): String {
        // By this mapping, 2 is all themes, 1 is free and 0 is the pro/VIP tier; any other value
        // gets an empty name.
        return when (type) {
            2 -> App.appContext!!.getString(R.string.main_menu_all_themes)
            1 -> App.appContext!!.getString(R.string.main_menu_free)
            0 -> App.appContext!!.getString(R.string.home_for_pro_vip)
            else -> ""
        }
    }

    override fun loadData() {
        // Two columns, with 12dp spacing added by the decoration below.
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        val rvHomeF = requireView().findViewById<RecyclerView>(R.id.rv_home_f)
        rvHomeF.layoutManager = layoutManager

        rvHomeF.addItemDecoration(
            GridVideoItemDecoration(
                ScreenUtils.dpToPx(12f), ScreenUtils.dpToPx(12f),
                2
            )
        )

        adapter = HomeAdapter()
        rvHomeF.adapter = adapter
        adapter?.setListener(object : ItemClickListener {
            override fun onItemClick(position: Int, baseBean: BaseBean?, flag: Int) {
                if (baseBean is VideoInfoBean) {
                    selectedPosition = position;
                    // The "add_native_f" placeholder opens the custom theme screen instead of a detail page
                    if (baseBean.isAsset || baseBean.uniqid != "add_native_f") {
                        context?.let { Navigator.openArtDetail(it, position, baseBean) }
                    } else {
                        context?.let { Navigator.openCustomThemeHome(it) }
                    }
                }
            }

        })
        observeList()
    }

    override fun onResume() {
        super.onResume()
    }

    private fun observeList() {
        // Each call replaces the stored observer, which is removed first, so one stays subscribed.
        // Every emission goes straight to submitList.
        stopObserving()
        observer = Observer { it ->
            adapter?.apply {
                submitList(it)
            }
        }
         // Type 0 reads getType2Videos, while type 1 or any other value falls through to
         // getType1Videos.
         if (type == 2) {
            viewModel.getAllVideos().observeForever(observer!!)
        } else if (type == 0) {
            viewModel.getType2Videos().observeForever(observer!!)
        } else {
            viewModel.getType1Videos().observeForever(observer!!)
        }

    }



    override fun onEvent(event: BaseEvent) {
        when (event.type) {

            1001 -> {
                observeList()
            }

            7 -> {
                adapter?.apply {
                    // This only refreshes a row after event 2 has stored a position.
                    if (lastPosition >= 0)
                        notifyItemChanged(lastPosition)
                }
            }
            9 -> {
                observeList()
            }
            // The previously marked row, if any, is refreshed first. The new position is then kept for the
            // next event 2 or 7.
            2 -> {
                val data = event.data
                if (data is Int) {
                    if (lastPosition >= 0) adapter?.notifyItemChanged(lastPosition)
                    lastPosition = data
                }
            }
            8 -> {
            }
        }
    }

    override fun onDestroyView() {
        stopObserving()
        super.onDestroyView()
    }

    private fun stopObserving() {
        // The observer may be attached to any of the three lists, so it is removed from all of
        // them. Removing it from a list it was never added to does nothing.
        observer?.let { old ->
            listOf(viewModel.getAllVideos(), viewModel.getType2Videos(), viewModel.getType1Videos())
                .forEach { it.removeObserver(old) }
        }
    }
}
