/*
 * Runs the push message service, the analytics, ad and Adjust hooks on the main and detail
 * screens, and the dialog, network, JSON, toast and log helpers under Robolectric. setUp resets
 * the stores and hands RxJava's io scheduler a TestScheduler that is never advanced, so
 * MainActivity can be built without its io work running. Tests share the application object:
 * App.appContext is reassigned in tearDown because the helper test sets it to null, and the log
 * stream and application flags are changed only for a moment and put back.
 */
package com.bralazo.callflash.artcall.start

import android.Manifest
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.*
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.adjust.sdk.Adjust
import com.bralazo.callflash.R
import com.bralazo.callflash.artcall.DemoHmsMessageService
import com.bralazo.callflash.artcall.Navigator
import com.bralazo.callflash.artcall.TestSupport
import com.bralazo.callflash.artcall.bean.VideoInfoBean
import com.bralazo.callflash.artcall.module.base.App
import com.bralazo.callflash.artcall.module.home.ArtDetailActivity
import com.bralazo.callflash.artcall.module.main.*
import com.bralazo.callflash.artcall.utils.*
import com.bralazo.callflash.artcall.utils.dialog.*
import com.bralazo.callflash.artcall.utils.log.ArtLog
import com.huawei.hms.ads.InterstitialAd
import com.huawei.hms.analytics.HiAnalytics
import com.normelin.lucky.view.AlwaysFocusTv
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.io.ByteArrayOutputStream
import java.io.PrintStream

