/*
 * Serves as the base for the app's activities: on create it adds hardware-acceleration and
 * keep-screen-on window flags, calls the subclass's initViews, and then registers with
 * EventTracker. BaseEvents are then delivered on the main thread to onEvent until onDestroy
 * unregisters. A single main-looper Handler is created on first use and shared by all activities.
 */
package com.bralazo.callflash.artcall.module.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.bralazo.callflash.artcall.holder.event.BaseEvent
import com.bralazo.callflash.artcall.holder.event.EventTracker
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseActivity: AppCompatActivity(){


    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
    }

    companion object {
        /**
         * A static shared by every BaseActivity; it is created once and never cleared.
         */
        private var sharedHandler: Handler?= null
    }

    val mainHandler: Handler
    get() {
        if (sharedHandler == null){
            sharedHandler = Handler(mainLooper)
        }
        return sharedHandler!!
    }

    /**
     * greenrobot subscriber for BaseEvent, run on the main thread and forwarded to the subclass.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveEvent(event: BaseEvent) {
        onEvent(event)
    }

    abstract fun onEvent(event: BaseEvent)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        initViews(savedInstanceState)
        // Registering after initViews means onEvent runs only once the views are set up.
        EventTracker.register(this)
    }

    val activity: Activity
    get() {
        return this
    }

    val context: Context
    get() {
        return this
    }

    abstract fun initViews(savedInstanceState: Bundle?)

    override fun onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching an activity that is
        // being torn down.
        EventTracker.unregister(this)
        super.onDestroy()
    }
}
