/*
 * Runs the theme detail page and the live wallpaper engine under Robolectric, always opening the
 * page through Navigator.openArtDetail as a real list row would. Shared state runs through setUp:
 * TestSupport resets the stores, and every shadow MediaPlayer is given a 1000 ms source with no
 * preparation delay. Each created player is also recorded in `players`, so assertions about "the
 * video" read the most recently created player. Work that ends off the main thread, such as
 * downloads, database writes and playback start, is awaited with TestSupport.waitUntil rather than
 * checked once.
 */
package com.bralazo.callflash.artcall.detail

import android.Manifest
import android.app.Activity
import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaPlayer
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bralazo.callflash.R
import com.bralazo.callflash.artcall.InterstitialAdManager
import com.bralazo.callflash.artcall.Navigator
import com.bralazo.callflash.artcall.TestSupport
import com.bralazo.callflash.artcall.bean.CustomVideoInfoBean
import com.bralazo.callflash.artcall.bean.VideoInfoBean
import com.bralazo.callflash.artcall.holder.event.EventTracker
import com.bralazo.callflash.artcall.module.custom.CustomStyleActivity
import com.bralazo.callflash.artcall.module.db.DatabaseHolder
import com.bralazo.callflash.artcall.module.home.ArtDetailActivity
import com.bralazo.callflash.artcall.module.wallpaper.AppWallpaperService
import com.bralazo.callflash.artcall.utils.StorageUtils
import com.bralazo.callflash.artcall.utils.prefs.AppSettings
import com.huawei.hms.ads.InterstitialAd
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.net.InetAddress

/**
 * J5 and J6: the theme detail page (download, preview, apply, sound, call-button style, set
 * wallpaper) and the live wallpaper's engine. Videos are played by Robolectric's MediaPlayer.
 */
@RunWith(RobolectricTestRunner::class)
class ArtDetailTest {

