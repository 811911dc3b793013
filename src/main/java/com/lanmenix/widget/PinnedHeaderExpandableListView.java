/*
 * Pins the header of the topmost visible group over an expandable list, and adds a footer that
 * shows a loading message when the list is scrolled to its end. A HeaderAdapter creates the header
 * view once and rebinds it to a group. onMeasure sizes the header, and onScroll, through
 * updatePinnedHeader, moves it so the next group's row pushes it up. dispatchDraw then paints it
 * over the rows. Touches within the header's vertical band are consumed here: a press and release
 * on the same clickable child clicks that child, otherwise the group under the touch goes to the
 * group-click listener. Reaching the last row while idle shows the footer and notifies the loading
 * listener, and finishLoading hides it.
 */
package com.lanmenix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.LoginHelper;

import app.callback.DismissListener;

public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {
    private Context context = null;
    private int headerHeight = 0;
    private int headerWidth = 0;
    private boolean headerVisible = true;
    private TextView footerMsgView;
    private LinearLayout footerParent;
    private HeaderAdapter headerAdapter;
    /**
     * Set on ACTION_DOWN inside the header band and cleared on ACTION_UP, so a group click is
     * reported only for a press that began on the header.
     */
    private boolean headerPressed = false;
    private View headerView = null;
    private OnGroupClickListener groupClickListener;
    private DismissListener loadingListener;
    /**
     * The header child under the finger at ACTION_DOWN; on ACTION_UP it is compared by identity
     * with the child under the release point to decide whether to click it.
     */
    private View touchedHeader;

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.initView();
    }

    /**
     * Returns the first matching clickable direct child of rootView containing (x, y), scanning
     * children from last to first so the one drawn on top wins. It falls back to rootView when
     * nothing matches or rootView is not a ViewGroup, and it searches only one level deep.
     */
    private View findChildAt(View rootView, int x, int y) {
        if (!(rootView instanceof ViewGroup)) {
            return rootView;
        }
        ViewGroup viewGroup = (ViewGroup) rootView;
        int childCount = viewGroup.getChildCount();
        boolean isChildDrawOrdered = isChildrenDrawingOrderEnabled();
        View target = null;
        for (int i = childCount - 1; i >= 0; --i) {
            View childView = viewGroup.getChildAt(isChildDrawOrdered ?
                    getChildDrawingOrder(childCount, i)
                    : i);
            if (isPointInView(childView, x, y)) {
                target = childView;
                break;
            }
        }
        return target != null ? target : rootView;
    }

    private void hideFooter() {
        footerParent.setVisibility(View.GONE);
    }

    private void initView() {
        setFadingEdgeLength(0);
        setOnScrollListener(this);
        setFooterDividersEnabled(false);
        // Inflated with this list as parent only for layout params, not attached, then added as a
        // footer so it follows the last item; footer dividers are turned off just above.
        View footerView = LayoutInflater.from(context).inflate(R.layout.list_foot, this, false);
        addFooterView(footerView);
        footerParent = (LinearLayout) footerView.findViewById(R.id.list_footer_parent);
        footerMsgView = (TextView) footerView.findViewById(R.id.list_footer_msg);
        ProgressBar progressBar = (ProgressBar) footerView.findViewById(R.id.list_footer_bar);
    }

    /**
     * Edges are inclusive, and non-clickable views never match, so findChildAt skips children that
     * cannot take a click.
     */
    private boolean isPointInView(View view, int x, int y) {
        return view.isClickable()
                && y >= view.getTop()
                && y <= view.getBottom()
                && x >= view.getLeft()
                && x <= view.getRight();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The header is drawn after the rows so it covers them, at the bounds last set by onLayout
        // or updatePinnedHeader.
        super.dispatchDraw(canvas);
        if (headerView != null && headerVisible) {
            drawChild(canvas, headerView, getDrawingTime());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int x = (int) ev.getX();
        final int y = (int) ev.getY();
        // Computed before the header check because on ACTION_UP it locates the list row under the
        // finger, which lies beneath the pinned header.
        final int itemIdx = pointToPosition(x, y);
        // Only the header's vertical span is tested, so any touch across that band is handled here
        // and returned as consumed, never reaching the rows beneath.
        if (headerView != null && headerVisible
                && (y >= headerView.getTop() && y <= headerView.getBottom())) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                touchedHeader = findChildAt(headerView, x, y);
                headerPressed = true;
            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                final View target = findChildAt(headerView, x, y);
                // A click fires only when DOWN and UP land on the same clickable child; the
                // invalidate then redraws the header area.
                if (target == touchedHeader && touchedHeader.isClickable()) {
                    touchedHeader.performClick();
                    invalidate(new Rect(0, 0, headerWidth, headerHeight));
                } else {
                    // Otherwise the release counts as a tap on the group: the packed position of
                    // the row under the touch gives the group index.
                    final int groupPos = ExpandableListView.getPackedPositionGroup(
                            getExpandableListPosition(itemIdx));
                    if (groupPos != INVALID_POSITION && headerPressed && groupClickListener != null) {
                        groupClickListener.onGroupClick(this, touchedHeader,
                                groupPos, getSelectedPosition());
                    }
                }
                headerPressed = false;
            }
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void finishLoading() {
        hideFooter();
    }

    /**
     * When the row after the first visible one belongs to the next group and its top has moved
     * into the header's height, the header is shifted up by that overlap; otherwise it sits at the
     * top. Example: headerHeight 60 and next row top 45 give an offset of 15, so the header spans
     * from -15 to 45 minus a 1dp gap. The adapter then rebinds the header to the first visible
     * group.
     */
    protected void updatePinnedHeader() {
        if (headerView == null) {
            return;
        }

        int firstVisiblePosition = getFirstVisiblePosition();
        int group = ExpandableListView.getPackedPositionGroup(getExpandableListPosition(firstVisiblePosition));
        int nextGroup = ExpandableListView.getPackedPositionGroup(getExpandableListPosition(firstVisiblePosition + 1));
        // nextGroup equals group + 1 only when the next flat position belongs to the following
        // group, meaning a group boundary comes next on screen.
        if (nextGroup == group + 1) {
            View nextView = getChildAt(1);
            if (nextView == null) {
                return;
            }

            if (nextView.getTop() <= headerHeight) {
                int ofst = headerHeight - nextView.getTop();
                int dist = LoginHelper.dpToPx(context, 1.0F);
                headerView.layout(0, -1 * ofst, headerWidth, headerHeight - ofst - dist);
            } else {
                headerView.layout(0, 0, headerWidth, headerHeight);
            }
        } else {
            headerView.layout(0, 0, headerWidth, headerHeight);
        }

        if (headerAdapter != null) {
            headerAdapter.updateHeader(headerView, group);
        }
    }

    /**
     * Shows the footer and its message, then selects the last position so the footer scrolls into
     * view.
     */
    public void showLoading() {
        footerParent.setVisibility(View.VISIBLE);
        footerMsgView.setVisibility(View.VISIBLE);
        footerMsgView.setText(context.getString(R.string.is_loading));
        setSelection(getCount() - 1);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (headerView == null) {
            return;
        }
        int top = headerView.getTop();
        // Keeps the header's current top, which updatePinnedHeader may have made negative, and
        // reapplies the measured size after every list layout.
        headerView.layout(0, top, headerWidth, top + headerHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView == null) {
            return;
        }
        // The header is not added as a child, so it is measured here with the list's own specs;
        // its measured size drives every later layout call.
        measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
        headerWidth = headerView.getMeasuredWidth();
        headerHeight = headerView.getMeasuredHeight();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // Skipped when the list has no items, so no group position is looked up.
        if (totalItemCount > 0) {
            updatePinnedHeader();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires only once scrolling has stopped with the last position visible and a listener set;
        // the footer then shows the loading text and the listener's onDismiss is called.
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
                && (getLastVisiblePosition() == (getCount() - 1)) && loadingListener != null) {
            showLoading();
            loadingListener.onDismiss();
        }
    }

    public void setHeaderVisibility(boolean visibility) {
        this.headerVisible = visibility;
    }

    /**
     * Also stored locally because dispatchTouchEvent calls it directly for taps on the pinned
     * header, which never reach the list.
     */
    @Override
    public void setOnGroupClickListener(OnGroupClickListener onGroupClickListener) {
        super.setOnGroupClickListener(onGroupClickListener);
        this.groupClickListener = onGroupClickListener;
    }

    /**
     * Passing null removes the pinned header and zeroes its size. Otherwise the header is created,
     * bound to the current first visible group, and a layout is requested so onMeasure sizes it
     * before it is drawn.
     */
    public void setOnHeaderUpdateListener(HeaderAdapter headerAdapter) {
        this.headerAdapter = headerAdapter;
        if (headerAdapter == null) {
            this.headerView = null;
            this.headerHeight = 0;
            this.headerWidth = 0;
            return;
        }
        this.headerView = headerAdapter.createHeaderView();
        int group = ExpandableListView.getPackedPositionGroup(
                getExpandableListPosition(getFirstVisiblePosition()));
        headerAdapter.updateHeader(headerView, group);
        requestLayout();
        postInvalidate();
    }

    public void setOnLoadingListener(DismissListener onLoadListener) {
        this.loadingListener = onLoadListener;
    }

    /**
     * createHeaderView is called once per setOnHeaderUpdateListener; updateHeader is called with
     * the group index of the first visible row.
     */
    public interface HeaderAdapter {
        View createHeaderView();

        void updateHeader(View header, int groupPosition);
    }
}
