package com.bralazo.callflash.artcall.view

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView

/**
 * Holds a row and its delete action side by side, so swiping the row sideways reveals the
 * action.
 */
class SwipeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr)
