/*
 * Drives a date-grouped picture grid. The user picks pictures one by one, or by date group through
 * a header button, up to MAX_SELECT_COUNT. Each row has parallel lists: selectList marks a picture
 * as chosen, and selectNo holds its 1-based place in selectContentList, or 0 when it is not
 * chosen. selectItem and cancelItem keep those numbers in step with the shared selection list, and
 * modifySelectState sets the group's button state. Each change redraws the whole list and reports
 * the new count to OnItemClick, while hashMap records fully chosen groups for autoSelected.
 */
package com.chinamobile.mcloud.sdk.family.movie.ui.choosePic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chinamobile.mcloud.sdk.base.data.McsContentInfo;
import com.chinamobile.mcloud.sdk.base.data.McsContentItem;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.ContentInfo;
import com.chinamobile.mcloud.sdk.common.data.ImageContentList;
import com.chinamobile.mcloud.sdk.family.movie.bean.AlbumDetailItem;
import com.chinamobile.mcloud.sdk.family.movie.common.cache.AlbumDetailCache;
import com.chinamobile.mcloud.sdk.family.movie.common.custom.TemplateChoosePicItemView;
import com.d.lib.aster.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TemplateChoosePicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Because it is not final, other code can change the limit. selectItem refuses any pick that
     * would take the selection past it.
     */
    public static int MAX_SELECT_COUNT = 200; //最多选择多少照片

    /**
     * Holds the date header bar, its date text, the select-all button and the custom view that
     * lays out the row's pictures.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout dateRl;
        TextView groupDateView;
        TextView selectTv;
        TemplateChoosePicItemView adItemView;

        public ViewHolder(View view) {
            super(view);
            dateRl = view.findViewById(R.id.rl_date);
            groupDateView = (TextView) view.findViewById(R.id.item_group_date);
            selectTv = (TextView) view.findViewById(R.id.tv_select);
            adItemView = (TemplateChoosePicItemView) view.findViewById(R.id.item_images);
        }
    }

    private Context context;
    //相册数据
    private ArrayList<AlbumDetailItem> contents = new ArrayList<>();

    //是否是选择模式
    private boolean isSelectMode = true;
    //选中的照片列表
    private ArrayList<ContentInfo> selectContentList = new ArrayList<>();

    /**
     * Serves as a set of group dates whose header shows the cancel label, and its values are
     * always null. Header binds add or remove dates, and cancelItem removes the date of any
     * picture that is unpicked.
     */
    private HashMap<String, Void> hashMap = new HashMap<>();

    private OnItemLongClick mOnItemLongClick; //长按事件

    private OnItemClick mOnItemClick; //点击事件

    /**
     * Copies the cached rows when the cache has any, so clearing this adapter leaves the cache
     * list as it was.
     */
    public TemplateChoosePicAdapter(Context mContext) {
        this.context = mContext;
        if (AlbumDetailCache.getInstance().getAlbumDetailItemList() != null) {
            this.contents.addAll(AlbumDetailCache.getInstance().getAlbumDetailItemList());
        }
    }

    /**
     * Keeps the caller's list itself rather than a copy, so clearData and updateData change that
     * list.
     */
    public TemplateChoosePicAdapter(ArrayList<AlbumDetailItem> contents) {
        this.contents = contents;
    }

    /**
     * Empties the rows and the selection and returns to select mode. The long-click handler
     * follows it with updateData to bring the rows back.
     */
    public void clearData() {
        if (contents != null) {
            contents.clear();
        }
        if (selectContentList != null) {
            selectContentList.clear();
        }
        isSelectMode = true;
        hashMap.clear();
    }

    /**
     * Replaces the rows with the current cache list and leaves the selection state alone.
     */
    public void updateData() {
        if (contents != null) {
            contents.clear();
            contents.addAll(AlbumDetailCache.getInstance().getAlbumDetailItemList());
        }
    }

    /**
     * Drops the selection list and group marks but keeps the rows.
     */
    public void clearSelectMode() {
        if (selectContentList != null) {
            selectContentList.clear();
        }
        isSelectMode = true;
        hashMap.clear();
    }

    public boolean isSelectMode() {
        return isSelectMode;
    }

    public ArrayList<AlbumDetailItem> getContents() {
        return contents;
    }

    public ArrayList<ContentInfo> getSelectContentList() {
        return selectContentList;
    }

    /**
     * Flattens every row's pictures, in row order, into one viewer list. selectedImageIndex points
     * at the first picture whose contentID matches, or at 0 when none does.
     */
    public ImageContentList getImageContentList(String contentID) {
        ImageContentList imageContentList = new ImageContentList();
        List<McsContentItem> contentItemList = new ArrayList<>();
        List<ContentInfo> contentInfoList = getContentInfoList();
        contentItemList.addAll(mcsContentItemConvert(contentInfoList));
        imageContentList.imageList = contentItemList;
        imageContentList.selectedImageIndex = getSelectImageIndex(contentID, contentInfoList);
        return imageContentList;
    }

    private List<ContentInfo> getContentInfoList() {
        List<ContentInfo> contentInfoList = new ArrayList<>();
        for (AlbumDetailItem item : contents) {
            contentInfoList.addAll(item.contents);
        }
        return contentInfoList;
    }

    /**
     * Copies field for field, and contentSize becomes its decimal string.
     */
    private List<McsContentItem> mcsContentItemConvert(List<ContentInfo> contentInfoList) {
        List<McsContentItem> contentItemList = new ArrayList<>();
        for (ContentInfo contentInfo : contentInfoList) {
            McsContentItem contentItem = new McsContentItem();
            McsContentInfo info = new McsContentInfo();
            info.contentID = contentInfo.contentID;
            info.bigthumbnailURL = contentInfo.bigthumbnailURL;
            info.contentType = contentInfo.contentType;
            info.contentName = contentInfo.contentName;
            info.presentURL = contentInfo.presentURL;
            info.presentHURL = contentInfo.presentHURL;
            info.presentLURL = contentInfo.presentLURL;

            info.contentSuffix = contentInfo.contentSuffix;
            info.contentSize = String.valueOf(contentInfo.contentSize);
            info.parentCatalogId = contentInfo.parentCatalogId;
            info.updateTime = contentInfo.updateTime;
            info.uploadTime = contentInfo.uploadTime;
            contentItem.contentInfo = info;
            contentItemList.add(contentItem);
        }
        return contentItemList;
    }

    /**
     * Example: pictures [a, b] in one row and [c] in the next, with contentID c, give 2.
     */
    private int getSelectImageIndex(String contentID, List<ContentInfo> contentInfoList) {
        int selectIndex = 0;
        for (int i = 0; i < contentInfoList.size(); i++) {
            if (contentID.equals(contentInfoList.get(i).contentID)) {
                selectIndex = i;
                break;
            }
        }
        return selectIndex;
    }

    @Override
    public int getItemCount() {
        return contents != null ? contents.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fasdk_item_template_choose_pic, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final AlbumDetailItem item = contents.get(position);
        final ViewHolder viewHolder = (ViewHolder) holder;

        // Every row gets the date text, but the header bar shows only on a row marked as the first
        // of its date group.
        viewHolder.groupDateView.setText(item.groupDate);
        if (item.newGroupDate) {
            viewHolder.dateRl.setVisibility(View.VISIBLE);
        } else {
            viewHolder.dateRl.setVisibility(View.GONE);
        }

        // The group button appears only in select mode.
        if (isSelectMode) {
            viewHolder.selectTv.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectTv.setVisibility(View.GONE);
        }

        // isSelectAll true means the group still has an unchosen picture, so the button offers
        // select all. Only header rows update hashMap: the date is added when the group is fully
        // chosen and removed otherwise.
        if (item.isSelectAll) {
            viewHolder.selectTv.setText(context.getString(R.string.fasdk_select_all));
            if (item.newGroupDate) {
                if (hashMap.containsKey(item.groupDate)) {
                    hashMap.remove(item.groupDate);
                }
            }
        } else {
            viewHolder.selectTv.setText(context.getString(R.string.fasdk_cancel_select_all));
            if (item.newGroupDate) {
                if (!hashMap.containsKey(item.groupDate)) {
                    hashMap.put(item.groupDate, null);
                }
            }
        }

        //全选或取消选中
        viewHolder.selectTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String groupDate = item.groupDate;
                // Nothing happens when the selection is already at the limit. Otherwise each
                // unchosen picture in every row of this date group is picked in order, and a
                // refused pick ends that row's loop.
                if (item.isSelectAll) {
                    if (selectContentList.size() < MAX_SELECT_COUNT) {
                        for (AlbumDetailItem sub : contents) {
                            if (sub.groupDate.equals(groupDate)) {
                                for (int i = 0; i < sub.selectNo.size(); i++) {
                                    boolean currentState = sub.selectList.get(i);
                                    if (currentState) { //已选
                                    } else {
                                        if (selectItem(sub, i) == false) { //选择失败退出
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        // The state is recomputed for the whole group, because the limit may have
                        // left some pictures unchosen.
                        modifySelectState(item);
                        notifyDataSetChanged();
                        //回调
                        if (mOnItemClick != null) {
                            mOnItemClick.onSelect(selectContentList.size());
                        }
                    }
                } else {
                    // Unpicks every chosen picture in the group, and cancelItem renumbers the
                    // remaining selection after each one.
                    for (AlbumDetailItem sub : contents) {
                        if (sub.groupDate.equals(groupDate)) {
                            for (int i = 0; i < sub.selectNo.size(); i++) {
                                boolean currentState = sub.selectList.get(i);
                                if (currentState) { //已选
                                    cancelItem(sub, i);
                                }
                            }
                        }
                    }
                    item.isSelectAll = true;
                    notifyDataSetChanged();
                    //回调
                    if (mOnItemClick != null) {
                        mOnItemClick.onSelect(selectContentList.size());
                    }
                }
            }
        });

        viewHolder.adItemView.setOnItemClick(new TemplateChoosePicItemView.OnItemClick() {

            @Override
            public boolean onSelect(boolean isSelect, int position) {
                if (isSelect) {
                    boolean isSuccess = selectItem(item, position);
                    if (!isSuccess) { //选择失败退出
                        return false;
                    }
                } else {
                    cancelItem(item, position);
                }
                modifySelectState(item);
                notifyDataSetChanged();
                //回调
                if (mOnItemClick != null) {
                    mOnItemClick.onSelect(selectContentList.size());
                }
                return true;
            }

            @Override
            public void onClick(ContentInfo contentInfo) {
                //回调
                if (mOnItemClick != null) {
                    mOnItemClick.onClick(contentInfo);
                }
            }

            @Override
            public void autoSelected(boolean isRegister, int selectNo) {
                // Acts only for a group recorded in hashMap, when isRegister is false and the
                // limit is not yet reached. In that case the picture at index selectNo is marked
                // chosen and numbered after the current selection. Unlike selectItem, it does not
                // redraw or fire the callback.
                if (hashMap.containsKey(item.groupDate)) {
                    if (!isRegister) {

                        if (selectContentList.size() < MAX_SELECT_COUNT) {
                            item.selectList.set(selectNo, true);
                            ContentInfo contentInfo = item.contents.get(selectNo);
                            if (!selectContentList.contains(contentInfo)) {
                                selectContentList.add(contentInfo);
                                item.selectNo.set(selectNo, selectContentList.size());
                            }
                        }
                    }
                }
            }
        });

        viewHolder.adItemView.setOnItemLongClick(new TemplateChoosePicItemView.OnItemLongClick() {
            @Override
            public void onLongClick(boolean isSelect, int position) {
                // A long press flips select mode. When the mode is left, clearData resets the flag
                // to true, so the flag is set back to false after the rows are reloaded from the
                // cache.
                isSelectMode = !isSelectMode;
                if (isSelectMode == false) {
                    clearData();
                    updateData();
                    isSelectMode = false;
                }
                notifyDataSetChanged();
                //回调
                if (mOnItemLongClick != null) {
                    mOnItemLongClick.onLongClick(isSelectMode);
                }
            }
        });

        //设置数据
        viewHolder.adItemView.initView(item, isSelectMode);
    }

    /**
     * Gives every row of the group the same flag: true if any picture in the group is still
     * unchosen, false once all are chosen. Example: two rows of three pictures with five chosen
     * give true.
     */
    private void modifySelectState(AlbumDetailItem item) {
        String groupDate = item.groupDate;
        List<AlbumDetailItem> subList = new ArrayList<>();
        boolean isSelectAll = false;
        for (AlbumDetailItem sub : contents) {
            if (sub.groupDate.equals(groupDate)) {
                subList.add(sub);
                for (int i = 0; i < sub.selectNo.size(); i++) {
                    boolean currentState = sub.selectList.get(i);
                    if (currentState == false) { //未选
                        isSelectAll = true;
                    }
                }
            }
        }

        for (AlbumDetailItem sub : subList) {
            sub.isSelectAll = isSelectAll;
        }

    }

    //选中
    private boolean selectItem(AlbumDetailItem item, int position) {
        // The picture is numbered with the new selection size and undone at once if that passes
        // the limit. Example: with 200 chosen, a new pick makes the size 201, cancelItem removes
        // it again, and false is returned.
        item.selectList.set(position, true);
        ContentInfo contentInfo = item.contents.get(position);
        if (!selectContentList.contains(contentInfo)) {
            selectContentList.add(contentInfo);
        }
        item.selectNo.set(position, selectContentList.size());
        if (selectContentList.size() > MAX_SELECT_COUNT) { //超过最大个数
            cancelItem(item, position);
            return false;
        }
        return true;
    }

    //取消选中
    private void cancelItem(AlbumDetailItem item, int position) {
        // The number must be read before it is zeroed, because every higher number in all rows
        // then drops by one. Example: numbers 1, 2, 3 with 2 cancelled become 1, 0, 2.
        int currentSelectNo = item.selectNo.get(position);

        item.selectList.set(position, false);
        ContentInfo contentInfo = item.contents.get(position);
        if (selectContentList.contains(contentInfo)) {
            selectContentList.remove(contentInfo);
        }
        item.selectNo.set(position, 0);
        for (AlbumDetailItem sub : contents) {

            for (int i = 0; i < sub.selectNo.size(); i++) {
                int no = sub.selectNo.get(i);
                if (no > currentSelectNo) {
                    sub.selectNo.set(i, no - 1);
                }
            }
        }

        // Once a picture is unpicked the group is no longer fully chosen, so autoSelected stops
        // adding to it.
        hashMap.remove(item.groupDate);
    }

    public void setOnItemClick(OnItemClick mOnItemClick) {
        this.mOnItemClick = mOnItemClick;
    }

    public void setOnItemLongClick(OnItemLongClick mOnItemLongClick) {
        this.mOnItemLongClick = mOnItemLongClick;
    }

    /**
     * onSelect receives the selection size after each change, and onClick receives the tapped
     * picture.
     */
    public interface OnItemClick {
        void onClick(ContentInfo contentInfo);

        void onSelect(int count);
    }

    /**
     * Receives the new select mode after a long press.
     */
    public interface OnItemLongClick {
        void onLongClick(boolean isSelectMode);
    }
}
