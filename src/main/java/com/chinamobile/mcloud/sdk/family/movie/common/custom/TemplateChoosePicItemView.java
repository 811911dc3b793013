/*
 * Shows a row of square thumbnails for an album's entries, laid out in four columns, and passes
 * taps on them to listeners. initView hands an AlbumDetailItem to initChild, which either inflates
 * one item layout per content entry or rebinds the children already present, removing or adding
 * views so the child count matches the list. Each bind fills the thumbnail, the selection badge
 * and the type flag from parallel lists read by position, and installs listeners that forward to
 * the OnItemClick and OnItemLongClick fields. onMeasure fixes the row height from the screen
 * width, and onLayout places the children in four equal columns.
 */
package com.chinamobile.mcloud.sdk.family.movie.common.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.ContentInfo;
import com.chinamobile.mcloud.sdk.base.util.StringUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.common.widget.roundedimageview.CloudSdkRoundedImageView;
import com.chinamobile.mcloud.sdk.family.movie.bean.AlbumDetailItem;
import com.chinamobile.mcloud.sdk.trans.util.engine.ImageEngine;
import com.chinamobile.mcloud.sdk.trans.util.engine.ImageEngineManager;
import com.d.lib.aster.R;

import java.util.ArrayList;

/**
 * A LinearLayout whose children are built only through initView. Tap handlers read the listener
 * fields when tapped, but autoSelected is called during binding, so mOnItemClick must be set
 * before initView for those calls to happen.
 */
public class TemplateChoosePicItemView extends LinearLayout {

    /**
     * Receives autoSelected during each bind and onSelect or onClick on taps; it may stay null,
     * and then those calls are skipped.
     */
    private OnItemClick mOnItemClick;
    /**
     * Receives long presses on a thumbnail; while it is null the long press is not consumed, so
     * the thumbnail's click handler can fire when the finger lifts.
     */
    private OnItemLongClick mOnItemLongClick;

    /**
     * Each constructor calls init, which does nothing; all content arrives later through initView.
     */
    public TemplateChoosePicItemView(Context context) {
        super(context);
        init();
    }

