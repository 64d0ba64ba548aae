/*
 * Opens MainActivity under Robolectric with native graphics, so that text is really laid out, and
 * checks its tabs, the background clip, the three paged theme lists and the screens its buttons
 * and rows start. The lists come from the database asynchronously, so tests poll the three
 * RecyclerViews until their item counts settle. Other tests cover state restored after a rotation
 * or process death, observers dropped when the screen closes, and a Chinese locale where agreement
 * links stay inside the app.
 */
package com.bralazo.callflash.artcall.home

import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.VideoView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bralazo.callflash.R
import com.bralazo.callflash.artcall.TestSupport
import com.bralazo.callflash.artcall.bean.CustomVideoInfoBean
import com.bralazo.callflash.artcall.bean.VideoInfoBean
import com.bralazo.callflash.artcall.holder.event.EventTracker
import com.bralazo.callflash.artcall.module.db.DatabaseHolder
import com.bralazo.callflash.artcall.module.db.MyViewModel
import com.bralazo.callflash.artcall.module.custom.CustomThemeHomeActivity
import com.bralazo.callflash.artcall.module.home.ArtDetailActivity
import com.bralazo.callflash.artcall.module.home.HomeFragment
import com.bralazo.callflash.artcall.module.home.SettingActivity
import com.bralazo.callflash.artcall.module.main.MainActivity
import com.bralazo.callflash.artcall.module.main.PrivacyAgreementActivity
import com.bralazo.callflash.artcall.utils.prefs.AppSettings
import com.google.android.material.tabs.TabLayout
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.util.concurrent.Executor