/** J13 (push token), J14 (analytics, interstitial ad, Adjust) and J15 (helpers). */
@RunWith(RobolectricTestRunner::class)
class ServicesAndHelpersTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestSupport.resetStores()
        // MainActivity fetches the remote themes from a fixed address: that request never runs here.
        RxJavaPlugins.setIoSchedulerHandler { TestScheduler() }
    }

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
        // networkJsonToastAndLogHelpers leaves App.appContext null, so it is restored for the next
        // test.
        App.appContext = app
    }

    @Test
    fun pushTokenIsPassedOnOffTheMainThread() {
        // The manifest must declare exactly this one service for the messaging action in this
        // package.
        val declared = app.packageManager.queryIntentServices(Intent("com.huawei.push.action.MESSAGING_EVENT").setPackage(app.packageName), 0)
        assertEquals(listOf(DemoHmsMessageService::class.java.name), declared.map { it.serviceInfo.name })
        val service = Robolectric.buildService(DemoHmsMessageService::class.java).create().get()
        // Counts log lines under the service's tag whose message is "sending token to server.".
        fun sent() = ShadowLog.getLogsForTag("DemoHmsMessageService").count { it.msg == "sending token to server." }
        // An empty token sends nothing, while a non-empty one is sent once.
        service.onNewToken("")
        assertEquals(0, sent())
        service.onNewToken("token-1")
        assertEquals(1, sent())

        // MainActivity asks for its token on a thread of its own.
        val threads = mutableListOf<Thread>()
        val stream = ShadowLog.stream
        // Log output is redirected so the thread that prints an HW_TOKEN line can be captured; the
        // finally block puts the original stream back even if the wait fails.
        ShadowLog.stream = object : PrintStream(ByteArrayOutputStream()) {
            override fun println(x: String?) {
                if (x != null && "HW_TOKEN" in x) threads += Thread.currentThread()
            }
        }
        try {
            Robolectric.buildActivity(MainActivity::class.java).setup()
            TestSupport.waitUntil { threads.isNotEmpty() }
        } finally {
            ShadowLog.stream = stream
        }
        // The stand-in has no token: it is asked for without failure and the empty one is not sent.
        assertEquals(listOf("get token: "), ShadowLog.getLogsForTag("HW_TOKEN").map { it.msg })
        // Exactly one thread logged the token request, and it is not the main thread.
        assertNotSame(Looper.getMainLooper().thread, threads.single())
    }

    @Test
    fun analyticsAdsAndAdjustFollowTheScreens() {
        // Detail pages play video, so the media info needs to be set for their players to prepare.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        // The analytics instance keeps events across tests, so its list is emptied first.
        val events = HiAnalytics.getInstance(app).events.apply { clear() }
        Adjust.trackedEvents.clear()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Opening the home screen logs one analytics event and one Adjust event.
        assertEquals(listOf("进入到首页"), events.map { it.first })
        assertEquals(listOf("YOUR_ADJUST_EVENT_TOKEN"), Adjust.trackedEvents.map { it.eventToken })
        val ad = InterstitialAd.latest!!
        // The interstitial ad is created with the home screen as its context and loaded once.
        assertSame(main, ad.context)
        assertEquals(1, ad.loadCount)

        fun openDetail() = Navigator.openArtDetail(main, 0, VideoInfoBean().apply {
            uniqid = "native_0"
            isAsset = true
            fileName = "asset/video/feature_0.mp4"
        }).let { Robolectric.buildActivity(ArtDetailActivity::class.java, shadowOf(main).nextStartedActivity).setup() }
        // A detail page closed without applying its theme shows no ad.
        openDetail().destroy()
        assertEquals(listOf("进入到首页", "进入到壁纸详情"), events.map { it.first })
        // Each event carries a "from" parameter with the same value.
        assertEquals(listOf("AppGallery", "AppGallery"), events.map { it.second!!.getString("from") })
        assertEquals(1, ad.loadCount)

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
            Manifest.permission.ANSWER_PHONE_CALLS, Manifest.permission.READ_CONTACTS)
        fun applyAndClose() = openDetail().apply {
            get().findViewById<View>(R.id.ll_art_d_a_download).performClick()
            // Waits for the page's flashApplied flag before the page is closed.
            TestSupport.waitUntil { get().flashApplied }
        }.pause().stop().destroy()
        applyAndClose()
        // Each apply-and-close first either loads the ad again, when it is not loaded, or shows
        // it, when it is.
        assertEquals(listOf(2, 0), listOf(ad.loadCount, ad.showCount)) // none loaded: load again
        ad.markLoaded()
        applyAndClose()
        assertEquals(listOf(2, 1), listOf(ad.loadCount, ad.showCount)) // loaded: shown
    }

    private fun MessageDialog.text() = findViewById<TextView>(R.id.message_text)

    @Test
    fun dialogManagerShowsUpdatesAndDismissesByFlag() {
        // These fixed numeric ids must still name the dialog style and the dialog layout.
        assertEquals("MessageDialogStyle", app.resources.getResourceEntryName(2131690216))
        assertEquals("dialog_message", app.resources.getResourceEntryName(2131427483))
        val screen = Robolectric.buildActivity(PrivacyAgreementActivity::class.java).setup().get()
        // Showing the same flag again returns the same dialog and updates its message.
        val first = DialogManager.show(screen, "load", "one")!!
        assertTrue(first.isShowing)
        assertEquals("one", first.text().text.toString())
        assertSame(first, DialogManager.show(screen, "load", "two"))
        assertEquals("two", first.text().text.toString())
        val other = DialogManager.show(screen, "other")!!
        // Without a message the text view is hidden.
        assertEquals(View.GONE, other.text().visibility)

        DialogManager.dismiss("load")
        assertFalse(first.isShowing)
        assertTrue(other.isShowing)
        val again = DialogManager.show(screen, "load", "three")!!
        // Once dismissed, a flag gets a new dialog on its next show.
        assertNotSame(first, again)
        // Closed by the user (back), it shows again on the next call.
        again.cancel()
        val shownAgain = DialogManager.show(screen, "load", "four")!!
        assertTrue(shownAgain.isShowing)
        assertEquals("four", shownAgain.text().text.toString())

        // A dialog of another screen is replaced; a null flag is the default one.
        val next = Robolectric.buildActivity(PrivacyAgreementActivity::class.java).setup().get()
        // A flag shown on another screen replaces its earlier dialog, which is dismissed; the new
        // dialog's context wraps the new screen.
        val moved = DialogManager.show(next, "other", "five")!!
        assertFalse(other.isShowing)
        assertSame(next, (moved.context as ContextWrapper).baseContext)
        // With no flag given, show and dismiss both use the default flag, which is matched by
        // dismiss(null).
        val plain = DialogManager.show(next, message = "six")!!
        DialogManager.dismiss(null)
        assertFalse(plain.isShowing)
        // Both flags are dismissed so that no dialog stays open after the test.
        DialogManager.dismiss("load")
        DialogManager.dismiss("other")
    }

    @Test
    fun networkJsonToastAndLogHelpers() {
        // Robolectric starts with a connected active network; a disconnected one makes the check
        // false.
        assertTrue(NetworkUtils.isNetworkAvailable())
        val cm = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED))
        assertFalse(NetworkUtils.isNetworkAvailable())

        // parseJsonElement returns null for text that is not JSON, instead of throwing.
        assertEquals(2, JsonUtils.parseJsonElement("{\"themes\":[{},{}]}")!!.getJSONArray("themes").size)
        assertNull(JsonUtils.parseJsonElement("not json"))
        val json = JsonUtils.toJson(VideoInfoBean().apply { itemName = "Rose" })!!
        assertEquals("Rose", JsonUtils.fromJson<VideoInfoBean>(json, VideoInfoBean::class.java)!!.itemName)
        // What fastjson refuses the second parser reads.
        assertEquals("u2", JsonUtils.fromJson<VideoInfoBean>("{\"uniqid\"=>\"u2\"}", VideoInfoBean::class.java)!!.uniqid)

        // showToastRes reuses the toast that showToast created, and the empty message adds none,
        // so two shows are recorded in all.
        ToastUtils.showToast("hello")
        val toast = ShadowToast.getLatestToast()
        ToastUtils.showToastRes(R.string.must_agree)
        assertEquals(app.getString(R.string.must_agree), ShadowToast.getTextOfLatestToast())
        assertSame(toast, ShadowToast.getLatestToast())
        ToastUtils.showToast("")
        assertEquals(2, shadowOf(app).shownToasts.size)

        ShadowLog.clear()
        // The original flags are kept so debuggable can be switched on just for the "loud" call
        // and then cleared.
        val flags = app.applicationInfo.flags
        ArtLog.info("quiet")
        // Without the debuggable flag, ArtLog.info writes nothing.
        assertTrue(ShadowLog.getLogs().none { it.msg.endsWith("quiet") })
        app.applicationInfo.flags = flags or ApplicationInfo.FLAG_DEBUGGABLE
        App.appContext = app
        ArtLog.info("loud")
        // The line is that of the ArtLog.info call just above; the tag is "ArtCall_" plus the
        // start of the class name.
        val line = Throwable().stackTrace[0].lineNumber - 1
        assertEquals("ServicesAndHelpersTest.networkJsonToastAndLogHelpers  (ServicesAndHelpersTest.kt:$line) | loud",
            ShadowLog.getLogsForTag("ArtCall_ServicesAndHel").single().msg)
        app.applicationInfo.flags = flags

        // With App.appContext null, the toast helper shows nothing and the network check returns
        // false.
        App.appContext = null
        ToastUtils.showToast("none")
        assertEquals(2, shadowOf(app).shownToasts.size)
        assertFalse(NetworkUtils.isNetworkAvailable())
    }

    @Test
    fun mainTitleIsAnAlwaysFocusedMarquee() {
        // The title is an AlwaysFocusTv with marquee ellipsizing; it reports isFocused as true
        // although it does not hold focus.
        val title = Robolectric.buildActivity(MainActivity::class.java).setup().get().findViewById<TextView>(R.id.tv_main_title)
        assertTrue(title is AlwaysFocusTv)
        assertEquals(TextUtils.TruncateAt.MARQUEE, title.ellipsize)
        assertFalse(title.hasFocus())
        assertTrue(title.isFocused)
    }
}
