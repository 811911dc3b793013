/*
 * Backs a grid of local pictures grouped by day, where the flat item list mixes PictureTitleBean
 * header rows with the PictureInfoBean rows of that day, and each picture stores its header's
 * index in titleBeanPosition. Selection is kept in three places that move together: each picture's
 * isSelected, each header's selectPicCount and isSelectedAll, and the adapter-wide mSelectCount,
 * which is reported to the listener after every change. Tapping a picture gathers that day's
 * pictures from mDataList, posts them with the current selection on EventBus and then opens a
 * detail page by route. onSelectEvent applies a selection made elsewhere back onto the matching
 * row and its header.
 */
package com.chinamobile.mcloud.sdk.trans.uploadui.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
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
import com.chinamobile.mcloud.sdk.common.data.PDSUploadFileParam;
import com.chinamobile.mcloud.sdk.common.event.ChoosePDSFilePathEvent;
import com.chinamobile.mcloud.sdk.common.event.PDSPicDetailUploadActivityParamEvent;
import com.chinamobile.mcloud.sdk.common.event.PictureSelectEvent;
import com.chinamobile.mcloud.sdk.trans.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * @Description:图片ui适配器
 */
public class PDSPictureNewAdapter extends RecyclerBaseAdapter<Object, RecyclerView.ViewHolder> {

    //已经选中的数量
    private int                    mSelectCount = 0;
    //图片的数量
    private int                    mPicTotal    = 0;
    /**
     * Grouped source list with one PictureBean per day holding its pictures in list. The tap
     * handler and onSelectEvent walk it, and onSelectEvent's offsets assume the flat rows follow
     * the same order: one header and then that day's pictures.
     */
    private List<PictureBean>      mDataList;
    //选中数量改变监听
    private OnSelectCountChangeListener mOnSelectCountChangeListener;
    /**
     * Handed unchanged to the detail page event.
     */
    private PDSUploadFileParam       mUploadFileParam;
    /**
     * Copied into the detail page event only when it is non-null.
     */
    private ChoosePDSFilePathEvent mChooseFilePathEvent;

    /**
     * 获得选中的数量
     */
    public int getSelectCount() {
        return mSelectCount;
    }

    /**
     * 设置选中的数量
     */
    public void setSelectCount(int selectCount) {
        // Replaces the counter without touching any isSelected flag, so the value set here should
        // equal the number of selected pictures, or later increments drift from the real count.
        this.mSelectCount = selectCount;
    }

    /**
     * 获得图片的总数
     */
    public int getPicTotal() {
        return mPicTotal;
    }

    /**
     * 设置图片的数量
     */
    public void setPicTotal(int picTotal) {
        // mPicTotal is only stored and returned by this adapter.
        this.mPicTotal = picTotal;
    }

    public void setDataList(List<PictureBean> dataList) {
        this.mDataList = dataList;
    }

    /**
     * 设置选中数量变化监听
     */
    public void setOnSelectCountChangeListener(OnSelectCountChangeListener onSelectCountChangeListener) {
        this.mOnSelectCountChangeListener = onSelectCountChangeListener;
    }

    public void setUploadFileParam(PDSUploadFileParam mUploadFileParam) {
        this.mUploadFileParam = mUploadFileParam;
    }


    /**
     * 1 marks a day header, 2 a picture, and 0 any other object; onCreateViewHolder and
     * onBindViewHolder branch on these same numbers.
     */
    @Override
    public int getItemViewType(int position) {
        Object obj = getItem(position);
        if (obj instanceof PictureTitleBean) {
            return 1;
        } else if (obj instanceof PictureInfoBean) {
            return 2;
        } else {
            return 0;
        }
    }

    public void setChooseFilePathEvent(ChoosePDSFilePathEvent mChooseFilePathEvent) {
        this.mChooseFilePathEvent = mChooseFilePathEvent;
    }

