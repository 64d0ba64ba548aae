/*
 * Hosts the home screen: three HomeFragment pages in a ViewPager2 bound to a custom-styled
 * TabLayout, plus buttons for settings, custom themes and the privacy and terms documents.
 * initViews also starts push registration, analytics and interstitial setup, begins a ThemeFetcher
 * load, and seeds the video database on a background coroutine. The ThemeFetcher is created in
 * initViews before load is called on it. It is released in onDestroy together with all Jzvd
 * players and the background VideoView.
 */
package com.bralazo.callflash.artcall.module.main

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import cn.jzvd.Jzvd

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.bralazo.callflash.R
import com.bralazo.callflash.artcall.Navigator
import com.bralazo.callflash.artcall.InterstitialAdManager
import com.bralazo.callflash.artcall.AnalyticsHelper
import com.bralazo.callflash.artcall.bean.VideoInfoBean
import com.bralazo.callflash.artcall.holder.event.BaseEvent
import com.bralazo.callflash.artcall.holder.remote.ThemeFetcher
import com.bralazo.callflash.artcall.module.base.BaseActivity
import com.bralazo.callflash.artcall.module.base.BaseFragment
import com.bralazo.callflash.artcall.module.db.DatabaseHolder
import com.bralazo.callflash.artcall.module.home.HomeFragment
import com.bralazo.callflash.artcall.module.home.SettingActivity
import com.bralazo.callflash.artcall.module.home.isZh
import com.bralazo.callflash.artcall.utils.AdjustTracker
import com.bralazo.callflash.artcall.utils.DeviceSettingsHelper
import com.bralazo.callflash.artcall.utils.log.ArtLog
import com.bralazo.callflash.artcall.utils.prefs.AppSettings
import com.huawei.agconnect.config.AGConnectServicesConfig
import com.huawei.hms.aaid.HmsInstanceId
import com.huawei.hms.common.ApiException
import com.huawei.hms.push.HmsMessaging

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import java.io.File

class MainActivity : BaseActivity() {
    /**
     * Nullable because it is only created in initViews; both uses go through ?. so a missing
     * instance is skipped.
     */
    private var themeFetcher: ThemeFetcher? = null

