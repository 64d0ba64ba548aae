/*
 * Lists the user's saved AddressBookBean entries over a background video and lets the user delete
 * them. initViews attaches an empty adapter first, and loadUserThemes fills it from
 * MediaRepository. A delete click removes the entry from the repository and from the adapter, and
 * shows the no-data label once the list is empty. The background video started in initViews is
 * stopped in onDestroy.
 */
package com.bralazo.callflash.artcall.module.custom

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.VideoView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bralazo.callflash.R
import com.bralazo.callflash.artcall.bean.AddressBookBean
import com.bralazo.callflash.artcall.bean.BaseBean
import com.bralazo.callflash.artcall.holder.event.BaseEvent
import com.bralazo.callflash.artcall.module.base.BaseActivity
import com.bralazo.callflash.artcall.module.db.MediaRepository
import com.bralazo.callflash.artcall.module.main.playBg
import com.bralazo.callflash.artcall.utils.recycler.AppRecyclerAdapter
import com.bralazo.callflash.artcall.utils.recycler.ItemClickListener

class CustomThemeForUserActivity : BaseActivity() {

    private var adapter: AppRecyclerAdapter? = null

    override fun initViews(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_custom_theme_for_using)
        findViewById<FrameLayout>(R.id.ll_custom_theme_user_back).setOnClickListener { onBackPressed() }
        findViewById<VideoView>(R.id.custom_theme_for_user_bg_vv).playBg()
        adapter = AppRecyclerAdapter(this)
        val recyclerView: RecyclerView = findViewById(R.id.rv_address_book_for_user)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // The adapter is already attached, so the load callback only has to set the items and
        // notify.
        loadUserThemes()
        adapter?.setListener(object : ItemClickListener {
            override fun onItemClick(position: Int, item: BaseBean?, type: Int) {
                // Rows that are not AddressBookBean are ignored.
                if (item !is AddressBookBean) return
                // Click type 1 deletes the entry
                if (type == 1) {
                    // Removes the entry from storage first, then drops the row at the clicked
                    // position and notifies that exact position.
                    MediaRepository.deleteAddressBook(item)
                    adapter?.removeItem(position)
                    adapter?.notifyItemRemoved(position)
                    // isNullOrEmpty also counts a null adapter as empty.
                    if (adapter?.items.isNullOrEmpty()) {
                        findViewById<TextView>(R.id.custom_theme_for_user_no_data).visibility = View.VISIBLE
                    }
                }
            }
        })
    }

    override fun onEvent(event: BaseEvent) {}

    private fun loadUserThemes() {
        // The first callback argument is unused. An empty result changes nothing, so the no-data
        // view keeps its layout visibility.
        MediaRepository.loadAddressBooks { _, books ->
            if (books.isNotEmpty()) {
                // apply sets type on the loaded beans themselves, and map only collects them into
                // the list given to the adapter.
                adapter?.setItems(books.map { it.apply { type = 3 } })
                adapter?.notifyDataSetChanged()
                findViewById<View>(R.id.custom_theme_for_user_no_data).visibility = View.GONE
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the background video that initViews started with playBg.
        findViewById<VideoView>(R.id.custom_theme_for_user_bg_vv).stopPlayback()
    }

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, CustomThemeForUserActivity::class.java))
        }
    }
}