    /**
     * Filled in creation order by the create listener; opening a second page adds a second player,
     * so players.last() always belongs to the newest page or engine.
     */
    private val players = mutableListOf<MediaPlayer>()
    /**
     * Only the download test starts a server; it is nullable so tearDown shuts down just the one
     * that was started.
     */
    private var server: MockWebServer? = null
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestSupport.resetStores()
        // Without a media info provider Robolectric has no data for these sources, so prepare
        // would not complete; 1000 is the duration and 0 the preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        ShadowMediaPlayer.setCreateListener { player, _ -> players.add(player) }
    }

    @After
    fun tearDown() {
        server?.shutdown()
    }

    /** Opens the page the way a list row does: Navigator.openArtDetail from a screen. */
    private fun open(index: Int, bean: Any): ActivityController<ArtDetailActivity> {
        // The host is a bare, fully set-up Activity used only so its startActivity call can be
        // captured.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The navigator has one overload per bean type; anything that is not a VideoInfoBean is
        // cast to CustomVideoInfoBean and throws ClassCastException otherwise.
        if (bean is VideoInfoBean) Navigator.openArtDetail(host, index, bean)
        else Navigator.openArtDetail(host, index, bean as CustomVideoInfoBean)
        // Pops the intent the navigator started, so the detail page is built from exactly the
        // extras a list row would send.
        val intent = shadowOf(host).nextStartedActivity
        return Robolectric.buildActivity(ArtDetailActivity::class.java, intent).setup()
    }

    /**
     * A native theme points at a bundled asset and has no URL; any other theme gets the file name
     * "<id>.mp4" and a loopback URL, which the download test replaces with the mock server's
     * address.
     */
    private fun theme(id: String, native: Boolean = false, voice: Boolean = true) = VideoInfoBean().apply {
        uniqid = id
        isAsset = native
        fileName = if (native) "asset/video/feature_0.mp4" else "$id.mp4"
        videoUrl = if (native) null else "http://127.0.0.1:1/$id.mp4"
        hasVoice = voice
        category = 1
    }

    /**
     * The download button's text is the page's state: download, then delete_and_use once the file
     * is present, then in_use once it is applied.
     */
    private fun label(a: Activity) = a.findViewById<TextView>(R.id.btn_art_d_a_download).text.toString()
    private fun grantCallPermissions() = shadowOf(app).grantPermissions(
        Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
        Manifest.permission.ANSWER_PHONE_CALLS, Manifest.permission.READ_CONTACTS
    )

    @Test
    fun downloadsThemeThenOffersDeleteAndUse() {
        // it.toByte() wraps every 256 values, so a truncated or shifted copy fails the byte
        // comparison below.
        val body = ByteArray(40000) { it.toByte() }
        server = MockWebServer().apply {
            // MockWebServer serves enqueued responses in order: the first click gets a 404 and the
            // second gets the body.
            enqueue(MockResponse().setResponseCode(404))
            enqueue(MockResponse().setBody(Buffer().write(body)))
            // Port 0 lets the system choose a free port; the real port is read back through
            // server.url.
            start(InetAddress.getByName("127.0.0.1"), 0)
        }
        val bean = theme("t1").apply { videoUrl = server!!.url("/t1.mp4").toString() }
        val page = open(2, bean).get()
        assertEquals(app.getString(R.string.download), label(page))
        val button = page.findViewById<View>(R.id.ll_art_d_a_download)

        // A failed download shows unknown_error and gives the button back.
        button.performClick()
        // The progress bar shows at once, before the background download has finished.
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.pb_art_d_a_download).visibility)
        // The download ends on another thread, so the test polls until the button is shown again.
        TestSupport.waitUntil { button.visibility == View.VISIBLE }
        assertEquals(app.getString(R.string.unknown_error), ShadowToast.getTextOfLatestToast())
        assertFalse(StorageUtils.videoExists("t1.mp4"))

        button.performClick()
        TestSupport.waitUntil { label(page) == app.getString(R.string.delete_and_use) }
        // takeRequest returns the oldest recorded request, here the failed 404 one; both attempts
        // use the same path.
        assertEquals("/t1.mp4", server!!.takeRequest().path)
        assertEquals("100%", page.findViewById<TextView>(R.id.tv_progress_info).text.toString())
        assertTrue(body.contentEquals(StorageUtils.getVideoFile("t1.mp4").readBytes()))
        // The video is found under its final name, and no "t1.mp4.baba" file is left beside it.
        assertFalse(StorageUtils.videoExists("t1.mp4.baba"))
        // The downloaded video plays at once, with sound as its icon shows.
        TestSupport.waitUntil { players.lastOrNull()?.isPlaying == true }
        // A left volume of 1 means playback is not muted.
        assertEquals(1f, shadowOf(players.last()).leftVolume)
        assertEquals(View.GONE, page.findViewById<View>(R.id.iv_art_d_a).visibility)
    }

    @Test
    fun setAppliesAssetTheme() {
        // The apply path is exercised with all four phone and contact permissions granted.
        grantCallPermissions()
        // Initialised before the page opens, so InterstitialAd.latest, read after applying, refers
        // to an ad the manager created.
        InterstitialAdManager.init(app)
        val dao = DatabaseHolder.getMyDao()
        val bean = theme("native_0", native = true)
        // t2 starts as the chosen row, so the test can see the choice move from it to native_0.
        val other = theme("t2").apply { chooseThis = 1 }
        dao.insertVideoList(listOf(bean, other))
        val controller = open(4, bean)
        val page = controller.get()
        // An asset theme needs no download, so the label starts at delete_and_use.
        assertEquals(app.getString(R.string.delete_and_use), label(page))
        TestSupport.waitUntil { players.lastOrNull()?.isPlaying == true }

        page.findViewById<View>(R.id.ll_art_d_a_download).performClick()
        TestSupport.waitUntil { label(page) == app.getString(R.string.in_use) }
        assertEquals("asset/video/feature_0.mp4", AppSettings.getCurrentVideo())
        // The index passed to open (4) is stored under "coo__i", while "coo__i_cus" is set to -1.
        assertEquals(4, AppSettings.getInt("coo__i", 0))
        assertEquals(-1, AppSettings.getInt("coo__i_cus", 0))
        // The database write is asynchronous; afterwards native_0 is the only chosen row and t2 is
        // cleared.
        TestSupport.waitUntil { dao.getSelectedVideos().map { it.uniqid } == listOf("native_0") }
        var next: Intent?
        do next = shadowOf(page).nextStartedActivity while (next != null && next.component?.className != CustomStyleActivity::class.java.name)
        assertEquals(CustomStyleActivity::class.java.name, next!!.component!!.className)

        val ad = InterstitialAd.latest!!
        // Marking the ad loaded before teardown makes closing the page show it exactly once.
        ad.markLoaded()
        controller.pause().stop().destroy()
        assertEquals(1, ad.showCount)
    }

    @Test
    fun setAppliesCustomVideoAndClosesWithoutFile() {
        grantCallPermissions()
        val dao = DatabaseHolder.getMyDao()
        // The custom video must already exist on disk; the bean refers to it by path, and a 4x4
        // bitmap supplies its image path.
        val file = StorageUtils.getCustomVideoFile("c1.mp4").apply { writeBytes(ByteArray(100)) }
        val custom = CustomVideoInfoBean().apply {
            uniqid = "c1"; fileName = "c1.mp4"; videoPath = file.path
            imagePath = StorageUtils.saveBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), "c1.png")
        }
        dao.insertCustomVideos(custom)
        // add_native_f is present so the test can check that it becomes the chosen theme row when
        // a custom video is applied, replacing t2.
        dao.insertVideoList(listOf(theme("add_native_f"), theme("t2").apply { chooseThis = 1 }))
        val page = open(1, custom).get()
        TestSupport.waitUntil { players.lastOrNull()?.isPlaying == true }
        // The player reads the custom file through its file URI, not through an asset path.
        assertEquals(Uri.fromFile(file), shadowOf(players.last()).sourceUri)

        page.findViewById<View>(R.id.ll_art_d_a_download).performClick()
        TestSupport.waitUntil { label(page) == app.getString(R.string.in_use) }
        // A custom choice is stored as "custom/" plus the file name; the custom index becomes 1
        // and the theme index 0.
        assertEquals("custom/c1.mp4", AppSettings.getCurrentVideo())
        assertEquals(1, AppSettings.getInt("coo__i_cus", -1))
        assertEquals(0, AppSettings.getInt("coo__i", -1))
        TestSupport.waitUntil {
            dao.getSelectedCustomVideos().map { it.uniqid } == listOf("c1") &&
                dao.getSelectedVideos().map { it.uniqid } == listOf("add_native_f")
        }

        // A custom video whose file is gone, or a page with no video at all, closes.
        file.delete()
        // Reopening the same bean after its file is deleted finishes the page, and so does an
        // intent with no extras.
        assertTrue(open(1, custom).get().isFinishing)
        assertTrue(Robolectric.buildActivity(ArtDetailActivity::class.java, Intent()).setup().get().isFinishing)
    }

    @Test
    fun soundToggleIsRememberedPerFile() {
        // The file is written first, so the page finds the video present and plays it without
        // downloading.
        StorageUtils.getVideoFile("t3.mp4").writeBytes(ByteArray(100))
        val bean = theme("t3")
        // Compares the resource id the drawable was created from, not the pixels.
        fun icon(a: Activity) = shadowOf(a.findViewById<ImageView>(R.id.iv_art_detail_open_music).drawable).createdFromResId
        fun volume() = shadowOf(players.last()).leftVolume

        var page = open(0, bean).get()
        TestSupport.waitUntil { players.lastOrNull()?.isPlaying == true }
        assertEquals(R.drawable.btn_music_open, icon(page))
        assertEquals(1f, volume())
        // Tapping mutes the current player and saves the muted state for "t3.mp4".
        page.findViewById<View>(R.id.fl_art_detail_open_music).performClick()
        assertEquals(R.drawable.btn_music_close, icon(page))
        assertEquals(0f, volume())
        assertTrue(AppSettings.isMuted(false, "t3.mp4"))

        // A fresh page reads the saved state: it opens muted, and a tap unmutes it and clears the
        // saved flag.
        page = open(0, bean).get()
        assertEquals(R.drawable.btn_music_close, icon(page))
        assertEquals(0f, volume())
        page.findViewById<View>(R.id.fl_art_detail_open_music).performClick()
        assertEquals(1f, volume())
        assertFalse(AppSettings.isMuted(false, "t3.mp4"))

        // A theme without sound stays silent and says so.
        page = open(0, theme("t3").apply { hasVoice = false }).get()
        page.findViewById<View>(R.id.fl_art_detail_open_music).performClick()
        assertEquals(app.getString(R.string.no_valid_sound), ShadowToast.getTextOfLatestToast())
        assertEquals(0f, volume())
    }

    @Test
    fun callButtonsFollowStoredStyle() {
        // Style 5 is stored for the file before the page opens, so both call buttons show their
        // style-5 icons.
        AppSettings.setCallStyle(false, "t4.mp4", 5)
        val page = open(0, theme("t4")).get()
        fun icons() = listOf(R.id.iv_art_detail_answer, R.id.iv_art_detail_disconnect)
            .map { shadowOf(page.findViewById<ImageView>(it).drawable).createdFromResId }
        assertEquals(listOf(R.drawable.icon_answer_style_5, R.drawable.icon_hang_up_style_5), icons())
        AppSettings.setCallStyle(false, "t4.mp4", 12)
        // Event 8 makes the open page read the style again; idling the main looper runs that work
        // before the icons are compared.
        EventTracker.post(8)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(R.drawable.icon_answer_style_12, R.drawable.icon_hang_up_style_12), icons())
    }

    @Test
    fun setWallpaperThenServicePlaysItMuted() {
        // 300 bytes of the value 7, compared byte for byte with the copy below.
        val bytes = ByteArray(300) { 7 }
        StorageUtils.getVideoFile("t5.mp4").writeBytes(bytes)
        val page = open(0, theme("t5")).get()
        page.findViewById<View>(R.id.btn_art_detail_set_wall_paper).performClick()
        // Setting the wallpaper copies the video to a fixed file name, stores the source name and
        // starts the live wallpaper chooser for AppWallpaperService.
        val wallpaper = StorageUtils.getVideoFile("sss_wall_paper_ssss_ss_s.mp4")
        assertTrue(bytes.contentEquals(wallpaper.readBytes()))
        assertEquals("t5.mp4", AppSettings.getWallpaperVideo())
        val chooser = shadowOf(page).nextStartedActivity
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.action)
        assertEquals(
            ComponentName(app, AppWallpaperService::class.java),
            chooser.getParcelableExtra<ComponentName>(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT)
        )

        // The engine is driven by hand through create, surface and visibility calls, in the order
        // the system would use.
        val engine = Robolectric.setupService(AppWallpaperService::class.java).onCreateEngine()
        val holder = engine.surfaceHolder
        engine.onCreate(holder)
        // Cleared so that the next player created is the engine's own.
        players.clear()
        engine.onSurfaceCreated(holder)
        engine.onVisibilityChanged(true)
        TestSupport.waitUntil { players.lastOrNull()?.isPlaying == true }
        val player = players.last()
        assertEquals(Uri.fromFile(wallpaper), shadowOf(player).sourceUri)
        // The wallpaper always plays muted.
        assertEquals(0f, shadowOf(player).leftVolume)
        engine.onVisibilityChanged(false)
        // Hiding pauses the player; destroying the surface releases it, leaving it in the END
        // state.
        assertFalse(player.isPlaying)
        engine.onSurfaceDestroyed(holder)
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).state)
        // A new surface gets a new player that draws on it.
        engine.onSurfaceCreated(holder)
        // Reads the engine's private "player" field and that player's "display" field, to show the
        // new player draws on the new holder.
        assertEquals(holder, ReflectionHelpers.getField<Any>(ReflectionHelpers.getField<Any>(engine, "player"), "display"))
    }
}
