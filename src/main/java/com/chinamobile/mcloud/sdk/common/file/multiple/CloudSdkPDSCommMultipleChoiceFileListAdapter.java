/*
 * Adds a multiple-choice mode to a PDS file list adapter. Rows start in the default state (show
 * state 1); a long press, or a tap on a row's icon or operation area, switches to the select state
 * (2) with that row checked, and after that taps toggle checks. Checked rows are kept in a
 * SparseBooleanArray keyed by adapter position, together with a running count. Each change sorts
 * the selection into folder/file combinations by the items' type field and pushes the result to an
 * optional BottomMenu and SelectedStateChangeListener. cancel, delete and done return to the
 * default state, and the getters turn checked positions into id or path lists.
 */
package com.chinamobile.mcloud.sdk.common.file.multiple;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;

import com.chinamobile.mcloud.sdk.base.base.NoDoubleClickListener;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.data.getdisk.McsPDSFileInfo;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.common.file.filelist.CloudSdkFileListViewHolder;
import com.chinamobile.mcloud.sdk.common.file.filelist.CloudSdkPDSCommFileListAdapter;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkPDSFilePathLayout;
import com.chinamobile.mcloud.sdk.common.widget.btm.BottomMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Abstract; subclasses supply the holder type, and binding relies on the base holder's itemView,
 * flOperation, ivNormal and cbSelected.
 */
public abstract class CloudSdkPDSCommMultipleChoiceFileListAdapter<VH extends CloudSdkFileListViewHolder> extends CloudSdkPDSCommFileListAdapter<VH> {

    private static final long TIME = 300L;

    /**
     * Joins a parent path id to a child id in every path-building getter below.
     */
    private static final String FILE_SEPARATOR = "/";
    /**
     * 列表中的文件夹
     */
    public static final int TYPE_CATALOG = 2;
    /**
     * 列表中的文件
     */
    public static final int TYPE_NORMAL = 0;

    /**
     * 列表中的系统文件夹
     */
    public static final int TYPE_SYSTEM_CATALOG = 1;
    /**
     * 当前显示的状态
     */
    private int mShowState = 1;
    /**
     * 选中的个数
     */
    private int mSelectCount = 0;
    /**
     * 选中的索引
     */
    private SparseBooleanArray mSelectIndex = new SparseBooleanArray();

    /**
     * Null when built with the one-argument constructor; selection changes then reach only
     * mSelectedStateListener.
     */
    private BottomMenu mBottomMenu;
    /**
     * 封装用于状态切换的回调接口
     */
    private StateChangeListener mStateChangeListener;

    /**
     * 该列表选中状态是否发生变化，例如选中的是文件、文件夹、文件和文件夹同时选中还是均不选中状态。
     */
    private SelectedStateChangeListener mSelectedStateListener;

    //选中时需要忽略的item类型列表
    private List<Integer> ignoreTypeList;

    private String userId;

    public CloudSdkPDSCommMultipleChoiceFileListAdapter(Context context) {
        this(context, null);
    }

    public CloudSdkPDSCommMultipleChoiceFileListAdapter(Context context, BottomMenu bottomMenu) {
        super(context);
        mBottomMenu = bottomMenu;
        ignoreTypeList = new ArrayList<>();
        // System folders are ignored by default, so isIgnore hides their selection controls and
        // the click, long-press and selectAll paths skip them; addIgnoreType can add more types.
        ignoreTypeList.add(TYPE_SYSTEM_CATALOG);
        // The user id is read once from the account manager when the adapter is built.
        userId = CloudSdkAccountManager.getUserInfo().getUserId();
    }

    /**
     * 作用：添加选中时需要忽略的item类型
     *
     * @param type item类型
     */
    public void addIgnoreType(int type) {
        if (ignoreTypeList == null) {
            ignoreTypeList = new ArrayList<>();
        }
        // Duplicates do no harm, because isIgnore only checks membership with contains.
        ignoreTypeList.add(type);
    }

