/*
 * Sets item offsets so that a GridLayoutManager grid of spanCount columns has gaps of exactly
 * space pixels between neighbouring cells. Each cell's left and right are split by column.
 * includeEdge also adds space on the outer sides, top of the first row and bottom of every row.
 * Any other layout manager counts as one column.
 */
package com.live.shuoqiudi.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** Equal gaps of space pixels between the cells of a grid; includeEdge puts them on the outer edges too. */
public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final boolean includeEdge;

    public GridSpaceItemDecoration(int space, boolean includeEdge) {
        this.space = space;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = parent.getLayoutManager() instanceof GridLayoutManager ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
        int position = parent.getChildAdapterPosition(view);
        // Column from the adapter position; assumes every item takes one span.
        int column = position % spanCount;
        if (includeEdge) {
            // Example: space 30 and 3 columns give left/right 30/10, 20/20 and 10/30, so the gaps
            // are 30 and both edges are 30.
            outRect.left = space - column * space / spanCount;
            outRect.right = (column + 1) * space / spanCount;
            if (position < spanCount) outRect.top = space;
            outRect.bottom = space;
        } else {
            // Example: space 30 and 3 columns give 0/20, 10/10 and 20/0, so gaps inside are 30 and
            // the edges 0.
            outRect.left = column * space / spanCount;
            outRect.right = space - (column + 1) * space / spanCount;
            // Only rows after the first get a top gap.
            if (position >= spanCount) outRect.top = space;
        }
    }
}
