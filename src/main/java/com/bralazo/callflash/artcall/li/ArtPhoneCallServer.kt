/*
 * Acts as the in-call service: when telecom adds a call it attaches one shared state callback,
 * gives the call and this service to CallController's static holders, and opens the call screen
 * through Navigator for ringing or connecting calls. A call still waiting for a phone account is
 * disconnected instead, and the data roaming settings screen is opened with a toast. On removal
 * the callback is detached and CallController is pointed at whatever call remains. A disconnect on
 * any watched call posts 1 to EventTracker.
 */
package com.bralazo.callflash.artcall.li

import android.content.Intent
import android.provider.Settings
import android.telecom.Call
import android.telecom.InCallService
import com.bralazo.callflash.artcall.Navigator
import com.bralazo.callflash.artcall.holder.event.EventTracker
import com.bralazo.callflash.artcall.utils.ToastUtils

class ArtPhoneCallServer : InCallService() {
    /**
     * Only the disconnected state does anything; the active branch is empty, so answering a call
     * posts nothing.
     */
    class CallStateCallback : Call.Callback() {
        override fun onStateChanged(call: Call?, state: Int) {
            super.onStateChanged(call, state)
            when (state) {
                Call.STATE_ACTIVE -> {
                }
                Call.STATE_DISCONNECTED -> {
                    EventTracker.post(1)
                }
            }
        }
    }

    /**
     * One instance is registered on every added call, so it receives state changes for all calls
     * at once.
     */
    private val stateCallback = CallStateCallback()
    override fun onCallRemoved(call: Call?) {
        super.onCallRemoved(call)
        call?.unregisterCallback(stateCallback)
        // The shared call falls back to a call still held, e.g. the active one when a waiting call
        // ends; with none left, CallController's call actions are no-ops until the next call.
        CallController.setCall(calls.lastOrNull())
    }

    override fun onCallAdded(call: Call?) {
        super.onCallAdded(call)
        call?.registerCallback(stateCallback)
        // The newest call overwrites the shared one, so answer, hang up and DTMF in CallController
        // act on the most recently added call.
        CallController.setCall(call)
        // CallController reads mute and audio route through this service, so it must be set before
        // any of those calls can work.
        CallController.setServer(this)
        var phoneNumber: String? = null
        var finalState: Int? = null
        // Only ringing and connecting set finalState; every other state, the phone-account branch
        // included, leaves it null, so no screen opens.
        when {
            call?.state == Call.STATE_RINGING -> {
                finalState = call.state
            }
            call?.state == Call.STATE_CONNECTING -> {
                finalState = call.state
            }
            call?.state == Call.STATE_SELECT_PHONE_ACCOUNT -> {
                call.disconnect()
                try {
                    val intent = Intent(Settings.ACTION_DATA_ROAMING_SETTINGS)
                    intent.addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK
                    )
                    startActivity(intent)
                    ToastUtils.showToast("Please set the default dial number to use the app")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        if (finalState != null) {
            // A tel: handle such as "tel:123" gives "123"; a call with no details or handle gets
            // "UnKnow".
            phoneNumber = call?.details?.handle?.schemeSpecificPart ?: "UnKnow"
            Navigator.openPhoneShow(this, phoneNumber, finalState)
        }
    }

}
