/*
 * Makes a VideoView play the bundled raw clip as a silent looping background, starting playback
 * only when the player reports it is prepared.
 */
package com.bralazo.callflash.artcall.module.main

import android.media.MediaPlayer
import android.net.Uri
import android.widget.VideoView
import com.bralazo.callflash.artcall.R
import com.bralazo.callflash.artcall.module.base.App

fun VideoView.playBg() {
    val videoResId = R.raw.call_bg_vedio_7
    // App.appContext must already be set when this runs, or the !! throws.
    val uri = Uri.parse("android.resource://" + App.appContext!!.packageName + "/" + videoResId)
    setVideoURI(uri)
    setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
        override fun onPrepared(mp: MediaPlayer) {
            // Muted and looped so the clip plays silently as a continuous background; start() is
            // the VideoView's own.
            mp.setVolume(0f, 0f)
            mp.isLooping = true
            start()
        }
    })
}
