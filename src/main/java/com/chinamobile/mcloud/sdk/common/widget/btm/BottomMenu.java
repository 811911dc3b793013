/*
 * A horizontal bar of equally wide text buttons for acting on selected files. The constructor
 * fills it with download, share, move, delete and rename. setData can replace that set, keeping
 * mItems and mItemViews aligned by index. Each show method records the kind of selection and hides
 * download when a catalog kind is selected and rename when more than one item is selected, then
 * makes the bar visible; hide takes it out of the layout. A tap hands the tapped item to the
 * listener.
 */
package com.chinamobile.mcloud.sdk.common.widget.btm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.mcloud.sdk.common.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 文件多选时的底部操作栏：按选中项的组合显示可用的操作（下载、分享、移动、删除、重命名）
 */
public class BottomMenu extends LinearLayout {

    /**
     * In show, the kinds with CATALOG in their name count as a selection that contains a folder,
     * and the SINGLE kinds count as a selection of one item.
     */
    public enum MenuType {
        SINGLE_CATALOG, SINGLE_CONTENT, MULTIPLE_CATALOG, MULTIPLE_CONTENT, CATALOG_AND_CONTENT
    }

    public interface OnClickListener {
        void onClick(BottomMenuItem item);
    }

    /**
     * Parallel to mItems: index i here is the view for mItems.get(i), and show depends on this
     * pairing.
     */
    private final List<BottomMenuItem> mItems = new ArrayList<>();
    private final List<TextView> mItemViews = new ArrayList<>();
    private MenuType mMenuType;
    private OnClickListener mOnClickListener;

    public BottomMenu(Context context) {
        this(context, null);
    }

    public BottomMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setData(Arrays.asList(BottomMenuItem.create(BottomMenuItemType.DOWNLOAD),
                BottomMenuItem.create(BottomMenuItemType.SHARE),
                BottomMenuItem.create(BottomMenuItemType.MOVE),
                BottomMenuItem.create(BottomMenuItemType.DELETE),
                BottomMenuItem.create(BottomMenuItemType.RENAME)));
    }

    /**
     * Replaces every button. Each gets width 0 and weight 1, so the buttons share the bar width
     * evenly. Visibility set by an earlier show call is not applied again to the new views.
     */
    public void setData(List<BottomMenuItem> items) {
        removeAllViews();
        mItems.clear();
        mItemViews.clear();
        for (BottomMenuItem item : items) {
            TextView tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setText(getNameRes(item.type));
            tv.setTextColor(getResources().getColor(R.color.cloud_sdk_bottom_menu_text));
            // The lambda captures the item itself, so the listener gets the item rather than a
            // position.
            tv.setOnClickListener(v -> {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(item);
                }
            });
            addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            mItems.add(item);
            mItemViews.add(tv);
        }
    }

    /**
     * RENAME, and any type not listed above, falls back to the rename label.
     */
    private int getNameRes(BottomMenuItemType type) {
        switch (type) {
            case DOWNLOAD:
                return R.string.comm_sdk_download;
            case SHARE:
                return R.string.comm_sdk_share;
            case MOVE:
                return R.string.comm_sdk_move;
            case DELETE:
                return R.string.comm_sdk_delete;
            case RENAME:
            default:
                return R.string.comm_sdk_rename;
        }
    }

    /**
     * Overloads View.setOnClickListener with the menu's own listener type; this listener receives
     * item taps.
     */
    public void setOnClickListener(OnClickListener listener) {
        mOnClickListener = listener;
    }

    /**
     * Null until some show method has run; hide keeps the last value.
     */
    public MenuType getMenuType() {
        return mMenuType;
    }

    /**
     * 文件夹不能下载，只有选中一项时能重命名
     */
    private void show(MenuType type) {
        mMenuType = type;
        // Example: CATALOG_AND_CONTENT gives catalog true and single false. Download and rename
        // are hidden, leaving share, move and delete.
        boolean catalog = type == MenuType.SINGLE_CATALOG || type == MenuType.MULTIPLE_CATALOG
                || type == MenuType.CATALOG_AND_CONTENT;
        boolean single = type == MenuType.SINGLE_CATALOG || type == MenuType.SINGLE_CONTENT;
        for (int i = 0; i < mItems.size(); i++) {
            BottomMenuItemType itemType = mItems.get(i).type;
            boolean visible = !(itemType == BottomMenuItemType.DOWNLOAD && catalog)
                    && !(itemType == BottomMenuItemType.RENAME && !single);
            mItemViews.get(i).setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        setVisibility(View.VISIBLE);
    }

    public void showSingleCatalog() {
        show(MenuType.SINGLE_CATALOG);
    }

    public void showSingleContent() {
        show(MenuType.SINGLE_CONTENT);
    }

    public void showMultipleCatalog() {
        show(MenuType.MULTIPLE_CATALOG);
    }

    public void showMultipleContent() {
        show(MenuType.MULTIPLE_CONTENT);
    }

    public void showCatalogAndContent() {
        show(MenuType.CATALOG_AND_CONTENT);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
