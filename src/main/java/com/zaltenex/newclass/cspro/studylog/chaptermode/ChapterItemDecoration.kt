/*
 * Adds a 15dp gap to the left, top and right of each chapter list item and none below.
 */
package com.zaltenex.newclass.cspro.studylog.chaptermode

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lorlanex.android.platform.utils.DensityUtils

internal class ChapterItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val space = DensityUtils.dp2px(15f)
        // The indexed assignment calls Rect.set(left, top, right, bottom), so the bottom offset is
        // 0.
        outRect[space, space, space] = 0
    }
}
