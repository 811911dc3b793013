/*
 * Wraps one header view and reveals it from the bottom up. The child is measured at its full
 * natural height whatever this layout's own height is. It is then placed so its bottom edge sits
 * at this layout's measured height, plus top padding and margin. Making this layout taller
 * uncovers more of the child. Only the first child is measured and laid out.
 */
package com.chinamobile.mcloud.sdk.family.movie.widget.irecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/** 刷新头包裹布局，只支持单子View */
public class RefreshHeaderLayout extends ViewGroup {
  public RefreshHeaderLayout(Context context) {
    this(context, null);
  }

  public RefreshHeaderLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public RefreshHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * All three generators return the MarginLayoutParams subclass below, and the cast in
   * layoutChildren relies on that.
   */
  @Override
  public LayoutParams generateLayoutParams(AttributeSet attrs) {
    return new LayoutParams(getContext(), attrs);
  }

  @Override
  protected LayoutParams generateDefaultLayoutParams() {
    return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
  }

  @Override
  protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
    return new LayoutParams(lp);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    layoutChildren();//布局孩子view
  }

  private void layoutChildren() {
    int parentHeight = getMeasuredHeight();

    int parentPaddingLeft = getPaddingLeft();
    int parentPaddingTop = getPaddingTop();

    int parentContentLeft = parentPaddingLeft;
    int parentContentTop = parentPaddingTop;

    int childCount = getChildCount();
    if (childCount > 0) {
      View child = getChildAt(0);
      int childWidth = child.getMeasuredWidth();
      int childHeight = child.getMeasuredHeight();

      ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();

      // 子View底部对齐到父布局高度，超出部分向上偏移
      int childLeft = parentContentLeft + lp.leftMargin;
      // Example with no padding or margins: a 200 px child in a 50 px tall layout gets top 0 -
      // (200 - 50) = -150 and bottom 50, so only its lower 50 px show.
      int childTop = parentContentTop + lp.topMargin - (childHeight - parentHeight);

      int childRight = childLeft + childWidth;
      int childBottom = childTop + childHeight;

      child.layout(childLeft, childTop, childRight, childBottom);
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int childCount = getChildCount();
    if (childCount > 0) {
      View child = getChildAt(0);

      // With an unspecified height the child reports its full height, which can exceed this
      // layout's height; its width still follows the parent spec less padding and margins.
      int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);//子view高度不受限制
      measureChildWithMargins(child, widthMeasureSpec, 0, childHeightSpec, 0);
    }
    // This layout's own size comes from the given specs, not from the child.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  public static class LayoutParams extends MarginLayoutParams {
    public LayoutParams(Context c, AttributeSet attrs) {
      super(c, attrs);
    }

    public LayoutParams(int width, int height) {
      super(width, height);
    }

    public LayoutParams(MarginLayoutParams source) {
      super(source);
    }

    public LayoutParams(ViewGroup.LayoutParams source) {
      super(source);
    }
  }
}
