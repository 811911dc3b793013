/*
 * Replaces the base spacing so each item gets only a right gap of space pixels, with zero top,
 * left and bottom offsets.
 */
package com.chinamobile.mcloud.sdk.family.movie.widget.irecyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class MemberItemDecoration extends SpaceItemDecoration{
    public MemberItemDecoration(int space) {
        super(space);
    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = 0;
        outRect.left = 0;
        outRect.right = space;
        outRect.bottom = 0;
    }
}
