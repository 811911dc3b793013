/*
 * Gives every RecyclerView item the same margin on all four sides, using one stored pixel value.
 */
package com.chinamobile.mcloud.sdk.family.movie.widget.irecyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表项间距：每一项四周留出 space 像素
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    protected int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Offsets of neighbours add up: with space 8, two adjacent items sit 16 pixels apart,
        // while the outer edges get only 8.
        outRect.set(space, space, space, space);
    }
}
