/*
 * A RecyclerView that wraps the caller's adapter. Position 0 is a pull-to-refresh container,
 * position 1 a vertical header container, and the last position a load-more container, so real
 * items shift by two. onTouchEvent grows the refresh container by half the finger travel while the
 * list is at its top; on release it either calls setRefreshing(true) or collapses. mStatus gates
 * both paths: refresh starts only from STATUS_DEFAULT, and the scroll listener asks for more only
 * then. The caller ends a refresh with setRefreshing(false).
 */
package com.chinamobile.mcloud.sdk.family.movie.widget.irecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 带下拉刷新头、头部容器和上拉加载更多尾部的 RecyclerView。
 * 列表数据由 setIAdapter 传入的适配器提供，外面包一层放刷新头、头部容器和加载更多尾部。
 */
public class IRecyclerView extends RecyclerView {

    public static final int STATUS_DEFAULT = 0;
    public static final int STATUS_REFRESHING = 1;

    /**
     * View types sit at the int extremes, away from typical adapter types; a wrapped type equal to
     * one of them would be given a container instead.
     */
    private static final int TYPE_REFRESH_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_HEADER = Integer.MIN_VALUE + 1;
    private static final int TYPE_LOAD_MORE_FOOTER = Integer.MAX_VALUE;

    /**
     * setStatus accepts any int, and any value other than STATUS_DEFAULT blocks pulling and
     * load-more.
     */
    private int mStatus = STATUS_DEFAULT;
    private boolean mRefreshEnabled = true;
    private boolean mLoadMoreEnabled = true;

    private OnRefreshListener mOnRefreshListener;
    private OnLoadMoreListener mOnLoadMoreListener;

    /**
     * Created once and reused as the wrapper's item views; the setters below keep one child in
     * each.
     */
    private final RefreshHeaderLayout mRefreshHeaderContainer;
    private final LinearLayout mHeaderViewContainer;
    private final FrameLayout mLoadMoreFooterContainer;
    private View mRefreshHeaderView;
    private View mLoadMoreFooterView;

    /**
     * -1 means no previous touch point. It is reset on up or cancel, and set on down or on the
     * first move.
     */
    private float mLastY = -1;

    public IRecyclerView(Context context) {
        this(context, null);
    }

