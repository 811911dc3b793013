/*
 * Draws a colored horizontal divider divider.size pixels high above list items in a RecyclerView.
 * getItemOffsets reserves that height above every item except adapter position 0, and onDraw
 * paints a rectangle into the gap above each attached child.
 */
package com.chinamobile.mcloud.sdk.common.itemdecoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class LinearItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * One Paint is reused for every divider, and its color is reset on each draw.
     */
    protected Paint paint = new Paint();
    protected Divider divider;

    public LinearItemDecoration(Divider divider) {
        this.divider = divider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) != 0) {
            outRect.top = divider.size;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Counts attached child views, not adapter items. Without isNeedLast, the child showing
        // the last adapter item gets no divider.
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (!divider.isNeedLast && parent.getChildAdapterPosition(child) == state.getItemCount() - 1) {
                continue;
            }
            drawTopDivider(c, child, divider);
        }
    }

    /**
     * Fills the band from the view's top minus size down to its top, inset by marginStart on the
     * left and marginEnd on the right. With size 2 and a child whose top is 100, it covers y 98 to
     * 100.
     */
    protected void drawTopDivider(Canvas cs, View view, Divider dv) {
        paint.setColor(dv.color);
        cs.drawRect(view.getLeft() + dv.marginStart,
                view.getTop() - dv.size,
                view.getRight() - dv.marginEnd,
                view.getTop(),
                paint);

    }
}
