/*
 * Holds the settings that outlive each MediaPlayer a WallpaperPlayer builds: the volume and
 * whether prepared media should start.
 */
package com.bralazo.callflash.artcall.utils.playback

/**
 * What a WallpaperPlayer keeps between calls and hands to each new MediaPlayer. The volume
 * starts at 0: callers turn the sound on with setVolume(1f) when they want it.
 */
class PlayerState {

    var volume: Float = 0f

    /**
     * Whether the prepared media should start; pause and stop clear it.
     */
    var playWhenReady: Boolean = false
}
