/*
 * Keeps at most one MessageDialog per flag string and reuses it across show and dismiss calls.
 * show looks up the flag and handles three cases. A dialog still showing on the same base context
 * only gets new text. A missing, hidden or other-context dialog is replaced by a new one, which is
 * set up, shown and stored under the flag. dismiss closes and forgets the entry, and treats a null
 * or empty tag as "default".
 */
package com.bralazo.callflash.artcall.utils.dialog

import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.view.Window
import com.bralazo.callflash.artcall.utils.log.ArtLog
import java.util.concurrent.ConcurrentHashMap

object DialogManager {

    /**
     * Initial capacity 2. Entries stay until dismiss removes them, so a dialog closed any other
     * way stays cached until the next show with its flag replaces it.
     */
    private val dialogs = ConcurrentHashMap<String, MessageDialog>(2)

    /**
     * 按 flag 显示对话框，已在显示时只更新文字
     */
    fun show(
        context: Context, flag: String = "default",
        message: String? = null,
        canceledOnTouchOutside: Boolean = false,
        cancelListener: DialogInterface.OnCancelListener? = null
    ): MessageDialog? {
        try {
            var messageDialog: MessageDialog? = dialogs[flag]
            if (messageDialog == null) {
                messageDialog = MessageDialog(context, message)
            } else if ((messageDialog.context as ContextWrapper).baseContext != context || !messageDialog.isShowing) {
                messageDialog.dismiss()
                messageDialog = MessageDialog(context, message)
            } else if (messageDialog.isShowing) {
                messageDialog.setMessage(message)
                return messageDialog
            }
            // Reached only for new dialogs: a cached one no longer showing was replaced above.
            // requestWindowFeature must run before the content is set, in onCreate during show().
            messageDialog.apply {
                requestWindowFeature(Window.FEATURE_NO_TITLE)
                setCancelable(canceledOnTouchOutside)
                setOnCancelListener(cancelListener)
                show()
            }
            dialogs[flag] = messageDialog
            return messageDialog
        } catch (e: Exception) {
            // Any exception makes show return null. The map is written only after a successful
            // show(), so a failure leaves the entry as it was.
            return null
        }
    }

    /**
     * 关闭对话框
     *
     * @param tag 对话框标记
     */
    fun dismiss(tag: String?) {
        try {
            val useTag = if (tag.isNullOrEmpty()) "default" else tag
            val messageDialog: MessageDialog? = dialogs[useTag]
            if (messageDialog != null) {
                messageDialog.dismiss()
                dialogs.remove(useTag)
            }
        } catch (e: Exception) {
            ArtLog.error("dismissmarker", e)
        }
    }

}
