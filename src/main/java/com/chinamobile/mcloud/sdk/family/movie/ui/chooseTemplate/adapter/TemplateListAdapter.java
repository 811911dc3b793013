/*
 * Shows video templates two to a row. Each row maps to data indices 2*row and 2*row+1, and a row
 * with no second template hides its right slot. Binding paints covers, names and a focus
 * background for the template whose ID matches mFocusTemplateId, and records which view shows each
 * row. refreshItemFoucsBg sets a new focus ID and repaints the recorded rows directly, while rows
 * bound later read the ID themselves. Clicks pass the tapped template to the registered listener.
 */
package com.chinamobile.mcloud.sdk.family.movie.ui.chooseTemplate.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.family.movie.common.base.BaseAdapter;
import com.chinamobile.mcloud.sdk.family.movie.common.base.BaseViewHolder;
import com.chinamobile.mcloud.sdk.family.movie.lib.bean.MovieBean;
import com.chinamobile.mcloud.sdk.trans.util.engine.ImageEngineManager;
import com.d.lib.aster.R;

import java.util.List;

/**
 * Lists templates two per row.
 */
public class TemplateListAdapter extends BaseAdapter<MovieBean.TemplateModel> {

    /**
     * The same list passed to the base adapter; the row count and slot lookups read it at call
     * time rather than from a copy.
     */
    private List<MovieBean.TemplateModel> mDataList;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Maps a row position to the latest root view bound there. refreshItemFoucsBg uses it to
     * restyle rows.
     */
    private SparseArray<View> sparseArray = new SparseArray<>();
    /**
     * ID of the focused template; null means none, and binding compares each slot's ID against it.
     */
    private String mFocusTemplateId;

    public TemplateListAdapter(Context context, List<MovieBean.TemplateModel> list) {
        super(context, list);
        this.mDataList = list;
    }

    /**
     * Width is half of the screen width less 30 dp and 10 dp, and height keeps 16:9. For example,
     * a 1080 px screen where dip2px scales by 3 gives (1080-90-30)/2 = 480 px wide and 480*9/16 =
     * 270 px high.
     */
    private void calcItemWidthAndHeight(Context context, LinearLayout linearLayout, int position) {
        int itemWidth = (SystemUtil
                .getScreenWith(context)
                - SystemUtil.dip2px(context, 30.0F)
                - SystemUtil.dip2px(context, 10)) / 2;

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
        if (itemWidth > 0) {
            layoutParams.width = itemWidth;
            layoutParams.height = itemWidth * 9 / 16;
            float margin = 0;
            layoutParams.setMargins(0, SystemUtil.dip2px(context, margin), 0, SystemUtil.dip2px(context, margin));
        } else {
            // A non-positive computed width falls back to a fixed 200 by 90 dp.
            layoutParams.width = SystemUtil.dip2px(context, 200.0F);
            layoutParams.height = SystemUtil.dip2px(context, 90.0F);
        }

        linearLayout.setLayoutParams(layoutParams);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return getDataListCount();
    }

    /**
     * Rows are the ceiling of size/2: 4 templates give 2 rows, 5 give 3, and a null list gives 0.
     */
    private int getDataListCount() {
        if (mDataList == null) {
            return 0;
        }
        int size = mDataList.size();
        int round = 0;
        if (size % 2 == 0) {
            round = size / 2;
        } else {
            round = size / 2 + 1;
        }

        return round;
    }


    private int getItemPosition1(int position) {
        return position * 2;
    }

    /**
     * Returns -1 when the row has no second template; with 5 templates, row 2 asks for index 5,
     * which is past the end.
     */
    private int getItemPosition2(int position) {
        int index = position * 2 + 1;
        if (index < mDataList.size())
            return index;
        return -1;
    }

