/*
 * Plays one looping video with MediaPlayer, discarding the player on every new source or stop and
 * building the next one from the shared PlayerState. setSource stops the old player, opens the new
 * media and prepares it asynchronously. The prepared callback then starts playback if
 * playWhenReady still holds, and notifies the listeners. The drawing surface is tracked separately
 * in display, fed by the SurfaceView's callbacks or by setDisplay, and pushed to whatever player
 * exists, so the surface and the media may arrive in either order.
 */
package com.bralazo.callflash.artcall.utils.playback

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.google.android.exoplayer2.Player

/**
 * Loops one video at a time on Android's MediaPlayer. With a SurfaceView the video follows that
 * view's surface; without one the caller hands a surface in through setDisplay.
 */
class WallpaperPlayer(
    private val context: Context,
    private val state: PlayerState,
    private val view: SurfaceView?
) {

    /**
     * Null between a stop and the next setSource.
     */
    private var mediaPlayer: MediaPlayer? = null
    private var display: SurfaceHolder? = null
    private val listeners = mutableListOf<Player.EventListener>()

    private val surfaceCallback = object : SurfaceHolder.Callback {
        override fun surfaceCreated(holder: SurfaceHolder) {
            setDisplay(holder)
        }

        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            setDisplay(null)
        }
    }

    init {
        // A surface that already exists produces no surfaceCreated for a callback added now, so it
        // is taken over here.
        view?.holder?.let { holder ->
            if (holder.surface?.isValid == true) {
                display = holder
            }
            holder.addCallback(surfaceCallback)
        }
    }

    /**
     * Listeners hear onPlayerStateChanged(playWhenReady, Player.STATE_READY) once the media is
     * prepared (and started, when it should play).
     */
    fun addListener(listener: Player.EventListener) {
        listeners.add(listener)
    }

    fun play(uri: Uri) {
        setSource(uri)
    }

    /**
     * Replaces any current media with uri, prepared in a new MediaPlayer that starts looping when
     * ready. "file:///android_asset/x" is opened from the app's assets, which MediaPlayer can't
     * read by URI.
     */
    fun setSource(uri: Uri) {
        // stop clears playWhenReady, so it must run before the flag is set again.
        stop()
        state.playWhenReady = true
        val player = MediaPlayer()
        mediaPlayer = player
        val link = uri.toString()
        if (link.startsWith(ASSET_PREFIX)) {
            // The descriptor is only needed during setDataSource, so use closes it right
            // afterwards.
            context.assets.openFd(link.removePrefix(ASSET_PREFIX)).use {
                player.setDataSource(it.fileDescriptor, it.startOffset, it.length)
            }
        } else {
            player.setDataSource(context, uri)
        }
        player.isLooping = true
        // This is null while no surface exists; setDisplay attaches one later.
        player.setSurface(display?.surface)
        player.setVolume(state.volume, state.volume)
        player.setOnPreparedListener {
            // A pause during preparation leaves the flag false, so the video stays stopped and the
            // listeners are told false.
            if (state.playWhenReady) {
                it.start()
            }
            listeners.forEach { listener -> listener.onPlayerStateChanged(state.playWhenReady, Player.STATE_READY) }
        }
        player.prepareAsync()
    }

    /**
     * The surface is set rather than the holder: a wallpaper's holder refuses the keep-screen-on
     * call that MediaPlayer.setDisplay makes.
     */
    fun setDisplay(holder: SurfaceHolder?) {
        display = holder
        mediaPlayer?.setSurface(holder?.surface)
    }

    /**
     * Kept in the state, so the next media starts at the same volume.
     */
    fun setVolume(volume: Float) {
        state.volume = volume
        mediaPlayer?.setVolume(volume, volume)
    }

    fun pause() {
        // Clearing the flag first also covers a player that is still preparing.
        state.playWhenReady = false
        mediaPlayer?.let {
            if (it.isPlaying) {
                it.pause()
            }
        }
    }

    /**
     * Frees the media; play or setSource prepares it again.
     */
    fun stop() {
        state.playWhenReady = false
        mediaPlayer?.release()
        mediaPlayer = null
    }

    fun release() {
        stop()
        listeners.clear()
        view?.holder?.removeCallback(surfaceCallback)
        display = null
    }

    companion object {
        private const val ASSET_PREFIX = "file:///android_asset/"
    }
}
