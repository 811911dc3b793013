/*
 * Supplies banner pages for video templates from views built elsewhere. createView returns the
 * prebuilt view for a position and remembers that view's cover image. onBind then loads the
 * template's cover URL into the remembered image, so each onBind must follow the createView for
 * the same page.
 */
package com.chinamobile.mcloud.sdk.family.movie.ui.chooseTemplate.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.chinamobile.mcloud.sdk.family.movie.lib.bean.MovieBean;
import com.chinamobile.mcloud.sdk.family.movie.widget.mzbanner.MZViewHolder;
import com.chinamobile.mcloud.sdk.trans.util.engine.ImageEngineManager;
import com.d.lib.aster.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频模板banner viewholder
 */
public class TemplateBannerViewHolder implements MZViewHolder<MovieBean.TemplateModel> {
    private ImageView mImageView;
    private FrameLayout mFrameLayout;

    public List<View> mViewList = new ArrayList<>();

    /**
     * The given views are copied into the holder's own list; a null list leaves it empty, and
     * createView needs a position below the number of views passed in.
     */
    public TemplateBannerViewHolder(List<View> viewList) {
        if (viewList != null) {
            mViewList.clear();
            mViewList.addAll(viewList);
        }

    }

    @Override
    public View createView(Context context, int position) {
        View holderView = mViewList.get(position);
        mFrameLayout = (FrameLayout) holderView.findViewById(R.id.fl_video);
        mImageView = (ImageView) holderView.findViewById(R.id.iv_cover);
        return holderView;
    }

    public List<View> getViewList() {
        return mViewList;
    }

    @Override
    public void onBind(Context context, int position, MovieBean.TemplateModel data) {
        ImageEngineManager.getInstance().getImageEngine().loadImage(context,
                R.mipmap.fasdk_phone_face_list_default_bg,
                R.mipmap.fasdk_phone_face_list_default_bg,
                data.coverUrl,
                mImageView);
    }
}
