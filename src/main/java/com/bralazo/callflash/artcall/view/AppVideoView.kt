/*
 * A JZVideo player view that always loops its source and picks the media engine by source. Bundled
 * videos go through AssetMediaSystem, which opens them by asset descriptor, and files on storage
 * go through the stock JZMediaSystem. Callers pass a bean or a file name, which is resolved to a
 * path before setUp and startVideo run. A PreparedListener is told after the library has handled
 * onPrepared.
 */
package com.bralazo.callflash.artcall.view

import android.content.Context
import android.media.MediaPlayer
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.util.AttributeSet
import android.view.Surface
import cn.jzvd.JZDataSource
import cn.jzvd.JZMediaInterface
import cn.jzvd.JZMediaSystem
import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd
import com.bralazo.callflash.artcall.bean.CustomVideoInfoBean
import com.bralazo.callflash.artcall.bean.VideoInfoBean
import com.bralazo.callflash.artcall.utils.StorageUtils

/**
 * The call screen's looping video: a custom video, a bundled asset or a downloaded video.
 */
class AppVideoView : JzvdStd {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    interface PreparedListener {
        fun onPrepared()
    }

    private var preparedListener: PreparedListener? = null

    fun setPreparedListener(listener: PreparedListener?) {
        preparedListener = listener
    }

    override fun onPrepared() {
        super.onPrepared()
        // This runs after super, so the listener hears of it only after the library's own
        // handling.
        preparedListener?.onPrepared()
    }

    fun setCustomVideo(bean: CustomVideoInfoBean) {
        // A bean without a file name leaves the view as it was.
        bean.fileName?.let { setVideoSource(true, it) }
    }

    /**
     * A bundled video (isAsset) is named by its path under assets, e.g. "video/feature_0.mp4";
     * a leading "asset/" as stored in the database is dropped. Any other is a downloaded file.
     */
    fun setVideoInfo(bean: VideoInfoBean) {
        val name = bean.fileName ?: return
        if (bean.isAsset) {
            play(name.removePrefix("asset/"), AssetMediaSystem::class.java)
        } else {
            setVideoSource(false, name)
        }
    }

    /**
     * name is a bare file name in the custom-video folder or the video folder.
     */
    fun setVideoSource(isCustom: Boolean, name: String) {
        val file = if (isCustom) StorageUtils.getCustomVideoFile(name) else StorageUtils.getVideoFile(name)
        play(file.absolutePath, JZMediaSystem::class.java)
    }

    fun setVolume(left: Float, right: Float) {
        mediaInterface?.setVolume(left, right)
    }

    fun release() {
        // All videos are released only when this view is the library's current one; otherwise only
        // this view is reset.
        if (Jzvd.CURRENT_JZVD === this) {
            Jzvd.releaseAllVideos()
        } else {
            reset()
        }
    }

    private fun play(url: String, media: Class<out JZMediaInterface>) {
        val source = JZDataSource(url)
        source.looping = true
        // The media class is handed to setUp, so the library builds that engine for this source
        // when startVideo prepares it.
        setUp(source, Jzvd.SCREEN_NORMAL, media)
        startVideo()
    }

    /**
     * JZMediaSystem with the data source opened from the app's assets: the url is a path under
     * assets, which MediaPlayer can only read through a file descriptor.
     */
    class AssetMediaSystem(jzvd: Jzvd) : JZMediaSystem(jzvd) {

        override fun prepare() {
            // Clears any earlier player and threads before building new ones.
            release()
            // MediaPlayer work runs on its own handler thread, while handler posts back to the
            // main thread.
            mMediaHandlerThread = HandlerThread("JZVD")
            mMediaHandlerThread.start()
            mMediaHandler = Handler(mMediaHandlerThread.looper)
            handler = Handler(Looper.getMainLooper())
            mMediaHandler.post {
                try {
                    val player = MediaPlayer()
                    mediaPlayer = player
                    // Looping comes from the data source, which play always sets to true.
                    player.isLooping = jzvd.jzDataSource.looping
                    player.setOnPreparedListener(this)
                    player.setOnCompletionListener(this)
                    player.setOnBufferingUpdateListener(this)
                    player.setScreenOnWhilePlaying(true)
                    player.setOnSeekCompleteListener(this)
                    player.setOnErrorListener(this)
                    player.setOnInfoListener(this)
                    player.setOnVideoSizeChangedListener(this)
                    // currentUrl is the path under assets, for example "video/feature_0.mp4". The
                    // descriptor is closed once setDataSource returns.
                    jzvd.context.assets.openFd(jzvd.jzDataSource.currentUrl.toString()).use {
                        player.setDataSource(it.fileDescriptor, it.startOffset, it.length)
                    }
                    player.prepareAsync()
                    // The surface wraps the SurfaceTexture that the library saved for this view.
                    player.setSurface(Surface(JZMediaInterface.SAVED_SURFACE))
                } catch (e: Exception) {
                    // A missing asset or a player error is only printed.
                    e.printStackTrace()
                }
            }
        }
    }
}