    override fun initViews(savedInstanceState: Bundle?) {
        setContentView(R.layout.layout_main)
        restoreState(savedInstanceState)
        val videoView = findViewById<VideoView>(R.id.main_bg_vv)
        videoView.playBg()
        themeFetcher = ThemeFetcher()
        initPush()
        setupSettingButton()
        AdjustTracker.trackEvent()
        findViewById<TextView>(R.id.tv_main_title).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View) {
                isAgreed()
            }
        })
        // The pages are built once with indices 0, 1 and 2. The adapter hands out these same
        // instances by position, and each tab label comes from that instance's getFragmentName.
        val fragments = mutableListOf<Fragment>(HomeFragment(0), HomeFragment(1), HomeFragment(2))
        val viewPager2 = findViewById<ViewPager2>(R.id.main_fragment_content_vp)
        viewPager2.adapter = object : FragmentStateAdapter(this@MainActivity) {
            override fun createFragment(position: Int): Fragment {
                return fragments[position]
            }

            override fun getItemCount(): Int {
                return fragments.size
            }
        }
        val tabLayout = findViewById<TabLayout>(R.id.main_fragment_content_tabs)
        // Each tab gets an inflated custom view. Position 0 is given the selected style here
        // because it is the tab shown first, and the selection listener is only added after
        // attach.
        TabLayoutMediator(
            tabLayout,
            findViewById(R.id.main_fragment_content_vp),
            object : TabLayoutMediator.TabConfigurationStrategy {
                override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
                    val inflate =
                        LayoutInflater.from(this@MainActivity).inflate(R.layout.main_tab_item, null)
                    val name = inflate.findViewById<TextView>(R.id.tab_name)
                    val indicator = inflate.findViewById<FrameLayout>(R.id.tab_indicator)
                    name.text = (fragments[position] as BaseFragment).getFragmentName()
                    if (position == 0) {
                        name.setTextColor(
                            ContextCompat.getColor(
                                this@MainActivity, R.color.color_tab_selected_text
                            )
                        )
                        indicator.setBackgroundResource(R.drawable.shape_tab_bg_selected);
                    } else {
                        indicator.setBackgroundResource(R.drawable.shape_tab_bg_unselected);
                        name.setTextColor(
                            ContextCompat.getColor(
                                this@MainActivity, R.color.color_tab_unselected_text
                            )
                        )
                    }
                    tab.setCustomView(inflate)
                }

            }).attach();
        // With the limit equal to the page count, 3, every page stays created while swiping
        // instead of being rebuilt.
        viewPager2.setOffscreenPageLimit(fragments.size);
        // Restyling goes through the custom view set by the mediator; a null tab or a tab without
        // that view is skipped by the ?. chain.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(p: TabLayout.Tab?) {
                p?.customView?.findViewById<FrameLayout>(R.id.tab_indicator)
                    ?.setBackgroundResource(R.drawable.shape_tab_bg_selected);
                p?.customView?.findViewById<TextView>(R.id.tab_name)?.setTextColor(
                    ContextCompat.getColor(
                        this@MainActivity, R.color.color_tab_selected_text
                    )
                )
            }

            override fun onTabUnselected(p: TabLayout.Tab?) {
                p?.customView?.findViewById<FrameLayout>(R.id.tab_indicator)
                    ?.setBackgroundResource(R.drawable.shape_tab_bg_unselected);
                p?.customView?.findViewById<TextView>(R.id.tab_name)?.setTextColor(
                    ContextCompat.getColor(
                        this@MainActivity, R.color.color_tab_unselected_text
                    )
                )
            }

            override fun onTabReselected(p: TabLayout.Tab?) {
            }
        })
        themeFetcher?.load()
        findViewById<TextView>(R.id.main_privacy).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View) {
                // When isZh is false, both links open the same external web page. Otherwise the
                // bundled document opens in-app, with mode 1 for privacy or 0 for terms.
                if (!this@MainActivity.isZh()){
                    DeviceSettingsHelper.openUrl(context,"https://app.example/privacy/Privacy_Agreement.htm",null)
                    return
                }
                PrivacyAgreementActivity.launcher.start(this@MainActivity, 1)
            }
        })
        findViewById<TextView>(R.id.main_terms_of_us).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View) {
                if (!this@MainActivity.isZh()){
                    DeviceSettingsHelper.openUrl(context,"https://app.example/privacy/Privacy_Agreement.htm",null)
                    return
                }
                PrivacyAgreementActivity.launcher.start(this@MainActivity, 0)
            }
        })
        findViewById<ImageView>(R.id.main_custom_theme).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                Navigator.openCustomThemeHome(this@MainActivity)
            }

        })
        insertFeatureVideos()

    }

    /**
     * Runs on Dispatchers.IO under GlobalScope, so the work is not tied to this activity and keeps
     * running after it is destroyed.
     */
    fun insertFeatureVideos() {
        GlobalScope.launch(Dispatchers.IO) {
            // A marker row with uniqid "add_native_f" and category -1 is inserted on every call,
            // even when the asset videos were seeded earlier. Its echelon of Int.MAX_VALUE is one
            // above the asset videos' echelon.
            val addRow = VideoInfoBean()
            addRow.uniqid ="add_native_f"
            addRow.echelon = Int.MAX_VALUE
            addRow.category =-1
            val dao = DatabaseHolder.getMyDao()
            dao.insertVideoArray(addRow)


            // When AppSettings.initNativeVideo() returns true the asset videos are not inserted
            // again.
            if (AppSettings.initNativeVideo()) return@launch
            val fileList = assets?.list("video")
            val array= mutableListOf<VideoInfoBean>()
           // One bean is built per entry in assets/video, using only the index. Entry i maps to
           // feature_i.mp4 and the cover img/feature_i.webp, so the files must follow that naming
           // with indices counting from 0.
           if (fileList != null && fileList.isNotEmpty()){
               for (i in 0 until fileList.size) {
                   try {
                       val imageName = "feature_$i.webp"
                       val path = "file:///android_asset/img/$imageName"
                       val bean = VideoInfoBean()
                       bean.uniqid = "native_$i"
                       bean.isAsset = true
                       bean.hasVoice = true
                       bean.fileName ="asset/video${File.separator}feature_$i.mp4"
                       bean.bigImageUrl = path
                       bean.echelon =Int.MAX_VALUE -1
                       bean.position =i
                       // The modulo-3 test runs first. So i = 0, 3, 6, 9 and 12 get category 1, i
                       // = 4 and 8 get category 2, and the rest, such as 1, 2, 5 and 7, get
                       // category 3.
                       if (i%3==0){
                           bean.category = 1
                       }else if (i%4==0){
                           bean.category = 2
                       }else{
                           bean.category = 3
                       }
                       array.add(bean)
                   } catch (e: Exception) {
                       ArtLog.error("asset feature video",e)
                   }
                }
           }
            // Shuffling randomizes insert order, while position still records each bean's original
            // index. An empty asset folder leads to an empty list insert.
            array.shuffle()
            DatabaseHolder.getMyDao().insertVideoList(array)
        }

    }

    private fun setupSettingButton() {
        findViewById<ImageView>(R.id.iv_main_setting_start).setOnClickListener {
            startActivity(Intent(this, SettingActivity::class.java))
        }
    }


    private val tag = "HW_TOKEN"
    /**
     * Turns push on and then starts the token request on its own thread. Analytics (logging a home
     * view) and interstitial setup run right after, without waiting for the token.
     */
    fun initPush() {
        HmsMessaging.getInstance(this).turnOnPush()
        requestPushToken()
        AnalyticsHelper.init(this)
        AnalyticsHelper.logHomeView()
        InterstitialAdManager.init(this)
    }


    private fun requestPushToken() {
        // getToken blocks, so it runs on a plain background thread. Only ApiException is caught,
        // and an empty or null token is not passed on.
        object : Thread() {
            override fun run() {
                try {
                    val appId =
                        AGConnectServicesConfig.fromContext(this@MainActivity).getString("client/app_id")
                    val token = HmsInstanceId.getInstance(this@MainActivity).getToken(appId, "HCM")
                    Log.i(tag, "get token: $token")
                    if (!TextUtils.isEmpty(token)) {
                        sendTokenToServer(token)
                    }
                } catch (e: ApiException) {
                    Log.e(tag, "get token failed, " + e)
                }
            }
        }.start()
    }

    /**
     * Event types 3 and 4 both call isAgreed, which returns true and whose result is not used;
     * other types are ignored.
     */
    override fun onEvent(event: BaseEvent) {
        when (event.type) {
            3 -> {
                isAgreed()
            }
            4 -> {
                isAgreed()
            }
        }
    }

    private fun isAgreed(): Boolean = true

    /**
     * Only logs the token; nothing is sent over the network here.
     */
    private fun sendTokenToServer(token: String) {
        Log.i(tag, "sending token to server. token:" + token)
    }

    /**
     * Background playback is stopped and the theme fetcher released before super.onDestroy().
     */
    override fun onDestroy() {
        Jzvd.releaseAllVideos()
        themeFetcher?.release()
        // The content view is still attached before super.onDestroy(), so findViewById still finds
        // the background player.
        val videoView = findViewById<VideoView>(R.id.main_bg_vv)
        videoView.stopPlayback()
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    private fun restoreState(bundle: Bundle?) {
    }

}
