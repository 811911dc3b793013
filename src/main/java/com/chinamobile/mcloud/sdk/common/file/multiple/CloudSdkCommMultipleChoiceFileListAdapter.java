/*
 * Gives the older file list a normal/select mode on top of CloudSdkCommFileListAdapter: mShowState
 * 1 shows the normal icon and forwards row taps, 2 shows checkboxes and turns taps into toggles of
 * the positional marks in mSelectIndex. Each toggle updates mSelectCount, notifies
 * StateChangeListener, and re-derives the folder/file mix for the BottomMenu and
 * SelectedStateChangeListener. Folders whose id ends with one of five configured suffixes report
 * TYPE_SYSTEM_CATALOG, which the default ignore list excludes from selection. The path getters
 * prefix selected ids with a path taken from a CloudSdkFilePathLayout.
 */
package com.chinamobile.mcloud.sdk.common.file.multiple;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;

import com.chinamobile.mcloud.sdk.base.base.NoDoubleClickListener;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.data.McsContentInfo;
import com.chinamobile.mcloud.sdk.common.data.CloudSdkFileInfoModel;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.common.file.filelist.CloudSdkFileListViewHolder;
import com.chinamobile.mcloud.sdk.common.file.filelist.CloudSdkCommFileListAdapter;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkFilePathLayout;
import com.chinamobile.mcloud.sdk.common.widget.btm.BottomMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
/**
 * 可多选的文件列表适配器（旧平台）：与CloudSdkCommMultipleChoiceFileListAdapter相同，列表项为CloudSdkFileInfoModel
 */
public abstract class CloudSdkCommMultipleChoiceFileListAdapter<T extends CloudSdkFileInfoModel, VH extends CloudSdkFileListViewHolder> extends CloudSdkCommFileListAdapter<T, VH> {

    private static final long TIME = 300L;

    /**
     * Separator placed between the path prefix and each id in getSelectPathIds.
     */
    private static final String FILE_SEPARATOR = "/";
    /**
     * View types: files are TYPE_NORMAL, folders TYPE_CATALOG, and folders matching a system
     * suffix TYPE_SYSTEM_CATALOG; ignoreTypeList is compared against these.
     */
    public static final int TYPE_CATALOG = 2;
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_SYSTEM_CATALOG = 1;
    /**
     * 1 = normal list, 2 = select mode; no method here assigns any other value.
     */
    private int mShowState = 1;
    /**
     * Kept by one per toggle, set by selectAll, and reset to 0 whenever select mode ends;
     * getSelectCount returns it directly.
     */
    private int mSelectCount = 0;
    /**
     * Position to marked flag; reading an unset position yields false. Positions are not remapped
     * on removal, so delete clears it afterwards.
     */
    private SparseBooleanArray mSelectIndex = new SparseBooleanArray();

    /**
     * Optional; null skips the menu update in refreshMixedSelectionState.
     */
    private BottomMenu mBottomMenu;
    private StateChangeListener mStateChangeListener;
    private SelectedStateChangeListener mSelectedStateListener;

    //选中时需要忽略的item类型列表
    private List<Integer> ignoreTypeList;

    private String userId;

    public CloudSdkCommMultipleChoiceFileListAdapter(Context context) {
        this(context, null);
    }

