/*
 * Starts the app from its manifest launcher entry, renders the resulting window into a PNG, and
 * checks that the first screen is LoadingActivity with its privacy dialog visible.
 */
package com.bralazo.callflash.artcall

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import com.bralazo.callflash.R
import com.bralazo.callflash.artcall.module.main.LoadingActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * The README's start command: starts the app as Android would (the Application of the manifest,
 * then the activity of its MAIN/LAUNCHER intent), prints which screen shows and saves a PNG of it
 * to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStartTest {

    @Test
    fun launcherShowsConsentScreen() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val screen = Class.forName(launch.component!!.className) as Class<Activity>
        // setup drives create, start, resume and visible; idle then runs any work they posted to
        // the main looper.
        val activity = Robolectric.buildActivity(screen, launch).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        println("Screen shown: ${activity.javaClass.name}")

        val root = activity.window.decorView
        // The qualifiers fix the screen at 360×640 dp at xhdpi (2x), which makes the bitmap about
        // 720×1280 pixels.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory. FileOutputStream doesn't create the
        // target folder, so it has to exist.
        val png = File("target/start-screen.png")
        FileOutputStream(png).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Picture saved: ${png.absolutePath}")

        // The asserts come after the picture is saved, so a failing run still leaves its picture.
        assertEquals(LoadingActivity::class.java, screen)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.privacy_dialog).visibility)
    }
}
