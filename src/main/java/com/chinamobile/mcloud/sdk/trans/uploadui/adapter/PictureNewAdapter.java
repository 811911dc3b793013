/*
 * Shows local pictures as one flat list in which each day's title row is followed by that day's
 * picture cells, and keeps count of how many pictures are selected. Selection state is held in the
 * beans themselves: isSelected on pictures, and isSelectedAll and selectPicCount on titles. The
 * running total is kept in mSelectCount. Three paths change selection: a title tap, a picture tap,
 * and an outside PictureSelectEvent passed to onSelectEvent. Each of these updates the beans and
 * the total, then reports the total to the listener. Opening a picture posts a sticky event with
 * that day's pictures and the current selection, then starts the detail activity.
 */
package com.chinamobile.mcloud.sdk.trans.uploadui.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chinamobile.mcloud.sdk.base.base.NoDoubleClickListener;
import com.chinamobile.mcloud.sdk.base.base.RecyclerBaseAdapter;
import com.chinamobile.mcloud.sdk.base.data.localfile.PictureBean;
import com.chinamobile.mcloud.sdk.base.data.localfile.PictureInfoBean;
import com.chinamobile.mcloud.sdk.base.data.localfile.PictureTitleBean;
import com.chinamobile.mcloud.sdk.base.util.ActivityUtil;
import com.chinamobile.mcloud.sdk.base.util.DateUtil;
import com.chinamobile.mcloud.sdk.base.util.FileUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.common.data.UploadFileParam;
import com.chinamobile.mcloud.sdk.common.event.ChooseFilePathEvent;
import com.chinamobile.mcloud.sdk.common.event.PicDetailUploadActivityParamEvent;
import com.chinamobile.mcloud.sdk.common.event.PictureSelectEvent;
import com.chinamobile.mcloud.sdk.trans.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PictureNewAdapter extends RecyclerBaseAdapter<Object, RecyclerView.ViewHolder> {
    /**
     * 选中的图片总数
     */
    private int mSelectCount = 0;
    /**
     * Stored and returned as given; nothing in this adapter changes it.
     */
    private int mPicTotal = 0;
    /**
     * Day groups matching the flat rows, each with its own picture list; onSelectEvent returns at
     * once while it is null.
     */
    private List<PictureBean> mDataList;
    /**
     * Passed unchanged into the detail event when a picture is opened.
     */
    private UploadFileParam mUploadFileParam;
    /**
     * Copied into the detail event only when it has been set.
     */
    private ChooseFilePathEvent mChooseFilePathEvent;


    /**
     * Receives the new total after each selection change made through this adapter.
     */
    public interface OnSelectCountChangeListener {
        void onSelectCountChange(int count);
    }

    private OnSelectCountChangeListener mOnSelectCountChangeListener;

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        int itemType = 0;
        if (item instanceof PictureTitleBean) {
            itemType = 1;
        } else if (item instanceof PictureInfoBean) {
            itemType = 2;
        }
        return itemType;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == 1) {
            viewHolder = new TitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_picture_title, parent, false));
        } else if (viewType == 2) {
            viewHolder = new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_view_holder_local_pic_item, parent, false));
        } else {
            viewHolder = new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_view_holder_local_pic_item, parent, false));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        int viewType = getItemViewType(position);
        if (viewType == 1) {
            final PictureTitleBean bean = (PictureTitleBean) getItem(position);
            final TitleViewHolder titleHolder = (TitleViewHolder) holder;
            // Label rule: today gives "今天" plus the weekday, yesterday gives "昨天" plus the
            // weekday, and another day of this year gives month and day plus the weekday; older
            // dates keep the formatDate text.
            String date = DateUtil.formatDate(bean.date, false);
            String week = DateUtil.getWeek(bean.date);
            int year = DateUtil.get(bean.date, Calendar.YEAR);
            String dateFormat = DateUtil.format(bean.date, "yyyyMMdd");
            // toDay and yesterday are fixed when the holder is built, so the comparison uses the
            // day on which the holder was created.
            if (titleHolder.toDay.equals(dateFormat)) {
                date = "今天 " + week;
            } else if (titleHolder.yesterday.equals(dateFormat)) {
                date = "昨天 " + week;
            } else if (year == DateUtil.getCurrentYear()) {
                date = DateUtil.format(bean.date, "MM月dd日") + " " + week;
            }
            titleHolder.tv_date.setText(date);
            titleHolder.img_select_state.setImageResource(bean.isSelectedAll ? R.mipmap.icon_selected_blue : R.mipmap.icon_selected_false);
            // Toggling a title selects or clears every picture of that day; it relies on the day's
            // picCount pictures sitting directly after the title.
            titleHolder.img_select_state.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    bean.isSelectedAll = !bean.isSelectedAll;
                    // selectPicCount is set to the whole count or to zero, matching what the loop
                    // below does to each picture.
                    bean.selectPicCount = bean.isSelectedAll ? bean.picCount : 0;
                    // For a title at row 4 with picCount 3, rows 5, 6 and 7 are visited.
                    for (int i = position + 1; i <= bean.picCount + position; i++) {
                        if (getItem(i) instanceof PictureInfoBean) {
                            boolean changeStatus = ((PictureInfoBean) getItem(i)).isSelected;
                            ((PictureInfoBean) getItem(i)).isSelected = bean.isSelectedAll;
                            // Only rows whose state really flips move the total, so selecting all
                            // when 2 of 3 were already picked adds 1.
                            if (changeStatus != bean.isSelectedAll) {
                                mSelectCount += bean.isSelectedAll ? 1 : -1;
                            }
                            notifyItemChanged(i);
                        }
                    }
                    // The title's own icon is set directly instead of through a rebind.
                    titleHolder.img_select_state.setImageResource(bean.isSelectedAll ? R.mipmap.icon_selected_blue
                            : R.mipmap.icon_selected_false);
                    if (mOnSelectCountChangeListener != null) {
                        mOnSelectCountChangeListener.onSelectCountChange(mSelectCount);
                    }
                }
            });
        } else if (viewType == 2) {
            final PictureInfoBean bean = (PictureInfoBean) getItem(position);
            final ImageViewHolder imgHolder = (ImageViewHolder) holder;
            // A file that is no longer on disk gets an empty cell with no listeners.
            if (!FileUtil.isFileExist(bean.path)) {
                // Holders are reused, so clearing the request keeps an earlier load from landing
                // in this view.
                Glide.with(imgHolder.itemView.getContext()).clear(imgHolder.img_content);
                imgHolder.img_select.setOnClickListener(null);
                imgHolder.itemView.setOnClickListener(null);
                return;
            }
            // Loads from the bean's content uri, cropped to fill the square cell and rounded by 4
            // dp.
            Glide.with(imgHolder.itemView.getContext())
                    .load(Uri.parse(bean.uri))
                    .transform(new CenterCrop(), new RoundedCorners(SystemUtil.dip2px(imgHolder.itemView.getContext(), 4)))
                    .into(imgHolder.img_content);
            imgHolder.img_select.setImageResource(bean.isSelected ? R.mipmap.icon_selected_blue
                    : R.mipmap.icon_selected_false);
            imgHolder.img_select.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    bean.isSelected = !bean.isSelected;
                    imgHolder.img_select.setImageResource(bean.isSelected ? R.mipmap.icon_selected_blue
                            : R.mipmap.icon_selected_false);
                    // titleBeanPosition points at this picture's day title; the counters change
                    // only when a title is found there.
                    Object obj = getItem(bean.titleBeanPosition);
                    if (obj instanceof PictureTitleBean) {
                        PictureTitleBean titleBean = (PictureTitleBean) obj;
                        mSelectCount += bean.isSelected ? 1 : -1;
                        titleBean.selectPicCount += bean.isSelected ? 1 : -1;
                        // With picCount 3, taking selectPicCount from 2 to 3 sets selected-all;
                        // deselecting any picture clears it again.
                        titleBean.isSelectedAll = titleBean.picCount == titleBean.selectPicCount;
                        // The title row is rebound so its icon follows isSelectedAll.
                        notifyItemChanged(bean.titleBeanPosition);
                        if (mOnSelectCountChangeListener != null) {
                            mOnSelectCountChangeListener.onSelectCountChange(mSelectCount);
                        }
                    }
                }
            });
            imgHolder.itemView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // Collects the day's pictures for the detail screen. It takes groups from
                    // mDataList whose date falls on the same calendar day as the tapped picture,
                    // and finds the tapped picture among them by id.
                    List<PictureInfoBean> list = new ArrayList<>();
                    int currentPosition = 0;
                    Object obj = getItem(position);
                    if (obj instanceof PictureInfoBean) {
                        PictureInfoBean imageBean = (PictureInfoBean) obj;
                        // The label lets a match in the inner loop leave both loops at once.
                        search:
                        for (PictureBean picBean : mDataList) {
                            if (picBean.list != null) {
                                if (DateUtil.format(picBean.date, "yyyyMMdd")
                                        .equals(DateUtil.format(imageBean.date, "yyyyMMdd"))) {
                                    list.addAll(picBean.list);
                                    for (int i = 0; i < list.size(); i++) {
                                        if (imageBean.id == list.get(i).id) {
                                            // If no id matches, currentPosition stays 0.
                                            currentPosition = i;
                                            break search;
                                        }
                                    }
                                }
                            }
                        }
                        if (!list.isEmpty()) {
                            PicDetailUploadActivityParamEvent event = new PicDetailUploadActivityParamEvent();
                            event.currentPosition = currentPosition;
                            event.selectCount = mSelectCount;
                            event.pictureInfoBeanList = list;
                            event.mUploadFileParam = mUploadFileParam;
                            event.selectedList = getSelectedList();
                            if (mChooseFilePathEvent != null) {
                                event.chooseFilePathEvent = mChooseFilePathEvent;
                            }
                            // Posted as sticky before the activity starts, so the detail screen
                            // can still receive it once it subscribes.
                            EventBus.getDefault().postSticky(event);
                            ActivityUtil.startActivity("/mcsCommunity/cloudSdk/CloudSdkPicDetailUploadActivity");
                        }
                    }
                }
            });
        }
    }

    /**
     * Gathers every selected picture in row order, across all days.
     */
    private List<PictureInfoBean> getSelectedList() {
        List<PictureInfoBean> dataList = new ArrayList<>();
        for (Object obj : mData) {
            if (obj instanceof PictureInfoBean) {
                PictureInfoBean info = (PictureInfoBean) obj;
                if (info.isSelected) {
                    dataList.add(info);
                }
            }
        }
        return dataList;
    }


    /**
     * Applies one selection change made elsewhere. It finds the day group for event.date, then
     * scans rows from that group's title for the first picture whose name equals event.name.
     */
    public void onSelectEvent(PictureSelectEvent event) {
        if (mDataList == null) {
            return;
        }
        String dateFormat = DateUtil.format(event.date, "yyyyMMdd");
        // count holds the flat position of the current group's title; with groups of 3 and 2
        // pictures, the titles sit at rows 0 and 4.
        int count = 0;
        for (PictureBean dataBean : mDataList) {
            if (dateFormat.equals(DateUtil.format(dataBean.date, "yyyyMMdd"))) {
                // The scan starts at the matched group's title and may run to the end of the list;
                // the first name match ends the method.
                for (int i = count; i < getItemCount(); i++) {
                    Object obj = getItem(i);
                    if (obj instanceof PictureInfoBean) {
                        PictureInfoBean bean = (PictureInfoBean) obj;
                        if (bean.name.equals(event.name)) {
                            bean.isSelected = event.isSelected;
                            // The total moves by one whatever the picture's earlier state was.
                            mSelectCount += bean.isSelected ? 1 : -1;
                            Object obj2 = getItem(bean.titleBeanPosition);
                            if (obj2 instanceof PictureTitleBean) {
                                PictureTitleBean titleBean = (PictureTitleBean) obj2;
                                titleBean.selectPicCount += bean.isSelected ? 1 : -1;
                                // Selected-all is set once the selected count reaches or passes
                                // picCount.
                                titleBean.isSelectedAll = titleBean.picCount <= titleBean.selectPicCount;
                            }
                            if (mOnSelectCountChangeListener != null) {
                                mOnSelectCountChangeListener.onSelectCountChange(mSelectCount);
                            }
                            // count is the matched group's title row, refreshed together with the
                            // picture row.
                            notifyItemChanged(count);
                            notifyItemChanged(i);
                            return;
                        }
                    }
                }
            }
            // Steps past this group's pictures and its title to reach the next title's position.
            count += dataBean.list.size() + 1;
        }
    }


    /**
     * Holds the day label and the select-all icon of a title row.
     */
    static class TitleViewHolder extends RecyclerView.ViewHolder {

        private ImageView img_select_state;
        private TextView tv_date;
        private String toDay = DateUtil.getToday("yyyyMMdd");
        private String yesterday = DateUtil.getYesterday("yyyyMMdd");

        TitleViewHolder(View view) {
            super(view);
            img_select_state = view.findViewById(R.id.img_select_state);
            tv_date = view.findViewById(R.id.tv_date);
        }
    }


    static class ImageViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_content;
        private ImageView img_select;

        ImageViewHolder(View view) {
            super(view);
            ViewGroup.LayoutParams itemParams = view.getLayoutParams();
            // Sizes each cell as a square a quarter of the screen width less 36 dp; for example
            // (1080 - 108) / 4 = 243 px when 36 dp is 108 px.
            itemParams.height = itemParams.width = (SystemUtil.getScreenWith(view.getContext()) - (SystemUtil.dip2px(view.getContext(), 36))) / 4;
            img_content = view.findViewById(R.id.img_content);
            img_select = view.findViewById(R.id.img_select);
        }
    }

    public int getPicTotal() {
        return mPicTotal;
    }

    public int getSelectCount() {
        return mSelectCount;
    }

    public void setPicTotal(int picTotal) {
        mPicTotal = picTotal;
    }

    /**
     * Overwrites the running total; later taps add to or subtract from this value.
     */
    public void setSelectCount(int mSelectCount) {
        this.mSelectCount = mSelectCount;
    }

    public void setOnSelectCountChangeListener(OnSelectCountChangeListener mOnSelectCountChangeListener) {
        this.mOnSelectCountChangeListener = mOnSelectCountChangeListener;
    }

    public void setUploadFileParam(UploadFileParam uploadFileParam) {
        mUploadFileParam = uploadFileParam;
    }

    public void setChooseFilePathEvent(ChooseFilePathEvent event) {
        mChooseFilePathEvent = event;
    }

    /**
     * Only stores the reference; the rows themselves come from getItem.
     */
    public void setDataList(List<PictureBean> pictureBeans) {
        mDataList = pictureBeans;
    }
}