    @Override
    public BaseViewHolder<MovieBean.TemplateModel> onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new TemplateListViewHolder(inflater.inflate(R.layout.fasdk_item_template_list, parent, false));
    }


    /**
     * Holds both slots of one row: the outer clickable layout, the LinearLayout that is resized
     * and takes the focus background, the cover and the name.
     */
    public class TemplateListViewHolder extends BaseViewHolder<MovieBean.TemplateModel> {
        View itemLayout1;
        LinearLayout linearLayout1;
        ImageView templateImg1;
        TextView templateTxt1;

        View itemLayout2;
        LinearLayout linearLayout2;
        ImageView templateImg2;
        TextView templateTxt2;

        View bootItemView;

        public TemplateListViewHolder(View itemView) {
            super(itemView);
            bootItemView = itemView;
            itemLayout1 = itemView.findViewById(R.id.ly_item_template1);
            linearLayout1 = (LinearLayout) itemView.findViewById(R.id.ll_item_template1);
            templateImg1 = (ImageView) itemView.findViewById(R.id.iv_item_template1);
            templateTxt1 = (TextView) itemView.findViewById(R.id.tv_item_template1);

            itemLayout2 = itemView.findViewById(R.id.ly_item_template2);
            linearLayout2 = (LinearLayout) itemView.findViewById(R.id.ll_item_template2);
            templateImg2 = (ImageView) itemView.findViewById(R.id.iv_item_template2);
            templateTxt2 = (TextView) itemView.findViewById(R.id.tv_item_template2);
        }

        @Override
        public void onBind(MovieBean.TemplateModel templateModel, int position) {
            // The view bound at a row is recorded there, and any older entry for this view
            // is dropped, so focus updates go to the view now showing the row.
            int oldIndex = sparseArray.indexOfValue(bootItemView);
            if (oldIndex >= 0) {
                sparseArray.removeAt(oldIndex);
            }
            sparseArray.put(position, bootItemView);

            // The left slot always holds data: row is below ceil(size/2), so 2*row is below size.
            int itemPosition1 = getItemPosition1(position);
            final MovieBean.TemplateModel model1 = mDataList.get(itemPosition1);
            itemLayout1.setVisibility(View.VISIBLE);
            ImageEngineManager.getInstance().getImageEngine()
                    .loadImage(context,
                            R.mipmap.fasdk_phone_face_list_default_bg,
                            R.mipmap.fasdk_phone_face_list_default_bg,
                            model1.coverUrl,
                            templateImg1);
            templateTxt1.setText(model1.name);
            // Focus is also painted during binding, so recycled views match mFocusTemplateId
            // without waiting for refreshItemFoucsBg.
            linearLayout1.setBackgroundResource(mFocusTemplateId != null && mFocusTemplateId.equals(model1.id)
                    ? R.drawable.fasdk_template_focus_bg : R.color.fasdk_transparent);
            // The listener field is read at click time, so one set after binding is still used; it
            // must be set before any slot is tapped.
            itemLayout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.OnItemClick(model1);
                }
            });
            calcItemWidthAndHeight(context, linearLayout1, itemPosition1);


            int itemPosition2 = getItemPosition2(position);
            if (itemPosition2 != -1) {

                final MovieBean.TemplateModel model2 = mDataList.get(itemPosition2);
                itemLayout2.setVisibility(View.VISIBLE);
                ImageEngineManager.getInstance().getImageEngine()
                        .loadImage(context,
                                R.mipmap.fasdk_phone_face_list_default_bg,
                                R.mipmap.fasdk_phone_face_list_default_bg,
                                model2.coverUrl,
                                templateImg2);
                templateTxt2.setText(model2.name);
                linearLayout2.setBackgroundResource(mFocusTemplateId != null && mFocusTemplateId.equals(model2.id)
                        ? R.drawable.fasdk_template_focus_bg : R.color.fasdk_transparent);
                itemLayout2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.OnItemClick(model2);
                    }
                });
                calcItemWidthAndHeight(context, linearLayout2, itemPosition2);
            } else {
                // INVISIBLE rather than GONE keeps the empty right slot's space, so a lone last
                // template stays in the left half of the row.
                itemLayout2.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The new ID is stored first so rows bound later pick it up; then each row with a recorded
     * view is repainted in place. templateId must be non-null, since equals is called on it.
     */
    public void refreshItemFoucsBg(String templateId) {
        mFocusTemplateId = templateId;
        for (int i = 0; i < getDataListCount(); i++) {

            int itemPosition1 = getItemPosition1(i);
            MovieBean.TemplateModel model1 = mDataList.get(itemPosition1);


            int itemPosition2 = getItemPosition2(i);
            MovieBean.TemplateModel model2 = null;
            if (itemPosition2 != -1) {
                model2 = mDataList.get(itemPosition2);
            }

            // Rows never bound, or whose view was rebound to another row, have no entry here and
            // are skipped.
            View bootItemView = sparseArray.get(i);
            if (bootItemView != null) {
                if (templateId.equals(model1.id)) {
                    bootItemView.findViewById(R.id.ll_item_template1).setBackgroundResource(R.drawable.fasdk_template_focus_bg);
                } else {
                    bootItemView.findViewById(R.id.ll_item_template1).setBackgroundResource(R.color.fasdk_transparent);
                }

                if (model2 != null && templateId.equals(model2.id)) {
                    bootItemView.findViewById(R.id.ll_item_template2).setBackgroundResource(R.drawable.fasdk_template_focus_bg);
                } else {
                    bootItemView.findViewById(R.id.ll_item_template2).setBackgroundResource(R.color.fasdk_transparent);
                }
            }
        }
    }


    /**
     * Receives the template model of the tapped slot.
     */
    public  interface  OnItemClickListener {
        public void OnItemClick(MovieBean.TemplateModel template);
    }
}
