/*
 * A full-screen dialog that inflates a layout with a message_text TextView and shows the message
 * only when it is non-empty. The message can be set before or after creation. setMessage stores
 * it, and refreshMessage pushes it to the view. The view is null until onCreate, so a value set
 * earlier is applied when onCreate calls refreshMessage.
 */
package com.bralazo.callflash.artcall.utils.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.bralazo.callflash.artcall.R

class MessageDialog @JvmOverloads constructor(
    mContext: Context,
    private var message: String? = null,
    themeResId: Int = R.style.MessageDialogStyle,
    @LayoutRes private val layoutId: Int = R.layout.dialog_message
) : Dialog(mContext, themeResId) {

    private var messageView: TextView? = null

    /**
     * Both window dimensions are set to MATCH_PARENT before show, so the window covers its whole
     * parent area.
     */
    init {
        // 窗口宽高
        window?.apply {
            val params = attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            attributes = params
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
        // The cast fails if the layout has no TextView with id message_text.
        messageView = findViewById<View>(R.id.message_text) as TextView
        refreshMessage()
    }

    fun setMessage(message: String?) {
        this.message = message
        refreshMessage()
    }

    private fun refreshMessage() {
        messageView?.run {
            // Both null and "" hide the view with GONE, so it takes no layout space.
            if (!TextUtils.isEmpty(message)) {
                visibility = View.VISIBLE
                text = message
            } else {
                visibility = View.GONE
            }
        }
    }
}