    /**
     * Type 0 also gets the picture cell, but onBindViewHolder binds nothing for it.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new TitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_picture_title, parent, false));
        } else if (viewType == 2) {
            return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_view_holder_local_pic_item, parent, false));
        } else {
            return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_view_holder_local_pic_item, parent, false));
        }
    }

    /**
     * Scans mData rather than mDataList, so the result holds selected pictures from every day in
     * display order, and headers are skipped.
     */
    private List<PictureInfoBean> getSelectedList() {
        List<PictureInfoBean> selectedList = new ArrayList<>();

        for (Object item : mData) {
            if (item instanceof PictureInfoBean) {
                PictureInfoBean infoBean = (PictureInfoBean) item;
                if (infoBean.isSelected) {
                    selectedList.add(infoBean);
                }
            }
        }
        return selectedList;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        int itemViewType = getItemViewType(position);
        if (itemViewType == 1) {//标题头
            final PictureTitleBean bean = (PictureTitleBean) getItem(position);
            final TitleViewHolder titleHolder = (TitleViewHolder) holder;
            // s starts as the full formatted date and is replaced by a today or yesterday label,
            // or by month and day when the year is the current one; a date from an earlier year
            // keeps formatDate's text with no weekday added.
            String s = DateUtil.formatDate(bean.date, false);
            String w = DateUtil.getWeek(bean.date);
            int y = DateUtil.get(bean.date, Calendar.YEAR);
            String dateSte = DateUtil.format(bean.date, "yyyyMMdd");
            // Comparing yyyyMMdd strings ignores the time of day; toDay and yesterday are fixed
            // when the holder is created.
            if (titleHolder.toDay.equals(dateSte)) {
                s = "今天 " + w;
            } else if (titleHolder.yesterday.equals(dateSte)) {
                s = "昨天 " + w;
            } else if (y == DateUtil.getCurrentYear()) {
                s = DateUtil.format(bean.date, "MM月dd日") + " " + w;
            }

            titleHolder.tv_date.setText(s);
            titleHolder.img_select_state.setImageResource(bean.isSelectedAll ? R.mipmap.icon_selected_blue : R.mipmap.icon_selected_false);
            titleHolder.img_select_state.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    bean.isSelectedAll = !bean.isSelectedAll;
                    // Header toggles to all or none, so its counter is set straight to picCount or
                    // 0.
                    bean.selectPicCount = bean.isSelectedAll ? bean.picCount : 0;
                    // A day's pictures sit directly after its header, so the loop covers rows
                    // position+1 through position+picCount; a header at 10 with picCount 3 touches
                    // rows 11, 12 and 13.
                    for (int i = position + 1; i <= position + bean.picCount; i++) {
                        if (getItem(i) instanceof PictureInfoBean) {
                            boolean laState = ((PictureInfoBean) getItem(i)).isSelected;
                            ((PictureInfoBean) getItem(i)).isSelected = bean.isSelectedAll;
                            // Only flags that actually change move mSelectCount, so selecting all
                            // when 2 of 3 were already selected adds 1, not 3.
                            if (laState != bean.isSelectedAll) {
                                mSelectCount += bean.isSelectedAll ? 1 : -1;
                            }
                            notifyItemChanged(i);
                        }
                    }
                    titleHolder.img_select_state.setImageResource(bean.isSelectedAll ? R.mipmap.icon_selected_blue : R.mipmap.icon_selected_false);
                    if (mOnSelectCountChangeListener != null) {
                        mOnSelectCountChangeListener.onSelectCountChange(mSelectCount);
                    }
                }
            });
        } else if (itemViewType == 2) {//图片item
            final PictureInfoBean bean = (PictureInfoBean) getItem(position);
            final ImageViewHolder imgHolder = (ImageViewHolder) holder;
            // For a missing file the Glide request is cleared so a recycled cell shows no earlier
            // image, and both listeners are removed so the row cannot be toggled or opened.
            if (!FileUtil.isFileExist(bean.path)) {
                Glide.with(imgHolder.itemView.getContext()).clear(imgHolder.img_content);
                imgHolder.img_content.setImageDrawable(null);
                imgHolder.img_select.setOnClickListener(null);
                imgHolder.itemView.setOnClickListener(null);
                return;
            }
            // Loaded by content uri, while the existence check above used the file path.
            RequestBuilder requestBuilder = Glide
                    .with(imgHolder.itemView.getContext()).load(Uri.parse(bean.uri));

            ((RequestBuilder) requestBuilder
                    .transform(
                            new CenterCrop(),
                            new RoundedCorners(SystemUtil.dip2px(imgHolder.itemView.getContext(), 4))))
                    .into(imgHolder.img_content);
            // Icon reflects the bean's flag because cells are recycled and must be reset on every
            // bind.
            imgHolder.img_select.setImageResource(bean.isSelected ? R.mipmap.icon_selected_blue : R.mipmap.icon_selected_false);
            imgHolder.img_select.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    bean.isSelected = !bean.isSelected;
                    imgHolder.img_select.setImageResource(bean.isSelected ? R.mipmap.icon_selected_blue : R.mipmap.icon_selected_false);
                    // The header is found through the stored titleBeanPosition, and counters,
                    // header and listener update only when that row is a PictureTitleBean.
                    Object o = getItem(bean.titleBeanPosition);
                    if (o instanceof PictureTitleBean) {
                        PictureTitleBean beanTitle = (PictureTitleBean) o;
                        mSelectCount += bean.isSelected ? 1 : -1;
                        beanTitle.selectPicCount += bean.isSelected ? 1 : -1;
                        // Header shows all-selected exactly when its count reaches picCount; with
                        // picCount 3, going from 2 to 3 sets it true, and dropping back to 2
                        // clears it.
                        beanTitle.isSelectedAll = beanTitle.picCount == beanTitle.selectPicCount;
                        // Only the header row is redrawn, since this picture's own icon was
                        // already set directly above.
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
                    List<PictureInfoBean> list = new ArrayList<>();
                    int currentPosition = 0;
                    // Re-reads the row at the bound position; anything but a picture ends the tap.
                    Object obj = getItem(position);
                    PictureInfoBean info;
                    if (obj instanceof PictureInfoBean) {
                        info = (PictureInfoBean) obj;
                        // 收集同一天的图片, 找到当前图片的位置
                        Outer:
                        for (PictureBean data : mDataList) {
                            // Days are matched as yyyyMMdd strings. The matching day's pictures
                            // are appended to list, and the first picture with the same id ends
                            // both loops; if none matches, currentPosition stays 0.
                            if (data.list != null && DateUtil.format(data.date, "yyyyMMdd").equals(DateUtil.format(info.date, "yyyyMMdd"))) {
                                list.addAll(data.list);
                                for (int i = 0; i < list.size(); i++) {
                                    if (info.id == list.get(i).id) {
                                        currentPosition = i;
                                        break Outer;
                                    }
                                }
                            }
                        }
                    } else {
                        return;
                    }

                    // No matching day in mDataList means there is nothing to show.
                    if (list.isEmpty()) {
                        return;
                    }
                    final PDSPicDetailUploadActivityParamEvent paramEvent = new PDSPicDetailUploadActivityParamEvent();
                    paramEvent.currentPosition = currentPosition;
                    paramEvent.selectCount = mSelectCount;
                    paramEvent.pictureInfoBeanList = list;
                    paramEvent.mUploadFileParam = mUploadFileParam;
                    // selectedList covers every day, while pictureInfoBeanList holds only the
                    // tapped day.
                    paramEvent.selectedList = getSelectedList();
                    if (mChooseFilePathEvent != null) {
                        paramEvent.chooseFilePathEvent = mChooseFilePathEvent;
                    }
                    // The event is posted before the route is opened.
                    org.greenrobot.eventbus.EventBus.getDefault().post(paramEvent);

                    //运用路由组件打开activity
                    ActivityUtil.startActivity("/mcsCommunity/cloudSdk/CloudSdkPDSPicDetailUploadActivity");
                }
            });
        }
    }

    /**
     * Square cell one quarter of the screen width after 36dp is taken off; on a 1080px screen at
     * 3px per dp that is (1080 - 108) / 4 = 243px.
     */
    static class ImageViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_content;
        private ImageView img_select;

        ImageViewHolder(View itemView) {
            super(itemView);
            // Inflated with its parent and attachToRoot false, so the root carries layout params
            // that can be resized here.
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            int screenWith = SystemUtil.getScreenWith(itemView.getContext()) - SystemUtil.dip2px(itemView.getContext(), 9 * 4);
            layoutParams.width = layoutParams.height = screenWith / 4;
            img_content = itemView.findViewById(R.id.img_content);
            img_select = itemView.findViewById(R.id.img_select);
        }
    }

    static class TitleViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_select_state;
        private TextView  tv_date;

        /**
         * Captured once when the holder is built, in the same yyyyMMdd form the bind compares
         * against.
         */
        private String toDay     = DateUtil.getToday("yyyyMMdd");
        private String yesterday = DateUtil.getYesterday("yyyyMMdd");

        TitleViewHolder(View itemView) {
            super(itemView);
            img_select_state = itemView.findViewById(R.id.img_select_state);
            tv_date = itemView.findViewById(R.id.tv_date);
        }
    }

    /**
     * Applies a selection change from elsewhere: it finds the day by yyyyMMdd, then scans rows
     * from that day's header index p to the end, and the first picture whose name matches is
     * updated.
     */
    public void onSelectEvent(PictureSelectEvent event) {
        if (mDataList == null) {
            return;
        }
        String d = DateUtil.format(event.date, "yyyyMMdd");
        int p = 0;
        Outer:
        for (PictureBean bean : mDataList) {
            if (d.equals(DateUtil.format(bean.date, "yyyyMMdd"))) {
                for (int i = p; i < getItemCount(); i++) {
                    Object o = getItem(i);
                    if (o instanceof PictureInfoBean) {
                        PictureInfoBean info = (PictureInfoBean) o;
                        if (info.name.equals(event.name)) {
                            info.isSelected = event.isSelected;
                            // The counts move without checking the previous flag, so an event is
                            // assumed to flip the picture's state.
                            mSelectCount += event.isSelected ? 1 : -1;
                            Object obj = getItem(info.titleBeanPosition);
                            if (obj instanceof PictureTitleBean) {
                                PictureTitleBean beanTitle = (PictureTitleBean) obj;
                                beanTitle.selectPicCount += info.isSelected ? 1 : -1;
                                // Header counts as all-selected once selectPicCount reaches
                                // picCount.
                                beanTitle.isSelectedAll = beanTitle.picCount <= beanTitle.selectPicCount;
                            }
                            if (mOnSelectCountChangeListener != null) {
                                mOnSelectCountChangeListener.onSelectCountChange(mSelectCount);
                            }
                            // p is the day's header index here, so both the header and the picture
                            // row are redrawn.
                            notifyItemChanged(p);
                            notifyItemChanged(i);
                            break Outer;
                        }
                    }
                }
            }
            // Moves past this day's title row and all of its pictures. A day with no list has no
            // rows (resetData skips it).
            p += bean.list == null ? 0 : bean.list.size() + 1;
        }
    }

    /**
     * Receives the new adapter-wide selected count after every change.
     */
    public interface OnSelectCountChangeListener {
        void onSelectCountChange(int count);
    }
}
