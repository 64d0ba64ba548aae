/*
 * Drives the settings screen under Robolectric: each test builds SettingActivity, clicks a row,
 * and reads back either the intent that click started or the stored preference and repository
 * state. setUp clears the shared stores and grants overlay drawing before every test, so the tests
 * don't depend on each other's order. Tests change global state (the flash flag, a saved contact
 * binding, the held dialer role, the overlay flag, the locale qualifiers) and then check that the
 * screen picks it up. Some states are only read when an activity is created, so those steps open a
 * fresh activity.
 */
package com.bralazo.callflash.artcall.call

import android.app.role.RoleManager
import android.content.Intent
import android.provider.Settings
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import com.bralazo.callflash.R
import com.bralazo.callflash.artcall.TestSupport
import com.bralazo.callflash.artcall.bean.AddressBookBean
import com.bralazo.callflash.artcall.module.custom.CustomThemeForUserActivity
import com.bralazo.callflash.artcall.module.db.MediaRepository
import com.bralazo.callflash.artcall.module.home.SettingActivity
import com.bralazo.callflash.artcall.module.main.PrivacyAgreementActivity
import com.bralazo.callflash.artcall.utils.prefs.AppSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    @Before
    fun setUp() {
        // The stores are shared singletons, and a flag or saved contact left by one test would
        // otherwise change what the next test's screen shows.
        TestSupport.resetStores()
        // Overlay drawing is allowed by default; the call-screen test withdraws it only for its
        // last step.
        ShadowSettings.setCanDrawOverlays(true)
    }

    /**
     * setup() runs create, start and resume, so the returned activity has already read the stored
     * settings.
     */
    private fun open() = Robolectric.buildActivity(SettingActivity::class.java).setup()

    /**
     * Returns the intent the click started, or null if it started none. Reading
     * nextStartedActivity also removes it from the queue, so each click is checked against its own
     * intent.
     */
    private fun SettingActivity.click(id: Int): Intent? {
        findViewById<View>(id).performClick()
        return shadowOf(this).nextStartedActivity
    }

    @Test
    fun settingsStoreTheFlashAndOpenMailAndContactThemes() {
        AppSettings.setFlash(true)
        val screen = open()
        val activity = screen.get()
        val led = activity.findViewById<SwitchCompat>(R.id.switch_main_menu_led_flash)
        assertTrue(led.isChecked)
        // The click both toggles the switch and, through its listener, writes the new value to
        // AppSettings.
        led.performClick()
        assertFalse(AppSettings.isFlash())

        val mail = activity.click(R.id.tv_main_menu_feedback)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:support@feedback.example", mail.dataString)
        assertEquals(activity.getString(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT))

        val row = activity.findViewById<View>(R.id.tv_main_menu_contact_theme)
        // The contact-theme row stays hidden while no contact has a bound video.
        assertEquals(View.GONE, row.visibility)
        MediaRepository.saveAddressBook(AddressBookBean().apply {
            contactId = "7"; phoneNumber = "5551234"; bindVideoFileName = "custom/a.mp4"
        })
        // The activity is paused and resumed rather than recreated, so the row's visibility must
        // be refreshed on resume.
        screen.pause().resume()
        assertEquals(View.VISIBLE, row.visibility)
        assertEquals(CustomThemeForUserActivity::class.java.name,
            activity.click(R.id.tv_main_menu_contact_theme)!!.component!!.className)
    }

    @Test
    fun callScreenSwitchFollowsTheDialerRoleBehindTheOverlayCheck() {
        var activity = open().get()
        val off = activity.findViewById<SwitchCompat>(R.id.switch_main_menu_call_screen)
        assertFalse(off.isChecked)
        // The dialer role is not held yet, so the click asks the system for it instead of
        // toggling.
        val request = activity.click(R.id.switch_main_menu_call_screen)!!
        assertEquals(RoleManager.ACTION_REQUEST_ROLE, request.action)
        assertEquals(RoleManager.ROLE_DIALER, request.getStringExtra(Intent.EXTRA_ROLE_NAME))

        // The role is granted on the shadow RoleManager, and a new activity is then opened,
        // because the switch state is read when the screen is built.
        shadowOf(activity.getSystemService(RoleManager::class.java)).addHeldRole(RoleManager.ROLE_DIALER)
        activity = open().get()
        assertTrue(activity.findViewById<SwitchCompat>(R.id.switch_main_menu_call_screen).isChecked)
        // With the role already held, the click sends the user to the default-apps settings and
        // explains why with a toast.
        assertEquals(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS, activity.click(R.id.switch_main_menu_call_screen)!!.action)
        assertEquals(activity.getString(R.string.HTSaver_hint_5), ShadowToast.getTextOfLatestToast())

        // The overlay check runs before the role check: without the permission, the click opens
        // only the overlay settings and starts nothing else.
        ShadowSettings.setCanDrawOverlays(false)
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, activity.click(R.id.switch_main_menu_call_screen)!!.action)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun privacyAndTermsOpenAWebPageOrTheInAppPageInChinese() {
        var activity = open().get()
        assertEquals(Intent.ACTION_VIEW, activity.click(R.id.tv_main_menu_privacy_policy)!!.action)
        assertEquals(Intent.ACTION_VIEW, activity.click(R.id.tv_main_menu_terms_of_us)!!.action)

        // The new qualifiers apply only to activities created afterwards, so the screen is opened
        // again.
        RuntimeEnvironment.setQualifiers("zh-rCN")
        activity = open().get()
        val privacy = activity.click(R.id.tv_main_menu_privacy_policy)!!
        assertEquals(PrivacyAgreementActivity::class.java.name, privacy.component!!.className)
        // Both links open the same in-app page, told apart by the "mode" extra: 1 for privacy and
        // 0 for terms.
        assertEquals(1, privacy.getIntExtra("mode", -1))
        assertEquals(0, activity.click(R.id.tv_main_menu_terms_of_us)!!.getIntExtra("mode", -1))
    }
}
