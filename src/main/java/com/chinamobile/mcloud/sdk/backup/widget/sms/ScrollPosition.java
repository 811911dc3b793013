/*
 * Captures how far a ListView or RecyclerView has scrolled as two numbers: the adapter position of
 * the first laid-out child and that child's top edge. The static factories read both from the live
 * view; the rest is a plain holder.
 */
package com.chinamobile.mcloud.sdk.backup.widget.sms;

import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

public class ScrollPosition {
	
	private int firstVisiblePosition;
	private int topDistance;
	
	/**
	 * The top of child 0 is negative when the item is partly scrolled off, so item 5 with 30px
	 * hidden gives (5, -30); with no child the top is 0.
	 */
	public static ScrollPosition getCurrentScrollPosition(ListView scrollView){
		ScrollPosition scrollPosition = new ScrollPosition();
		
		scrollPosition.setFirstVisiblePosition(scrollView.getFirstVisiblePosition());
		
		View topChildView = scrollView.getChildAt(0);
		int topDistance = topChildView == null ? 0 : topChildView.getTop();
		scrollPosition.setTopDistance(topDistance);
		
		return scrollPosition;
	}
	
	/**
	 * Expects a layout manager to be attached; with no child laid out both values stay 0.
	 */
	public static ScrollPosition getCurrentScrollPosition(RecyclerView scrollView){
		ScrollPosition scrollPosition = new ScrollPosition();
		
		RecyclerView.LayoutManager layoutManager = scrollView.getLayoutManager();
		View topChildView = layoutManager.getChildAt(0);
		int topDistance = topChildView == null ? 0 : topChildView.getTop();
		scrollPosition.setFirstVisiblePosition(topChildView == null ? 0 : layoutManager.getPosition(topChildView));
		scrollPosition.setTopDistance(topDistance);
		return scrollPosition;
	}

	public ScrollPosition(){
	}
	
	public int getFirstVisiblePosition() {
		return firstVisiblePosition;
	}

	public int getTopDistance() {
		return topDistance;
	}

	public void setFirstVisiblePosition(int firstVisiblePosition) {
		this.firstVisiblePosition = firstVisiblePosition;
	}

	public void setTopDistance(int topDistance) {
		this.topDistance = topDistance;
	}

	@Override
	public String toString() {
		return "ScrollPosition [firstVisiblePosition=" + firstVisiblePosition
				+ ", topDistance=" + topDistance + "]";
	}
	
}
