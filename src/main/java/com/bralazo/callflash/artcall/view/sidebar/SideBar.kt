/*
 * Draws 27 index letters in equal slots down its height and turns a touch position into a slot
 * index. touchedIndex remembers the last slot reported, so a move within one letter reports
 * nothing, and lifting the finger lets the same letter be reported again.
 */
package com.bralazo.callflash.artcall.view.sidebar

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * The letters A to Z and # from top to bottom. Touching or sliding over a letter reports it to
 * the callback, once per letter reached.
 */
class SideBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val letters: List<String> = ('A'..'Z').map { it.toString() } + "#"
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.GRAY
        textAlign = Paint.Align.CENTER
    }
    private var callBack: OnStrSelectCallBack? = null
    private var touchedIndex = -1

    fun setOnStrSelectCallBack(callBack: OnStrSelectCallBack?) {
        this.callBack = callBack
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // With a height of 540, each slot is 20 pixels and the text is 14 pixels.
        val slot = height.toFloat() / letters.size
        paint.textSize = slot * 0.7f
        // Ascent is negative, so this puts the midpoint of the glyphs at the slot's centre.
        val baseline = slot / 2 - (paint.ascent() + paint.descent()) / 2
        letters.forEachIndexed { i, letter ->
            canvas.drawText(letter, width / 2f, slot * i + baseline, paint)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                if (height > 0) {
                    // A y of 100 in a height of 540 gives 100/540*27 = 5, which is F. Touches
                    // above or below the view clamp to A or #.
                    val index = (event.y / height * letters.size).toInt().coerceIn(0, letters.size - 1)
                    if (index != touchedIndex) {
                        touchedIndex = index
                        callBack?.onStrSelect(index, letters[index])
                    }
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> touchedIndex = -1
        }
        // Returning true keeps the move and up events coming to this view.
        return true
    }
}
