/*
 * A horizontal scroll view whose first row is stretched to the visible width, which leaves the
 * content after it beyond the right edge until it is scrolled to.
 */
package com.bralazo.callflash.artcall.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.HorizontalScrollView

/**
 * Holds a row and its delete action side by side, so swiping the row sideways reveals the
 * action.
 */
class SwipeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr) {

    /**
     * The row (the first view inside the inner layout) takes this layout's own width, so the
     * action beside it starts off-screen.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        (getChildAt(0) as? ViewGroup)?.getChildAt(0)?.layoutParams?.width = MeasureSpec.getSize(widthMeasureSpec)
        // The width is set before super measures, so this same pass lays the row out at full
        // width.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