    public CloudSdkCommMultipleChoiceFileListAdapter(Context context, BottomMenu bottomMenu) {
        super(context);
        mBottomMenu = bottomMenu;
        // Starts with TYPE_SYSTEM_CATALOG, so the special system folders are never selectable by
        // default.
        ignoreTypeList = new ArrayList<>();
        ignoreTypeList.add(TYPE_SYSTEM_CATALOG);
        userId = CloudSdkAccountManager.getUserInfo().getUserId();
    }
    /**
     * Extra view types to exclude; for example adding TYPE_CATALOG restricts selection to files.
     */
    public void addIgnoreType(int type) {
        if (ignoreTypeList == null) {
            ignoreTypeList = new ArrayList<>();
        }
        ignoreTypeList.add(type);
    }
    /**
     * After the parent binds the row, this wires clicks and picks which control shows. Listeners
     * close over this bind's position, so they stay correct only until rows shift and the row is
     * rebound.
     */
    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(final VH holderCloud, final int position) {
        super.onBindViewHolder(holderCloud, position);
        holderCloud.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Select mode toggles the mark; normal mode forwards the tap to
                // mOnItemClickListener when present.
                if (mShowState != 1) {
                    onItemClick((position));
                } else {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(view, position);
                    }
                }
            }
        });
        // Icon and operation area share one rule: from normal mode they start selection with this
        // row, in select mode they toggle it.
        holderCloud.flOperation.setOnClickListener(v -> {
            dispatchItemClick(position, v);
        });
        holderCloud.ivNormal.setOnClickListener(v -> {
            onNormalIconClick(position, v);
        });
        holderCloud.itemView.setOnLongClickListener(v -> onItemLongPress(position, v));
        // Ignored rows, by default the system folders, show neither the icon nor the operation
        // area.
        if (isIgnore(position)) {
            holderCloud.ivNormal.setVisibility(View.GONE);
            holderCloud.flOperation.setVisibility(View.GONE);
        } else {
            holderCloud.flOperation.setVisibility(View.VISIBLE);
            if (mShowState != 1) {
                holderCloud.cbSelected.setVisibility(View.VISIBLE);
                holderCloud.ivNormal.setVisibility(View.GONE);
            } else {
                holderCloud.cbSelected.setVisibility(View.GONE);
                holderCloud.ivNormal.setVisibility(View.VISIBLE);
            }
            // Checkbox state is taken from mSelectIndex on every bind, which is why changes are
            // followed by notifyItemChanged or notifyDataSetChanged.
            holderCloud.cbSelected.setChecked(mSelectIndex.get(position));
        }

    }

    /**
     * Normal mode enters selection with this row marked; select mode flips its mark.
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
     * Looks up the row's view type and checks ignoreTypeList; a null or empty list means every row
     * is selectable.
     */
    public boolean isIgnore(int position) {
        boolean b = false;
        if (ignoreTypeList != null && !ignoreTypeList.isEmpty()) {
            int type = getItemViewType(position);
            b = ignoreTypeList.contains(type);
        }
        return b;
    }
    /**
     * Selection is attempted first; the outer listener's result, or false without one, is what
     * Android sees as consumed.
     */
    private boolean onItemLongPress(int position, View v) {
        onItemLongClick(position);

        if (mOnItemLongClickListener != null) {
            return mOnItemLongClickListener.onLongClick(v, position);
        }
        return false;
    }
    /**
     * Flips one row's mark. Worked case: one row marked, tapping it unmarks it, the count goes
     * from 1 to 0, onUnSelect fires with 0, cancel(true) returns to normal mode and the menu is
     * hidden as ALL_UNSELECTED. Tapping an ignored row changes nothing.
     */
    public void onItemClick(int position) {
        if (isIgnore(position)) {
            return;
        }
        //更新选择状态
        mSelectIndex.put(position, !mSelectIndex.get(position));
        //更新选中的数量
        mSelectCount = mSelectCount + (mSelectIndex.get(position) ? +1 : -1);
        if (mSelectIndex.get(position)) {
            if (mStateChangeListener != null) {
                mStateChangeListener.onSelect(position, mSelectCount);
                if (mShowState == ViewState.SELECT_UNCHECK_ALL) {
                    mStateChangeListener.onSelectMode();
                }
            }
        } else {
            if (mStateChangeListener != null) {
                mStateChangeListener.onUnSelect(position, mSelectCount);
            }
        }
        // At zero marks select mode ends through cancel; otherwise only the changed row is
        // rebound.
        if (mSelectCount <= 0) {
            cancel(true);
        } else {
            //只对改变的item进行刷新
            notifyItemChanged(position);
        }
        refreshMixedSelectionState();
    }
    /**
     * Entry into select mode from the normal list; when already selecting it returns false and
     * leaves the marks alone.
     */
    public boolean onItemLongClick(int position) {
        //长按的时候
        if (isIgnore(position)) {
            return false;
        }
        if (mShowState == 1) {
            //1,打开选择框
            selectMode(false);
            //2,选中当前item
            mSelectIndex.put(position, true);
            //3,刷新选中的状态
            mSelectCount = 1;
            // selectMode was called without notify, so this single full refresh shows checkboxes
            // on all rows together with the new mark.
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
     * Maps the category to the matching BottomMenu call and listener callback; null receivers are
     * skipped.
     */
    private void refreshMixedSelectionState() {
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
     * Counts marked folders and files with two full scans and classifies them: 1/0 gives
     * SINGLE_CATALOG, 0/1 SINGLE_CONTENT, 3/0 MULTIPLE_CATALOG, 0/2 MULTIPLE_CONTENT, any mix with
     * both at least 1 CATALOG_AND_CONTENT, and 0/0 ALL_UNSELECTED.
     */
    public FileListSelectedType getMixedSelectionState() {
        int folderCount;
        int fileCount;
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
    public void setOnStateChangeListener(StateChangeListener listener) {
        mStateChangeListener = listener;
    }
    public void setOnSelectedStateChangeListener(SelectedStateChangeListener listener) {
        mSelectedStateListener = listener;
    }
    /**
     * Returns true only when it actually left select mode, so the multi-select activity can treat
     * back as handled.
     */
    public boolean cancel(boolean isNotify) {
        if (mShowState == 1) {
            return false;
        }
        mShowState = 1;
        if (isNotify) {
            // The rebind happens on the next layout pass, after the marks below are cleared.
            notifyDataSetChanged();
        }
        mSelectIndex.clear();
        mSelectCount = 0;
        if (mStateChangeListener != null) {
            mStateChangeListener.onCancel();
        }
        return true;
    }
    /**
     * Only in select mode: removes marked rows and ends selection, reporting the ascending
     * pre-removal indices to onDelete and then calling onCancel.
     */
    public void delete(boolean isNotify) {
        if (mShowState == 1) {
            return;
        }
        mShowState = 1;

        ArrayList<Integer> index = getSelectIndex();
        ArrayList<Integer> deletedIndex = new ArrayList<>(index);
        // Reversed so each removal happens above the indices still pending: marks at 0 and 2 are
        // removed as 2, then 0.
        Collections.reverse(index);
        for (Integer i : index) {
            if (getData() != null) {
                removeItem(i);
            }
        }

        if (mStateChangeListener != null) {
            mStateChangeListener.onDelete(deletedIndex);
        }

        if (mStateChangeListener != null) {
            mStateChangeListener.onCancel();
        }

        // Marks describe positions before removal and no longer match the list afterwards.
        mSelectIndex.clear();
        mSelectCount = 0;
        if (isNotify) {
            notifyDataSetChanged();
        }
    }
    /**
     * Ends selection and reports the marked indices to onDone before clearing them; the count is
     * reset too, and no bottom-menu refresh happens here.
     */
    public void done(boolean isNotify) {
        if (mShowState == 1) {
            return;
        }
        mShowState = 1;
        if (isNotify) {
            notifyDataSetChanged();
        }
        if (mStateChangeListener != null) {
            mStateChangeListener.onDone(getSelectIndex());
        }
        mSelectIndex.clear();
        mSelectCount = 0;
    }
    /**
     * Clears the marks and switches to select mode without changing mSelectCount; onItemLongClick
     * sets the count right after.
     */
    public void selectMode(boolean isNotify) {
        mSelectIndex.clear();
        mShowState = 2;
        if (isNotify) {
            notifyDataSetChanged();
        }
        if (mStateChangeListener != null) {
            mStateChangeListener.onSelectMode();
        }
    }
    /**
     * Implemented as cancel(true), so it leaves select mode rather than keeping an empty
     * selection.
     */
    public void selectNothing() {
        cancel(true);
    }
    /**
     * Marks all rows not ignored; example: 5 rows of which one is a system folder give
     * mSelectCount 4 and onSelect(-1, 4). mShowState is not changed here.
     */
    public void selectAll() {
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
     * Prefixes marked folder ids with pathLayout.getFilePathIdParam() and "/", giving the same
     * result as getCatalogSelectFullPathIds.
     */
    public ArrayList<String> getFamilyCatalogSelectIds(CloudSdkFilePathLayout pathLayout) {
        return getSelectPathIds(pathLayout.getFilePathIdParam(), true);
    }

    /**
     * Returns the file parts themselves rather than the models, for marked rows that have one.
     */
    public ArrayList<McsContentInfo> getFamilyContentSelect() {
        ArrayList<McsContentInfo> list = new ArrayList();
        for (int i = 0; i < getItemCount(); i++) {
            if (mSelectIndex.get(i) && getItem(i) != null && getItem(i).getContentInfo() != null) {
                list.add(getItem(i).getContentInfo());
            }
        }
        return list;
    }

    /**
     * File counterpart of getFamilyCatalogSelectIds; same result as getContentSelectFullPathIds.
     */
    public ArrayList<String> getFamilyContentSelectIds(CloudSdkFilePathLayout pathLayout) {
        return getSelectPathIds(pathLayout.getFilePathIdParam(), false);
    }
    public ArrayList<String> getCatalogSelectFullPathIds(CloudSdkFilePathLayout pathLayout) {
        return getSelectPathIds(pathLayout.getFilePathIdParam(), true);
    }
    /**
     * Marked folders' catalogIDs in position order; while TYPE_SYSTEM_CATALOG is ignored, system
     * folders are never marked and so never appear.
     */
    public ArrayList<String> getCatalogSelectIds() {
        ArrayList<String> list = new ArrayList();
        for (int i = 0; i < getItemCount(); i++) {
            if (mSelectIndex.get(i) && getItem(i) != null && getItem(i).getCatalogInfo() != null) {
                list.add(getItem(i).getCatalogInfo().catalogID);
            }
        }
        return list;
    }
    public ArrayList<String> getContentSelectFullPathIds(CloudSdkFilePathLayout pathLayout) {
        return getSelectPathIds(pathLayout.getFilePathIdParam(), false);
    }

    /**
     * Folder ids come before file ids regardless of list position.
     */
    public ArrayList<String> getSelectIds() {
        ArrayList<String> list = getCatalogSelectIds();
        list.addAll(getContentSelectIds());
        return list;
    }

    /**
     * Same path join, with the prefix from getShareGroupReqPathIdParam(groupId);
     * getShareGroupContentSelectIds does the same for files.
     */
    public ArrayList<String> getShareGroupCatalogSelectIds(CloudSdkFilePathLayout pathLayout, String groupId) {
        return getSelectPathIds(pathLayout.getShareGroupReqPathIdParam(groupId), true);
    }

    public ArrayList<String> getShareGroupContentSelectIds(CloudSdkFilePathLayout pathLayout, String groupId) {
        return getSelectPathIds(pathLayout.getShareGroupReqPathIdParam(groupId), false);
    }

    /**
     * 选中的目录（catalog为true）或文件的全路径id：路径 + "/" + id
     */
    private ArrayList<String> getSelectPathIds(String pathId, boolean catalog) {
        // Each id becomes pathId + "/" + id, so "p" and "x" give "p/x"; a null pathId yields
        // "null/x" by Java string concatenation.
        ArrayList<String> ids = catalog ? getCatalogSelectIds() : getContentSelectIds();
        ArrayList<String> list = new ArrayList();
        for (String id : ids) {
            list.add(pathId + FILE_SEPARATOR + id);
        }
        return list;
    }
    /**
     * Marked files' contentIDs in position order; its size is fileCount in getMixedSelectionState.
     */
    public ArrayList<String> getContentSelectIds() {
        ArrayList<String> list = new ArrayList();
        for (int i = 0; i < getItemCount(); i++) {
            if (mSelectIndex.get(i) && getItem(i) != null && getItem(i).getContentInfo() != null) {
                list.add(getItem(i).getContentInfo().contentID);
            }
        }
        return list;
    }
    /**
     * Marked items as T in position order; null items at marked positions are kept.
     */
    public ArrayList<T> getSelectItem() {
        ArrayList<T> list = new ArrayList();
        for (int i = 0; i < getItemCount(); i++) {
            if (mSelectIndex.get(i)) {
                list.add(getItem(i));
            }
        }
        return list;
    }
    /**
     * Ascending marked positions, read fresh from mSelectIndex over the current item count.
     */
    public ArrayList<Integer> getSelectIndex() {
        ArrayList<Integer> list = new ArrayList();
        for (int i = 0; i < getItemCount(); i++) {
            if (mSelectIndex.get(i)) {
                list.add(i);
            }
        }
        return list;
    }
    public int getShowState() {
        return mShowState;
    }
    /**
     * Counts selectable rows only, so with system folders present it is smaller than getItemCount.
     */
    public int getTotal() {
        int total = 0;
        for (int i = 0; i < getItemCount(); i++) {
            boolean b = isIgnore(i);
            if (!b) {
                total++;
            }
        }
        return total;
    }
    public int getSelectCount() {
        return mSelectCount;
    }

    /**
     * Folder ids ending with one of the five CloudSdkBaseUrlConfig suffixes are system folders, a
     * folder with a null id is an ordinary folder, and items without a catalog part are files.
     */
    @Override
    public int getItemViewType(int position) {
        if (getItem(position) != null && getItem(position).getCatalogInfo() != null) {
            String catalogID = getItem(position).getCatalogInfo().catalogID;
            if (catalogID != null && (catalogID.endsWith(CloudSdkBaseUrlConfig.MCS_FILE_CATALOG_PHOTO)
                    || catalogID.endsWith(CloudSdkBaseUrlConfig.MCS_FILE_CATALOG_VIDEO)
                    || catalogID.endsWith(CloudSdkBaseUrlConfig.MCS_FILE_CATALOG_MUSIC)
                    || catalogID.endsWith(CloudSdkBaseUrlConfig.MCS_FILE_APP_COLLECTION)
                    || catalogID.endsWith(CloudSdkBaseUrlConfig.MCS_FILE_CATALOG_SYNC_PAN))) {
                return TYPE_SYSTEM_CATALOG;
            } else {
                return TYPE_CATALOG;
            }
        }
        return TYPE_NORMAL;
    }
    /**
     * onSelect and onUnSelect report the changed position (-1 from selectAll) and the new count;
     * onDelete and onDone carry ascending indices from before the change.
     */
    public interface StateChangeListener {
        void onSelect(int position, int count);
        void onUnSelect(int position, int count);
        void onCancel();
        void onSelectMode();
        void onSelectUncheckAllMode();
        void onDelete(ArrayList<Integer> selectIndex);
        void onDone(ArrayList<Integer> selectIndex);
    }
    /**
     * Fired once per selection change with the current folder/file category.
     */
    public interface SelectedStateChangeListener {
        void onMultipleCatalog();
        void onMultipleContent();
        void onSingleCatalog();
        void onSingleContent();
        void onCatalogAndContent();
        void onAllUnSelect();
    }
    /**
     * mShowState codes; only DEFAULT and SELECT are assigned in this class.
     */
    public interface ViewState {
        int DEFAULT = 1;
        int SELECT = 2;
        int SELECT_UNCHECK_ALL = 3;
        int SELECT_ALL = 4;
    }
}
