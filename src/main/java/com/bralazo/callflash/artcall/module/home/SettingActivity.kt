/*
 * Drives the settings screen: a call-screen switch tied to the default dialer role, an LED flash
 * switch stored in AppSettings, links for feedback, privacy and terms, a contact-theme entry and a
 * background video. initViews wires the click listeners once. onResume re-reads the dialer role,
 * the flash setting and the address book, so the switches and the entry match state that changed
 * while the screen was away.
 */
package com.bralazo.callflash.artcall.module.home

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.VideoView
import androidx.appcompat.widget.SwitchCompat
import com.google.android.material.switchmaterial.SwitchMaterial
import com.bralazo.callflash.R
import com.bralazo.callflash.artcall.Navigator
import com.bralazo.callflash.artcall.holder.event.BaseEvent
import com.bralazo.callflash.artcall.module.base.BaseActivity
import com.bralazo.callflash.artcall.module.db.DatabaseHolder
import com.bralazo.callflash.artcall.module.main.PrivacyAgreementActivity
import com.bralazo.callflash.artcall.module.main.playBg
import com.bralazo.callflash.artcall.utils.DeviceSettingsHelper
import com.bralazo.callflash.artcall.utils.ToastUtils
import com.bralazo.callflash.artcall.utils.prefs.AppSettings

class SettingActivity : BaseActivity() {

    private fun sendFeedbackEmail() {
        // The app name becomes the subject, and the body is a single space.
        val title = getString(R.string.app_name)
        DeviceSettingsHelper.sendFeedbackEmail(context, title, " ", "support@feedback.example")
    }

    private fun setupCallScreenSwitch() {

        findViewById<SwitchCompat>(R.id.switch_main_menu_call_screen)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                if (DeviceSettingsHelper.checkBackgroundPopupPermission(this)) {
                    if (isChecked) {
                        DeviceSettingsHelper.requestDefaultDialerRole(
                            context
                        )
                    } else {
                        DeviceSettingsHelper.openDefaultAppsSettings(context)
                        ToastUtils.showToast(getString(R.string.HTSaver_hint_5))
                    }
                }
            }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setContentView(R.layout.a_settings)
        findViewById<ImageView>(R.id.setting_back).setOnClickListener {
            onBackPressed()
        }
        // LedFlashListener holds no reference to the activity and writes every toggle straight to
        // AppSettings.
        findViewById<SwitchMaterial>(R.id.switch_main_menu_led_flash)
            .setOnCheckedChangeListener(LedFlashListener)

        findViewById<LinearLayout>(R.id.tv_main_menu_feedback).setOnClickListener {
            sendFeedbackEmail()
        }
        findViewById<LinearLayout>(R.id.tv_main_menu_privacy_policy).setOnClickListener {
            // Chinese locales open the in-app agreement screen with argument 1, or 0 for terms
            // below; other locales open the web page instead.
            if (isZh()) {
                PrivacyAgreementActivity.launcher.start(this, 1)
            } else {
                DeviceSettingsHelper.openUrl(
                    activity,
                    "https://app.example/privacy_agreement.htm",
                    null
                )
            }
        }
        findViewById<LinearLayout>(R.id.tv_main_menu_terms_of_us).setOnClickListener {
            if (isZh()) {
                PrivacyAgreementActivity.launcher.start(this, 0)
            } else {
                DeviceSettingsHelper.openUrl(
                    activity,
                    "https://app.example/privacy_agreement.htm",
                    null
                )
            }
        }

        findViewById<LinearLayout>(R.id.tv_main_menu_contact_theme).setOnClickListener {
            Navigator.openCustomThemeForUser(activity)
        }
        // The contact-theme entry is shown only when anyAddressBook has entries. onResume repeats
        // this so the entry follows changes made elsewhere.
        if (DatabaseHolder.getMyDao().anyAddressBook.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.tv_main_menu_contact_theme).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.tv_main_menu_contact_theme).visibility = View.VISIBLE
        }
        // playBg is a VideoView extension, and onDestroy calls stopPlayback on the same view.
        findViewById<VideoView>(R.id.setting_bg_vv).playBg()
    }

    override fun onEvent(event: BaseEvent) {

    }

    /**
     * A singleton object, so the same listener instance serves every SettingActivity.
     */
    private object LedFlashListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            AppSettings.setFlash(isChecked)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<VideoView>(R.id.setting_bg_vv).stopPlayback()
    }

    override fun onResume() {
        super.onResume()
        // The listener is cleared before isChecked is set from isDefaultDialer, so the sync does
        // not fire a role request or open settings. setupCallScreenSwitch attaches it again
        // afterwards.
        findViewById<SwitchMaterial>(R.id.switch_main_menu_call_screen)
            .setOnCheckedChangeListener(null)
        findViewById<SwitchCompat>(R.id.switch_main_menu_call_screen)
            .isChecked = DeviceSettingsHelper.isDefaultDialer(this)
        setupCallScreenSwitch()
        // If the stored value differs from the switch, LedFlashListener fires and simply writes
        // the value it was just given back to AppSettings.
        findViewById<SwitchCompat>(R.id.switch_main_menu_led_flash)
            .isChecked = AppSettings.isFlash()
        if (DatabaseHolder.getMyDao().anyAddressBook.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.tv_main_menu_contact_theme).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.tv_main_menu_contact_theme).visibility = View.VISIBLE
        }
    }
}
