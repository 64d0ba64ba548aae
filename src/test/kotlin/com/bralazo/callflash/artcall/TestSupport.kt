/*
 * Helpers shared by the Robolectric tests: emptying the app's process-wide stores, tapping a
 * button through its window, and polling a condition while running the main looper.
 */
package com.bralazo.callflash.artcall

import android.content.SharedPreferences
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.bralazo.callflash.artcall.module.db.AppDatabase
import com.bralazo.callflash.artcall.module.db.DatabaseHolder
import com.bralazo.callflash.artcall.utils.prefs.AppSettings
import com.bralazo.callflash.artcall.utils.prefs.PrefsStore
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/**
 * The database and AppSettings live in objects that outlast one test's Application, so each test
 * starts by emptying them; work that the app hands to other threads is awaited with waitUntil.
 */
object TestSupport {

    fun resetStores() {
        // getDb is private, so it is called by reflection on the DatabaseHolder object.
        val db = DatabaseHolder::class.java.getDeclaredMethod("getDb")
            .apply { isAccessible = true }.invoke(DatabaseHolder) as AppDatabase
        db.clearAllTables()
        // prefs is declared in PrefsStore and read from the AppSettings object. It may be null,
        // and then nothing is cleared.
        val prefs = PrefsStore::class.java.getDeclaredField("prefs")
            .apply { isAccessible = true }.get(AppSettings) as SharedPreferences?
        prefs?.edit()?.clear()?.commit()
    }

    /**
     * Taps a button as a finger would: a touch down and up at the centre of its caption (the
     * TextView beside it in its frame), sent to its window.
     */
    fun tapCaption(button: View) {
        val caption = (button.parent as ViewGroup).getChildAt(1)
        val at = IntArray(2).also { caption.getLocationInWindow(it) }
        val x = at[0] + caption.width / 2f
        val y = at[1] + caption.height / 2f
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // Dispatching at the root view lets the window's hit testing choose the target, as a
            // real touch would.
            button.rootView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Runs the main looper and waits (up to 15 s) until the condition holds. */
    fun waitUntil(condition: () -> Boolean) {
        // Sets a 15000 ms deadline; the loop fails with the message once the deadline passes.
        val end = System.currentTimeMillis() + 15000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            assertTrue("condition not met in time", System.currentTimeMillis() < end)
            // The sleep gives the app's background threads time to finish between checks.
            Thread.sleep(20)
        }
    }
}
