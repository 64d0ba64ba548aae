/*
 * Shows a preview of the call screen for one video and lets the user pick a call style for it. The
 * video arrives as either a VideoInfoBean under "info" or a CustomVideoInfoBean under "info_c".
 * initViews reads the stored style from AppSettings, keyed by the video's fileName, and uses it
 * for both the answer and disconnect icons and the list rows. Picking a row writes the new style
 * under the same key, redraws the icons, posts event 8 and closes the screen.
 */
package com.bralazo.callflash.artcall.module.custom

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bralazo.callflash.R
import com.bralazo.callflash.artcall.bean.BaseBean
import com.bralazo.callflash.artcall.bean.CustomVideoInfoBean
import com.bralazo.callflash.artcall.bean.SelectionBean
import com.bralazo.callflash.artcall.bean.VideoInfoBean
import com.bralazo.callflash.artcall.holder.event.BaseEvent
import com.bralazo.callflash.artcall.holder.event.EventTracker
import com.bralazo.callflash.artcall.module.base.BaseActivity
import com.bralazo.callflash.artcall.theme.CallStyle
import com.bralazo.callflash.artcall.utils.DeviceSettingsHelper
import com.bralazo.callflash.artcall.utils.transform.CornerTransform
import com.bralazo.callflash.artcall.utils.ImageLoader.loadResource
import com.bralazo.callflash.artcall.utils.ImageLoader.loadRoundedUrl
import com.bralazo.callflash.artcall.utils.prefs.AppSettings
import com.bralazo.callflash.artcall.utils.recycler.AppRecyclerAdapter
import com.bralazo.callflash.artcall.utils.recycler.ItemClickListener

class CustomStyleActivity : BaseActivity() {

    /**
     * Assigned in initViews and used again inside the click listener.
     */
    private var adapter: AppRecyclerAdapter? = null

    override fun initViews(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_custom_style)
        findViewById<FrameLayout>(R.id.ll_custom_style_back).setOnClickListener {
            onBackPressed()
        }
        // launch sets only one of the two extras, and the as? casts give null for a missing or
        // wrongly typed extra.
        val info = intent.getSerializableExtra("info") as? VideoInfoBean
        val customInfo = intent.getSerializableExtra("info_c") as? CustomVideoInfoBean
        DeviceSettingsHelper.startShakeAnimation(findViewById(R.id.iv_custom_style_top_theme_answer))
        // A val with no initializer: each branch of the if chain below assigns it exactly once,
        // which Kotlin requires before use.
        val callStyle: Int
        // info wins over customInfo. The boolean is false for info and true for customInfo, so two
        // videos with the same fileName keep separate styles. A null fileName or a missing extra
        // falls back to style 0.
        val bgUrl: String? = if (info != null) {
            callStyle = info.fileName?.let { AppSettings.getCallStyle(false, it) } ?: 0
            info.bigImageUrl
        } else if (customInfo != null) {
            callStyle = customInfo.fileName?.let { AppSettings.getCallStyle(true, it) } ?: 0
            customInfo.imagePath
        } else {
            callStyle = 0
            null
        }
        CallStyle.bindIcons(callStyle, findViewById(R.id.iv_custom_style_top_theme_answer), findViewById(R.id.iv_custom_style_top_theme_disconnect))
        // With no URL the background view keeps whatever the layout gives it.
        if (bgUrl != null) {
            loadRoundedUrl(context, bgUrl, findViewById(R.id.iv_custom_style_top_theme_bg), 10, CornerTransform.ScaleType.ALL, R.mipmap.home_icon5)
        }
        loadResource(context, R.mipmap.picture_flash_file_icon_65, findViewById(R.id.iv_custom_style_top_theme_icon))
        val recyclerView: RecyclerView = findViewById(R.id.rv_custom_style)
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = AppRecyclerAdapter(this)
        // The rows are built from the style read above.
        adapter?.setItems(CallStyle.buildItems(callStyle))
        recyclerView.adapter = adapter
        adapter?.setListener(object : ItemClickListener {
            override fun onItemClick(position: Int, item: BaseBean?, type: Int) {
                // Click type 1 selects a call style
                if (type == 1 && item is SelectionBean) {
                    // selectedItem may be null, and then style 0 is stored and drawn.
                    val selected = item.selectedItem
                    if (info != null) {
                        // Written with the same boolean and key as the read in initViews, so the
                        // next visit reads this value back.
                        info.fileName?.let { AppSettings.setCallStyle(false, it, selected?.type ?: 0) }
                    } else if (customInfo != null) {
                        customInfo.fileName?.let { AppSettings.setCallStyle(true, it, selected?.type ?: 0) }
                    }
                    CallStyle.bindIcons(selected?.type ?: 0, findViewById(R.id.iv_custom_style_top_theme_answer), findViewById(R.id.iv_custom_style_top_theme_disconnect))
                    // Posted after the setting is saved, so a handler that reads AppSettings would
                    // see the new style.
                    EventTracker.post(8)
                    onBackPressed()
                }
            }
        })
    }

    /**
     * Every BaseEvent is ignored here.
     */
    override fun onEvent(event: BaseEvent) {}

    companion object {
        /**
         * A value of any other type matches no branch, and nothing starts.
         */
        fun launch(context: Context, video: Any) {
            when (video) {
                is VideoInfoBean -> launchStyle(context, video)
                is CustomVideoInfoBean -> launchCustom(context, video)
            }
        }

        private fun launchCustom(context: Context, video: CustomVideoInfoBean) {
            context.startActivity(Intent(context, CustomStyleActivity::class.java).putExtra("info_c", video))
        }

        private fun launchStyle(context: Context, video: VideoInfoBean) {
            context.startActivity(Intent(context, CustomStyleActivity::class.java).putExtra("info", video))
        }
    }
}
