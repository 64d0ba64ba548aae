/*
 * Gates app entry on a one-time privacy consent kept in the "privacy" preferences file under
 * "need_privacy". On first run it shows an inline dialog whose body text embeds two clickable
 * links that open PrivacyAgreementActivity in terms mode 0 or privacy mode 1. Only the agree
 * button clears the flag and moves on to the main screen. Once the flag is false, later launches
 * skip the dialog and open the main screen after a short delay.
 */
package com.bralazo.callflash.artcall.module.main

import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.VideoView

import androidx.core.content.ContextCompat

import com.bralazo.callflash.R
import com.bralazo.callflash.artcall.Navigator
import com.bralazo.callflash.artcall.holder.event.BaseEvent
import com.bralazo.callflash.artcall.module.base.BaseActivity
import com.bralazo.callflash.artcall.utils.ToastUtils

class LoadingActivity() : BaseActivity() {

    override fun initViews(savedInstanceState: Bundle?) {
        setContentView(R.layout.loadactivity_layout)
        val sharedPreferences = getSharedPreferences("privacy", Context.MODE_PRIVATE)
        // A missing key defaults to true, so a fresh install always sees the dialog.
        val needShowPrivacy = sharedPreferences.getBoolean("need_privacy", true)
        if (needShowPrivacy) {
            val videoView = findViewById<VideoView>(R.id.loading_bg_vv)
            videoView.playBg()
            // The progress bar is hidden while the screen waits for the user's choice instead of
            // loading.
            findViewById<ProgressBar>(R.id.loading_progress).visibility = View.GONE
            val dialog = findViewById<LinearLayout>(R.id.privacy_dialog)
            dialog.visibility = View.VISIBLE
            val title = findViewById<TextView>(R.id.privacy_dialog_title)
            title.text = getString(R.string.dialog_title) + getString(R.string.app_name)
            val termsClick = object : ClickableSpan() {
                override fun onClick(p0: View) {
                    // Mode 0 selects the terms text in PrivacyAgreementActivity, which also falls
                    // back to terms when no mode is passed.
                    PrivacyAgreementActivity.launcher.start(this@LoadingActivity, 0)
                }
            }

            val privacyClick = object : ClickableSpan() {
                override fun onClick(p0: View) {
                    PrivacyAgreementActivity.launcher.start(this@LoadingActivity, 1)
                }
            }

            val colorSpan = ForegroundColorSpan(
                ContextCompat.getColor(
                    this,
                    R.color.color_privacy_link
                )
            )
            val termsOfUse = getString(R.string.terms_of_us)
            val termsText = SpannableString(termsOfUse)
            // Each link span covers its whole string, so the entire label is both clickable and
            // tinted.
            termsText.setSpan(termsClick, 0, termsOfUse.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            termsText.setSpan(colorSpan, 0, termsOfUse.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            val privacyPolicy = getString(R.string.privacy)
            val privacyText = SpannableString(privacyPolicy)
            privacyText.setSpan(
                privacyClick,
                0,
                privacyText.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            privacyText.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        this,
                        R.color.color_privacy_link
                    )
                ),
                0,
                privacyText.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            val contentText = getString(R.string.privacy_content)
            // The content string needs at least two "%s" markers: "Read %s and %s." splits into
            // "Read ", " and ", "." and the terms and privacy links fill the two gaps. With fewer
            // markers get(2) throws IndexOutOfBoundsException.
            val contentTextSplit = contentText.split("%s")
            val contentTextView = findViewById<TextView>(R.id.privacy_dialog_content)
            // Without LinkMovementMethod the TextView would not pass taps on to the
            // ClickableSpans.
            contentTextView.movementMethod = LinkMovementMethod.getInstance()
            contentTextView.text = SpannableStringBuilder(getString(R.string.privacy_policy))
                .append("\n")
                .append(contentTextSplit.get(0)).append(termsText).append(contentTextSplit.get(1))
                .append(privacyText).append(contentTextSplit.get(2))
            findViewById<TextView>(R.id.privacy_dialog_disagree).setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View) {
                    // Declining only shows a toast; the dialog stays open and the flag stays true.
                    ToastUtils.showToast(getString(R.string.must_agree))
                }
            })
            findViewById<TextView>(R.id.privacy_dialog_agree).setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View) {
                    // A second tap after finish() has been requested returns here, so the main
                    // screen is not opened twice.
                    if (isFinishing) {
                        return
                    }
                    // The flag is cleared before leaving so the next launch takes the delayed
                    // path; apply() writes it asynchronously.
                    sharedPreferences.edit().putBoolean("need_privacy", false).apply();
                    Navigator.openMain(activity)
                    finish()
                }
            })
            // Returning here keeps the delayed launch from also firing while the dialog is
            // showing.
            return
        }
        launchMainAfterDelay()
    }

    override fun onEvent(event: BaseEvent) {

    }

    /**
     * Posts to the base class's mainHandler and opens the main screen 500 ms later, unless the
     * activity is already finishing by then, for example after the user backs out during the
     * delay.
     */
    private fun launchMainAfterDelay() {
        mainHandler.postDelayed(object : Runnable {
            override fun run() {
                if (isFinishing) {
                    return
                }
                Navigator.openMain(activity)
                finish()
            }
        }, 500);
    }

}