    public IRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRefreshHeaderContainer = new RefreshHeaderLayout(context);
        // RecyclerView's LayoutParams because the container is an item view; height 0 hides the
        // header until it is pulled or refreshing.
        mRefreshHeaderContainer.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        mHeaderViewContainer = new LinearLayout(context);
        mHeaderViewContainer.setOrientation(LinearLayout.VERTICAL);
        mHeaderViewContainer.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mLoadMoreFooterContainer = new FrameLayout(context);
        mLoadMoreFooterContainer.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setRefreshHeaderView(new CRefreshHeader(context));
        setLoadMoreFooterView(new UniversalLoadMoreFooterView(context));
        // The listener decides when the end is reached; this override checks the listener, the
        // enabled flag, idle status and, for the default footer, canLoadMore.
        addOnScrollListener(new OnLoadMoreScrollListener() {
            @Override
            public void onLoadMore(RecyclerView recyclerView) {
                if (mOnLoadMoreListener != null && mLoadMoreEnabled && mStatus == STATUS_DEFAULT) {
                    if (!(mLoadMoreFooterView instanceof UniversalLoadMoreFooterView)
                            || ((UniversalLoadMoreFooterView) mLoadMoreFooterView).canLoadMore()) {
                        mOnLoadMoreListener.onLoadMore();
                    }
                }
            }
        });
    }

    public void setIAdapter(Adapter adapter) {
        // Wrapping adds three rows, so inner position p appears at p + 2.
        setAdapter(new WrapperAdapter(adapter));
    }

    public Adapter getIAdapter() {
        // Returns the inner adapter when set through setIAdapter, otherwise whatever setAdapter
        // received.
        return getAdapter() instanceof WrapperAdapter ? ((WrapperAdapter) getAdapter()).mAdapter : getAdapter();
    }

    public void setStatus(int status) {
        // Does not resize the header; setRefreshing moves between states and updates the header
        // too.
        mStatus = status;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setRefreshEnabled(boolean enabled) {
        // Disabling does not close a header already open, and a running refresh still ends through
        // setRefreshing(false).
        mRefreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
        // Also hides the footer container.
        mLoadMoreFooterContainer.setVisibility(enabled ? VISIBLE : GONE);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    /**
     * true 时（可刷新且空闲）展开刷新头并回调 onRefresh；false 时收起刷新头，回到空闲状态。
     */
    public void setRefreshing(boolean refreshing) {
        // Ignored while disabled or already refreshing, so a repeated true neither reopens the
        // header nor calls onRefresh twice.
        if (refreshing && mRefreshEnabled && mStatus == STATUS_DEFAULT) {
            mStatus = STATUS_REFRESHING;
            // Opens the container to the header's full measured height.
            int height = headerHeight();
            setRefreshHeaderContainerHeight(height);
            if (mRefreshHeaderView instanceof RefreshTrigger) {
                ((RefreshTrigger) mRefreshHeaderView).onStart(true, height, height);
                ((RefreshTrigger) mRefreshHeaderView).onRefresh();
            }
            if (mOnRefreshListener != null) {
                mOnRefreshListener.onRefresh();
            }
        } else if (!refreshing && mStatus == STATUS_REFRESHING) {
            // Acts only while refreshing, so false when idle does nothing; the header closes at
            // once, without animation.
            mStatus = STATUS_DEFAULT;
            setRefreshHeaderContainerHeight(0);
            if (mRefreshHeaderView instanceof RefreshTrigger) {
                ((RefreshTrigger) mRefreshHeaderView).onComplete();
                ((RefreshTrigger) mRefreshHeaderView).onReset();
            }
        }
    }

    public void setRefreshHeaderView(View refreshHeaderView) {
        // Clearing first keeps one child; headerHeight then measures the new view.
        mRefreshHeaderContainer.removeAllViews();
        mRefreshHeaderView = refreshHeaderView;
        mRefreshHeaderContainer.addView(refreshHeaderView);
    }

    public View getRefreshHeaderView() {
        return mRefreshHeaderView;
    }

    public void setLoadMoreFooterView(View loadMoreFooterView) {
        mLoadMoreFooterContainer.removeAllViews();
        mLoadMoreFooterView = loadMoreFooterView;
        mLoadMoreFooterContainer.addView(loadMoreFooterView);
    }

    public View getLoadMoreFooterView() {
        return mLoadMoreFooterView;
    }

    public LinearLayout getHeaderContainer() {
        return mHeaderViewContainer;
    }

    public void addHeaderView(View headerView) {
        // Headers stack vertically in the single container at wrapper position 1.
        mHeaderViewContainer.addView(headerView);
    }

    /**
     * 列表在顶部时下拉展开刷新头，松手时拉开的高度够刷新头的高度就开始刷新，否则收起。
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // While refreshing or disabled, touches go straight to normal scrolling.
        if (!mRefreshEnabled || mStatus != STATUS_DEFAULT) {
            return super.onTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move with no seeded point, such as after a reset, seeds it here, so the first
                // delta is zero.
                if (mLastY < 0) {
                    mLastY = e.getY();
                }
                int dy = (int) (e.getY() - mLastY);
                mLastY = e.getY();
                int current = mRefreshHeaderContainer.getLayoutParams().height;
                // Pulls only when the list cannot scroll up. Moves are still handled while the
                // header is open, so pushing back up shrinks it.
                if (!canScrollVertically(-1) && (dy > 0 || current > 0)) {
                    // Half the finger travel: 40 px down from closed opens 20; moving up shrinks
                    // the header and clamps it at 0.
                    int height = Math.max(0, current + dy / 2);
                    setRefreshHeaderContainerHeight(height);
                    if (mRefreshHeaderView instanceof RefreshTrigger) {
                        ((RefreshTrigger) mRefreshHeaderView).onMove(false, false, height);
                    }
                    // Consuming the event keeps the list from scrolling while the header is
                    // pulled.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                // If the header was never pulled, the event falls through to RecyclerView.
                int pulled = mRefreshHeaderContainer.getLayoutParams().height;
                if (pulled > 0) {
                    if (mRefreshHeaderView instanceof RefreshTrigger) {
                        ((RefreshTrigger) mRefreshHeaderView).onRelease();
                    }
                    // Example: a 120 px header pulled to 130 starts refreshing and snaps to 120;
                    // pulled to 90, it closes.
                    if (pulled >= headerHeight()) {
                        setRefreshing(true);
                    } else {
                        setRefreshHeaderContainerHeight(0);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(e);
    }

    private int headerHeight() {
        // Before first layout, measures with the list width (at least 1) and unbounded height, so
        // a refresh can open early.
        if (mRefreshHeaderView.getMeasuredHeight() <= 0) {
            mRefreshHeaderView.measure(MeasureSpec.makeMeasureSpec(Math.max(getWidth(), 1), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        return mRefreshHeaderView.getMeasuredHeight();
    }

    private void setRefreshHeaderContainerHeight(int height) {
        // Edits the params in place, which the constructor set, and requests layout for the change
        // to show.
        mRefreshHeaderContainer.getLayoutParams().height = height;
        mRefreshHeaderContainer.requestLayout();
    }

    /**
     * 包住外部适配器：位置 0 是刷新头，1 是头部容器，最后一个是加载更多尾部。
     */
    private class WrapperAdapter extends Adapter<ViewHolder> {
        private final Adapter mAdapter;

        WrapperAdapter(Adapter adapter) {
            mAdapter = adapter;
            // Forwards inner change events shifted past the two leading rows; moves fall back to a
            // full refresh.
            mAdapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    // Inner position 0 is wrapper position 2.
                    notifyItemRangeChanged(positionStart + 2, itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    notifyItemRangeChanged(positionStart + 2, itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart + 2, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart + 2, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            // The two headers and the footer are always present, so 0 inner items still gives 3
            // rows.
            return mAdapter.getItemCount() + 3;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            } else if (position == 1) {
                return TYPE_HEADER;
            } else if (position == getItemCount() - 1) {
                return TYPE_LOAD_MORE_FOOTER;
            }
            return mAdapter.getItemViewType(position - 2);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            if (viewType == TYPE_REFRESH_HEADER) {
                view = mRefreshHeaderContainer;
            } else if (viewType == TYPE_HEADER) {
                view = mHeaderViewContainer;
            } else if (viewType == TYPE_LOAD_MORE_FOOTER) {
                view = mLoadMoreFooterContainer;
            } else {
                return mAdapter.onCreateViewHolder(parent, viewType);
            }
            // A container may still be attached to an old parent; adding a view that already has a
            // parent throws.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // Anonymous subclass because RecyclerView.ViewHolder is abstract.
            return new ViewHolder(view) {
            };
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            int type = getItemViewType(position);
            // Container rows need no binding, since the IRecyclerView setters manage their
            // content.
            if (type != TYPE_REFRESH_HEADER && type != TYPE_HEADER && type != TYPE_LOAD_MORE_FOOTER) {
                mAdapter.onBindViewHolder(holder, position - 2);
            }
        }
    }
}