    public TemplateChoosePicItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TemplateChoosePicItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
    }

    /**
     * Binds detailItem in one of three ways: with no children it inflates one item per content
     * entry; with more children than entries it rebinds the first ones and removes the extra
     * views; otherwise it rebinds every existing child and inflates the missing ones. contents,
     * selectList and selectNo are parallel lists read by the same index, so the last two must be
     * at least as long as contents and hold no null entries, or get and unboxing throw.
     */
    private void initChild(AlbumDetailItem detailItem,boolean isSetType){

        final ArrayList<ContentInfo> contentInfos=detailItem.contents;

        final ArrayList<Boolean> selectList=detailItem.selectList;

        final ArrayList<Integer> selectNoList=detailItem.selectNo;

        int childCount=getChildCount();

        int netchildcount=contentInfos.size();
        // Fifteen dp of padding on each side and three one-dp strokes are taken off the screen
        // width before it is split in four.
        int selfPdd = SystemUtil.dip2px(getContext(), 15);
        int strokeSize= SystemUtil.dip2px(getContext(), 1);

        int allSpace=selfPdd+selfPdd+strokeSize+strokeSize+strokeSize;

        int screenWith=SystemUtil.getScreenWith(getContext());
        // Example: if dip2px gives 45 and 3 and the screen width is 1080, allSpace is 45+45+3+3+3
        // = 99 and width is (1080-99)/4 = 245 by integer division. onMeasure works out the same
        // value to set the row height.
        final int width=(screenWith-allSpace)/4;
        // First bind: every entry gets a freshly inflated item view added in list order, so a
        // child's index equals its list position.
        if(getChildCount()==0) {
            for(int i = 0; i < netchildcount; i++){
                // Inflated with a null root, so the item layout's own root params are not applied;
                // the LinearLayout params created below decide the size.
                FrameLayout childView = (FrameLayout) FrameLayout.inflate(getContext(), R.layout.fasdk_layout_album_detatil_item_view, null);

                CloudSdkRoundedImageView iv = childView.findViewById(R.id.item_img);
                ImageView videoFlagIv = childView.findViewById(R.id.video_flag_iv);
                final TextView tvSelect=childView.findViewById(R.id.tv_select);
                // The selection badge is shown only in set mode.
                if(isSetType){
                    tvSelect.setVisibility(VISIBLE);
                }
                else{
                    tvSelect.setVisibility(GONE);
                }
                // Reports each entry's stored selection flag with its position while the row is
                // bound, before any tap.
                if(mOnItemClick!=null){
                    mOnItemClick.autoSelected(selectList.get(i),i);
                }
                // Each new child is a width by width square.
                LayoutParams layoutParams = new LayoutParams(width,width);
                final ContentInfo contentInfo = contentInfos.get(i);

                final boolean select = selectList.get(i);

                final int selectNo = selectNoList.get(i);

                // position is a per-iteration copy of i, so each listener keeps its own index.
                final int position=i;
                tvSelect.setSelected(select);
                // A selection number of zero or less clears the text and shows the unselected
                // background; a positive number, say 2, is shown as the text "2" over the selected
                // background.
                if (selectNo<=0){
                    tvSelect.setText("");
                    tvSelect.setBackgroundResource(R.mipmap.fasdk_caiyun_unselected);
                }else{
                    tvSelect.setText(String.valueOf(selectNo));
                    tvSelect.setBackgroundResource(R.mipmap.fasdk_caiyun_selected_movie);
                }
                // Without a thumbnail URL the placeholder image is set directly; otherwise the
                // image engine loads the URL into iv, given the same placeholder resource for both
                // of its resource arguments.
                if(StringUtil.isEmpty(contentInfo.getBigthumbnailURL())){
                    iv.setImageResource(R.mipmap.fasdk_bg_album_small);
                }else{
                    ImageEngine imageEngine= ImageEngineManager.getInstance().getImageEngine();
                    imageEngine.loadImage(getContext(),R.mipmap.fasdk_bg_album_small,R.mipmap.fasdk_bg_album_small,contentInfo.getBigthumbnailURL(),iv);
                }
                // Only content type 3 shows videoFlagIv; every other type hides it, which also
                // clears a flag left visible by an earlier bind.
                if(contentInfo.getContentType()==3){
                    videoFlagIv.setVisibility(VISIBLE);
                }else{
                    videoFlagIv.setVisibility(GONE);
                }
                // select is captured at bind time, so a tap reports its inverse: an entry bound as
                // unselected reports true on every tap until initView binds it again with the new
                // flag. Outside set mode a badge tap is handled like a thumbnail tap.
                tvSelect.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mOnItemClick!=null){
                            if(isSetType) {
                                boolean iSelect=!select;

                                mOnItemClick.onSelect(iSelect,position);



                            }
                            else{
                                mOnItemClick.onClick(contentInfo);
                            }
                        }
                    }
                });

                // A tap on the thumbnail opens the entry through onClick in either mode.
                iv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mOnItemClick!=null){
                            mOnItemClick.onClick(contentInfo);
                        }
                    }
                });

                // A long press reports the inverse of the bound flag with the position, whether or
                // not set mode is on.
                iv.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if(mOnItemLongClick!=null){

                            boolean iSelect=!select;

                            mOnItemLongClick.onLongClick(iSelect,position);
                        }
                        // The long press is consumed when a long-click listener is set, so the
                        // plain click listener on iv does not also fire when the finger lifts.
                        return mOnItemLongClick!=null;
                    }
                });
                this.addView(childView,layoutParams);
            }
            // Returning here keeps the first bind from falling into the rebind branches below.
            return;
        }
        else{
            // more children than items: rebind the existing ones and drop the rest
            if(childCount>netchildcount){
                // Walks the existing children; at the first index with no matching entry it
                // removes that child and all after it in one call, then stops. With 6 children and
                // 4 entries, i reaches 4 and removeViews(4, 2) drops the last two.
                for(int i=0;i<childCount;i++){
                    View childView=getChildAt(i);
                    if(childView==null){
                        childView=getChildAt(i);
                    }
                    if(childView==null){
                        childView=getChildAt(i);
                    }
                    // A missing child is skipped rather than rebound.
                    if(childView==null){
                        continue;
                    }

                    if(i>=netchildcount){
                        removeViews(i,childCount-i);
                        return;
                    }

                    // The rebind repeats the inflate path's steps on the views it finds; setting a
                    // listener replaces the one from the earlier bind, so positions and captured
                    // flags come from this bind.
                    CloudSdkRoundedImageView iv = childView.findViewById(R.id.item_img);
                    ImageView videoFlagIv = childView.findViewById(R.id.video_flag_iv);
                    final TextView tvSelect=childView.findViewById(R.id.tv_select);
                    if(isSetType){
                        tvSelect.setVisibility(VISIBLE);
                    }
                    else{
                        tvSelect.setVisibility(GONE);
                    }
                    if(mOnItemClick!=null){
                        mOnItemClick.autoSelected(selectList.get(i),i);
                    }
                    final ContentInfo contentInfo = contentInfos.get(i);

                    final boolean select = selectList.get(i);

                    final int selectNo = selectNoList.get(i);
                    final int position=i;
                    tvSelect.setSelected(select);
                    if (selectNo<=0){
                        tvSelect.setText("");
                        tvSelect.setBackgroundResource(R.mipmap.fasdk_caiyun_unselected);
                    }else{
                        tvSelect.setText(String.valueOf(selectNo));
                        tvSelect.setBackgroundResource(R.mipmap.fasdk_caiyun_selected_movie);
                    }
                    if(StringUtil.isEmpty(contentInfo.getBigthumbnailURL())){
                        iv.setImageResource(R.mipmap.fasdk_bg_album_small);
                    }else{
                        ImageEngine imageEngine= ImageEngineManager.getInstance().getImageEngine();
                        imageEngine.loadImage(getContext(),R.mipmap.fasdk_bg_album_small,R.mipmap.fasdk_bg_album_small,contentInfo.getBigthumbnailURL(),iv);
                    }
                    if(contentInfo.getContentType()==3){
                        videoFlagIv.setVisibility(VISIBLE);
                    }else{
                        videoFlagIv.setVisibility(GONE);
                    }
                    // Rebinding resizes the thumbnail's existing params in place; the child keeps
                    // the LinearLayout params it was added with.
                    iv.getLayoutParams().width=width;
                    iv.getLayoutParams().height=width;
                    tvSelect.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(mOnItemClick!=null){
                                if(isSetType) {
                                    boolean iSelect=!select;

                                    mOnItemClick.onSelect(iSelect,position);
                                }
                                else{
                                    mOnItemClick.onClick(contentInfo);
                                }
                            }
                        }
                    });

                    iv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(mOnItemClick!=null){
                                mOnItemClick.onClick(contentInfo);
                            }
                        }
                    });

                    iv.setOnLongClickListener(new OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if(mOnItemLongClick!=null){
                                boolean iSelect=!select;

                                mOnItemLongClick.onLongClick(iSelect,position);
                            }
                            return mOnItemLongClick!=null;
                        }
                    });
                }
            }
            else{
                // fewer children than items: rebind the existing ones and inflate the missing
                if(childCount<=netchildcount){
                    // Runs over all entries: indexes below childCount rebind the existing child
                    // and the rest inflate new ones, so when no child is null the child count ends
                    // equal to the entry count. With equal counts nothing is added or removed.
                    for(int i=0;i<netchildcount;i++){

                        if(i < childCount) {
                            View childView=getChildAt(i);
                            if(childView==null){
                                childView=getChildAt(i);
                            }
                            if(childView==null){
                                childView=getChildAt(i);
                            }
                            if(childView==null){
                                continue;
                            }
                            final int position=i;

                            CloudSdkRoundedImageView iv = childView.findViewById(R.id.item_img);
                            ImageView videoFlagIv = childView.findViewById(R.id.video_flag_iv);
                            final TextView tvSelect=childView.findViewById(R.id.tv_select);
                            if(isSetType){
                                tvSelect.setVisibility(VISIBLE);
                            }
                            else {
                                tvSelect.setVisibility(GONE);
                            }
                            if(mOnItemClick!=null){
                                mOnItemClick.autoSelected(selectList.get(i),i);
                            }
                            final ContentInfo contentInfo = contentInfos.get(i);

                            final boolean select = selectList.get(i);

                            final int selectNo = selectNoList.get(i);
                            tvSelect.setSelected(select);
                            if (selectNo<=0){
                                tvSelect.setText("");
                                tvSelect.setBackgroundResource(R.mipmap.fasdk_caiyun_unselected);
                            }else{
                                tvSelect.setText(String.valueOf(selectNo));
                                tvSelect.setBackgroundResource(R.mipmap.fasdk_caiyun_selected_movie);
                            }
                            if(StringUtil.isEmpty(contentInfo.getBigthumbnailURL())){
                                iv.setImageResource(R.mipmap.fasdk_bg_album_small);
                            }else{
                                ImageEngine imageEngine= ImageEngineManager.getInstance().getImageEngine();
                                imageEngine.loadImage(getContext(),R.mipmap.fasdk_bg_album_small,R.mipmap.fasdk_bg_album_small,contentInfo.getBigthumbnailURL(),iv);
                            }
                            if(contentInfo.getContentType()==3){
                                videoFlagIv.setVisibility(VISIBLE);
                            }else{
                                videoFlagIv.setVisibility(GONE);
                            }
                            // The same in-place resize of the thumbnail as in the branch that
                            // removes children.
                            iv.getLayoutParams().width=width;
                            iv.getLayoutParams().height=width;
                            tvSelect.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(mOnItemClick!=null){
                                        if(isSetType) {
                                            boolean iSelect=!select;

                                            mOnItemClick.onSelect(iSelect,position);
                                        }
                                        else{
                                            mOnItemClick.onClick(contentInfo);
                                        }
                                    }
                                }
                            });

                            iv.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(mOnItemClick!=null){
                                        mOnItemClick.onClick(contentInfo);
                                    }
                                }
                            });

                            iv.setOnLongClickListener(new OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    if(mOnItemLongClick!=null){
                                        boolean iSelect=!select;
                                        mOnItemLongClick.onLongClick(iSelect,position);
                                    }
                                    return mOnItemLongClick!=null;
                                }
                            });
                        }
                        else {

                            // Missing children are built exactly as on the first bind.
                            final int position=i;

                            FrameLayout childView = (FrameLayout) FrameLayout.inflate(getContext(), R.layout.fasdk_layout_album_detatil_item_view, null);

                            CloudSdkRoundedImageView iv = childView.findViewById(R.id.item_img);
                            ImageView videoFlagIv = childView.findViewById(R.id.video_flag_iv);
                            final TextView tvSelect=childView.findViewById(R.id.tv_select);
                            if(isSetType){
                                tvSelect.setVisibility(VISIBLE);
                            }
                            else{
                                tvSelect.setVisibility(GONE);
                            }
                            if(mOnItemClick!=null){
                                mOnItemClick.autoSelected(selectList.get(i),i);
                            }
                            LayoutParams layoutParams = new LayoutParams(width,width);
                            final ContentInfo contentInfo = contentInfos.get(i);

                            final boolean select = selectList.get(i);


                            final int selectNo = selectNoList.get(i);
                            tvSelect.setSelected(select);
                            if (selectNo<=0){
                                tvSelect.setText("");
                                tvSelect.setBackgroundResource(R.mipmap.fasdk_caiyun_unselected);
                            }else{
                                tvSelect.setText(String.valueOf(selectNo));
                                tvSelect.setBackgroundResource(R.mipmap.fasdk_caiyun_selected_movie);
                            }
                            if(StringUtil.isEmpty(contentInfo.getBigthumbnailURL())){
                                iv.setImageResource(R.mipmap.fasdk_bg_album_small);
                            }else{
                                ImageEngine imageEngine= ImageEngineManager.getInstance().getImageEngine();
                                imageEngine.loadImage(getContext(),R.mipmap.fasdk_bg_album_small,R.mipmap.fasdk_bg_album_small,contentInfo.getBigthumbnailURL(),iv);
                            }
                            if(contentInfo.getContentType()==3){
                                videoFlagIv.setVisibility(VISIBLE);
                            }else{
                                videoFlagIv.setVisibility(GONE);
                            }
                            tvSelect.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(mOnItemClick!=null){
                                        if(isSetType) {
                                            boolean iSelect=!select;
                                            mOnItemClick.onSelect(iSelect,position);
                                        }
                                        else{
                                            mOnItemClick.onClick(contentInfo);
                                        }
                                    }
                                }
                            });

                            iv.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(mOnItemClick!=null){
                                        mOnItemClick.onClick(contentInfo);
                                    }
                                }
                            });

                            iv.setOnLongClickListener(new OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    if(mOnItemLongClick!=null){
                                        boolean iSelect=!select;

                                        mOnItemLongClick.onLongClick(iSelect,position);
                                    }
                                    return mOnItemLongClick!=null;
                                }
                            });

                            // addView appends after the rebound children, so the new child's index
                            // again equals its list position.
                            this.addView(childView,layoutParams);
                        }

                    }
                }
            }
        }
    }

    /**
     * Returns only the size part of the spec, dropping its mode.
     */
    private int measureWidth(int widthMeasureSpec) {
        return MeasureSpec.getSize(widthMeasureSpec);
    }

    /**
     * A null or empty contents list returns without touching the children, so thumbnails from an
     * earlier bind stay on screen; otherwise the whole row is rebound.
     */
    public void initView(AlbumDetailItem detailItem , boolean isSetType){

        if(detailItem.contents==null||detailItem.contents.size()==0){
            return;
        }
        initChild(detailItem, isSetType);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // super.onLayout is not called, so LinearLayout's orientation and weights play no part;
        // each child is placed from its index alone, relative to this view.
        int childCount = getChildCount();

        // getDimension returns pixels as a float; the casts drop the fraction.
        int selfMargin = (int) getResources().getDimension(R.dimen.fasdk_album_detail_item_margin);
        int selfBorder = (int) getResources().getDimension(R.dimen.fasdk_album_detail_item_border);

        // The row width, less three margins and one border, is split into four equal columns. For
        // example, r-l 1000, margin 10 and border 2 give 968, so childWidth is 242 and space is 0.
        int width = (r-l) - selfMargin*3 - selfBorder;

        int childWidth = width/4;

        int space = width % 4;

        // Child i starts at selfBorder plus i steps of childWidth+selfMargin: with the values
        // above, child 1 spans 254 to 496, top 10, bottom 242, so each child is childWidth minus
        // selfMargin tall. Only four children fit inside r-l; with those values child 4 would
        // start at 1010.
        for(int i = 0;i < childCount;i++){
            View childView = getChildAt(i);
            if(i!=childCount-1){
                childView.layout(selfBorder+(childWidth+selfMargin)*i, selfMargin, selfBorder+(childWidth+selfMargin)*i+childWidth, childWidth);
            }
            else{
                // the last child takes the remainder of the division
                childView.layout(selfBorder+(childWidth+selfMargin)*i, selfMargin, selfBorder+(childWidth+selfMargin)*i+childWidth+space, childWidth);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The width spec is passed through unchanged, while the height is forced to the
        // screen-based column width plus two borders, so the row height depends neither on the
        // children nor on the parent's height spec.
        int selfMargin = (int) getResources().getDimension(R.dimen.fasdk_album_detail_item_margin);
        int selfBorder = (int) getResources().getDimension(R.dimen.fasdk_album_detail_item_border);

        int selfPdd = SystemUtil.dip2px(getContext(), 15);
        int strokeSize = SystemUtil.dip2px(getContext(), 1);

        // The same spacing sum as in initChild, so the measured height matches the squares
        // inflated there.
        int allSpace = selfPdd + selfPdd + strokeSize + strokeSize + strokeSize;

        int screenWith = SystemUtil.getScreenWith(getContext());
        final int width = (screenWith-allSpace)/4;


        int parentWidth = measureWidth(widthMeasureSpec);

        int childWidth = (parentWidth-selfMargin*2-selfBorder)/4;

        // Example: a column width of 245 and a border of 2 give an exact height of 249.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(width+selfBorder*2,MeasureSpec.EXACTLY));

    }

    /**
     * Callbacks for binding and taps: onSelect gets the toggled flag and the position, onClick
     * gets the tapped entry, and autoSelected gets each entry's stored flag and position as it is
     * bound.
     */
    public interface OnItemClick{
        boolean onSelect(boolean select, int position);
        void onClick(ContentInfo contentInfo);
        void autoSelected(boolean select,int position);
    }

    /**
     * Receives the toggled flag and the position of a long-pressed thumbnail.
     */
    public interface OnItemLongClick{
        void onLongClick(boolean select, int position);
    }



    /**
     * Takes effect for taps at once, since the handlers read the field when tapped, but
     * autoSelected is only called for binds made after this call.
     */
    public void setOnItemClick(OnItemClick onItemClick) {
        mOnItemClick = onItemClick;
    }

    /**
     * Read at long-press time; it also decides whether the long press is consumed.
     */
    public void setOnItemLongClick(OnItemLongClick onItemLongClick) {
        mOnItemLongClick = onItemLongClick;
    }


}
