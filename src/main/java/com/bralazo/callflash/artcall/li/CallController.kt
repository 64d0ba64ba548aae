/*
 * Gives the call screens control over the current call through the call and service that
 * ArtPhoneCallServer stores in companion statics, so every instance acts on the same call. Mute
 * and routing go through the service's audio state, while enableSpeakerphone uses this instance's
 * AudioManager instead. Each action does nothing while the call or the service is null. release
 * clears the shared statics as well, which affects every instance.
 */
package com.bralazo.callflash.artcall.li

import android.content.Context
import android.media.AudioManager
import android.telecom.Call
import android.telecom.CallAudioState
import android.telecom.VideoProfile

class CallController (context: Context?) {
    private var context: Context? = null
    private var audioManager
        : AudioManager? = null

    init {
        this.context = context
        audioManager =
            context?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    companion object {
        /**
         * Shared by all instances and replaced whenever the service adds or removes a call.
         */
        private var call: Call? = null
        private var server: ArtPhoneCallServer? = null
        fun setCall(call: Call?) {
            this.call = call
        }

        fun setServer(server: ArtPhoneCallServer?) {
            this.server = server
        }
    }

    fun setSpeakerEnabled(enabled: Boolean) {
        if (enabled) {
            setAudioRoute(CallAudioState.ROUTE_SPEAKER)
        } else {
            // This route lets the system choose a wired headset or the earpiece.
            setAudioRoute(CallAudioState.ROUTE_WIRED_OR_EARPIECE)
        }
    }

    fun hangUp() {
        call?.disconnect()
    }

    /**
     * Returns null while no service is set.
     */
    fun getAudioRoute(): Int? {
        return getCallAudioState()?.route
    }

    fun getCallAudioState(): CallAudioState? {
        return server?.callAudioState
    }

    fun isMuted(): Boolean {
        // Comparing with true turns a missing audio state into not muted.
        return getCallAudioState()?.isMuted == true
    }

    fun isSpeakerOn(): Boolean {
        // A null route never equals ROUTE_SPEAKER, so with no service this is false.
        return getAudioRoute() == CallAudioState.ROUTE_SPEAKER
    }

    fun enableSpeakerphone() {
        audioManager?.apply {
            mode = AudioManager.MODE_IN_CALL
            isSpeakerphoneOn = true
        }
    }

    /**
     * After answering audio-only, the speakerphone is switched on through AudioManager, so
     * answered calls start on speaker.
     */
    fun answerCall() {
        call?.apply {
            answer(VideoProfile.STATE_AUDIO_ONLY)
            enableSpeakerphone()
        }
    }

    /**
     * Because call and server are statics, other instances also lose them until the next
     * onCallAdded.
     */
    fun release() {
        server = null
        call = null
        context = null
        audioManager = null
    }

    fun setMuted(isMute: Boolean) {
        server?.setMuted(isMute)
    }

    fun setAudioRoute(route: Int) {
        server?.setAudioRoute(route)
    }

    fun playDtmfTone(c: Char) {
        call?.playDtmfTone(c)
    }
}
