/*
 * Shows one call-flash video, either a regular catalog entry or a user-made custom one, and lets
 * the user download it, apply it as the call screen, set it as a video wallpaper, pick contacts
 * for it and toggle its sound. initViews reads the intent extras written by the companion
 * starters, validates them and wires every button. The playable flag, set there or after a
 * finished download, decides whether the buttons apply the video or start a download. The
 * WallpaperPlayer is created lazily by startPlayback and follows the lifecycle: resume plays, stop
 * mutes and stops, destroy releases. musicPlaying is shared by the sound toggle and unmutePlayer,
 * so volume is raised only while it is true.
 */
package com.bralazo.callflash.artcall.module.home

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.downloader.OnCancelListener
import com.downloader.OnDownloadListener
import com.downloader.OnPauseListener
import com.downloader.OnProgressListener
import com.downloader.OnStartOrResumeListener
import com.downloader.PRDownloader
import com.google.android.exoplayer2.Player
import com.bralazo.callflash.R
import com.bralazo.callflash.artcall.Navigator
import com.bralazo.callflash.artcall.AnalyticsHelper
import com.bralazo.callflash.artcall.InterstitialAdManager
import com.bralazo.callflash.artcall.bean.CustomVideoInfoBean
import com.bralazo.callflash.artcall.bean.VideoInfoBean
import com.bralazo.callflash.artcall.holder.event.BaseEvent
import com.bralazo.callflash.artcall.holder.event.EventTracker
import com.bralazo.callflash.artcall.module.base.BaseActivity
import com.bralazo.callflash.artcall.module.db.DatabaseHolder
import com.bralazo.callflash.artcall.module.db.MediaRepository
import com.bralazo.callflash.artcall.theme.CallStyle
import com.bralazo.callflash.artcall.utils.DeviceSettingsHelper
import com.bralazo.callflash.artcall.utils.StorageUtils
import com.bralazo.callflash.artcall.utils.ToastUtils
import com.bralazo.callflash.artcall.utils.playback.PlayerState
import com.bralazo.callflash.artcall.utils.playback.WallpaperPlayer
import com.bralazo.callflash.artcall.utils.ImageLoader.loadBitmap
import com.bralazo.callflash.artcall.utils.ImageLoader.loadResource
import com.bralazo.callflash.artcall.utils.ImageLoader.loadUrl
import com.bralazo.callflash.artcall.utils.prefs.AppSettings
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ArtDetailActivity : BaseActivity() {

    /**
     * Set from the "info" extra and null when the screen was opened with only custom info.
     */
    var videoInfo: VideoInfoBean? = null
    var customVideoInfo: CustomVideoInfoBean? = null

    private var player: WallpaperPlayer? = null
    private val playerState by lazy { PlayerState() }
    /**
     * Non-null only while a download is running; both buttons start a new download only when it is
     * null, so repeated taps do not queue a second one.
     */
    var downloadId: Int? = null
    /**
     * Temporary download target named after the video's fileName with .baba appended, later passed
     * to renameFile with the plain name.
     */
    var downloadFile: File? = null
    /**
     * True when the video can play without downloading: any custom video, a bundled asset, or a
     * regular video whose file already exists.
     */
    var playable = false
    /**
     * Set once the video has been applied as the call flash; onDestroy then shows an interstitial
     * ad.
     */
    var flashApplied = false
    var isCustomVideo = false
    /**
     * Whether sound is currently on; unmutePlayer checks it, so lifecycle calls never turn sound
     * back on after the user muted.
     */
    var musicPlaying = false
    /**
     * Position given by the starter, -1 when the extra is absent; it is saved with
     * setCurrentVideoIndex when the video is applied.
     */
    var index = -1

    /**
     * The extras must be validated before isCustomVideo and playable are computed, because the
     * listeners below dereference videoInfo or customVideoInfo with !!.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        setContentView(R.layout.a_art_detail)

        AnalyticsHelper.logWallpaperDetailView()

        videoInfo = intent.getSerializableExtra("info") as? VideoInfoBean
        customVideoInfo = intent.getSerializableExtra("c_info") as? CustomVideoInfoBean
        index = intent.getIntExtra("index", -1)
        // && binds tighter than ||, so regular info is rejected when it is null, or when it is not
        // an asset and has no URL; either case falls through to the custom-info check.
        if (videoInfo == null || !videoInfo!!.isAsset && TextUtils.isEmpty(videoInfo!!.videoUrl)) {
            if (customVideoInfo == null || TextUtils.isEmpty(customVideoInfo!!.imagePath)) {
                // A custom entry without an image path is deleted through MediaRepository before
                // the screen closes.
                customVideoInfo?.let { MediaRepository.deleteCustomVideo(it) }
                finish()
                return
            }
        }
        // isCustomVideo is set before the file check, so every later branch uses the custom path
        // whenever custom info was passed, even if regular info was passed too.
        customVideoInfo?.apply {
            isCustomVideo = true
            val name = fileName
            // A custom video with a null file name or a missing file closes the screen.
            if (name == null || StorageUtils.isCustomVideoExists(name).not()) {
                finish()
                return
            }
        }

        findViewById<ImageView>(R.id.iv_art_detail_back).setOnClickListener {
            onBackPressed()
        }

        // The elvis operators bind tighter than ||, turning each Boolean? into false when
        // videoInfo or its fileName is null, e.g. a regular non-asset with no local file gives
        // false || false || false.
        playable =
            isCustomVideo || videoInfo?.fileName?.let { StorageUtils.videoExists(it) } ?: false || videoInfo?.isAsset ?: false

        // Custom videos show a thumbnail decoded from imagePath, regular ones the remote
        // bigImageUrl; the cover stays until the player reports it is ready and playing.
        if (isCustomVideo) {
            loadBitmap(
                this,
                DeviceSettingsHelper.decodeThumbnail(customVideoInfo!!.imagePath!!),
                findViewById(R.id.iv_art_d_a)
            )
        } else {
            loadUrl(this, videoInfo?.bigImageUrl, findViewById(R.id.iv_art_d_a))
        }
        loadResource(this, R.drawable.shape_default, findViewById(R.id.iv_art_detail_user_avatar))

        // A video already on disk gets the ready button at once; play is false because onResume
        // starts playback.
        if (playable) {
            resetDownloadButton(false)
        }

        findViewById<LinearLayout>(R.id.ll_art_d_a_download).setOnClickListener {
            // Applying needs permissions, posts event 3 when default settings are missing, clears
            // existing choices, and rechecks permissions inside the callback before saving
            // anything.
            if (playable) {
                if (DeviceSettingsHelper.checkPermissions(context)) {
                    if (DeviceSettingsHelper.checkDefaultSettings(activity).not()) {
                        EventTracker.post(3)
                    }
                    DatabaseHolder.clearChoices {
                        if (DeviceSettingsHelper.hasPermissions(context)) {
                            if (isCustomVideo) {
                                customVideoInfo?.fileName?.let { AppSettings.setCurrentVideo(it, true) }
                                customVideoInfo?.let { Navigator.openCustomStyle(activity, it) }
                                // The chooseThis updates run on the IO dispatcher, and failures are
                                // swallowed. Both the applied custom video and the "add" row get
                                // chooseThis 1.
                                GlobalScope.launch(Dispatchers.IO) {
                                    try {
                                        customVideoInfo?.apply {
                                            chooseThis = 1
                                            DatabaseHolder.getMyDao().updateCustomVideos(this)
                                        }
                                        DatabaseHolder.getMyDao().findNativeAddVideo()?.apply {
                                            chooseThis = 1
                                            DatabaseHolder.getMyDao().updateVideos(this)
                                        }
                                    } catch (ignore: Exception) {
                                    }
                                }
                            } else {
                                videoInfo?.fileName?.let { AppSettings.setCurrentVideo(it) }
                                videoInfo?.let { Navigator.openCustomStyle(activity, it) }
                                GlobalScope.launch(Dispatchers.IO) {
                                    try {
                                        videoInfo?.apply {
                                            chooseThis = 1
                                            DatabaseHolder.getMyDao().updateVideos(this)
                                        }
                                    } catch (ignore: Exception) {
                                    }
                                }
                            }
                            if (isCustomVideo) {
                                customVideoInfo?.fileName?.let { AppSettings.setCurrentVideo(it, true) }
                            } else {
                                videoInfo?.fileName?.let { AppSettings.setCurrentVideo(it) }
                            }
                            // Stores the starter's index with the custom flag, which is -1 when no
                            // index extra was passed.
                            AppSettings.setCurrentVideoIndex(index, isCustomVideo)
                            flashApplied = true
                            // refreshDownloadButton reads the current video that was just saved
                            // and switches the label to in use when it matches.
                            refreshDownloadButton()
                            AppSettings.incrementAppTimes()
                        }
                    }
                }
            } else {
                // A video that is not yet playable is downloaded first; taps are ignored while a
                // download runs.
                if (downloadId == null) {
                    startDownload()
                }
            }
        }

        // Sets the video as wallpaper with the custom flag and its file name, or downloads it
        // first just like the apply button.
        findViewById<TextView>(R.id.btn_art_detail_set_wall_paper).setOnClickListener {
            if (playable) {
                if (isCustomVideo) {
                    customVideoInfo?.fileName?.let {
                        DeviceSettingsHelper.setVideoWallpaper(context, true, it)
                    }
                } else {
                    videoInfo?.fileName?.let {
                        DeviceSettingsHelper.setVideoWallpaper(context, false, it)
                    }
                }
            } else {
                if (downloadId == null) {
                    startDownload()
                }
            }
        }

        // Call icons come from the style stored for this video; onEvent with type 8 binds them
        // again.
        updateCallButtons()
        setupAnswerButton()

        // The !! holds because initViews closes the screen unless the matching info exists: a
        // non-custom screen always has a non-null videoInfo.
        findViewById<FrameLayout>(R.id.fl_art_d_choose_user).setOnClickListener {
            if (isCustomVideo) {
                Navigator.openAddressBook(context, customVideoInfo!!)
            } else {
                Navigator.openAddressBook(context, videoInfo!!)
            }
        }

        // The mute setting is stored per video and keyed by the custom flag; a null file name
        // throws inside the try and leaves muted false.
        var muted = false
        try {
            muted =
                AppSettings.isMuted(
                    isCustomVideo,
                    if (isCustomVideo) customVideoInfo!!.fileName!! else videoInfo!!.fileName!!
                )
        } catch (ignore: Exception) {
        }
        // Sound starts on only when the video has audio and the user has not muted it before.
        if (isAudioEnabled() && !muted) {
            musicPlaying = true
            findViewById<ImageView>(R.id.iv_art_detail_open_music).setImageResource(R.drawable.btn_music_open)
        } else {
            findViewById<ImageView>(R.id.iv_art_detail_open_music).setImageResource(R.drawable.btn_music_close)
        }
        findViewById<FrameLayout>(R.id.fl_art_detail_open_music).setOnClickListener {
            // For a video without sound the icon stays unchanged and only a toast appears.
            if (!isAudioEnabled()) {
                ToastUtils.showToast(getString(R.string.no_valid_sound))
            } else {
                if (musicPlaying) {
                    findViewById<ImageView>(R.id.iv_art_detail_open_music).setImageResource(R.drawable.btn_music_close)
                    musicPlaying = false
                    mutePlayer()
                } else {
                    musicPlaying = true
                    unmutePlayer()
                    findViewById<ImageView>(R.id.iv_art_detail_open_music).setImageResource(R.drawable.btn_music_open)
                }
                try {
                    // Saves the inverse of musicPlaying, so the next visit starts with the same
                    // sound state.
                    AppSettings.setMuted(
                        isCustomVideo,
                        if (isCustomVideo) customVideoInfo!!.fileName!!
                        else videoInfo!!.fileName!!, !musicPlaying
                    )
                } catch (ignore: Exception) {
                }
            }
        }
    }

    /**
     * Type 5 closes the screen and type 8 rebinds the call buttons; other event types are ignored.
     */
    override fun onEvent(event: BaseEvent) {
        when (event.type) {
            5 -> finish()
            8 -> updateCallButtons()
        }
    }

    /**
     * The !! throws if the chosen info has no file name; initViews has already closed the screen
     * for a custom video without one.
     */
    private fun updateCallButtons() {
        if (isCustomVideo) {
            CallStyle.bindIcons(
                AppSettings.getCallStyle(true, customVideoInfo?.fileName!!),
                findViewById(R.id.iv_art_detail_answer),
                findViewById(R.id.iv_art_detail_disconnect)
            )
        } else {
            CallStyle.bindIcons(
                AppSettings.getCallStyle(false, videoInfo?.fileName!!),
                findViewById(R.id.iv_art_detail_answer),
                findViewById(R.id.iv_art_detail_disconnect)
            )
        }
    }

    /**
     * startPlayback keeps an existing player, so each resume loads the video URI into that same
     * instance again.
     */
    override fun onResume() {
        if (playable) {
            startPlayback()
        }
        unmutePlayer()
        super.onResume()
    }

    /**
     * The player is muted and stopped but kept, so the next onResume can restart it without
     * building a new one.
     */
    override fun onStop() {
        super.onStop()
        mutePlayer()
        stopPlayer()
    }

    /**
     * The animation is cleared and the player released before super; the ad is shown only when the
     * video was applied during this visit.
     */
    override fun onDestroy() {
        findViewById<ImageView>(R.id.iv_art_detail_answer).clearAnimation()
        releasePlayer()
        if (flashApplied) {
            InterstitialAdManager.showAd()
        }
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Request code 777 opens the address book with the extra true argument; any other code
        // asks again until permissions are granted, then posts event 3.
        if (requestCode == 777) {
            Navigator.openAddressBook(context, if (isCustomVideo) customVideoInfo!! else videoInfo!!, true)
        } else {
            if (DeviceSettingsHelper.hasPermissions(context).not()) {
                DeviceSettingsHelper.requestPermissions(context)
            } else {
                EventTracker.post(3)
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Event 4 is posted after the default back handling has run.
        EventTracker.post(4)
    }

    /**
     * Only reached for regular videos, since a custom video is always playable and never shows the
     * download path.
     */
    private fun startDownload() {
        // The file is written under fileName with .baba appended and passed to renameFile only
        // after the download completes.
        downloadFile = StorageUtils.getVideoFile(videoInfo?.fileName + ".baba")
        setDownloadProgressVisible(true)

        val downloader = PRDownloader.download(
            videoInfo?.videoUrl, downloadFile!!.parent, downloadFile!!.name
        ).build()

        // Start, pause and cancel are left empty; only progress, completion and errors update the
        // screen.
        downloader.setOnStartOrResumeListener(OnStartOrResumeListener { })
        downloader.setOnPauseListener(OnPauseListener { })
        downloader.setOnCancelListener(OnCancelListener { })
        downloader.setOnProgressListener(OnProgressListener { progress ->
            // An unknown total (0 or less) shows 0% rather than a nonsense value.
            val prog = if (progress.totalBytes > 0) (100 * (progress.currentBytes * 1.0 / progress.totalBytes)).toInt() else 0
            findViewById<TextView>(R.id.tv_progress_info).text = "$prog%"
            // The animated setProgress overload exists only from API 24, so older versions set
            // progress directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                findViewById<ProgressBar>(R.id.pb_art_d_a_download).setProgress(prog, true)
            } else {
                findViewById<ProgressBar>(R.id.pb_art_d_a_download).progress = prog
            }
        })
        downloadId = downloader.start(object : OnDownloadListener {
            override fun onDownloadComplete() {
                // downloadId is cleared first, so a further tap may start a new download.
                downloadId = null
                if (downloadFile != null && downloadFile!!.exists()) {
                    videoInfo?.run {
                        fileName?.let {
                            if (StorageUtils.renameFile(downloadFile!!, it)) {
                                // isFinishing keeps the views from being updated after the user
                                // left while the download was running.
                                if (isFinishing.not()) {
                                    playable = true
                                    resetDownloadButton()
                                }
                            }
                        }
                    }
                }
            }

            override fun onError(error: com.downloader.Error?) {
                // On error the progress views are hidden and downloadId cleared, so the next tap
                // retries the download.
                downloadId = null
                ToastUtils.showToastRes(R.string.unknown_error)
                setDownloadProgressVisible(false)
            }
        })
    }

    private fun setDownloadProgressVisible(show: Boolean) {
        // Swaps the download button and its container with the progress bar and its percentage
        // text.
        if (show) {
            findViewById<TextView>(R.id.btn_art_d_a_download).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_art_d_a_download).visibility = View.GONE
            findViewById<ProgressBar>(R.id.pb_art_d_a_download).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_progress_info).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.btn_art_d_a_download).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_art_d_a_download).visibility = View.VISIBLE
            findViewById<ProgressBar>(R.id.pb_art_d_a_download).visibility = View.GONE
            findViewById<TextView>(R.id.tv_progress_info).visibility = View.GONE
        }
    }

    /**
     * This switches the button to its "delete and use" look. play decides whether playback starts
     * now. The refresh afterwards may relabel it "in use".
     */
    private fun resetDownloadButton(play: Boolean = true) {
        findViewById<TextView>(R.id.btn_art_d_a_download).text = getString(R.string.delete_and_use)
        findViewById<TextView>(R.id.btn_art_d_a_download).setTextColor(
            resources.getColor(
                R.color.colorPrimary
            )
        )
        findViewById<FrameLayout>(R.id.fl_art_d_a_btn_father).setBackgroundResource(R.drawable.yuan_red)
        setDownloadProgressVisible(false)
        // With play true this also creates the player, which happens right after a download
        // finishes.
        if (play) {
            startPlayback()
        }
        refreshDownloadButton()
    }

    /**
     * Only ever applies the in-use look; the delete-and-use look it replaces is set by
     * resetDownloadButton beforehand.
     */
    private fun refreshDownloadButton() {
        val current = AppSettings.getCurrentVideo()
        // Custom videos are compared after converting the stored current name with
        // stripCustomPrefix. Regular videos compare the raw name.
        if (if (isCustomVideo) DeviceSettingsHelper.stripCustomPrefix(current) == customVideoInfo?.fileName
            else current == videoInfo?.fileName
        ) {
            findViewById<TextView>(R.id.btn_art_d_a_download).text = getString(R.string.in_use)
            findViewById<FrameLayout>(R.id.fl_art_d_a_btn_father).setBackgroundResource(R.drawable.yuan_white)
        }
    }

    private fun loadVideoUri() {
        // Does nothing when videoUri is null or when the player has not been created yet.
        videoUri?.let {
            player?.play(it)
        }
    }

    private fun setupAnswerButton() {
        val btnAnswer = findViewById<ImageView>(R.id.iv_art_detail_answer)
        DeviceSettingsHelper.startShakeAnimation(btnAnswer)
    }

    private fun startPlayback() {
        // initPlayer must run before loadVideoUri, since loadVideoUri silently skips a null
        // player.
        initPlayer()
        loadVideoUri()
        unmutePlayer()
    }

    val videoUri: Uri?
        get() = when {
            videoInfo != null -> {
                val fileName = videoInfo!!.fileName!!
                if (videoInfo!!.isAsset) {
                    Uri.parse(
                        "file:///android_asset/" +
                            if (fileName.startsWith("asset/")) fileName.replaceFirst("asset/", "") else fileName
                    )
                } else {
                    Uri.fromFile(StorageUtils.getVideoFile(fileName))
                }
            }
            customVideoInfo != null -> Uri.fromFile(
                StorageUtils.getCustomVideoFile(customVideoInfo!!.fileName!!)
            )
            else -> null
        }

    private fun initPlayer() {
        // The player is created only once per activity; later calls keep the existing player and
        // its single listener.
        if (player == null) {
            player = WallpaperPlayer(this, playerState, findViewById(R.id.vv_art_d_a))
            player!!.addListener(object : Player.EventListener {
                override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                    // Hide the cover once the video is ready and playing
                    if (playbackState == Player.STATE_READY && playWhenReady) {
                        findViewById<ImageView>(R.id.iv_art_d_a).visibility = View.GONE
                    }
                }
            })
        }
    }

    private fun releasePlayer() {
        player?.release()
    }

    private fun stopPlayer() {
        player?.stop()
    }

    private fun mutePlayer() {
        player?.setVolume(0f)
    }

    private fun unmutePlayer() {
        // Volume goes up only while sound is on, so resuming never overrides the user's mute.
        if (musicPlaying) {
            player?.setVolume(1f)
        }
    }

    private fun isAudioEnabled(): Boolean {
        // Custom videos are always treated as having sound. Regular videos rely on hasVoice, and a
        // missing value counts as silent.
        return if (isCustomVideo) {
            true
        } else {
            videoInfo?.hasVoice ?: false
        }
    }

    companion object {
        /**
         * Puts the bean under the "info" key that initViews reads; initViews defaults the index to
         * -1 when it is absent.
         */
        fun startWithInfo(context: Context, index: Int, videoInfoBean: VideoInfoBean) {
            val intent = Intent(context, ArtDetailActivity::class.java)
            intent.putExtra("info", videoInfoBean)
            intent.putExtra("index", index)
            context.startActivity(intent)
        }

        /**
         * The "c_info" key makes initViews set isCustomVideo and take the custom-video path.
         */
        fun startWithCustomInfo(context: Context, index: Int, videoInfoBean: CustomVideoInfoBean) {
            val intent = Intent(context, ArtDetailActivity::class.java)
            intent.putExtra("c_info", videoInfoBean)
            intent.putExtra("index", index)
            context.startActivity(intent)
        }
    }
}
