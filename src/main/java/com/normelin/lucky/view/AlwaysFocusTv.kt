/*
 * TextView that always reports itself as focused, whatever the real focus state. Framework
 * behaviour that checks isFocused, such as marquee scrolling of ellipsized text, therefore keeps
 * running without the view holding input focus.
 */
package com.normelin.lucky.view

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

class AlwaysFocusTv : AppCompatTextView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun isFocused(): Boolean {
        return true
    }
}
