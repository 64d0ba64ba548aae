/*
 * Plays a muted video from app storage as a live wallpaper. Each engine checks AppSettings when
 * its surface is created, finds the video file in the StorageUtils video folder, and builds one
 * WallpaperPlayer bound to that surface. It then sets the file as the player's source. When the
 * wallpaper is shown, the source is set again, and when it is hidden, the player is paused. When
 * the surface is destroyed, the player is released and the field is cleared, so the next surface
 * builds a new player.
 */
package com.bralazo.callflash.artcall.module.wallpaper

import android.content.Context
import android.net.Uri
import android.service.wallpaper.WallpaperService
import android.text.TextUtils
import android.view.SurfaceHolder
import com.bralazo.callflash.artcall.utils.StorageUtils
import com.bralazo.callflash.artcall.utils.playback.PlayerState
import com.bralazo.callflash.artcall.utils.playback.WallpaperPlayer
import com.bralazo.callflash.artcall.utils.prefs.AppSettings
import java.io.File

class AppWallpaperService : WallpaperService() {

    /**
     * Each call returns a new engine, so every engine keeps its own player, file and PlayerState.
     */
    override fun onCreateEngine(): Engine {
        return WallpaperEngine(this)
    }

    inner class WallpaperEngine(private val context: Context) : Engine() {

        private var player: WallpaperPlayer? = null
        private var videoFile: File? = null
        /**
         * This is built on first use, when initPlayer first creates a player. The same instance is
         * then passed to every later player this engine creates, including ones built after a
         * release.
         */
        private val playerState: PlayerState by lazy { PlayerState() }

        override fun getSurfaceHolder(): SurfaceHolder {
            return super.getSurfaceHolder()
        }

        override fun onCreate(surfaceHolder: SurfaceHolder?) {
            super.onCreate(surfaceHolder)
        }

        override fun onSurfaceCreated(holder: SurfaceHolder?) {
            super.onSurfaceCreated(holder)
            try {
                // Video is set up only when AppSettings.getWallpaperVideo() is non-empty; otherwise
                // the surface is left with no player.
                if (!TextUtils.isEmpty(AppSettings.getWallpaperVideo())) {
                    // The path is a fixed file name in the video folder, not the value read from
                    // settings; the setting only decides whether to look at all.
                    videoFile = StorageUtils.getVideoFile("sss_wall_paper_ssss_ss_s.mp4")
                    // A missing file leaves the surface with no player, and a later visibility
                    // change finds videoFile set but nothing to play on.
                    if (videoFile == null || !videoFile!!.exists()) return
                    applyVideo(holder, videoFile!!)
                }
            } catch (e: Exception) {
            }

        }

        override fun onSurfaceDestroyed(holder: SurfaceHolder?) {
            super.onSurfaceDestroyed(holder)
            try {
                releasePlayer()
            } catch (e: Exception) {
            }
        }

        override fun onVisibilityChanged(visible: Boolean) {
            super.onVisibilityChanged(visible)
            try {
                if (visible) {
                    // 显示时恢复播放
                    if (videoFile != null && videoFile!!.exists()) {
                        // Playback resumes by setting the source again rather than by a separate
                        // resume call on the player.
                        setVideoSource(videoFile!!)
                    }
                } else {
                    // 隐藏时暂停播放
                    pausePlayer()
                }
            } catch (e: Exception) {
            }

        }

        override fun onDestroy() {
            super.onDestroy()
        }

        override fun onSurfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {
            super.onSurfaceChanged(holder, format, width, height)
        }

        override fun onDesiredSizeChanged(desiredWidth: Int, desiredHeight: Int) {
            super.onDesiredSizeChanged(desiredWidth, desiredHeight)
        }

        private fun applyVideo(holder: SurfaceHolder?, file: File) {
            // The order matters: setVideoSource uses player?.setSource, which skips the source
            // unless initPlayer has already created and bound the player.
            initPlayer(holder)
            setVideoSource(file)
        }

        private fun initPlayer(holder: SurfaceHolder?) {
            // An existing player is reused as it is, so a second onSurfaceCreated without a
            // release keeps the first display binding.
            if (player == null) {
                player = WallpaperPlayer(context, playerState, null)
                player!!.setDisplay(holder)
                player!!.setVolume(0f)
            }
        }

        private fun setVideoSource(file: File) {
            Uri.fromFile(file)?.let {
                player?.setSource(it)
                // 默认静音播放
                player!!.setVolume(0f)
            }
        }

        private fun pausePlayer() {
            // Pausing keeps the player and its source; only releasePlayer drops them.
            player?.pause()
        }

        private fun releasePlayer() {
            player?.release()
            // A new surface gets a new player from initPlayer.
            player = null
        }
    }
}
