/*
 * Adds equal spacing around grid items in a RecyclerView by splitting the dp spacing, converted to
 * pixels once, across each column's left and right offsets; includeEdge chooses whether the outer
 * borders also get spacing.
 */
package com.weltevan.baselibrary.divider

import android.content.Context
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

import com.blankj.utilcode.util.SizeUtils

/**
 * 网格线分割
 */
class GridItemDecoration(
        private val context: Context,
        private val spanCount: Int,
        spacingDp: Int,
        private val includeEdge: Boolean) : RecyclerView.ItemDecoration() {

    private var headerCount: Int = 0
    private val spacing: Int = SizeUtils.dp2px(spacingDp)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view) //获取view 的加入顺序
        if (position < headerCount) {
            return
        }
        val realPos = position - headerCount
        // Example with spanCount 3 and spacing 30 px: with includeEdge, columns get left/right
        // 30/10, 20/20, 10/30; without it, 0/20, 10/10, 20/0, so every gap between columns is 30.
        val column = realPos % spanCount
        if (includeEdge) {
            outRect.left = spacing - column * spacing / spanCount
            outRect.right = (column + 1) * spacing / spanCount
            if (realPos < spanCount) { //top edge
                outRect.top = spacing
            }
            outRect.bottom = spacing //item bottom
        } else {
            outRect.left = column * spacing / spanCount
            outRect.right = spacing - (column + 1) * spacing / spanCount
            if (realPos >= spanCount) {
                outRect.top = spacing //item top
            }
        }
    }

}
