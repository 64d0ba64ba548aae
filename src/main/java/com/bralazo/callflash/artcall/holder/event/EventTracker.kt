/*
 * Wraps the default EventBus: screens register and unregister around their lifetime, and post
 * wraps a type and optional data in a BaseEvent.
 */
package com.bralazo.callflash.artcall.holder.event

import org.greenrobot.eventbus.EventBus

/**
 * Posts BaseEvents to the screens registered on the default EventBus; they receive them on the
 * main thread.
 */
object EventTracker {

    fun register(subscriber: Any) {
        // EventBus throws when the same object is registered twice, so repeated calls are ignored
        // here.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber)
        }
    }

    fun unregister(subscriber: Any) {
        EventBus.getDefault().unregister(subscriber)
    }

    fun post(type: Int, data: Any? = null) {
        EventBus.getDefault().post(BaseEvent(type, data))
    }
}
