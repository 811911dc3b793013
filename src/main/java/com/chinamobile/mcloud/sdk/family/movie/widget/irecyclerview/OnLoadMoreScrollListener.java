/*
 * Scroll listener that calls onLoadMore when scrolling settles to idle while the last adapter item
 * is the last attached child.
 */
package com.chinamobile.mcloud.sdk.family.movie.widget.irecyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class OnLoadMoreScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // The child-count check runs first, so canTriggerLoadMore is never asked about a last
        // child on an empty list.
        boolean triggerLoadMore = recyclerView.getLayoutManager().getChildCount() > 0 && newState == RecyclerView.SCROLL_STATE_IDLE
                        && canTriggerLoadMore(recyclerView);

        if (triggerLoadMore) {
            onLoadMore(recyclerView);
        }
    }

    public boolean canTriggerLoadMore(RecyclerView recyclerView) {
        // Only the final attached child is checked; for example, with 20 items this is true only
        // when that child is at position 19.
        View lastChild = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
        int position = recyclerView.getChildLayoutPosition(lastChild);
        return recyclerView.getLayoutManager().getItemCount() - 1 == position;
    }

    public abstract void onLoadMore(RecyclerView recyclerView);
}
