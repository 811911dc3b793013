/*
 * Load-more footer that maps its own four states onto the parent loading view. GONE hides the
 * view, LOADING shows the spinner, THE_END the success icon and ERROR the failure sequence. Its
 * mStatus is kept apart from the parent's private one.
 */
package com.chinamobile.mcloud.sdk.family.movie.widget.irecyclerview;

import android.content.Context;
import android.util.AttributeSet;

/**
 *<pre>
 *     des  : 上拉加载更多View
 * </pre>
 */
public class UniversalLoadMoreFooterView extends RefreshAndLoadingView {
    public enum Status {
        GONE,
        LOADING,
        ERROR,
        THE_END
    }

    private Status mStatus;

    public UniversalLoadMoreFooterView(Context context) {
        this(context, null);
    }

    public UniversalLoadMoreFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UniversalLoadMoreFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Starts hidden, a state in which canLoadMore is true.
        setStatus(Status.GONE);
    }

    private void change(){
        switch (mStatus){
            case GONE:
                setVisibility(GONE);
                super.setStatus(RefreshAndLoadingView.Status.None);
                break;
            case LOADING:
                setVisibility(VISIBLE);
                super.setStatus(RefreshAndLoadingView.Status.Ing);
                break;
            // THE_END and ERROR keep the current visibility, so they only show if LOADING made the
            // view visible first.
            case THE_END:
                super.setStatus(RefreshAndLoadingView.Status.Success);
                break;

            case ERROR:
                super.setStatus(RefreshAndLoadingView.Status.Fail);
                break;
        }
    }

    /**
     * A load may start when idle or as a retry after an error; LOADING and THE_END block it.
     */
    public boolean canLoadMore() {
        return mStatus == Status.GONE || mStatus == Status.ERROR;
    }

    public Status getStatus() {
        return mStatus;
    }

    @Override
    protected void init() {
        // Runs inside the parent constructor before inflation; on ERROR the second entry is the
        // text shown.
        setRefreshText(new String[]{"没有更多了","网络无法连接"});
        super.init();
    }

    public void setStatus(Status status) {
        mStatus = status;
        change();
    }
}
