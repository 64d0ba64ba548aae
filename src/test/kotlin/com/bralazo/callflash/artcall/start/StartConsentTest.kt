/*
 * Robolectric tests of how the app starts and asks for consent. The application's onCreate has
 * already run when each test begins, so the first test only reads what it set up and checks how it
 * reacts to memory trims and activity resumes. LoadingActivity takes one of two paths, chosen by
 * the need_privacy flag in the "privacy" preferences: it shows the consent dialog when the flag is
 * true or unset, and opens MainActivity after 500 ms when it is false. Launches are read from the
 * shadow's queue of started intents, and the agreement page is checked in each of its modes.
 */
package com.bralazo.callflash.artcall.start

import android.app.ActivityManager
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.Process
import android.os.SystemClock
import android.text.*
import android.text.method.LinkMovementMethod
import android.text.style.*
import android.view.View
import android.widget.TextView
import cn.jzvd.Jzvd
import com.adjust.sdk.Adjust
import com.bralazo.callflash.R
import com.bralazo.callflash.artcall.TestSupport
import com.bralazo.callflash.artcall.module.base.App
import com.bralazo.callflash.artcall.module.main.*
import com.bralazo.callflash.artcall.utils.ScreenUtils
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.time.Duration

/** J1 (application start, consent) and J2 (terms and privacy page). */
@RunWith(RobolectricTestRunner::class)
class StartConsentTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Returns and removes the oldest intent the activity started, or null when there is none, so
     * each call consumes one launch.
     */
    private fun next(from: android.app.Activity) = shadowOf(from).nextStartedActivity

    @Before
    fun setUp() = TestSupport.resetStores()

    @Test
    fun applicationSetsUpTheMainProcess() {
        val processes = app.getSystemService(ActivityManager::class.java)!!.runningAppProcesses
        // The app's process must be listed under its own pid and package name, which is what makes
        // the main-process setup run.
        assertTrue(processes.any { it.pid == Process.myPid() && it.processName == app.packageName })
        assertSame(app, App.appContext)
        // Adjust was started by this start's onCreate: the main-process branch ran.
        assertSame(app, Adjust.config!!.context)
        assertEquals(app.resources.displayMetrics.widthPixels, ScreenUtils.screenWidth)
        assertFalse(Jzvd.SAVE_PROGRESS)
        assertTrue(Jzvd.WIFI_TIP_DIALOG_SHOWED)
        // Counts only "releaseAllVideos" lines logged under the JZVD tag; the clear just below
        // makes earlier start-up lines drop out.
        fun releases() = ShadowLog.getLogsForTag("JZVD").count { it.msg == "releaseAllVideos" }
        ShadowLog.clear()
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_BACKGROUND)
        // TRIM_MEMORY_BACKGROUND is a higher level than UI_HIDDEN, yet it releases nothing, so the
        // release is tied to UI_HIDDEN itself and not to any level at or above it.
        assertEquals(0, releases())
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN)
        assertEquals(1, releases())
        val resumes = Adjust.resumeCount
        Robolectric.buildActivity(PrivacyAgreementActivity::class.java).setup()
        // Bringing any activity to resumed adds exactly one Adjust resume, so the app reports
        // resumes per activity.
        assertEquals(resumes + 1, Adjust.resumeCount)
    }

    @Test
    fun firstLaunchAsksForConsent() {
        // With need_privacy unset, which counts as true, setup() runs the activity up to resumed
        // with the consent dialog showing.
        val activity = Robolectric.buildActivity(LoadingActivity::class.java).setup().get()
        val terms = app.getString(R.string.terms_of_us)
        val privacy = app.getString(R.string.privacy)
        assertEquals("Welcome to Call Flash", activity.findViewById<TextView>(R.id.privacy_dialog_title).text.toString())
        val content = activity.findViewById<TextView>(R.id.privacy_dialog_content)
        // The text is the policy line, a newline, then privacy_content with the terms and privacy
        // names filled into its two slots.
        assertEquals(app.getString(R.string.privacy_policy) + "\n" + app.getString(R.string.privacy_content).format(terms, privacy),
            content.text.toString())
        assertTrue(content.movementMethod is LinkMovementMethod)
        val text = content.text as Spanned
        // Gives the text under each span of the given type, in span order; here both link lists
        // must be exactly [terms, privacy].
        fun <T> covered(type: Class<T>) = text.getSpans(0, text.length, type).map { text.substring(text.getSpanStart(it), text.getSpanEnd(it)) }
        assertEquals(listOf(terms, privacy), covered(ClickableSpan::class.java))
        assertEquals(listOf(terms, privacy), covered(ForegroundColorSpan::class.java))
        // The span's index is the mode it opens: the terms link sends mode 0 and the privacy link
        // sends mode 1, matching the agreement page test below.
        text.getSpans(0, text.length, ClickableSpan::class.java).forEachIndexed { mode, link ->
            link.onClick(content)
            val page = next(activity)
            assertEquals(PrivacyAgreementActivity::class.java.name, page.component!!.className)
            assertEquals(mode, page.getIntExtra("mode", -1))
        }

        activity.findViewById<View>(R.id.privacy_dialog_disagree).performClick()
        assertEquals(app.getString(R.string.must_agree), ShadowToast.getTextOfLatestToast())
        // Disagreeing only shows a toast: the activity stays open and nothing is launched.
        assertFalse(activity.isFinishing)
        assertNull(next(activity))

        val agree = activity.findViewById<View>(R.id.privacy_dialog_agree)
        agree.performClick()
        // Agreeing stores need_privacy = false, the value that makes later launches skip the
        // dialog.
        assertFalse(app.getSharedPreferences("privacy", Context.MODE_PRIVATE).getBoolean("need_privacy", true))
        assertEquals(MainActivity::class.java.name, next(activity).component!!.className)
        assertTrue(activity.isFinishing)
        // A second tap after the activity is finishing starts nothing, so MainActivity cannot be
        // opened twice.
        agree.performClick()
        assertNull(next(activity))
    }

    @Test
    fun laterLaunchOpensMainAfterHalfASecond() {
        // commit() writes synchronously, so the flag is in place before LoadingActivity reads it.
        app.getSharedPreferences("privacy", Context.MODE_PRIVATE).edit().putBoolean("need_privacy", false).commit()
        val start = SystemClock.uptimeMillis()
        val activity = Robolectric.buildActivity(LoadingActivity::class.java).setup().get()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.privacy_dialog).visibility)
        // setup() itself moves the clock a little: wait until 499 ms after the start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(start + 499 - SystemClock.uptimeMillis()))
        assertNull(next(activity))
        // One more millisecond brings the clock to exactly start + 500, and only then does
        // MainActivity start, which pins the delay at 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
        assertEquals(MainActivity::class.java.name, next(activity).component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun agreementPageShowsTermsOrPrivacyPolicy() {
        // A missing mode extra behaves like mode 0 (terms); mode 1 gives the privacy title and
        // policy text.
        for ((mode, title, raw) in listOf(Triple(null, R.string.terms_of_us, R.raw.terms_of_us),
            Triple(0, R.string.terms_of_us, R.raw.terms_of_us), Triple(1, R.string.privacy, R.raw.privacy_policy))) {
            val intent = Intent(app, PrivacyAgreementActivity::class.java)
            mode?.let { intent.putExtra("mode", it) }
            val page = Robolectric.buildActivity(PrivacyAgreementActivity::class.java, intent).setup().get()
            assertEquals(app.getString(title), page.findViewById<TextView>(R.id.privacy_agreement_title).text.toString())
            val html = app.resources.openRawResource(raw).reader().readText()
            // The page shows the raw HTML file rendered through Html.fromHtml, compared here as
            // plain text.
            assertEquals(Html.fromHtml(html).toString(), page.findViewById<TextView>(R.id.privacy_agreement_content).text.toString())
            TestSupport.tapCaption(page.findViewById(R.id.privacy_agreement_back_icon))
            // Tapping the back icon must finish the page in each mode.
            assertTrue(page.isFinishing)
        }
    }
}
