/*
 * Shows a footer row with a progress bar and message at the end of the list, driven by scroll
 * state and by the caller. When a scroll comes to rest with the last row in view, the footer
 * switches to its loading text and the DismissListener is told to load more. The caller then ends
 * this with loadComplete, which hides the footer contents, or with loadFailed, which replaces the
 * bar with a message. startLoading shows the same loading state without a scroll.
 */
package com.lanmenix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanmenix.smartandroid.R;

import app.callback.DismissListener;

/**
 * List with a loading footer: stopping a scroll at the end shows the footer and asks the loading
 * listener for the next page; loadComplete hides it, loadFailed shows the message instead.
 */
public class LoadableListView extends ListView implements AbsListView.OnScrollListener {
    private DismissListener loadingListener;
    private LinearLayout footerParent;
    private TextView footerMsgView;
    private ProgressBar progressBar;

    public LoadableListView(Context context) {
        super(context);
        initView(context);
    }

    public LoadableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOnScrollListener(this);
        setFooterDividersEnabled(false);
        // The list is passed as parent only so the footer gets suitable layout parameters;
        // addFooterView below attaches it.
        View footerView = LayoutInflater.from(context).inflate(R.layout.list_foot, this, false);
        addFooterView(footerView);
        footerParent = (LinearLayout) footerView.findViewById(R.id.list_footer_parent);
        footerMsgView = (TextView) footerView.findViewById(R.id.list_footer_msg);
        progressBar = (ProgressBar) footerView.findViewById(R.id.list_footer_bar);
        // The footer row itself stays in the list; only its inner container is hidden and shown.
        footerParent.setVisibility(View.GONE);
    }

    public void setOnLoadingListener(DismissListener onLoadListener) {
        this.loadingListener = onLoadListener;
    }

    public void loadComplete() {
        footerParent.setVisibility(View.GONE);
    }

    /**
     * Shows the loading footer (a search started by the caller).
     */
    public void startLoading() {
        footerParent.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        footerMsgView.setText(getContext().getString(R.string.is_loading));
    }

    public void loadFailed(String message) {
        footerParent.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        footerMsgView.setText(message);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the footer row, so this holds when the footer itself is in view, and
        // it fires again on every such rest. With no loading listener set, nothing happens.
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
                && getLastVisiblePosition() == getCount() - 1 && loadingListener != null) {
            footerParent.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            footerMsgView.setText(getContext().getString(R.string.is_loading));
            loadingListener.onDismiss();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
