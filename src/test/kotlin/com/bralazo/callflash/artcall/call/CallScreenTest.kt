/*
 * Tests the call screen by driving ArtPhoneCallServer, the app's in-call service. add builds a
 * telecom Call by reflection, registers it with the service's shadow and reports it through
 * onCallAdded. The service then starts PhoneShowActivity, which screen() picks up and drives
 * through its lifecycle. Every request the app sends back to telecom passes through a proxy
 * adapter and lands in toTelecom, so the tests assert on that log. Contacts answers the contacts
 * queries, and each test seeds the database and AppSettings after resetStores has emptied them.
 */
package com.bralazo.callflash.artcall.call

import android.Manifest
import android.app.NotificationManager
import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.graphics.drawable.BitmapDrawable
import android.hardware.Sensor
import android.hardware.SensorManager
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.inputmethodservice.KeyboardView
import android.media.AudioManager
import android.net.Uri
import android.os.Looper
import android.provider.ContactsContract
import android.provider.Settings
import android.telecom.Call
import android.telecom.CallAudioState
import android.telecom.InCallAdapter
import android.telecom.ParcelableCall
import android.telecom.Phone
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.jzvd.JZMediaInterface
import cn.jzvd.JzvdStd
import com.android.internal.telecom.IInCallAdapter
import com.bralazo.callflash.R
import com.bralazo.callflash.artcall.TestSupport
import com.bralazo.callflash.artcall.bean.AddressBookBean
import com.bralazo.callflash.artcall.bean.CustomVideoInfoBean
import com.bralazo.callflash.artcall.bean.VideoInfoBean
import com.bralazo.callflash.artcall.li.ArtPhoneCallServer
import com.bralazo.callflash.artcall.module.db.DatabaseHolder
import com.bralazo.callflash.artcall.module.db.MediaRepository
import com.bralazo.callflash.artcall.module.phone.PhoneShowActivity
import com.bralazo.callflash.artcall.utils.StorageUtils
import com.bralazo.callflash.artcall.utils.prefs.AppSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter.from
import java.io.ByteArrayOutputStream
import java.lang.reflect.Proxy
import java.time.Duration

