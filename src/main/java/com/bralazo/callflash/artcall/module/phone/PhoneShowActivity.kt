/*
 * Shows a full-screen call screen over the lock screen for a ringing or outgoing call, with a
 * chosen video as the background and controls to answer, hang up, switch the speaker, mute, pick a
 * contact and dial tones. initViews picks the video, where a video bound to the caller's contact
 * replaces the global choice. It zeroes the ring stream while the video loads, then raises the
 * music stream once the player reports it is prepared. A Handler loop blinks the back camera torch
 * while the call rings, and a second Handler counts call seconds after answering. The caller's
 * name and photo are looked up off the main thread, and the photo is reused for the notification
 * shown when the screen leaves the foreground; onDestroy undoes the volumes, torch, sensor
 * listener and timer.
 */
package com.bralazo.callflash.artcall.module.phone

import android.app.KeyguardManager
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.inputmethodservice.Keyboard
import android.inputmethodservice.KeyboardView
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.PowerManager
import android.provider.ContactsContract
import android.telecom.Call
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bralazo.callflash.R
import com.bralazo.callflash.artcall.bean.CustomVideoInfoBean
import com.bralazo.callflash.artcall.bean.VideoInfoBean
import com.bralazo.callflash.artcall.holder.event.BaseEvent
import com.bralazo.callflash.artcall.holder.event.EventTracker
import com.bralazo.callflash.artcall.li.CallController
import com.bralazo.callflash.artcall.module.base.BaseActivity
import com.bralazo.callflash.artcall.module.db.MediaRepository
import com.bralazo.callflash.artcall.theme.CallStyle
import com.bralazo.callflash.artcall.utils.DeviceSettingsHelper
import com.bralazo.callflash.artcall.utils.NotificationHelper
import com.bralazo.callflash.artcall.utils.ImageLoader.loadBitmap
import com.bralazo.callflash.artcall.utils.ImageLoader.loadNullableBitmap
import com.bralazo.callflash.artcall.utils.ImageLoader.loadResource
import com.bralazo.callflash.artcall.utils.ImageLoader.loadUrl
import com.bralazo.callflash.artcall.utils.prefs.AppSettings
import com.bralazo.callflash.artcall.view.AppVideoView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PhoneShowActivity : BaseActivity() {
    private var phoneNumber: String? = null
    /**
     * A telecom Call state read from the "statue" extra; it is -1 when the extra is missing, which
     * matches neither branch of the state switch in initViews, so no torch and no in-call panel
     * start.
     */
    private var callStatus: Int = 0
    /**
     * Stays null until loadCallerInfo finishes on the main thread, and also when the contact has
     * no photo; onStop passes it to the call notification.
     */
    private var contactPhoto: Bitmap? = null
    private var callController: CallController? = null
    /**
     * Raised by one on each timer tick and set back to 0 by resetCallTimer.
     */
    private var elapsedSeconds = 0
    /**
     * Both saved volumes stay null while their stream has not been changed, and onDestroy only
     * restores a stream whose saved value is non-null.
     */
    private var savedMusicVolume: Int? = null
    private var savedRingVolume: Int? = null
    private var audioManager: AudioManager? = null
    private var sensorManager: SensorManager? = null
    private var proximityListener: SensorEventListener? = null
    private var mediaItem: VideoInfoBean? = null
    private var cameraManager: CameraManager? = null
    /**
     * Caches the first back-facing camera with a flash unit; it stays null on devices without one,
     * so setFlashlight does nothing there.
     */
    private var flashCameraId: String? = null
    private var flashHandler: Handler? = null
    private var timerHandler: Handler? = null
    /**
     * Decides whether isPlayable reads customVideo or mediaItem.
     */
    private var isCustomVideo = false
    private var customVideo: CustomVideoInfoBean? = null

    // ── 生命周期 ──────────────────────────────────────────────────────────────

    override fun initViews(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_phone_show)

        wakeUpScreen()

        callController = CallController(this)
        // These extra keys must match the ones written by createIntent.
        phoneNumber = intent.getStringExtra("p_n")
        callStatus = intent.getIntExtra("statue", -1)
        audioManager = getSystemService(AUDIO_SERVICE) as? AudioManager
        audioManager?.getStreamVolume(AudioManager.STREAM_VOICE_CALL)
        // The proximity listener registered here stays active until onDestroy unregisters it.
        initProximitySensor()

        // A video bound to the caller's contact wins over the global choice only when its name is
        // non-empty; a contact with no binding keeps the global video.
        var videoFileName = AppSettings.getCurrentVideo()
        phoneNumber?.let { number ->
            val contact = MediaRepository.findAddressBookByPhone(number)
            val bound = contact?.bindVideoFileName
            if (!bound.isNullOrEmpty()) {
                videoFileName = bound
            }
        }

        when {
            // "custom/" names are looked up with the prefix stripped. "asset/" names keep their
            // prefix, the key under which the detail page stores the sound setting; the video view
            // drops it when it opens the asset.
            videoFileName.startsWith("custom/") -> {
                isCustomVideo = true
                customVideo = MediaRepository.findCustomVideo(
                    DeviceSettingsHelper.stripCustomPrefix(videoFileName)
                )
            }
            videoFileName.startsWith("asset/") -> {
                val item = VideoInfoBean()
                item.fileName = videoFileName
                item.isAsset = true
                mediaItem = item
            }
            else -> {
                // The repository lookup may find nothing, which leaves mediaItem null and sends
                // the next when to its last branch.
                mediaItem = MediaRepository.findVideo(videoFileName)
            }
        }

        // Copying the mutable fields into locals lets the when below smart-cast them to non-null.
        val custom = customVideo
        val item = mediaItem

        when {
            custom != null -> {
                // The ring level is saved here, to be restored in onDestroy and reused as the
                // video's loudness; nothing changes unless shouldMuteForCall holds.
                muteRingStream(callStatus)
                val thumbBitmap = custom.videoPath?.let {
                    DeviceSettingsHelper.createVideoThumbnail(it)
                }
                loadNullableBitmap(
                    this, thumbBitmap,
                    findViewById<AppVideoView>(R.id.vv_phone_show_a).thumbImageView
                )
                findViewById<AppVideoView>(R.id.vv_phone_show_a)
                    .setPreparedListener(object : AppVideoView.PreparedListener {
                        override fun onPrepared() {
                            // The isFinishing guard in unmuteCallAudio covers the screen closing
                            // during this 300 ms wait.
                            mainHandler.postDelayed({ unmuteCallAudio(callStatus) }, 300L)
                        }
                    })
                findViewById<AppVideoView>(R.id.vv_phone_show_a).setCustomVideo(custom)
                // The call style is looked up by the custom video's file name; a null name falls
                // back to style 0.
                val callStyle = custom.fileName?.let { AppSettings.getCallStyle(true, it) } ?: 0
                CallStyle.bindIcons(
                    callStyle,
                    findViewById(R.id.iv_phone_pick_up),
                    findViewById(R.id.iv_phone_hang_up)
                )
            }
            item != null -> {
                // Repository and asset videos use the full file name as the style key, with any
                // "asset/" prefix kept.
                val callStyle = AppSettings.getCallStyle(false, videoFileName)
                CallStyle.bindIcons(
                    callStyle,
                    findViewById(R.id.iv_phone_pick_up),
                    findViewById(R.id.iv_phone_hang_up)
                )
                // Here the icons are bound before the ring stream is muted, the reverse of the
                // custom branch; neither order depends on the other.
                muteRingStream(callStatus)
                loadUrl(
                    this, item.bigImageUrl,
                    findViewById<AppVideoView>(R.id.vv_phone_show_a).thumbImageView
                )
                findViewById<AppVideoView>(R.id.vv_phone_show_a)
                    .setPreparedListener(object : AppVideoView.PreparedListener {
                        override fun onPrepared() {
                            mainHandler.postDelayed({ unmuteCallAudio(callStatus) }, 300L)
                        }
                    })
                findViewById<AppVideoView>(R.id.vv_phone_show_a).setVideoInfo(item)
            }
            else -> findViewById<AppVideoView>(R.id.vv_phone_show_a)
                .setVideoSource(false, videoFileName)
        }

        // Immersive full-screen and turn the screen on
        window.also { win ->
            win.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            // The window flag adds to the turn-on request already made in wakeUpScreen.
            win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        }

        findViewById<TextView>(R.id.tv_call_number).text = phoneNumber

        // 101 开灯，102 关灯，交替闪烁
        flashHandler = Handler(object : Handler.Callback {
            override fun handleMessage(msg: Message): Boolean {
                try {
                    if (!AppSettings.isFlash()) return false
                    when (msg.what) {
                        101 -> {
                            setFlashlight(true)
                            flashHandler?.sendEmptyMessageDelayed(102, 500L)
                        }
                        102 -> {
                            setFlashlight(false)
                            flashHandler?.sendEmptyMessageDelayed(101, 500L)
                        }
                    }
                } catch (_: Exception) {}
                return false
            }
        })

        // Only the connecting and ringing states change the layout: an outgoing call hides the
        // answer button and shows the in-call panel at once, while a ringing call keeps the answer
        // button and starts the torch loop.
        when (callStatus) {
            Call.STATE_CONNECTING -> {
                findViewById<FrameLayout>(R.id.view_phone_pick_up).visibility = View.GONE
                showOutCallPanel()
            }
            Call.STATE_RINGING -> {
                findViewById<FrameLayout>(R.id.view_phone_pick_up).visibility = View.VISIBLE
                flashHandler?.sendEmptyMessage(101)
            }
        }

        loadCallerInfo(phoneNumber, callStatus)

        findViewById<ImageView>(R.id.iv_phone_hang_up).setOnClickListener {
            // The video is silenced before the controller is asked to end the call.
            muteVideo()
            callController?.hangUp()
        }

        // Answering silences the video and the music stream, stops the torch, starts the timer,
        // and swaps the answer button for the in-call panel, in that order.
        findViewById<FrameLayout>(R.id.view_phone_pick_up).setOnClickListener {
            findViewById<TextView>(R.id.tv_phone_calling_time).visibility = View.VISIBLE
            muteVideo()
            // The music stream was raised by unmuteCallAudio; zeroing it here keeps the first
            // saved value, so onDestroy still restores the user's own level.
            muteMusicStream(callStatus)
            callController?.answerCall()
            // The torch blinks only while the call rings.
            flashHandler?.removeCallbacksAndMessages(null)
            setFlashlight(false)
            // The timer handler is created only once; each tick re-posts message 1 to itself,
            // which lets resetCallTimer stop the loop by removing that code.
            if (timerHandler == null) {
                timerHandler = Handler(object : Handler.Callback {
                    override fun handleMessage(msg: Message): Boolean {
                        elapsedSeconds++
                        findViewById<TextView>(R.id.tv_phone_calling_time).text = formatCallTime()
                        timerHandler?.sendEmptyMessageDelayed(1, 1000L)
                        return false
                    }
                })
            }
            // The first tick arrives after one second, so the label first reads 00:01.
            timerHandler?.sendEmptyMessageDelayed(1, 1000L)
            findViewById<FrameLayout>(R.id.view_phone_pick_up).visibility = View.GONE
            showOutCallPanel()
        }

        findViewById<ImageView>(R.id.iv_phone_pick_up).let {
            // The answer icon is animated whatever the call state, even when its parent button is
            // hidden for outgoing calls.
            DeviceSettingsHelper.startShakeAnimation(it)
        }

        EventTracker.post(5)
        initKeyboard()
    }

    override fun onResume() {
        // This pairs with onStop: the notification only stands in while the screen is not in the
        // foreground.
        super.onResume()
        // 回到前台时取消来电通知
        NotificationHelper.cancelNotification(this)
    }

    override fun onStop() {
        // 页面切到后台时显示来电通知
        try {
            // No notification is posted when the activity is finishing, so closing the screen does
            // not leave one behind; notification errors are ignored.
            if (!isFinishing) {
                NotificationHelper.showCallNotification(
                    context = this,
                    phoneNumber = phoneNumber,
                    callStatus = callStatus,
                    ongoing = 1,
                    contactPhoto = contactPhoto
                )
            }
        } catch (_: Exception) { /* 忽略通知失败 */ }
        super.onStop()
    }

    override fun onDestroy() {
        NotificationHelper.cancelNotification(applicationContext)
        // Pending blink messages are removed before the torch is switched off, so a queued 101
        // cannot turn it back on afterwards.
        flashHandler?.removeMessages(101)
        flashHandler?.removeMessages(102)
        setFlashlight(false)
        sensorManager?.unregisterListener(proximityListener)
        muteVideo()
        findViewById<AppVideoView>(R.id.vv_phone_show_a).release()
        // Only streams whose level was saved are restored; a call that never muted anything leaves
        // all volumes as they are.
        savedRingVolume?.let { audioManager?.setStreamVolume(AudioManager.STREAM_RING, it, 0) }
        savedMusicVolume?.let { audioManager?.setStreamVolume(AudioManager.STREAM_MUSIC, it, 0) }
        resetCallTimer()
        callController?.release()
        super.onDestroy()
    }

    // ── 屏幕点亮工具方法 ──────────────────────────────────────────────────────
    fun wakeUpScreen() {
        // The cast is unchecked, unlike the nullable casts used for the audio and sensor services.
        val pm = getSystemService(Context.POWER_SERVICE) as PowerManager

        if (!pm.isScreenOn) {
            // 点亮屏幕
            val wl = pm.newWakeLock(
                PowerManager.FULL_WAKE_LOCK or
                        PowerManager.ACQUIRE_CAUSES_WAKEUP or
                        PowerManager.ON_AFTER_RELEASE,
                packageName + "TAG"
            )
            // 用最短方式点亮屏幕，不持续占用唤醒锁
            wl.acquire(10000) // 最多持有 10 秒
            // Acquiring with ACQUIRE_CAUSES_WAKEUP is enough to turn the screen on, and
            // ON_AFTER_RELEASE lets it stay lit for a while after the immediate release.
            wl.release()      // 立即释放，不长期持锁
        }

        // From API 27 the activity methods replace the deprecated window flags used on older
        // releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
            val km = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            // The dismiss callback is empty, so whether the keyguard actually went away is not
            // checked.
            km.requestDismissKeyguard(this, object : KeyguardManager.KeyguardDismissCallback() {})
        } else {
            window.addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            )
        }
    }

    /**
     * Back is swallowed, so the call screen can only be left through the call controls or by
     * finishing the activity.
     */
    override fun onBackPressed() { }

    /**
     * Every key press and release mutes a playable video before normal dispatch goes on, so the
     * key still takes effect.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        when (event?.action) {
            KeyEvent.ACTION_DOWN -> muteVideoIfPlayable()
            KeyEvent.ACTION_UP   -> muteVideoIfPlayable()
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            // Volume keys still reach the system after the video is silenced, so the stream volume
            // changes as usual.
            KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.KEYCODE_VOLUME_UP -> {
                muteVideoIfPlayable(); return super.onKeyDown(keyCode, event)
            }
            // Returning true consumes Home here after muting.
            KeyEvent.KEYCODE_HOME -> { muteVideoIfPlayable(); return true }
            else -> return super.onKeyDown(keyCode, event)
        }
    }

    override fun onEvent(event: BaseEvent) {
        // Only an event of type 1 closes the screen; all other event types are ignored.
        if (event.type == 1) finish()
    }

    // ── 通话音频处理 ──────────────────────────────────────────────────────────

    private fun initProximitySensor() {
        try {
            val sm = getSystemService(Context.SENSOR_SERVICE) as? SensorManager
            sensorManager = sm
            val sensor = sm?.getDefaultSensor(Sensor.TYPE_PROXIMITY)
            proximityListener = object : SensorEventListener {
                override fun onSensorChanged(event: SensorEvent?) {
                    try {
                        val v = event ?: return
                        // A reading above 0 is treated as far and hides the black shader; 0 is
                        // treated as near and covers the screen. The visibility is compared first
                        // so an unchanged reading does not set it again.
                        if (v.values[0] > 0) {
                            if (findViewById<TextView>(R.id.view_phone_show_black_shader).visibility != View.GONE)
                                findViewById<TextView>(R.id.view_phone_show_black_shader).visibility = View.GONE
                        } else {
                            if (findViewById<TextView>(R.id.view_phone_show_black_shader).visibility != View.VISIBLE)
                                findViewById<TextView>(R.id.view_phone_show_black_shader).visibility = View.VISIBLE
                        }
                    } catch (_: Exception) {}
                }
                override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
            }
            // Any failure while getting the service or registering is swallowed, leaving the call
            // screen without proximity handling.
            sm?.registerListener(proximityListener, sensor, SensorManager.SENSOR_DELAY_NORMAL)
        } catch (_: Exception) {}
    }

    private fun muteRingStream(status: Int) {
        // The current ring level is saved before zeroing, overwriting any earlier value; initViews
        // calls this at most once.
        if (!shouldMuteForCall(status)) return
        savedRingVolume = audioManager?.getStreamVolume(AudioManager.STREAM_RING)
        audioManager?.setStreamVolume(AudioManager.STREAM_RING, 0, 0)
    }

    /**
     * The music volume is saved before it is zeroed so that onDestroy can put it back; a volume
     * saved earlier is the user's own and is kept.
     */
    private fun muteMusicStream(status: Int) {
        if (!shouldMuteForCall(status)) return
        savedMusicVolume = savedMusicVolume ?: audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC)
        audioManager?.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0)
    }

    /**
     * Runs only when muteRingStream would have muted. It first stores the current music volume for
     * onDestroy to restore, unless one was stored already. It then raises the music stream to the
     * saved ring level, or to 10 when no ring level was saved.
     */
    private fun unmuteCallAudio(status: Int) {
        if (isFinishing) return
        try {
            if (!shouldMuteForCall(status)) return
            savedMusicVolume = savedMusicVolume ?: audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC)
            // Example: a ring level of 5 saved before muting sets the music stream to 5; if no
            // ring level was saved, it is set to 10. The video's own gain is then set to full.
            audioManager?.setStreamVolume(AudioManager.STREAM_MUSIC, savedRingVolume ?: 10, 0)
            findViewById<AppVideoView>(R.id.vv_phone_show_a).setVolume(1f, 1f)
        } catch (_: Exception) {}
    }

    private fun shouldMuteForCall(status: Int): Boolean {
        // The check is true only for a ringing call whose video has sound and is not muted in
        // settings, while the ringer is not silent; vibrate mode therefore still counts.
        if (status != Call.STATE_RINGING || !isPlayable()) return false
        return audioManager?.ringerMode != AudioManager.RINGER_MODE_SILENT
    }

    /**
     * If the lookup throws, including when the !! dereferences hit null, the flag is treated as
     * off. With the flag off, a custom video is always playable and a repository video depends on
     * its hasVoice field.
     */
    private fun isPlayable(): Boolean {
        val muted = try {
            AppSettings.isMuted(isCustomVideo, if (isCustomVideo) customVideo!!.fileName!! else mediaItem!!.fileName!!)
        } catch (_: Exception) { false }
        if (muted) return false
        if (isCustomVideo) return true
        return mediaItem?.hasVoice == true
    }

    private fun muteVideoIfPlayable() {
        // Key handling uses this check, so a video that has no sound or is muted in settings never
        // has its volume touched by a key press.
        if (isPlayable()) muteVideo()
    }

    private fun muteVideo() {
        // This sets only the player's own volume; the stream volumes are left unchanged.
        findViewById<AppVideoView>(R.id.vv_phone_show_a).setVolume(0f, 0f)
    }

    // ── 摄像头闪光灯 ──────────────────────────────────────────────────────────

    fun setFlashlight(enable: Boolean) {
        try {
            // The camera manager and flash camera id are resolved lazily on first use and then
            // reused for every later toggle.
            if (cameraManager == null)
                cameraManager = getSystemService(Context.CAMERA_SERVICE) as CameraManager
            if (flashCameraId == null) {
                for (id in cameraManager?.cameraIdList ?: emptyArray()) {
                    val chars = cameraManager?.getCameraCharacteristics(id)
                    val hasFlash = chars?.get(CameraCharacteristics.FLASH_INFO_AVAILABLE)
                    val facing   = chars?.get(CameraCharacteristics.LENS_FACING)
                    // Only a back-facing lens with a flash is chosen; front flashes are skipped.
                    if (hasFlash == true && facing == CameraCharacteristics.LENS_FACING_BACK) {
                        flashCameraId = id; break
                    }
                }
            }
            // Any exception leaves the torch in its current state.
            flashCameraId?.let { cameraManager?.setTorchMode(it, enable) }
        } catch (_: Exception) {}
    }

    // ── 联系人信息 ────────────────────────────────────────────────────────────
    private fun initKeyboard(){
        // Each key's primary code is cast to a Char, so code 49 becomes '1'.
        val numberKeyboard = Keyboard(this, R.xml.layout_custom_kyeboard_phone_show)
        val keyboardView = findViewById<KeyboardView>(R.id.custom_keyboard_phone_show).apply {
            keyboard = numberKeyboard
            isEnabled = true
            isPreviewEnabled = false
        }
        keyboardView.setOnKeyboardActionListener(object :
            KeyboardView.OnKeyboardActionListener {
            override fun onKey(primaryCode: Int, keyCodes: IntArray?) {
                val char = primaryCode.toChar()


                // Echoing the digit and playing the DTMF tone sit in separate try blocks, so a
                // failure in one does not skip the other.
                try{
                findViewById<EditText>(R.id.et_phone_show_keyboard).editableText.append(char.toString())
                }catch (e : Exception){}


                try{
                    callController?.playDtmfTone(char)
                }catch (e : Exception){}
            }
            override fun onPress(primaryCode: Int) {}
            override fun onRelease(primaryCode: Int) {}
            override fun onText(text: CharSequence?) {}
            override fun swipeDown() {}
            override fun swipeLeft() {}
            override fun swipeRight() {}
            override fun swipeUp() {}
        })
    }
    private fun loadCallerInfo(number: String?, status: Int) {
        // Without contacts permission no lookup runs; the default contact icon is shown and the
        // name label keeps its layout text.
        if (!DeviceSettingsHelper.hasContactsPermission(this)) {
            loadResource(applicationContext, R.mipmap.play_ic_default_contacts, findViewById(R.id.iv_phone_show_icon))
            return
        }
        // The lookup runs on a background dispatcher; any failure leaves the name and photo null,
        // which results in the default icon.
        GlobalScope.launch {
            var name: String? = null
            var photo: Bitmap? = null
            try {
                val uri: Uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number))
                val cursor = contentResolver.query(uri,
                    arrayOf(
                        ContactsContract.PhoneLookup._ID,
                        ContactsContract.PhoneLookup.DISPLAY_NAME,
                        ContactsContract.PhoneLookup.DISPLAY_NAME_ALTERNATIVE
                    ),
                    null, null, null)
                try {
                    if (cursor != null && cursor.count > 0) {
                        // Only the first matching row is used when several contacts share the
                        // number.
                        cursor.moveToFirst()
                        name = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME))
                        val contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup._ID))
                        // The contact id taken from the lookup row builds the contact URI that its
                        // photo stream is read from.
                        val contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId!!.toLong())
                        photo = ContactsContract.Contacts.openContactPhotoInputStream(contentResolver, contactUri)
                            ?.use { BitmapFactory.decodeStream(it) }
                    }
                } catch (_: Exception) {}
                cursor?.close()
            } catch (_: Exception) {}
            val finalName = name
            val finalPhoto = photo
            // The results are applied on the main thread, which is also where contactPhoto is
            // written, so onStop reads it from the same thread.
            GlobalScope.launch(Dispatchers.Main) {
                // A null name leaves the label unchanged.
                finalName?.let { findViewById<TextView>(R.id.tv_call_number_label).text = it }
                if (finalPhoto == null) {
                    loadResource(applicationContext, R.mipmap.play_ic_default_contacts, findViewById(R.id.iv_phone_show_icon))
                } else {
                    loadBitmap(applicationContext, finalPhoto, findViewById(R.id.iv_phone_show_icon))
                }
                contactPhoto = finalPhoto
            }
        }
    }

    // ── 通话中 UI ─────────────────────────────────────────────────────────────

    private fun showOutCallPanel() {
        // The early return means the click listeners are set once, although both the outgoing path
        // and the answer button call this.
        if (findViewById<LinearLayout>(R.id.ll_phone_show_out_call_father).visibility == View.VISIBLE) return
        findViewById<LinearLayout>(R.id.ll_phone_show_out_call_father).visibility = View.VISIBLE

        findViewById<LinearLayout>(R.id.ll_phone_show_out_call_speaker).setOnClickListener {
            // The speaker state is read from the controller on every tap, and the icon follows the
            // new state.
            if (callController?.isSpeakerOn() == true) {
                findViewById<ImageView>(R.id.iv_phone_show_out_call_speaker).setImageResource(R.mipmap.ic_speaker_off)
                callController?.setSpeakerEnabled(false)
            } else {
                callController?.setSpeakerEnabled(true)
                findViewById<ImageView>(R.id.iv_phone_show_out_call_speaker).setImageResource(R.mipmap.ic_speaker_on)
            }
        }
        findViewById<LinearLayout>(R.id.ll_phone_show_out_call_contact).setOnClickListener {
            try {
                // Any exception from starting the picker, such as no app handling ACTION_PICK, is
                // ignored.
                startActivity(Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI))
            } catch (_: Exception) {}
        }
        findViewById<LinearLayout>(R.id.ll_phone_show_out_call_Silent).setOnClickListener {
            // The mute state is also read from the controller on each tap before it is flipped.
            if (callController?.isMuted() == true) {
                callController?.setMuted(false)
                findViewById<ImageView>(R.id.iv_phone_show_out_call_Silent).setImageResource(R.mipmap.ic_mic_off)
            } else {
                callController?.setMuted(true)
                findViewById<ImageView>(R.id.iv_phone_show_out_call_Silent).setImageResource(R.mipmap.ic_mic_on)
            }
        }
        findViewById<LinearLayout>(R.id.ll_phone_show_out_call_keyboard).setOnClickListener {
            toggleKeyboardPanel()
        }

        findViewById<TextView>(R.id.tv_phone_show_hide_keyboard).setOnClickListener{
            toggleKeyboardPanel()
        }
    }

    private fun toggleKeyboardPanel() {
        // The keypad replaces both the in-call panel and the caller header; the hide label is
        // visible only while the keypad is.
        if (findViewById<LinearLayout>(R.id.ll_phone_show_out_call_keyboard_show_father).visibility != View.VISIBLE) {
            findViewById<LinearLayout>(R.id.ll_phone_show_out_call_keyboard_show_father).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_phone_show_out_call_father).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_phone_show_icon_father).visibility = View.GONE
            findViewById<TextView>(R.id.tv_phone_show_hide_keyboard).visibility = View.VISIBLE

        } else {
            findViewById<LinearLayout>(R.id.ll_phone_show_out_call_keyboard_show_father).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_phone_show_out_call_father).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_phone_show_icon_father).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_phone_show_hide_keyboard).visibility = View.GONE
        }
    }

    private fun resetCallTimer() {
        // Removing message 1 stops the self-repeating tick, and the count starts from zero on the
        // next answer.
        timerHandler?.removeMessages(1)
        elapsedSeconds = 0
    }

    private fun formatCallTime(): String {
        val min = elapsedSeconds / 60
        val sec = elapsedSeconds % 60
        // Example: 125 seconds gives 2 minutes and 5 seconds, shown as "02:05"; minutes have no
        // cap, so 6000 seconds shows "100:00".
        return "${if (min < 10) "0$min" else "$min"}:${if (sec < 10) "0$sec" else "$sec"}"
    }

    // ── 启动入口 ──────────────────────────────────────────────────────────────

    companion object Launcher {
        fun startCall(context: Context, number: String, callStatus: Int) {
            context.startActivity(createIntent(context, number, callStatus))
        }

        @JvmStatic
        fun createIntent(context: Context, number: String, callStatus: Int): Intent =
            Intent(context, PhoneShowActivity::class.java).apply {
                // FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context such as a
                // service.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // The extra keys here are the ones read back in initViews.
                putExtra("p_n", number)
                putExtra("statue", callStatus)
            }
    }
}
