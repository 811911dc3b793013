/*
 * Arranges RecyclerView items left to right in wrapping rows, starting a new row when the next
 * item would pass the width inside the padding, and centres each item vertically within its row.
 * onLayoutChildren measures every item, stores its frame in content coordinates and groups items
 * into Row objects, with formatAboveRow finishing each row. fillLayout then attaches the rows that
 * overlap the visible window, shifted up by verticalScrollOffset, and recycles the others.
 * scrollVerticallyBy clamps that offset between zero and totalHeight minus the visible height
 * before calling fillLayout again.
 */
package com.chinamobile.mcloud.sdk.family.movie.widget.irecyclerview;

import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.chinamobile.mcloud.sdk.base.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class FlowLayoutManager extends RecyclerView.LayoutManager {

    private static final String TAG = "FlowLayoutManager";
    /**
     * Row being filled during onLayoutChildren; formatAboveRow moves it into lineRows and replaces
     * it with an empty one.
     */
    private Row row;
    /**
     * Finished rows in top-to-bottom order, rebuilt on every layout pass and walked by fillLayout.
     */
    private List<Row> lineRows;
    /**
     * Frame of each laid-out item keyed by adapter position, in unscrolled content coordinates
     * that already include the left and top padding.
     */
    private SparseArray<Rect> allItemFrames;
    private int width;
    private int height;
    private int left;
    private int right;
    private int top;
    /**
     * Width a row may use; for example, a width of 1080 with 24 padding on each side gives 1032.
     */
    private int usedMaxWidth;
    /**
     * Sum of the row heights, raised to at least the visible height so the scroll range is never
     * negative.
     */
    private int totalHeight = 0;
    private int verticalScrollOffset = 0; // 竖直偏移量
    private boolean isScrollEnabled = true;

    final FlowLayoutManager self = this;

    public FlowLayoutManager() {
        row = new Row();
        lineRows = new ArrayList<>();
        allItemFrames = new SparseArray<>();

        setAutoMeasureEnabled(true);
    }

    /**
     * Reports false whenever setScrollEnabled(false) was called; otherwise the base class decides.
     */
    @Override
    public boolean canScrollVertically() {
        return isScrollEnabled && super.canScrollVertically();
    }

    /**
     * One line of items: cuTop is its top in content coordinates and maxHeight its tallest item,
     * used both for centring and for the visibility test.
     */
    public class Row {

        float cuTop;
        float maxHeight;
        List<Item> views = new ArrayList<>();

        public void addViews(Item view) {
            views.add(view);
        }

        public void setCuTop(float cuTop) {
            this.cuTop = cuTop;
        }

        public void setMaxHeight(float maxHeight) {
            this.maxHeight = maxHeight;
        }
    }

    /**
     * An item's view with its measured decorated height and the frame it will be laid out in.
     */
    public class Item {

        int useHeight;
        View view;
        Rect rect;

        public Item(int useHeight, View view, Rect rect) {
            this.useHeight = useHeight;
            this.view = view;
            this.rect = rect;
        }

        public void setRect(Rect rect) {
            this.rect = rect;
        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        Logger.d(TAG,"onLayoutChildren");
        // With no items, attached views are dropped and the offset is reset, so a later non-empty
        // list starts at the top.
        if (getItemCount() == 0) {
            detachAndScrapAttachedViews(recycler);
            verticalScrollOffset = 0;
            return;
        }
        // Pre-layout passes are ignored, so frames are computed only in the real layout pass.
        if (state.isPreLayout()) {
            return;
        }
        detachAndScrapAttachedViews(recycler);

        // Sizes are captured once the children are scrapped, so every pass reads them afresh.
        if (getChildCount() == 0) {
            width = getWidth();
            height = getHeight();
            left = getPaddingLeft();
            right = getPaddingRight();
            top = getPaddingTop();
            usedMaxWidth = width - left - right;
        }

        /**
         * 1、先计算总共多少行
         * 2、每行的多少项布局
         * 4、计算并缓存每一个itemView属性
         */

        int cuLineWidth = 0;
        // 累计所有行的高度
        totalHeight = 0;
        // 行起点y
        int lineTop = top;
        // Rows and frames are rebuilt from scratch on each pass, so entries from an earlier data
        // set never survive.
        row = new Row();
        lineRows.clear();
        allItemFrames.clear();
        // 行最大高度
        int lineMaxHeight = 0;

        // A view is fetched for every position, not only the visible ones, so every frame and
        // totalHeight are known before any row is attached.
        for (int i = 0; i < getItemCount(); i++) {
            Logger.d(TAG,"index:" + i);
            View child = recycler.getViewForPosition(i);
            // gone
            if (View.GONE == child.getVisibility()) {
                continue;
            }
            measureChildWithMargins(child, 0, 0);
            int childW = getDecoratedMeasuredWidth(child);
            int childH = getDecoratedMeasuredHeight(child);

            // With 1000 available and widths 400, 400 and 300, the first two fit at 800 and the
            // third would make 1100, so it wraps. An item wider than the whole width always takes
            // the else branch and gets a row to itself.
            if ((cuLineWidth + childW) <= usedMaxWidth) {//不超过当前行
                int l = left + cuLineWidth;
                Rect r = allItemFrames.get(i);
                if (null == r) {
                    r = new Rect();
                }
                r.set(l, lineTop, l + childW, lineTop + childH);
                allItemFrames.put(i, r);
                cuLineWidth += childW; // 叠加行宽

                // The row's top and height are updated on each add, so formatAboveRow sees the
                // final tallest item.
                lineMaxHeight = Math.max(lineMaxHeight, childH);
                row.addViews(new Item(childH, child, r));
                row.setCuTop(lineTop);
                row.setMaxHeight(lineMaxHeight);

            } else {//超过当前行
                // The previous row is finished before lineTop advances, because centring uses that
                // row's own top and height.
                formatAboveRow();

                // The new row starts below the tallest item of the previous one; for example, a
                // top of 200 plus a height of 120 gives 320.
                lineTop += lineMaxHeight;
                totalHeight += lineMaxHeight;
                lineMaxHeight = childH; // 换行后重置行最大高度

                cuLineWidth = 0;// 换行，行宽置为0
                int l = left + cuLineWidth;
                Rect r = allItemFrames.get(i);
                if (null == r) {
                    r = new Rect();
                }
                r.set(l, lineTop, l + childW, lineTop + childH);
                allItemFrames.put(i, r);

                cuLineWidth += childW; // 叠加行宽

                lineMaxHeight = Math.max(lineMaxHeight, childH);
                row.addViews(new Item(childH, child, r));
                row.setCuTop(lineTop);
                row.setMaxHeight(lineMaxHeight);
            }

            //记录最后一行
            if (i == getItemCount() - 1) {
                // No wrap follows the final row, so it is finished and its height is added here.
                formatAboveRow();
                totalHeight += lineMaxHeight;
            }
        }
        totalHeight = Math.max(totalHeight, getVerticalSpace()); // 若总行高小于控件高，则特殊处理
        fillLayout(recycler, state);
    }

    /**
     * 格式化上一行的内容，使其垂直居中
     */
    private void formatAboveRow() {
        List<Item> temp = row.views;
        for (int j = 0; j < temp.size(); j++) {
            Item itemTemp = temp.get(j);
            View view = itemTemp.view;
            // Frames are keyed by adapter position, so the view's position is looked up instead of
            // its index within the row.
            int o1Position = getPosition(view);
            // 所有item的上下居中
            float o1top = allItemFrames.get(o1Position).top;
            // An item moves down to cuTop + (maxHeight - height) / 2 only if it sits above that
            // point; a row top of 200, tallest item 121 and item 80 give 220.5, truncated to 220,
            // with the bottom at 300.
            if (o1top < (row.cuTop + (row.maxHeight - temp.get(j).useHeight) / 2)) {
                Rect rect = allItemFrames.get(o1Position);
                if (rect == null) {
                    rect = new Rect();
                }
                rect.top = (int) (row.cuTop + (row.maxHeight - temp.get(j).useHeight) / 2);
                rect.bottom = rect.top + getDecoratedMeasuredHeight(view);
                rect.left = allItemFrames.get(o1Position).left;
                rect.right = allItemFrames.get(o1Position).right;
                allItemFrames.put(o1Position, rect);
                itemTemp.setRect(rect);
                temp.set(j, itemTemp);
            }
        }
        row.views = temp;
        // Appends the finished row and starts an empty one, so each call closes exactly one row.
        lineRows.add(row);
        row = new Row();
    }

    public int getHorizontalSpace() {
        return self.getWidth() - self.getPaddingLeft() - self.getPaddingRight();
    }

    /**
     * Height inside the vertical padding, which is the visible window height used for clamping.
     */
    private int getVerticalSpace() {
        return self.getHeight() - self.getPaddingBottom() - self.getPaddingTop();
    }

    public int getTotalHeight() {
        return totalHeight;
    }


    /**
     * Returns the distance actually scrolled after clamping; with a total of 2000, a visible
     * height of 800, an offset of 1150 and dy of 100, travel becomes 50 and the offset becomes
     * 1200.
     */
    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        Logger.d("TAG","totalHeight:" + totalHeight);
        // 实际要滑动的距离
        int travel = dy;

        // 如果滑动到最顶部
        if (verticalScrollOffset + dy < 0) {
            travel = -verticalScrollOffset;
        } else if (verticalScrollOffset + dy > totalHeight - getVerticalSpace()) {// 如果滑动到最底部
            travel = totalHeight - getVerticalSpace() - verticalScrollOffset;
        }

        verticalScrollOffset += travel;

        // Attached children shift by the clamped amount, then fillLayout attaches the rows that
        // came into view and recycles those that left.
        offsetChildrenVertical(-travel);
        fillLayout(recycler, state);
        return travel;
    }

    private void fillLayout(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.isPreLayout()) {
            return;
        }

        // Visible window in content coordinates: the padded viewport moved down by the scroll
        // offset.
        Rect displayRect = new Rect(getPaddingLeft(), getPaddingTop() + verticalScrollOffset, getWidth() - getPaddingRight(), verticalScrollOffset + (getHeight() - getPaddingBottom()));

        for (int i = 0; i < lineRows.size(); i++) {
            Row line = lineRows.get(i);
            float lineTop = line.cuTop;
            // Overlap is strict, so a window from 300 to 1100 excludes a row from 1100 to 1200.
            float lineBottom = lineTop + line.maxHeight;
            // 可见区域加入这一行
            if (lineTop < displayRect.bottom && displayRect.top < lineBottom) {
                List<Item> items = line.views;
                for (int j = 0; j < items.size(); j++) {
                    View view = items.get(j).view;
                    measureChildWithMargins(view, 0, 0);
                    addView(view);
                    Rect frame = items.get(j).rect;
                    // Frames are stored unscrolled, so the offset is subtracted to get on-screen
                    // positions.
                    layoutDecoratedWithMargins(view, frame.left, frame.top - verticalScrollOffset, frame.right, frame.bottom - verticalScrollOffset);
                }
            } else {
                List<Item> items = line.views;
                for (int j = 0; j < items.size(); j++) {
                    removeAndRecycleView(items.get(j).view, recycler);
                }
            }
        }
    }


    public void setScrollEnabled(boolean flag) {
        this.isScrollEnabled = flag;
    }
}
