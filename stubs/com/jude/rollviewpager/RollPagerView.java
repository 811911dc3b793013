/*
 * Replacement for the RollViewPager library (not served by any registry): a ViewPager that turns
 * to the next page every play delay, with a hint view of dots over its bottom edge.
 */
package com.jude.rollviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jude.rollviewpager.hintview.ColorPointHintView;

public class RollPagerView extends FrameLayout {
    private final ViewPager pager;
    private ColorPointHintView hintView;
    private int playDelay = 3000;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = pager.getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % adapter.getCount());
            }
            postDelayed(this, playDelay);
        }
    };

    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (hintView != null) {
                    hintView.setCurrent(position);
                }
            }
        });
    }

    public ViewPager getViewPager() {
        return pager;
    }

    public void setPlayDelay(int delay) {
        playDelay = delay;
        removeCallbacks(turn);
        postDelayed(turn, playDelay);
    }

    /** The page-turn animation length; the pager's own animation is used. */
    public void setAnimationDurtion(int duration) {
    }

    public void setAdapter(PagerAdapter adapter) {
        pager.setAdapter(adapter);
        if (hintView != null) {
            hintView.initView(adapter.getCount());
        }
    }

    public void setHintView(ColorPointHintView view) {
        if (hintView != null) {
            removeView(hintView);
        }
        hintView = view;
        int height = (int) (6 * getResources().getDisplayMetrics().density);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM);
        addView(view, lp);
        if (pager.getAdapter() != null) {
            view.initView(pager.getAdapter().getCount());
        }
    }

    public void setHintPadding(int left, int top, int right, int bottom) {
        if (hintView != null) {
            ((LayoutParams) hintView.getLayoutParams()).setMargins(left, top, right, bottom);
            hintView.requestLayout();
        }
    }
}
