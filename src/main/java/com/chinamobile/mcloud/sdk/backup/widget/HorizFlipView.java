/*
 * A ViewPager that shows one centred TextView per item, holding the advert title, and can advance
 * on a timer. updateItems replaces the items, shows or hides the view, installs a fresh adapter
 * and restarts the timer, so set autoScroll, loop and the interval before calling it. The poll
 * runnable reposts itself and is removed on detach. Page events reach the IndicatorListener only
 * while indicatorVisible is true.
 */
package com.chinamobile.mcloud.sdk.backup.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.chinamobile.mcloud.sdk.base.data.getAdvert.AdvertInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向轮播的广告条：每页一个广告（显示标题），可自动翻页、循环，翻页时通知指示器
 */
public class HorizFlipView extends ViewPager {

    /** 循环方向 */
    public enum LoopDirection {
        LOOP_BIDIR
    }

    /** 翻页指示器 */
    public interface IndicatorListener {
        void onPageSelected(int position);
    }

    /** 一页的数据 */
    public static class ChildView {
        private AdvertInfo data;

        public void setData(AdvertInfo data) {
            this.data = data;
        }
    }

    private final List<ChildView> items = new ArrayList<>();
    private boolean autoScroll;
    private boolean loop;
    private LoopDirection loopDirection;
    /**
     * This is the delay in milliseconds between automatic page turns, as passed to postDelayed.
     */
    private int pollTimerInterval = 3000;
    /**
     * When true, updateItems hides the view with GONE if there are no items.
     */
    private boolean ignoreDefaultHeightForNotItem;
    private IndicatorListener indicatorListener;
    private boolean indicatorVisible;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            // If auto scroll is off or there is at most one item, the runnable ends without
            // reposting, so the timer stops.
            if (autoScroll && items.size() > 1) {
                int next = getCurrentItem() + 1;
                if (next >= items.size()) {
                    // At the last page, loop wraps to 0; without loop the pager stays on the last
                    // page but keeps polling. For example, with 3 items on page 2 the next page is
                    // 0 with loop and stays 2 without.
                    next = loop ? 0 : items.size() - 1;
                }
                setCurrentItem(next, true);
                postDelayed(this, pollTimerInterval);
            }
        }
    };

    public HorizFlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // a listener of its own: ViewPager's onPageScrolled has the listener's signature
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                HorizFlipView.this.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                HorizFlipView.this.onPageScrollStateChanged(state);
            }
        });
    }

    public void setIgnoreDefaultHeightForNotItem(boolean ignore) {
        ignoreDefaultHeightForNotItem = ignore;
    }

    public void setAutoScroll(Boolean autoScroll) {
        // The Boolean is unboxed on assignment, so passing null throws NullPointerException; the
        // same holds for setLoop.
        this.autoScroll = autoScroll;
    }

    public void setLoop(Boolean loop) {
        this.loop = loop;
    }

    public void setLoopDirection(LoopDirection direction) {
        this.loopDirection = direction;
    }

    public void setPollTimerInterval(int interval) {
        this.pollTimerInterval = interval;
    }

    public void setIndicatorListener(IndicatorListener listener) {
        this.indicatorListener = listener;
    }

    public void setIndicatorVisible(boolean visible) {
        this.indicatorVisible = visible;
    }

    public void updateItems(List<ChildView> views) {
        items.clear();
        items.addAll(views);
        // GONE needs both an empty list and the ignore flag; otherwise the view is VISIBLE, even
        // when it has no items.
        setVisibility(items.isEmpty() && ignoreDefaultHeightForNotItem ? GONE : VISIBLE);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                TextView view = new TextView(container.getContext());
                view.setGravity(Gravity.CENTER);
                // instantiateItem reads the live items list, and a ChildView whose setData was
                // never called shows empty text.
                AdvertInfo info = items.get(position).data;
                view.setText(info == null ? "" : info.title);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // Any pending poll is removed first, so repeated updateItems calls leave at most one timer
        // running.
        removeCallbacks(poll);
        if (autoScroll) {
            postDelayed(poll, pollTimerInterval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // This stops the timer after detach; only the next updateItems call starts it again.
        removeCallbacks(poll);
        super.onDetachedFromWindow();
    }

    public void onPageSelected(int position) {
        if (indicatorListener != null && indicatorVisible) {
            indicatorListener.onPageSelected(position);
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (state == SCROLL_STATE_IDLE && indicatorListener != null && indicatorVisible) {
            // When scrolling settles, the current page is sent to the indicator again.
            indicatorListener.onPageSelected(getCurrentItem());
        }
    }
}