/**
 * MainActivity as LoadingActivity opens it. Its ThemeFetcher.load() targets the code's default
 * host: the tests hand RxJava's io scheduler an executor that runs nothing, so no request leaves.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainScreenTest {

    @Before
    fun setUp() {
        TestSupport.resetStores()
        // Installed per test and undone in tearDown, so other test classes get the real io
        // scheduler back.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.from(Executor { }) }
    }

    @After
    fun tearDown() = RxJavaPlugins.reset()

    /** The lists of the three pages, by position (FragmentStateAdapter tags them "f0".."f2"). */
    private fun pages(activity: MainActivity): List<RecyclerView> = (0..2).mapNotNull {
        (activity.supportFragmentManager.findFragmentByTag("f$it") as HomeFragment?)?.view as RecyclerView?
    }

    /**
     * nextStartedActivity pops one intent, so every tap consumes exactly one started activity.
     */
    private fun tapAndNext(activity: MainActivity, view: View): Intent {
        view.performClick()
        return shadowOf(activity).nextStartedActivity
    }

    private fun opens(activity: MainActivity, view: View) = tapAndNext(activity, view).component!!.className

    @Test
    fun firstRunShowsTabsListsAndOpensScreens() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val tabs = activity.findViewById<TabLayout>(R.id.main_fragment_content_tabs)
        val titles = (0 until tabs.tabCount).map {
            tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.tab_name).text.toString()
        }
        assertEquals(
            listOf(R.string.home_for_pro_vip, R.string.main_menu_free, R.string.main_menu_all_themes)
                .map { activity.getString(it) }, titles
        )
        // Background: the raw clip, started muted and looping once prepared.
        val bg = shadowOf(activity.findViewById<VideoView>(R.id.main_bg_vv))
        // The video URI ends with the raw resource id of the background clip.
        assertTrue(bg.videoURIString.endsWith("/" + R.raw.call_bg_vedio_7))
        // A separate player stands in for the VideoView's own; the prepared listener must set
        // looping on whatever player it is given.
        val player = MediaPlayer()
        bg.onPreparedListener.onPrepared(player)
        assertTrue(player.isLooping)

        // The "add" row and the two bundled videos: type 0 lists type 2 (none), type 1 lists
        // feature_0 (index 0), all themes lists all three.
        lateinit var rvs: List<RecyclerView>
        // The block reassigns rvs on every poll, so after the wait rvs holds the lists that met
        // the condition.
        TestSupport.waitUntil {
            rvs = pages(activity)
            rvs.size == 3 && rvs.map { it.adapter!!.itemCount } == listOf(1, 2, 3)
        }
        rvs.forEach { assertEquals(2, (it.layoutManager as StaggeredGridLayoutManager).spanCount) }
        // Each tab shows its whole title.
        (0 until tabs.tabCount).forEach { assertEquals(0, tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.tab_name).layout.getEllipsisCount(0)) }
        val all = rvs[2]
        // Waits until position 2 is laid out, so the rows tapped below have view holders.
        TestSupport.waitUntil { all.findViewHolderForAdapterPosition(2) != null }
        // Which bundled theme sits at position 1 is not fixed, so the file name accepts feature_0
        // or feature_1 and the image URL is checked against that theme's own position.
        val detail = tapAndNext(activity, all.findViewHolderForAdapterPosition(1)!!.itemView)
        assertEquals(ArtDetailActivity::class.java.name, detail.component!!.className)
        val theme = detail.getSerializableExtra("info") as VideoInfoBean
        assertTrue(theme.isAsset)
        assertTrue(theme.fileName!!.matches(Regex("asset/video/feature_[01]\\.mp4")))
        assertEquals("file:///android_asset/img/feature_${theme.position}.webp", theme.bigImageUrl)
        val addRow = all.findViewHolderForAdapterPosition(0)!!
        assertEquals(View.VISIBLE, addRow.itemView.findViewById<View>(R.id.default_place_holder).visibility)
        assertEquals(CustomThemeHomeActivity::class.java.name, opens(activity, addRow.itemView))
        // Both header buttons are pressed through TestSupport.tapCaption, and each must start its
        // own screen.
        for ((button, screen) in listOf(R.id.iv_main_setting_start to SettingActivity::class, R.id.main_custom_theme to CustomThemeHomeActivity::class)) {
            TestSupport.tapCaption(activity.findViewById(button))
            assertEquals(screen.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        }
        // Outside a Chinese locale both links open a web page.
        for (link in listOf(R.id.main_privacy, R.id.main_terms_of_us)) {
            val web = tapAndNext(activity, activity.findViewById(link))
            assertEquals(Intent.ACTION_VIEW, web.action)
            assertTrue(web.dataString!!.startsWith("https://"))
        }
    }

    @Test
    fun recreatedScreenKeepsEachTabsList() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        TestSupport.waitUntil { pages(controller.get()).map { it.adapter!!.itemCount } == listOf(1, 2, 3) }
        // The bundle saved here is used below to build a new controller, as the system does after
        // ending the process.
        val saved = Bundle().also { controller.saveInstanceState(it) }
        // A rotation, then a start from the saved state after the process was ended.
        for (activity in listOf(controller.recreate().get(), Robolectric.buildActivity(MainActivity::class.java).setup(saved).get())) {
            TestSupport.waitUntil { pages(activity).map { it.adapter!!.itemCount } == listOf(1, 2, 3) }
        }
        // Event 9 subscribes the lists again; closing the screen then leaves no list observed.
        val models = (0..2).map { ViewModelProvider(controller.get().supportFragmentManager.findFragmentByTag("f$it")!!)[MyViewModel::class.java] }
        EventTracker.post(9)
        controller.pause().stop().destroy()
        // After destroy, none of the three LiveData objects in any of the models has an observer
        // left.
        models.forEach { assertFalse(it.getAllVideos().hasObservers() || it.getType1Videos().hasObservers() || it.getType2Videos().hasObservers()) }
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    fun laterRunMarksAppliedVideosAndOpensInAppAgreement() {
        AppSettings.initNativeVideo()
        val dao = DatabaseHolder.getMyDao()
        // t1 is chosen and has category 2, so it appears at position 1 in the first tab's list.
        dao.insertVideoArray(VideoInfoBean().apply { uniqid = "t1"; category = 2; chooseThis = 1 })
        dao.insertCustomVideos(CustomVideoInfoBean().apply { uniqid = "c"; fileName = "c.mp4" })
        // Makes the custom video c the current choice, which the "add" row then previews.
        AppSettings.setCurrentVideo("c.mp4", true)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        for ((link, mode) in listOf(R.id.main_privacy to 1, R.id.main_terms_of_us to 0)) {
            val page = tapAndNext(activity, activity.findViewById(link))
            assertEquals(PrivacyAgreementActivity::class.java.name, page.component!!.className)
            // The mode extra tells the agreement screen which text to show: 1 for privacy and 0
            // for terms.
            assertEquals(mode, page.getIntExtra("mode", -1))
        }

        // The asset rows were built on an earlier run: only the "add" row is inserted.
        lateinit var rvs: List<RecyclerView>
        TestSupport.waitUntil {
            rvs = pages(activity)
            // The all-themes list holds only the "add" row and t1, and the first tab's row 1 must
            // be laid out before it is read.
            rvs.size == 3 && rvs[2].adapter!!.itemCount == 2 && rvs[0].findViewHolderForAdapterPosition(1) != null
        }
        // The "add" row previews the applied custom video; the applied theme shows its check.
        val add = rvs[0].findViewHolderForAdapterPosition(0)!!.itemView
        // The "add" row's frame is drawn at alpha 0.9 when a custom video is applied.
        assertEquals(0.9f, add.findViewById<View>(R.id.custom_item_frame).alpha)
        val applied = rvs[0].findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals(View.VISIBLE, applied.findViewById<View>(R.id.xxx_home_choose_flag).visibility)
    }
}