/** The run plays telecom: it hands ArtPhoneCallServer calls whose adapter logs what the app asks (toTelecom). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CallScreenTest {

    /**
     * Read fresh on each use, since each test runs under a new Application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Each entry is the adapter method name followed by its arguments after the call id, joined by
     * colons, for example "answerCall:0".
     */
    private val toTelecom = mutableListOf<String>()
    private lateinit var server: ArtPhoneCallServer

    @Before
    fun setUp() {
        TestSupport.resetStores()
        // setupService creates the service and runs its onCreate.
        server = Robolectric.setupService(ArtPhoneCallServer::class.java)
        // Registering under ContactsContract.AUTHORITY sends the app's contact queries to
        // Contacts.
        Robolectric.setupContentProvider(Contacts::class.java, ContactsContract.AUTHORITY)
    }

    private fun add(state: Int, number: String = "5551234"): Call {
        val adapter = Proxy.newProxyInstance(
            IInCallAdapter::class.java.classLoader, arrayOf(IInCallAdapter::class.java)
        ) { _, method, args ->
            if (method.name != "asBinder") toTelecom += listOf(method.name).plus(args.orEmpty().drop(1)).joinToString(":")
            null
        } as IInCallAdapter
        // Call's constructor is hidden, so it is called by reflection with the service's Phone,
        // the id "c1", the logging adapter and the starting state.
        val call = ReflectionHelpers.callConstructor(
            Call::class.java, from(Phone::class.java, ReflectionHelpers.getField(server, "mPhone")),
            from(String::class.java, "c1"), from(InCallAdapter::class.java, InCallAdapter(adapter)),
            from(Int::class.javaPrimitiveType, state), from(String::class.java, app.packageName),
            from(Int::class.javaPrimitiveType, 35)
        )
        // The details give the call its state and its number as a tel: handle, for example
        // tel:5551234.
        val parcel = ParcelableCall.ParcelableCallBuilder().setId("c1").setState(state)
            .setHandle(Uri.fromParts("tel", number, null)).setChildCallIds(emptyList())
            .setConferenceableCallIds(emptyList()).createParcelableCall()
        shadowOf(call).setDetails(Call.Details.createFromParcelableCall(parcel))
        // The shadow's call list is filled before onCallAdded, so the service already finds the
        // call among its calls when it is notified.
        shadowOf(server).addCall(call)
        server.onCallAdded(call)
        return call
    }

    private fun remove(call: Call) {
        // Removal mirrors add: the list is updated before the service hears of it.
        shadowOf(server).removeCall(call)
        server.onCallRemoved(call)
    }

    /** The screen the server asked for, started as Android would. */
    private fun screen(): org.robolectric.android.controller.ActivityController<PhoneShowActivity> {
        // nextStartedActivity consumes the intent, so each screen is built from the intent its own
        // call started.
        val started = shadowOf(app).nextStartedActivity
        assertEquals(PhoneShowActivity::class.java.name, started.component!!.className)
        return Robolectric.buildActivity(PhoneShowActivity::class.java, started).setup()
    }

    /**
     * idleFor moves the main looper's clock on by ms and runs every task that falls due, which is
     * how the timers and the blinking are stepped.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun PhoneShowActivity.v(id: Int): View = findViewById(id)
    private fun PhoneShowActivity.text(id: Int) = (v(id) as TextView).text.toString()
    private fun PhoneShowActivity.icon(id: Int) = shadowOf((v(id) as ImageView).drawable).createdFromResId
    private fun PhoneShowActivity.video() = findViewById<JzvdStd>(R.id.vv_phone_show_a)
    /**
     * True only once the provider's red photo has been decoded into the caller image; the centre
     * pixel is the one checked.
     */
    private fun PhoneShowActivity.photoIsRed() =
        ((v(R.id.iv_phone_show_icon) as ImageView).drawable as? BitmapDrawable)?.bitmap
            ?.let { it.getPixel(it.width / 2, it.height / 2) == Color.RED } == true

    @Test
    fun ringingCallShowsTheCallerIsAnsweredAndClosesWhenItEnds() {
        // With this permission, the screen can look the number up in Contacts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        val call = add(Call.STATE_RINGING)
        val screen = screen()
        val activity = screen.get()
        // The screen's intent carries the state under "statue": 2 is Call.STATE_RINGING.
        assertEquals(2, activity.intent.getIntExtra("statue", -1))
        assertEquals("5551234", activity.text(R.id.tv_call_number))
        // The name and photo are polled for, since they may arrive after the screen opens.
        TestSupport.waitUntil { activity.text(R.id.tv_call_number_label) == "Alice" && activity.photoIsRed() }

        // Answering sends answerCall with video state 0, turns the speaker on and hides the
        // pick-up control.
        activity.v(R.id.view_phone_pick_up).performClick()
        assertEquals(listOf("answerCall:0"), toTelecom)
        assertTrue(app.getSystemService(AudioManager::class.java).isSpeakerphoneOn)
        assertEquals(View.GONE, activity.v(R.id.view_phone_pick_up).visibility)
        // The call timer counts whole seconds of looper time: 1000 ms shows 00:01 and 2000 ms
        // shows 00:02.
        idle(1000)
        assertEquals("00:01", activity.text(R.id.tv_phone_calling_time))
        idle(1000)
        assertEquals("00:02", activity.text(R.id.tv_phone_calling_time))

        // Hanging up only asks telecom to disconnect; the screen finishes once the call reports
        // STATE_DISCONNECTED.
        activity.v(R.id.iv_phone_hang_up).performClick()
        assertEquals("disconnectCall", toTelecom.last())
        shadowOf(call).triggerStateChanged(Call.STATE_DISCONNECTED)
        idle()
        assertTrue(activity.isFinishing)
        screen.destroy()
    }

    @Test
    fun connectingCallOpensTheCallPanelAndAnAccountChoiceCallIsDropped() {
        val call = add(Call.STATE_CONNECTING, "5550000")
        val screen = screen()
        val activity = screen.get()
        // 9 is Call.STATE_CONNECTING, an outgoing call, so the call panel shows and there is no
        // pick-up control.
        assertEquals(9, activity.intent.getIntExtra("statue", -1))
        assertEquals(View.GONE, activity.v(R.id.view_phone_pick_up).visibility)
        assertEquals(View.VISIBLE, activity.v(R.id.ll_phone_show_out_call_father).visibility)
        // Without the contacts permission: default icon, no name.
        TestSupport.waitUntil { (activity.v(R.id.iv_phone_show_icon) as ImageView).drawable != null }
        assertFalse(activity.photoIsRed())
        assertEquals("", activity.text(R.id.tv_call_number_label))
        // A waiting call that ends leaves hang-up on the call still held; with none left it does nothing.
        val waiting = add(Call.STATE_RINGING, "5550001")
        // The waiting call starts a screen of its own; that intent is discarded so later checks
        // don't pick it up.
        shadowOf(app).nextStartedActivity
        remove(waiting)
        activity.v(R.id.iv_phone_hang_up).performClick()
        assertEquals(listOf("disconnectCall"), toTelecom)
        toTelecom.clear()
        remove(call)
        activity.v(R.id.iv_phone_hang_up).performClick()
        assertTrue(toTelecom.isEmpty())
        screen.destroy()

        // A call waiting for an account choice is disconnected at once. The data-roaming settings
        // open, no call screen follows, and a toast asks for the default dialer.
        add(Call.STATE_SELECT_PHONE_ACCOUNT)
        assertEquals(listOf("disconnectCall"), toTelecom)
        assertEquals(Settings.ACTION_DATA_ROAMING_SETTINGS, shadowOf(app).nextStartedActivity.action)
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals("Please set the default dial number to use the app", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun videoIsTheContactsBoundOneElseTheCurrentOneWithItsButtonStyle() {
        // A custom video row, call style 3 for mine.mp4, and a contact for 5551234 bound to
        // "custom/mine.mp4" are in place before the ring.
        DatabaseHolder.getMyDao().insertCustomVideos(CustomVideoInfoBean().apply { fileName = "mine.mp4" })
        AppSettings.setCallStyle(true, "mine.mp4", 3)
        MediaRepository.saveAddressBook(AddressBookBean().apply {
            contactId = "7"; phoneNumber = "5551234"; bindVideoFileName = "custom/mine.mp4"
        })
        AppSettings.setCurrentVideo("asset/video/feature_0.mp4")
        add(Call.STATE_RINGING)
        var screen = screen()
        // The contact's bound video wins over the current asset and plays from the custom-video
        // folder, with answer icon style 3.
        assertEquals(StorageUtils.getCustomVideoFile("mine.mp4").absolutePath, screen.get().video().jzDataSource.currentUrl)
        assertEquals(R.drawable.icon_answer_style_3, screen.get().icon(R.id.iv_phone_pick_up))
        screen.destroy()

        // muted on the detail page, under the name the settings hold: the ring is left alone
        AppSettings.setMuted(false, "asset/video/feature_0.mp4", true)
        val audio = app.getSystemService(AudioManager::class.java)
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0)
        add(Call.STATE_RINGING, "5550000")
        screen = screen()
        // 5550000 has no bound video, so the current asset plays, with its "asset/" prefix
        // dropped.
        assertEquals("video/feature_0.mp4", screen.get().video().jzDataSource.currentUrl)
        // The muted video leaves the ring volume at the 5 set above.
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_RING))
        screen.destroy()

        // A downloaded video made current plays from the video folder with answer icon style 5.
        DatabaseHolder.getMyDao().insertVideoList(listOf(VideoInfoBean().apply { uniqid = "r"; fileName = "remote.mp4" }))
        AppSettings.setCurrentVideo("remote.mp4")
        AppSettings.setCallStyle(false, "remote.mp4", 5)
        add(Call.STATE_RINGING, "5550000")
        screen = screen()
        assertEquals(StorageUtils.getVideoFile("remote.mp4").absolutePath, screen.get().video().jzDataSource.currentUrl)
        assertEquals(R.drawable.icon_answer_style_5, screen.get().icon(R.id.iv_phone_pick_up))
        screen.destroy()
    }

    @Test
    fun soundedVideoTakesTheRingVolumeAndSpeakerMuteKeypadWork() {
        val audio = app.getSystemService(AudioManager::class.java)
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0)
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0)
        // Every media reports a 10000 ms duration and a preparation delay of 0.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(10000, 0) }
        DatabaseHolder.getMyDao().insertCustomVideos(CustomVideoInfoBean().apply { fileName = "mine.mp4" })
        AppSettings.setCurrentVideo("mine.mp4", true)
        add(Call.STATE_RINGING)
        val screen = screen()
        val activity = screen.get()
        // Opening a video with sound silences the ring stream.
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_RING))
        // Cleared so that the texture handed in next is the one the library keeps for playback.
        JZMediaInterface.SAVED_SURFACE = null
        activity.video().mediaInterface.onSurfaceTextureAvailable(SurfaceTexture(0), 8, 8)
        // Once the video plays, the music stream takes the ring's earlier volume of 5.
        TestSupport.waitUntil { idle(100); audio.getStreamVolume(AudioManager.STREAM_MUSIC) == 5 }

        activity.v(R.id.view_phone_pick_up).performClick()
        // The speaker control switches the service's audio route and its own icon, and the mute
        // control does the same for the mute state.
        activity.v(R.id.ll_phone_show_out_call_speaker).performClick()
        assertEquals(CallAudioState.ROUTE_SPEAKER, server.callAudioState.route)
        assertEquals(R.mipmap.ic_speaker_on, activity.icon(R.id.iv_phone_show_out_call_speaker))
        activity.v(R.id.ll_phone_show_out_call_speaker).performClick()
        assertEquals(R.mipmap.ic_speaker_off, activity.icon(R.id.iv_phone_show_out_call_speaker))
        activity.v(R.id.ll_phone_show_out_call_Silent).performClick()
        assertTrue(server.callAudioState.isMuted)
        assertEquals(R.mipmap.ic_mic_on, activity.icon(R.id.iv_phone_show_out_call_Silent))
        activity.v(R.id.ll_phone_show_out_call_Silent).performClick()
        assertFalse(server.callAudioState.isMuted)

        activity.v(R.id.ll_phone_show_out_call_keyboard).performClick()
        val keyboard = activity.findViewById<KeyboardView>(R.id.custom_keyboard_phone_show)
        for (label in listOf("1", "#")) {
            val key = keyboard.keyboard.keys.first { it.label == label }
            // Key coordinates start inside the keyboard's padding, so the padding is added to
            // reach the centre of the key.
            val x = (key.x + key.width / 2 + keyboard.paddingLeft).toFloat()
            val y = (key.y + key.height / 2 + keyboard.paddingTop).toFloat()
            keyboard.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
            keyboard.onTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0))
        }
        // Each key is typed into the field and sent to telecom as a DTMF tone, in order.
        assertEquals("1#", activity.text(R.id.et_phone_show_keyboard))
        assertEquals(listOf("playDtmfTone:1", "playDtmfTone:#"), toTelecom.filter { it.startsWith("playDtmf") })

        screen.pause().stop().destroy()
        // Leaving the screen puts back the ring volume of 5 and the music volume of 3.
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_RING))
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
    }

    @Test
    fun torchBlinksWhileRingingProximityShadesAndLeavingPostsTheNotification() {
        // Sets up the torch setting, one back camera "0" with a flash, and a proximity sensor.
        AppSettings.setFlash(true)
        val cameras = shadowOf(app.getSystemService(CameraManager::class.java))
        val chars = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(chars).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true)
        shadowOf(chars).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
        cameras.addCamera("0", chars)
        val sensors = shadowOf(app.getSystemService(SensorManager::class.java))
        val proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY)
        sensors.addSensor(proximity)

        add(Call.STATE_RINGING)
        val screen = screen()
        // The torch toggles every 500 ms while the call rings: on at open, off at 500 ms, and on
        // again at 1000 ms.
        assertTrue(cameras.getTorchMode("0"))
        idle(500)
        assertFalse(cameras.getTorchMode("0"))
        idle(500)
        assertTrue(cameras.getTorchMode("0"))
        // Answering stops the blinking.
        screen.get().v(R.id.view_phone_pick_up).performClick()
        idle(1000)
        assertFalse(cameras.getTorchMode("0"))

        val shade = screen.get().v(R.id.view_phone_show_black_shader)
        // A proximity reading of 0 shows the black shade over the screen, and a reading of 5 hides
        // it.
        for ((distance, shown) in listOf(0f to View.VISIBLE, 5f to View.GONE)) {
            sensors.sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(proximity).setValues(floatArrayOf(distance)).build())
            assertEquals(shown, shade.visibility)
        }

        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        screen.pause().stop()
        // Stopping the screen posts exactly one notification, whose tap reopens PhoneShowActivity
        // with the number in "p_n".
        val back = shadowOf(notifications.allNotifications.single().contentIntent).savedIntent
        assertEquals(PhoneShowActivity::class.java.name, back.component!!.className)
        assertEquals("5551234", back.getStringExtra("p_n"))
        screen.restart().start().resume()
        // Coming back to the screen cancels that notification.
        assertTrue(notifications.allNotifications.isEmpty())

        screen.pause().stop().destroy()
        idle(2000)
        // Two seconds after destroy, the torch is still off.
        assertFalse(cameras.getTorchMode("0"))
    }

    /** The contacts provider: Alice at 5551234, with a red photo. */
    class Contacts : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            if (uri.pathSegments.first() == "phone_lookup") {
                MatrixCursor(projection).apply { if (uri.lastPathSegment == "5551234") addRow(arrayOf<Any>(7L, "Alice", "Alice")) }
            } else {
                // Every other query, such as the photo read, gets an 8×8 red PNG in the PHOTO
                // column.
                val png = ByteArrayOutputStream().also {
                    Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
                        .compress(Bitmap.CompressFormat.PNG, 100, it)
                }
                MatrixCursor(arrayOf(ContactsContract.Contacts.Photo.PHOTO)).apply { addRow(arrayOf<Any>(png.toByteArray())) }
            }
        /**
         * Writes to the provider change nothing.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }
}