    /**
     * 对itemView进行初始化
     *
     * @param holderCloud 参数
     * @param position 参数
     */
    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(final VH holderCloud, final int position) {
        // The base row is bound first; the click handlers set below replace any set there, and
        // each handler captures the position passed to this bind.
        super.onBindViewHolder(holderCloud, position);
        holderCloud.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // In the select state a tap toggles the row; in the default state it goes to the
                // inherited item click listener, if one is set.
                if (mShowState != 1) {
                    onItemClick((position));
                } else {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(view, position);
                    }
                }
            }
        });
        // A tap on the operation area or the normal icon enters the select state with this row
        // checked when in the default state, and toggles the row otherwise.
        holderCloud.flOperation.setOnClickListener(v -> {
            dispatchItemClick(position, v);
        });
        holderCloud.ivNormal.setOnClickListener(v -> {
            onNormalIconClick(position, v);
        });
        // A long press first tries to start a selection, then lets the inherited long-click
        // listener decide whether the event is consumed.
        holderCloud.itemView.setOnLongClickListener(v -> onItemLongPress(position, v));
        // Ignored rows show neither the icon nor the operation area, so they offer no selection
        // control; onItemClick and onItemLongClick also return early for them.
        if (isIgnore(position)) {
            holderCloud.ivNormal.setVisibility(View.GONE);
            holderCloud.flOperation.setVisibility(View.GONE);
        } else {
            holderCloud.flOperation.setVisibility(View.VISIBLE);
            // The select state shows the checkbox in place of the icon; the default state shows
            // the icon.
            if (mShowState != 1) {
                holderCloud.cbSelected.setVisibility(View.VISIBLE);
                holderCloud.ivNormal.setVisibility(View.GONE);
            } else {
                holderCloud.cbSelected.setVisibility(View.GONE);
                holderCloud.ivNormal.setVisibility(View.VISIBLE);
            }
            // Positions never put in mSelectIndex read as false, so unchecked rows need no entry.
            holderCloud.cbSelected.setChecked(mSelectIndex.get(position));
        }

    }

    /**
     * Same branch as onNormalIconClick: the default state enters selection through
     * onItemLongClick, otherwise the row is toggled. The view argument is not used.
     */
    private void dispatchItemClick(int position, View v) {
        if (mShowState == 1) {
            onItemLongClick(position);
        } else {
            onItemClick(position);
        }
    }

    private void onNormalIconClick(int position, View v) {
        if (mShowState == 1) {
            onItemLongClick(position);
        } else {
            onItemClick(position);
        }
    }

    /**
     * 作用：判断是否忽略指定item
     *
     * @param position 位置
     * @return true，如果忽略
     */
    public boolean isIgnore(int position) {
        // Goes by the type computed in getItemViewType; with a null or empty ignore list nothing
        // is ignored.
        boolean b = false;
        if (ignoreTypeList != null && !ignoreTypeList.isEmpty()) {
            int type = getItemViewType(position);
            b = ignoreTypeList.contains(type);
        }
        return b;
    }

    /**
     * 作用：长按item，进入选择模式并回调长按监听
     *
     * @param position 位置
     * @return 长按监听的返回值，没有监听时为false
     */
    private boolean onItemLongPress(int position, View v) {
        // The selection entry runs before the listener, so for a selectable row in the default
        // state the listener already sees the select state. The return value depends only on the
        // listener.
        onItemLongClick(position);

        if (mOnItemLongClickListener != null) {
            return mOnItemLongClickListener.onLongClick(v, position);
        }
        return false;
    }

    /**
     * 作用：单击，区别于点击。对点击过程中，对选中的数量进行计数以及对item的选择样式进行设置
     *
     * @param position 位置
     */
    public void onItemClick(int position) {
        if (isIgnore(position)) {
            return;
        }
        //更新选择状态
        mSelectIndex.put(position, !mSelectIndex.get(position));
        //更新选中的数量
        mSelectCount = mSelectCount + (mSelectIndex.get(position) ? +1 : -1);
        // Example: with two rows checked, unchecking one stores false, drops the count from 2 to 1
        // and reports onUnSelect(position, 1).
        if (mSelectIndex.get(position)) {
            if (mStateChangeListener != null) {
                mStateChangeListener.onSelect(position, mSelectCount);
                // onSelectMode fires here only when the show state equals SELECT_UNCHECK_ALL (3).
                if (mShowState == ViewState.SELECT_UNCHECK_ALL) {
                    mStateChangeListener.onSelectMode();
                }
            }
        } else {
            if (mStateChangeListener != null) {
                mStateChangeListener.onUnSelect(position, mSelectCount);
            }
        }
        // Unchecking the last checked row brings the count to 0, and cancel(true) leaves the
        // select state and repaints every row; otherwise only this row is rebound.
        if (mSelectCount <= 0) {
            cancel(true);
        } else {
            //只对改变的item进行刷新
            notifyItemChanged(position);
        }
        // Also runs after cancel; by then mSelectIndex is empty, so the state resolves to
        // ALL_UNSELECTED and the bottom menu is hidden.
        refreshMixedSelectionState();
    }

    /**
     * 作用：长按。对长按过程中，对选中的数量进行计数以及对item的选择样式进行设置
     *
     * @param position 位置
     */
    public boolean onItemLongClick(int position) {
        //长按的时候
        if (isIgnore(position)) {
            return false;
        }
        // Only the default state starts a selection; in the select state a long press changes
        // nothing and returns false.
        if (mShowState == 1) {
            //1,打开选择框
            selectMode(false);
            //2,选中当前item
            mSelectIndex.put(position, true);
            //3,刷新选中的状态
            mSelectCount = 1;
            // selectMode(false) skipped the repaint and cleared every check, so the count is set
            // to 1 directly, and this one full refresh both shows the checkboxes on every row and
            // checks this one.
            notifyDataSetChanged();
            //4,接口返回，更新主界面视图
            if (mStateChangeListener != null) {
                mStateChangeListener.onSelect(position, mSelectCount);
            }
            refreshMixedSelectionState();
            return true;
        }
        return false;
    }

    /**
     * 作用：对当前的视图进行状态的切换
     */
    private void refreshMixedSelectionState() {
        // Each selection class maps to one BottomMenu call and one listener call; a null receiver
        // is skipped.
        switch (getMixedSelectionState()) {
            case SINGLE_CATALOG:
                if (mBottomMenu != null) {
                    mBottomMenu.showSingleCatalog();
                }
                if (mSelectedStateListener != null) {
                    mSelectedStateListener.onSingleCatalog();
                }
                break;
            case SINGLE_CONTENT:
                if (mBottomMenu != null) {
                    mBottomMenu.showSingleContent();
                }
                if (mSelectedStateListener != null) {
                    mSelectedStateListener.onSingleContent();
                }
                break;
            case MULTIPLE_CATALOG:
                if (mBottomMenu != null) {
                    mBottomMenu.showMultipleCatalog();
                }
                if (mSelectedStateListener != null) {
                    mSelectedStateListener.onMultipleCatalog();
                }
                break;
            case MULTIPLE_CONTENT:
                if (mBottomMenu != null) {
                    mBottomMenu.showMultipleContent();
                }
                if (mSelectedStateListener != null) {
                    mSelectedStateListener.onMultipleContent();
                }
                break;
            case CATALOG_AND_CONTENT:
                if (mBottomMenu != null) {
                    mBottomMenu.showCatalogAndContent();
                }
                if (mSelectedStateListener != null) {
                    mSelectedStateListener.onCatalogAndContent();
                }
                break;
            case ALL_UNSELECTED:
                if (mBottomMenu != null) {
                    mBottomMenu.hide();
                }
                if (mSelectedStateListener != null) {
                    mSelectedStateListener.onAllUnSelect();
                }
                break;
        }
    }

    /**
     * 作用：获取当前选中的项的状态，目录、文件、多目录、多文件、文件目录混选和没有选中的情况。
     *
     * @return 当前选中状态的枚举
     */
    public FileListSelectedType getMixedSelectionState() {
        int folderCount;
        int fileCount;
        // Counts come only from checked items whose type is exactly "folder" or "file". Checked
        // rows of any other type, and null items, count toward neither, so a selection made only
        // of them reads as ALL_UNSELECTED. Examples: 1 folder and 0 files gives SINGLE_CATALOG, 3
        // folders give MULTIPLE_CATALOG, and 1 folder with 2 files gives CATALOG_AND_CONTENT.
        folderCount = getCatalogSelectIds().size();
        fileCount = getContentSelectIds().size();
        if (folderCount == 1 && fileCount == 0) {
            return FileListSelectedType.SINGLE_CATALOG;
        } else if (fileCount == 1 && folderCount == 0) {
            return FileListSelectedType.SINGLE_CONTENT;
        } else if (folderCount > 1 && fileCount == 0) {
            return FileListSelectedType.MULTIPLE_CATALOG;
        } else if (fileCount > 1 && folderCount == 0) {
            return FileListSelectedType.MULTIPLE_CONTENT;
        } else if ((fileCount >= 1 && folderCount >= 1)) {
            return FileListSelectedType.CATALOG_AND_CONTENT;
        } else {
            return FileListSelectedType.ALL_UNSELECTED;
        }
    }

    /**
     * 设置状态切换的回调
     *
     * @param listener 接口
     */
    public void setOnStateChangeListener(StateChangeListener listener) {
        mStateChangeListener = listener;
    }

    /**
     * 设置选中状态变化的回调
     *
     * @param listener 接口
     */
    public void setOnSelectedStateChangeListener(SelectedStateChangeListener listener) {
        mSelectedStateListener = listener;
    }

    /**
     * 功能：设置展示为默认的模式，清空选中<br>
     * 参数：是否进行重绘
     */
    public boolean cancel(boolean isNotify) {
        // Returns false with no side effects when already in the default state, so callers can
        // tell whether a selection was actually dismissed.
        if (mShowState == 1) {
            return false;
        }
        mShowState = 1;
        if (isNotify) {
            notifyDataSetChanged();
        }
        mSelectIndex.clear();
        mSelectCount = 0;
        // cancel does not refresh the bottom menu; onItemClick does that afterwards.
        if (mStateChangeListener != null) {
            mStateChangeListener.onCancel();
        }
        return true;
    }

    /**
     * 功能：删除选中的item并恢复为默认的模式<br>
     * 参数：是否进行重绘
     */
    public void delete(boolean isNotify) {
        // A no-op in the default state, so nothing is removed unless a selection is active.
        if (mShowState == 1) {
            return;
        }
        mShowState = 1;

        // getSelectIndex returns positions in ascending order. A copy keeps that order for
        // onDelete, while the original is reversed so removal runs from the highest position down.
        // Example: checked {1, 4} removes 4 before 1, so removing 4 cannot shift position 1.
        ArrayList<Integer> index = getSelectIndex();
        ArrayList<Integer> selected = new ArrayList<>(index);
        Collections.reverse(index);
        for (Integer i : index) {
            // Removal is skipped when the adapter has no data list, but the listeners below are
            // still told.
            if (getData() != null) {
                removeItem(i);
            }
        }

        // Listeners get onDelete with the ascending positions, then onCancel, before the checks
        // are cleared.
        if (mStateChangeListener != null) {
            mStateChangeListener.onDelete(selected);
        }

        if (mStateChangeListener != null) {
            mStateChangeListener.onCancel();
        }

        mSelectIndex.clear();
        if (isNotify) {
            notifyDataSetChanged();
        }
    }

    /**
     * 功能：完成当前的操作并恢复为默认的模式<br>
     * 参数：是否进行重绘<br>
     * 返回：无
     */
    public void done(boolean isNotify) {
        // Like cancel, this does nothing in the default state.
        if (mShowState == 1) {
            return;
        }
        mShowState = 1;
        if (isNotify) {
            notifyDataSetChanged();
        }
        if (mStateChangeListener != null) {
            // The selected positions are gathered before mSelectIndex is cleared, so onDone still
            // receives them.
            mStateChangeListener.onDone(getSelectIndex());
        }
        mSelectIndex.clear();
    }

    /**
     * 功能：设置展示为选择模式<br>
     * 参数：是否进行重绘
     */
    public void selectMode(boolean isNotify) {
        // Always resets the selection, so the select state starts with zero checks even if this is
        // called while already selecting.
        mSelectIndex.clear();
        mSelectCount = 0;
        mShowState = 2;
        if (isNotify) {
            // Callers that check a row right away pass false and repaint once themselves, as
            // onItemLongClick does.
            notifyDataSetChanged();
        }
        if (mStateChangeListener != null) {
            mStateChangeListener.onSelectMode();
        }
    }

    /**
     * 功能：设置为全部不选中的状态<br>
     * 参数：无<br>
     * 返回：无
     */
    public void selectNothing() {
        // Same as cancel(true): it leaves the select state, clears the checks and repaints, and
        // does nothing when already in the default state.
        cancel(true);
    }

    /**
     * 功能：全选<br>
     * 参数：无<br>
     * 返回：无
     */
    public void selectAll() {
        // Marks every non-ignored position and recounts from scratch rather than adding to
        // mSelectCount. Example: 5 rows including one system folder give a count of 4. The show
        // state is not changed, and the listener gets position -1.
        int selectCount = 0;
        for (int i = 0; i < getItemCount(); i++) {
            if (!isIgnore(i)) {
                mSelectIndex.put(i, true);
                selectCount++;
            }
        }
        mSelectCount = selectCount;
        notifyDataSetChanged();
        if (mStateChangeListener != null) {
            mStateChangeListener.onSelect(-1, mSelectCount);
        }
        refreshMixedSelectionState();
    }

    /**
     * 功能：获取选中项的父目录 path 集合<br>
     * 参数：路径<br>
     * 返回：path 集合
     */
    public ArrayList<String> getFamilyCatalogSelectIds(CloudSdkPDSFilePathLayout pathLayout) {
        // For each checked non-null item, joins the path id param, "/" and the item's
        // parentFileId; rows that share a parent give duplicate entries.
        String pathId = pathLayout.getFilePathIdParam();
        pathId = pathId + FILE_SEPARATOR;
        ArrayList<String> list = new ArrayList();
        for (int i = 0; i < getItemCount(); i++) {
            if (mSelectIndex.get(i) && getItem(i) != null) {
                String deeperPathId = pathId + getItem(i).parentFileId;
                list.add(deeperPathId);
            }
        }
        return list;
    }

    public ArrayList<McsPDSFileInfo> getFamilyContentSelect() {
        // Returns the checked non-null items in position order.
        ArrayList<McsPDSFileInfo> list = new ArrayList();
        for (int i = 0; i < getItemCount(); i++) {
            if (mSelectIndex.get(i) && getItem(i) != null) {
                list.add(getItem(i));
            }
        }
        return list;
    }

    public ArrayList<String> getFamilyContentSelectIds(CloudSdkPDSFilePathLayout pathLayout) {
        // Builds the prefix from the root constant and the trimmed PDS path param. When the param
        // equals the root constant, "/" is appended before the root constant is put in front, so
        // the prefix is the root constant twice followed by "/". Otherwise it is the root constant
        // followed by the param.
        String pathParam = pathLayout.getPDSFilePathIdParam().trim();
        if (pathParam.equals(CloudSdkBaseUrlConfig.MCS_PDS_FILE_CATALOG_ROOT)) {
            pathParam = pathParam + FILE_SEPARATOR;
        }
        pathParam = CloudSdkBaseUrlConfig.MCS_PDS_FILE_CATALOG_ROOT + pathParam;
        ArrayList<String> list = new ArrayList();
        for (int i = 0; i < getItemCount(); i++) {
            if (mSelectIndex.get(i) && getItem(i) != null) {
                // Inserts "/" before the fileId only when the prefix does not already end with
                // one, so each child path has a single separator at the join.
                if (pathParam.endsWith(FILE_SEPARATOR)) {
                    String childPath = pathParam + getItem(i).fileId;
                    list.add(childPath);
                } else {
                    String childPath = pathParam + FILE_SEPARATOR + getItem(i).fileId;
                    list.add(childPath);
                }
            }
        }
        return list;
    }

    public ArrayList<String> getCatalogSelectFullPathIds(CloudSdkPDSFilePathLayout pathLayout) {
        // Puts the path id param and "/" before each checked item's fileId. There is no type
        // check, so files are included too, and the list matches getContentSelectFullPathIds.
        String pathId = pathLayout.getFilePathIdParam();
        pathId = pathId + FILE_SEPARATOR;
        ArrayList<String> list = new ArrayList();
        for (int i = 0; i < getItemCount(); i++) {
            if (mSelectIndex.get(i) && getItem(i) != null) {
                String fullPath = pathId + getItem(i).fileId;
                list.add(fullPath);
            }
        }
        return list;
    }

    /**
     * 获取到选中文件夹的相对目录ID
     */
    public ArrayList<String> getCatalogSelectIds() {
        // Returns the bare fileId of each checked item whose type is "folder";
        // getMixedSelectionState uses its size.
        ArrayList<String> list = new ArrayList();
        for (int i = 0; i < getItemCount(); i++) {
            if (mSelectIndex.get(i) && getItem(i) != null && "folder".equals(getItem(i).type)) {
                list.add(getItem(i).fileId);
            }
        }
        return list;
    }

    /**
     * 功能：获取到选中的绝对路径ID<br>
     * 参数：路径<br>
     * 返回：绝对路径ID集合
     */
    public ArrayList<String> getContentSelectFullPathIds(CloudSdkPDSFilePathLayout pathLayout) {
        // No folder/file filter is applied here either; every checked non-null item contributes.
        String pathId = pathLayout.getFilePathIdParam();
        pathId = pathId + FILE_SEPARATOR;
        ArrayList<String> list = new ArrayList();
        for (int i = 0; i < getItemCount(); i++) {
            if (mSelectIndex.get(i) && getItem(i) != null) {
                String fullPath = pathId + getItem(i).fileId;
                list.add(fullPath);
            }
        }
        return list;
    }

    public ArrayList<String> getSelectIds() {
        // Unlike the other getters there is no null check, so every checked position must hold a
        // non-null item.
        ArrayList<String> list = new ArrayList();
        for (int i = 0; i < getItemCount(); i++) {
            if (mSelectIndex.get(i)) {
                list.add(getItem(i).fileId);
            }
        }
        return list;
    }

    public ArrayList<String> getShareGroupCatalogSelectIds(CloudSdkPDSFilePathLayout pathLayout, String groupId) {
        // The group's request path param plus "/" goes before each checked item's fileId; the
        // catalog and content variants build identical lists.
        String pathIdParam = pathLayout.getShareGroupReqPathIdParam(groupId);
        pathIdParam = pathIdParam + FILE_SEPARATOR;
        ArrayList<String> list = new ArrayList();
        for (int i = 0; i < getItemCount(); i++) {
            if (mSelectIndex.get(i) && getItem(i) != null) {
                String id = pathIdParam + getItem(i).fileId;
                list.add(id);
            }
        }
        return list;
    }

    public ArrayList<String> getShareGroupContentSelectIds(CloudSdkPDSFilePathLayout pathLayout, String groupId) {
        String pathIdParam = pathLayout.getShareGroupReqPathIdParam(groupId);
        pathIdParam = pathIdParam + FILE_SEPARATOR;
        ArrayList<String> list = new ArrayList();
        for (int i = 0; i < getItemCount(); i++) {
            if (mSelectIndex.get(i) && getItem(i) != null) {
                String id = pathIdParam + getItem(i).fileId;
                list.add(id);
            }
        }
        return list;
    }

    /**
     * 获取选中文件的id
     */
    public ArrayList<String> getContentSelectIds() {
        // Counterpart of getCatalogSelectIds for items whose type is exactly "file".
        ArrayList<String> list = new ArrayList();
        for (int i = 0; i < getItemCount(); i++) {
            if (mSelectIndex.get(i) && getItem(i) != null && "file".equals(getItem(i).type)) {
                list.add(getItem(i).fileId);
            }
        }
        return list;
    }

    /**
     * 获取选中的item
     */
    public ArrayList<McsPDSFileInfo> getSelectItem() {
        // A null item at a checked position is added to the list as null.
        ArrayList<McsPDSFileInfo> list = new ArrayList();
        for (int i = 0; i < getItemCount(); i++) {
            if (mSelectIndex.get(i)) {
                list.add(getItem(i));
            }
        }
        return list;
    }

    /**
     * 获取选中item的索引
     *
     * @return 集合
     */
    public ArrayList<Integer> getSelectIndex() {
        // Scans positions 0 to getItemCount() - 1 in order, so the list is ascending, and checks
        // at positions beyond the current count are left out.
        ArrayList<Integer> list = new ArrayList();
        for (int i = 0; i < getItemCount(); i++) {
            if (mSelectIndex.get(i)) {
                list.add(i);
            }
        }
        return list;
    }

    /**
     * 功能：获取当前显示的状态<br>
     * 参数：无<br>
     * 返回：状态值
     */
    public int getShowState() {
        // This class sets only 1 (default) and 2 (select), which match ViewState.DEFAULT and
        // ViewState.SELECT.
        return mShowState;
    }

    /**
     * 功能：获取可选中item的总数<br>
     * 参数：无<br>
     * 返回：总数
     */
    public int getTotal() {
        // Uses the same isIgnore test as selectAll, so right after selectAll getTotal equals
        // getSelectCount.
        int total = 0;
        for (int i = 0; i < getItemCount(); i++) {
            boolean b = isIgnore(i);
            if (!b) {
                total++;
            }
        }
        return total;
    }

    /**
     * 功能：获取选中的个数<br>
     * 参数：无<br>
     * 返回：选中的个数
     */
    public int getSelectCount() {
        // Returns the running counter kept by the click, long-press, selectAll, selectMode and
        // cancel paths rather than recounting mSelectIndex.
        return mSelectCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Folders whose fileId is one of the four listed ids are system folders (type 1, ignored
        // by default), and other folders are type 2. Files, other types and null items are type 0.
        // The result drives isIgnore.
        if (getItem(position) != null && getItem(position).type.equals("folder")) {
            McsPDSFileInfo item = getItem(position);
            if ("/sbox".equals(item.fileId)
                    || "/myfaverapp".equals(item.fileId)
                    || "/synbox".equals(item.fileId)
                    || "/videostory".equals(item.fileId)) {
                return TYPE_SYSTEM_CATALOG;
            } else {
                return TYPE_CATALOG;
            }
        }
        return TYPE_NORMAL;
    }

    /**
     * 作用：状态的转换接口，包括选中、选择模式的开启、选中个数的更新等功能。
     */
    public interface StateChangeListener {
        /**
         * 当前选中的位置和数量
         *
         * @param position 位置
         * @param count 数量
         */
        void onSelect(int position, int count);

        /**
         * 当前取消选中的位置和数量
         *
         * @param position 位置
         * @param count 数量
         */
        void onUnSelect(int position, int count);

        /**
         * 取消操作的回调<br>
         * 参数：无<br>
         * 返回：无
         */
        void onCancel();

        /**
         * 进入选择模式<br>
         * 参数：无<br>
         * 返回：无
         */
        void onSelectMode();

        /**
         * 进入选择未选中的模式<br>
         * 参数：无<br>
         * 返回：无
         */
        void onSelectUncheckAllMode();

        /**
         * 删除<br>
         * 参数：当前选中的index的数组
         */
        void onDelete(ArrayList<Integer> selectIndex);

        /**
         * 操作完成<br>
         * 参数：当前选中的index的数组
         */
        void onDone(ArrayList<Integer> selectIndex);
    }

    /**
     * 作用：选中过程中，混合选择的状态变化的回调接口
     */
    public interface SelectedStateChangeListener {

        /**
         * 功能：当前选中多个文件夹<br>
         * 参数：无<br>
         * 返回：无
         */
        void onMultipleCatalog();

        /**
         * 功能：当前选中多个文件内容<br>
         * 参数：无<br>
         * 返回：无
         */
        void onMultipleContent();

        /**
         * 功能：当前选中一个文件夹<br>
         * 参数：无<br>
         * 返回：无
         */
        void onSingleCatalog();

        /**
         * 功能：当前选中一个文件内容<br>
         * 参数：无<br>
         * 返回：无
         */
        void onSingleContent();

        /**
         * 功能：当前选中文件夹和文件的混合结构<br>
         * 参数：无<br>
         * 返回：无
         */
        void onCatalogAndContent();

        /**
         * 功能：当前没有选中任何的文件和文件夹<br>
         * 参数：无<br>
         * 返回：无
         */
        void onAllUnSelect();
    }

    /**
     * 作用：视图状态
     */
    public interface ViewState {
        /**
         * 默认的模式
         */
        int DEFAULT = 1;

        /**
         * 选择的模式
         */
        int SELECT = 2;

        /**
         * 选择未选中的模式
         */
        int SELECT_UNCHECK_ALL = 3;

        /**
         * 全选选择的模式
         */
        int SELECT_ALL = 4;
    }
}
