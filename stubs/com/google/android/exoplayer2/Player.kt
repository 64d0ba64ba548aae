// Stand-in for ExoPlayer's Player (not served here): only the listener type and state constant the
// app names; the app's own player reports its states through it.
package com.google.android.exoplayer2

interface Player {
    interface EventListener {
        fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {}
    }

    companion object {
        const val STATE_READY = 3
    }
}
