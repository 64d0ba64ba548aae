/*
 * Splits the spacing into per-item RecyclerView offsets so that every column ends up the same
 * width. The column comes from the layout manager's span index when the item's layout params carry
 * one, and otherwise from the adapter position modulo spanCount.
 */
package com.bralazo.callflash.artcall.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * Even gaps for a grid of spanCount columns: horizontalSpacing between columns and at both
 * sides, verticalSpacing above the first row and below every item.
 */
class GridVideoItemDecoration(
    private val horizontalSpacing: Int,
    private val verticalSpacing: Int,
    private val spanCount: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val column = when (val params = view.layoutParams) {
            is StaggeredGridLayoutManager.LayoutParams -> params.spanIndex
            is GridLayoutManager.LayoutParams -> params.spanIndex
            else -> position % spanCount
        }
        // The left and right shares of neighbouring items add up to one full gap. With spacing 30
        // and 3 columns, column 0 gets 30 and 10, column 1 gets 20 and 20, and column 2 gets 10
        // and 30.
        outRect.left = horizontalSpacing - column * horizontalSpacing / spanCount
        outRect.right = (column + 1) * horizontalSpacing / spanCount
        // Only the first spanCount adapter positions count as the top row.
        if (position in 0 until spanCount) {
            outRect.top = verticalSpacing
        }
        outRect.bottom = verticalSpacing
    }
}
