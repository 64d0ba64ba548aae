/*
 * A FrameLayout that, when made square, measures with its width spec for both dimensions.
 */
package com.bralazo.callflash.artcall.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A list item frame that can be made square (its height equal to its width); otherwise it
 * measures as a plain FrameLayout.
 */
class HomeVideoItemFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var square = false

    fun setSquare(square: Boolean) {
        // Layout is requested only on a real change.
        if (this.square != square) {
            this.square = square
            requestLayout()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (square) {
            // Passing the width spec as the height spec turns, for example, EXACTLY 180px wide
            // into 180px wide and 180px tall.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
