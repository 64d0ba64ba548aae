/*
 * Shows the terms of use or the privacy policy full screen, chosen by the "mode" int extra. A
 * value of 0, or no extra at all, picks terms; any other value picks the privacy policy. The
 * matching raw resource is read whole into a string, rendered as HTML and made scrollable. Callers
 * start the screen through the shared Launcher.
 */
package com.bralazo.callflash.artcall.module.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bralazo.callflash.R
import com.bralazo.callflash.artcall.holder.event.BaseEvent
import com.bralazo.callflash.artcall.module.base.BaseActivity

import java.io.ByteArrayOutputStream
import java.io.InputStream

class PrivacyAgreementActivity : BaseActivity() {

    companion object{
        val launcher = Launcher()
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_privacy_agreement)
        setupViews()
    }

    fun setupViews() {
        findViewById<ImageView>(R.id.privacy_agreement_back_icon).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
               onBackPressed()
            }
        })
        val showTerms = intent.getIntExtra("mode", 0)==0
        if (showTerms){
            val title = findViewById<TextView>(R.id.privacy_agreement_title)
            title.text = getString(R.string.terms_of_us)
        }else{
            val title = findViewById<TextView>(R.id.privacy_agreement_title)
            title.text = getString(R.string.privacy)
        }
        val textView = findViewById<TextView>(R.id.privacy_agreement_content)
        val inputStream: InputStream = resources.openRawResource(if (showTerms) R.raw.terms_of_us else R.raw.privacy_policy)
        val readStream = readStream(inputStream)
        // The raw file is parsed as HTML, so its tags, not its plain line breaks, decide the
        // layout.
        val fromHtml = Html.fromHtml(readStream)
        textView.text = fromHtml
        textView.movementMethod = ScrollingMovementMethod()
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1, then decodes the bytes with the
     * platform default charset. It closes the stream, so the caller's stream is used up.
     */
    fun readStream(inputStream: InputStream): String? {
        val bo = ByteArrayOutputStream()
        val buffer = ByteArray(1024)
        var i: Int
        while (inputStream.read(buffer).also { i = it } != -1) {
            bo.write(buffer, 0, i)
        }
        val string = bo.toString()
        inputStream.close()
        bo.close()
        return string
    }

    /**
     * Stores the mode under the same "mode" key that setupViews reads; callers pass 0 for terms
     * and 1 for privacy.
     */
    class Launcher(){
        fun start(context: Context,mode:Int){
            val intent = Intent(context, PrivacyAgreementActivity::class.java)
            intent.putExtra("mode",mode)
            context.startActivity(intent)
        }
    }

    override fun onEvent(event: BaseEvent) {

    }
}
