/*
 * Shows a list of text entries two per page and flips between the pages on a timer, using roll-in
 * and roll-out animations loaded in init. setViews rebuilds every page from the data and starts
 * flipping. A tap on either slot of a page reports that entry's index in the list to the listener.
 * The listener field is read at click time, so setOnItemClickListener works whether it is called
 * before or after setViews.
 */
package com.lanmenix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lanmenix.easytong.R;
import com.lanmenix.utility.AutoRollViewData;

import java.util.List;

/**
 * 自动翻页的view
 */
public class AutoRollView extends ViewFlipper {

	private Context mContext;
	private OnItemClickListener onItemClickListener;
	private boolean isSetAnimDuration = false;
	// 自动翻页时间间隔
	private int interval = 3000;
	// 动画时间
	private int animDuration = 500;

	/**
	 * 在java代码里new的时候会用到
	 * 
	 * @param context
	 */
	public AutoRollView(Context context) {
		super(context);
		init(context, null, 0);
	}

	/**
	 * 当在xml里使用该控件时，会用到
	 * 
	 * @param context
	 * @param attrs
	 */
	public AutoRollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		mContext = context;
		// Field initializers run after super() and before init, so interval is already 3000 ms
		// here.
		setFlipInterval(interval);
		Animation animation = AnimationUtils.loadAnimation(mContext,
				R.anim.roll_in);
		if (isSetAnimDuration) {
			animation.setDuration(animDuration);
		}
		setInAnimation(animation);
		Animation animation2 = AnimationUtils.loadAnimation(mContext,
				R.anim.roll_out);
		if (isSetAnimDuration) {
			animation2.setDuration(animDuration);
		}
		setOutAnimation(animation2);
	}

	public void setViews(List<AutoRollViewData> data) {
		if (data == null || data.size() == 0) {
			return;
		}
		// Clearing first makes a repeated call replace the pages instead of adding to them. Null
		// or empty data returns earlier and leaves the old pages in place.
		removeAllViews();
		final int count = data.size();
		// 每页显示两条数据
		for (int i = 0; i < count; i += 2) {
			// Example: with 5 entries, pages start at i = 0, 2 and 4, and the last page shows only
			// entry 4.
			LinearLayout view = (LinearLayout) LayoutInflater.from(mContext)
					.inflate(R.layout.auto_roll_item, null);
			// The loop variable can't be captured by the anonymous listener, so it is copied to a
			// final local. This slot reports index i.
			final int position = i;
			view.findViewById(R.id.auto_roll_item_1).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(position);
					}
				}
			});
			((TextView) view.findViewById(R.id.tv1))
					.setText(data.get(i).getValue());
			final int tempi = i;
			// The second slot is filled only when entry i + 1 exists. Otherwise it is hidden so an
			// odd last page shows one entry.
			if (i + 1 < count) {
				view.findViewById(R.id.auto_roll_item_2).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onItemClickListener != null) {
							onItemClickListener.onItemClick(tempi+1);
						}
					}
				});
				((TextView) view.findViewById(R.id.tv2))
						.setText(data.get(i + 1).getValue());
			} else {
				view.findViewById(R.id.auto_roll_item_2).setVisibility(View.GONE);
			}
			addView(view);
		}
		// Flipping starts only after all pages are added.
		startFlipping();
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public interface OnItemClickListener {
		public void onItemClick(int position);
	}

}
