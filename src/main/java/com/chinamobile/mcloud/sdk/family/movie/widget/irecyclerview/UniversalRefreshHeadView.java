/*
 * Refresh header that inflates a fixed layout into itself. It implements every RefreshTrigger
 * callback as a no-op, so its look never changes with pull distance, refresh, completion or error.
 */
package com.chinamobile.mcloud.sdk.family.movie.widget.irecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.d.lib.aster.R;

public class UniversalRefreshHeadView extends RelativeLayout implements RefreshTrigger {

  public UniversalRefreshHeadView(Context context) {
    this(context, null);
  }

  public UniversalRefreshHeadView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public UniversalRefreshHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    inflate(context, R.layout.fasdk_layout_universal_refresh_head_view, this);
  }

  /**
   * The callbacks keep no state, so any order or number of calls leaves the view unchanged.
   */
  @Override public void onStart(boolean automatic, int headerHeight, int finalHeight) {

  }

  @Override public void onMove(boolean finished, boolean automatic, int moved) {

  }

  @Override public void onRelease() {

  }

  @Override public void onRefresh() {

  }

  @Override public void onComplete() {

  }

  @Override public void onReset() {

  }

  @Override public void onError() {

  }
}
