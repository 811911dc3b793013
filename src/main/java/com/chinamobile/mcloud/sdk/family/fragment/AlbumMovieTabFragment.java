/*
 * Shows one family cloud's albums in a pull-to-refresh list, under a header strip that holds
 * either the family's existing movies or movie templates. Loading starts only after the view
 * exists and the tab is visible: initData picks the cached family, and loadData asks the
 * AlbumTabPresenter for one page of albums plus the first page of the movie list. The presenter
 * answers through the IAlbumTabView callbacks, which post MSG_ codes to mHandler; handleMessage
 * turns each code into a view update that swaps headLayout between the album head, the empty view
 * and the failure view. When page 1 is reloaded for the family already on screen, dealAlbumListA
 * diffs old and new albums by photo ID and edits the adapter in place instead of replacing it.
 * EventBus events trigger a full reload or a refresh of the movie strip only.
 */
package com.chinamobile.mcloud.sdk.family.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.chinamobile.mcloud.sdk.base.base.CloudSdkBaseFragment;
import com.chinamobile.mcloud.sdk.base.base.NoDoubleClickListener;
import com.chinamobile.mcloud.sdk.base.data.ZoomActivityData;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CloudContent;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CloudPhoto;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.ContentInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.FamilyCloud;
import com.chinamobile.mcloud.sdk.base.data.qryResentChange.McsTypeChangeInfo;
import com.chinamobile.mcloud.sdk.base.record.CloudSdkRecordUtil;
import com.chinamobile.mcloud.sdk.base.util.ActivityUtil;
import com.chinamobile.mcloud.sdk.base.util.DoubleClickUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.StringUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.base.util.ToastUtil;
import com.chinamobile.mcloud.sdk.common.data.ImageContentList;
import com.chinamobile.mcloud.sdk.common.event.ImportUploadEvent;
import com.chinamobile.mcloud.sdk.common.event.RefreshAlbumMovieEvent;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkPullRefreshLayout;
import com.chinamobile.mcloud.sdk.common.widget.roundedimageview.CloudSdkRoundedImageView;
import com.chinamobile.mcloud.sdk.family.R;
import com.chinamobile.mcloud.sdk.family.activity.CloudSdkFamilyCreateStartActivity;
import com.chinamobile.mcloud.sdk.family.activity.FamilyAlbumDetailActivity;
import com.chinamobile.mcloud.sdk.family.activity.FamilyMainActivity;
import com.chinamobile.mcloud.sdk.family.activity.FamilyMovieActivity;
import com.chinamobile.mcloud.sdk.family.adapter.AlbumAdapter;
import com.chinamobile.mcloud.sdk.family.adapter.HomeMovieAlbumAdapter;
import com.chinamobile.mcloud.sdk.family.adapter.MovieAlbumBarAdapter;
import com.chinamobile.mcloud.sdk.family.movie.common.cache.AlbumMovieCache;
import com.chinamobile.mcloud.sdk.family.movie.lib.FaMovieKit;
import com.chinamobile.mcloud.sdk.family.movie.lib.bean.MovieBean;
import com.chinamobile.mcloud.sdk.family.movie.lib.utils.MaterialCallback;
import com.chinamobile.mcloud.sdk.family.movie.ui.chooseTemplate.ChooseTemplateNewActivity;
import com.chinamobile.mcloud.sdk.family.movie.ui.movieAlbum.MovieAlbumActivity;
import com.chinamobile.mcloud.sdk.family.movie.ui.previewMovie.PreviewMovieActivity;
import com.chinamobile.mcloud.sdk.family.movie.util.MovieCommonUtil;
import com.chinamobile.mcloud.sdk.family.movie.util.conver.ConvertUtil;
import com.chinamobile.mcloud.sdk.family.movie.widget.irecyclerview.IRecyclerView;
import com.chinamobile.mcloud.sdk.family.presenter.AlbumTabPresenter;
import com.chinamobile.mcloud.sdk.family.util.FamilyCommonUtil;
import com.chinamobile.mcloud.sdk.family.view.IAlbumTabView;
import com.chinamobile.mcloud.sdk.trans.util.engine.Glide3Engine;
import com.chinamobile.mcloud.sdk.trans.util.engine.ImageEngineManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AlbumMovieTabFragment extends CloudSdkBaseFragment implements IAlbumTabView {
    private final static String TAG = AlbumMovieTabFragment.class.getSimpleName();
    public static final String REQUEST_ALBUM_TAG = "REQUEST_ALBUM_TAG";
    private AlbumTabPresenter mAlbumTabPresenter;
    /**
     * Message codes posted by the presenter callbacks below and read by handleMessage, where each
     * code selects exactly one view update.
     */
    private static final int MSG_HAS_ALBUM_VIEW = 1;
    private static final int MSG_FAMILY_EMPTY_VIEW = 2;
    private static final int MSG_FAMILY_FAILURE_VIEW = 3;
    private static final int MSG_CHANGE_FAMILY_CLOUD = 4;
    private static final int MSG_MOVIE_TEMPLATE_DATA = 5;
    private static final int MSG_MOVIE_ALBUM_DATA = 6;
    private CloudSdkPullRefreshLayout mPullRefreshLayout;
    private RecyclerView mRecyclerView;
    private View mFamilyAlbumEmpty;
    private View mFailureView;
    private View mAlbumRlvHead;
    private AlbumAdapter albumAdapter;
    private Context mContext;
    /**
     * Family whose albums are requested. initData sets it from the cached FamilyCloud and
     * switchFamily can replace it. hasAlbumsData compares it with the first shown album's cloud ID
     * to choose between diffing and replacing page 1.
     */
    private String mCurrentFamilyCloudId;
    private LinearLayout headLayout;

    //是否没有视频
    private boolean isMovieEmpty;
    /**
     * The two adapters take turns on mTemplateModuleRIv: showMovieAlbumData installs the movie
     * adapter when movies exist, and showMovieTemplateData installs the template bar when none do.
     */
    private HomeMovieAlbumAdapter mHomeMovieAlbumAdapter;
    private MovieAlbumBarAdapter mMovieAlbumBarAdapter;
    /**
     * Request code used to start PreviewMovieActivity; onActivityResult compares the result
     * against it.
     */
    private static final int REQUEST_ALBUM_PREVIEW_MOVIE = 8;
    private CloudContent movieContent;

    /**
     * Page of albums to request, starting at 1. Refresh, family switch and initData reset it to 1,
     * and pull-up adds one. hasAlbumsData replaces the list on page 1 and appends on any other
     * page.
     */
    private int pageIndex = 1;
    private FamilyCloud mFamilyCloud;

    private View mTimeLayout;
    private ImageView mTimeMoreIv;
    private ImageView mTimeVideoIv;
    private CloudSdkRoundedImageView mTimeCoverRiv;
    private IRecyclerView mTemplateModuleRIv;

    /**
     * Last template material received. It can still be null when a header click arrives, so the
     * click handlers create an empty MovieBean rather than pass a null bean.
     */
    private MovieBean mMovieBean;

    /**
     * Becomes true in onCreateView. Until then isCanLoadData ignores visibility changes, because
     * the views that loading fills do not exist yet.
     */
    protected boolean isInit = false;

    /**
     * Pull-down reloads from page 1 and pull-up requests the next page; both go through loadData,
     * so both also re-query the movie list.
     */
    private CloudSdkPullRefreshLayout.onRefreshListener onRefreshListener = new CloudSdkPullRefreshLayout.onRefreshListener() {
        @Override
        public void onDownRefresh() {
            refreshLoad();
        }

        @Override
        public void onUpRefresh() {
            doUpRefresh();
        }
    };

    /**
     * Gives a 16:9 height for one of two columns across the screen, after 30dp and 8dp of spacing.
     * Example at 1080px and density 3: 1080-90-24=966, halved to 483, then 483*9/16=271 in integer
     * math. If the width works out to zero or less, the height falls back to 90dp.
     */
    private int calcTemplateRIvItemHeight() {
        int imgWidth = SystemUtil.getScreenWith(getContext())
                - SystemUtil.dip2px(getContext(), 30.0F) - SystemUtil.dip2px(getContext(), 8);
        imgWidth = imgWidth / 2;
        return imgWidth > 0 ? (imgWidth * 9 / 16) : SystemUtil.dip2px(getContext(), 90.0F);
    }

    private void initAlbumHead() {
        // The head is placed into headLayout, not added as a RecyclerView header, so hasAlbumsData
        // and the empty/failure methods can swap it in and out.
        mAlbumRlvHead = View.inflate( mContext, R.layout.layout_main_album_movie_list_head, null);
        TextView mAddTv = (TextView) mAlbumRlvHead.findViewById(R.id.tv_album_head_add);

        mTimeLayout = mAlbumRlvHead.findViewById(R.id.time_layout);
        mTimeMoreIv = mAlbumRlvHead.findViewById(R.id.iv_time_more);
        mTimeVideoIv = mAlbumRlvHead.findViewById(R.id.time_video_iv);
        mTimeCoverRiv = mAlbumRlvHead.findViewById(R.id.time_cover_riv);
        mTemplateModuleRIv = mAlbumRlvHead.findViewById(R.id.rv_template_module);

        mAddTv.setOnClickListener(v -> onCreateAlbumClick(v));

        //初始化模板模块
        initTemplateModule();

        // Clearing headLayout first means the head replaces whatever state view was there, and
        // never stacks on top of it.
        headLayout.removeAllViews();
        headLayout.addView(mAlbumRlvHead);
    }

    private void initTemplateModule() {
        mTemplateModuleRIv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mHomeMovieAlbumAdapter = new HomeMovieAlbumAdapter(mContext, new HomeMovieAlbumAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CloudContent item, int pos) {

                // The item is read again from the adapter by position, and its contentID selects
                // the image list and the selected index handed to the previewer.
                CloudContent cloudContent = mHomeMovieAlbumAdapter.getItem(pos);
                ImageContentList imageList = mHomeMovieAlbumAdapter.getImageContentList(cloudContent.contentID);

                // The preview gets its input through static ZoomActivityData fields, not intent
                // extras, so every field is filled in before the activity starts.
                McsTypeChangeInfo changeInfo = new McsTypeChangeInfo();
                changeInfo.contentItems = imageList.imageList;
                ZoomActivityData.position = imageList.selectedImageIndex;
                ZoomActivityData.info = changeInfo;
                ZoomActivityData.showBottom = true;
                ZoomActivityData.bean = null;
                ZoomActivityData.zoomType = 3;
                ZoomActivityData.groupID = MovieCommonUtil.getFamilyCloudId();
                ZoomActivityData.photoID = MovieCommonUtil.getCloudMoviePath();
                Intent intent = new Intent(getContext(), PreviewMovieActivity.class);
                // If the preview returns RESULT_OK, onActivityResult posts RefreshAlbumMovieEvent,
                // and onRefreshAlbumMovieEvent then re-queries the movie list.
                startActivityForResult(intent, REQUEST_ALBUM_PREVIEW_MOVIE);
            }

            @Override
            public void onMoreCollectClick() {
                //更多合集
                if (!isMovieEmpty) {
                    Intent intent = new Intent(mContext, MovieAlbumActivity.class);
                    // Creating the bean here keeps the putExtra below from dereferencing null when
                    // template material has not arrived yet.
                    if(mMovieBean == null){
                        mMovieBean = new MovieBean();
                    }
                    intent.putExtra(ChooseTemplateNewActivity.MOVIE_LIST, (Serializable) mMovieBean.templateVOs);
                    mContext.startActivity(intent);
                } else {
                    showToast("暂无影集数据,请稍后再试");
                }
            }
        });

        mMovieAlbumBarAdapter = new MovieAlbumBarAdapter(mContext, new MovieAlbumBarAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(MovieBean.TemplateModel item, int pos) {
                Intent intent = new Intent(mContext, ChooseTemplateNewActivity.class);
                // The full template list is preferred to the adapter's list, which
                // showMovieTemplateData cuts to five. Those five are the first five in the same
                // order, so pos still points at the same template in the full list.
                if(mMovieBean != null){
                    intent.putExtra(ChooseTemplateNewActivity.MOVIE_LIST, (Serializable) mMovieBean.templateVOs);
                }else {
                    intent.putExtra(ChooseTemplateNewActivity.MOVIE_LIST, (Serializable) mMovieAlbumBarAdapter.getCollection());
                }
                intent.putExtra(ChooseTemplateNewActivity.CLICK_POS, pos);
                mContext.startActivity(intent);
            }

            @Override
            public void onMakeMovieBtnClick(MovieBean.TemplateModel item) {
            }
        });

        // With no movies, this opens the template chooser at template 0. Otherwise it opens the
        // movie collection list, passing the templates in both cases.
        mTimeMoreIv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (isMovieEmpty) {
                    Intent intent = new Intent(mContext, ChooseTemplateNewActivity.class);
                    if (mMovieBean == null) {
                        mMovieBean = new MovieBean();
                    }
                    intent.putExtra(ChooseTemplateNewActivity.MOVIE_LIST, (Serializable) mMovieBean.templateVOs);
                    intent.putExtra(ChooseTemplateNewActivity.CLICK_POS, 0);
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, MovieAlbumActivity.class);
                    if (mMovieBean == null) {
                        mMovieBean = new MovieBean();
                    }
                    intent.putExtra(ChooseTemplateNewActivity.MOVIE_LIST, (Serializable) mMovieBean.templateVOs);
                    mContext.startActivity(intent);
                }

            }
        });
    }

    private void initFamilyFailureView() {
        // The first call inflates the error view and wires its reload button. Later calls only
        // detach the view from its old parent, because a view that still has a parent cannot be
        // added to headLayout again.
        if (mFailureView == null) {
            mFailureView = View.inflate(mContext, R.layout.layout_load_error, null);
            View mReloadTv = mFailureView.findViewById(R.id.tv_reload);
            mReloadTv.setOnClickListener(view -> onReloadClick(view));
        } else if (mFailureView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mFailureView.getParent()).removeView(mFailureView);
        }
    }

    private void initFamilyEmptyView() {
        // Same inflate-once, detach-later rule as the failure view. The embedded title bar is
        // hidden because this view sits inside the tab.
        if (mFamilyAlbumEmpty == null) {
            mFamilyAlbumEmpty = View.inflate(mContext, R.layout.layout_family_album_empty, null);
            View mCreateTv = mFamilyAlbumEmpty.findViewById(R.id.btn_create_album);
            View mTitleBar = mFamilyAlbumEmpty.findViewById(R.id.titleBar);
            mTitleBar.setVisibility(View.GONE);
            mCreateTv.setOnClickListener(view -> onEmptyCreateAlbumClick(view));
        } else if (mFamilyAlbumEmpty.getParent() instanceof ViewGroup) {
            ((ViewGroup) mFamilyAlbumEmpty.getParent()).removeView(mFamilyAlbumEmpty);
        }
    }

    private void initView(View view) {
        // The host activity serves as mContext for the adapters, the inflation and the intents, so
        // the calls below depend on the fragment being attached.
        mContext = getActivity();
        mPullRefreshLayout = (CloudSdkPullRefreshLayout) view.findViewById(R.id.pullRefreshLayout);
        mPullRefreshLayout.setOnRefresh(onRefreshListener);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        albumAdapter = new AlbumAdapter(getActivity(), (photo, position) -> openAlbumDetail(photo, position));
        // A grid with one span lays the albums out as a single column.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 1));
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.setAdapter(albumAdapter);
        headLayout = view.findViewById(R.id.ly_album_head);

        // These three run after mContext and headLayout are assigned, since each one inflates with
        // mContext and the head is added to headLayout.
        initAlbumHead();
        initFamilyFailureView();
        initFamilyEmptyView();
    }

    /**
     * Loading waits until onCreateView has set isInit, and then runs only while
     * getUserVisibleHint() is true (the tab is the pager's current page). This is called both from
     * the delayed post in onViewCreated and from setUserVisibleHint, so it can run more than once.
     */
    private void isCanLoadData() {
        if (!isInit) {
            return;
        }
        if(getUserVisibleHint()){
            initData();
        }
    }

    /**
     * A new presenter is built on each call. If no family is cached, nothing is requested and
     * mCurrentFamilyCloudId keeps its earlier value.
     */
    private void initData() {
        mAlbumTabPresenter = new AlbumTabPresenter(mContext, this);
        mFamilyCloud = FamilyCommonUtil.getFamilyCloud();
        if (mFamilyCloud != null) {
            mCurrentFamilyCloudId = mFamilyCloud.cloudID;
            pageIndex = 1;
            loadData();
        }
    }

    private void loadData() {
        // Before initData has created a presenter this does nothing. Each call requests albums for
        // the current pageIndex and always page 1 of the movie list.
        if (mAlbumTabPresenter != null) {
            mAlbumTabPresenter.queryCloudPhoto(mCurrentFamilyCloudId, pageIndex);
            initTemplateModuleData();
        }
    }

    private void initTemplateModuleData() {
        mAlbumTabPresenter.queryMovieContentList(mCurrentFamilyCloudId, 1);
    }

    /**
     * Pull-up is enabled again here because noMoreAlbumList or an error view may have turned it
     * off.
     */
    public void refreshLoad() {
        if (mPullRefreshLayout != null) {
            mPullRefreshLayout.setPullUpEnable(true);
        }
        pageIndex = 1;
        loadData();
    }

    /**
     * pageIndex moves forward before the request, so the request asks for the next page.
     */
    private void doUpRefresh() {
        if (mPullRefreshLayout != null) {
            mPullRefreshLayout.setPullDownEnable(true);
        }
        pageIndex++;
        loadData();
    }

    /**
     * An empty ID shows the empty view and loads nothing. Any other ID becomes the current family
     * and loading restarts at page 1; mFamilyCloud itself is left as it was.
     */
    public void switchFamily(String familyCloudId) {
        if (!TextUtils.isEmpty(familyCloudId)) {
            mCurrentFamilyCloudId = familyCloudId;
            pageIndex = 1;
            loadData();
        } else {
            showFamilyEmptyView();
        }
    }

    /**
     * True while an empty or failure view has hidden the list; false before the view exists.
     */
    public boolean isAlbumEmpty() {
        if (mRecyclerView == null) {
            return false;
        }
        return mRecyclerView.getVisibility() != View.VISIBLE;
    }

    private void hasAlbumsData(List<CloudPhoto> photoList) {
        headLayout.removeAllViews();
        headLayout.addView(mAlbumRlvHead);
        mRecyclerView.setVisibility(View.VISIBLE);
        // On page 1 the list needs at least one photo, because its first element is stored as the
        // family's first album.
        if (pageIndex == 1) {
            FamilyCommonUtil.setFirstCloudPhoto(photoList.get(0));
            if (albumAdapter.getItemCount() > 0) {
                // If the albums on screen belong to the same family, dealAlbumListA edits them in
                // place. If the family differs, or nothing is shown, the new page replaces the
                // list.
                if (mCurrentFamilyCloudId.equals(albumAdapter.getCollection().get(0).getCloudID())) {
                    dealAlbumListA(photoList);
                } else {
                    albumAdapter.setCollection(photoList);
                }
            } else {
                albumAdapter.setCollection(photoList);
            }
        } else {
            albumAdapter.appendCollection(photoList);
        }
        albumAdapter.notifyDataSetChanged();
        // A page with fewer than 99 albums counts as the last one, so 40 albums turn pull-up off
        // and 99 leave it on.
        if (photoList != null && photoList.size() < 99) {
            noMoreAlbumList();
        } else {
            mPullRefreshLayout.setPullUpEnable(true);
        }
        showUploadWindow();
    }

    /**
     * Besides swapping in the empty view, this empties the adapter's collection, so a later page-1
     * load has no old albums to diff against. When the empty view was never built, only the upload
     * window check runs.
     */
    public void showFamilyEmptyView() {
        if (mFamilyAlbumEmpty != null) {
            headLayout.removeAllViews();
            headLayout.addView(mFamilyAlbumEmpty);
            mRecyclerView.setVisibility(View.GONE);
            mPullRefreshLayout.setPullUpEnable(false);
            mPullRefreshLayout.setPullDownEnable(true);
            albumAdapter.getCollection().clear();
        }
        showUploadWindow();
    }

    @Override
    public void showNetErrorView() {
        if (mFailureView != null) {
            headLayout.removeAllViews();
            headLayout.addView(mFailureView);
            mRecyclerView.setVisibility(View.GONE);
            mPullRefreshLayout.stopRefresh(300L);
            mPullRefreshLayout.setPullUpEnable(false);
            mPullRefreshLayout.setPullDownEnable(true);
        }
    }

    /**
     * The message is not displayed; the family empty view takes the header, and paging is handled
     * as in showNetErrorView.
     */
    public void showAlbumFailureView(String message) {
        headLayout.removeAllViews();
        if (mFamilyAlbumEmpty != null) {
            headLayout.addView(mFamilyAlbumEmpty);
        }
        mRecyclerView.setVisibility(View.GONE);
        mPullRefreshLayout.setPullUpEnable(false);
        mPullRefreshLayout.setPullDownEnable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // isInit is set before the views are built; actual loading still waits for the delayed
        // check posted in onViewCreated.
        View view = inflater.inflate(R.layout.fragment_album_tab, container, false);
        isInit = true;
        //设置图片加载引擎
        ImageEngineManager.getInstance().setImageEngine(new Glide3Engine());
        initView(view);
        // The guard stops a second registration when the view is created again; the only
        // unregister happens in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load check runs 500 ms after the view is created, and again whenever
        // setUserVisibleHint reports a change.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isCanLoadData();
            }
        },500);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This can be called before onCreateView; isCanLoadData returns early until isInit is
        // true.
        super.setUserVisibleHint(isVisibleToUser);
        isCanLoadData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_ALBUM_PREVIEW_MOVIE) {
            EventBus.getDefault().post(new RefreshAlbumMovieEvent());
        }
    }

    private void onCreateAlbumClick(View v){
        // isFastClick drops repeated taps. The create-album screen is opened by route with the
        // current family ID, and the tap is recorded.
        if (!DoubleClickUtil.isFastClick()) {
            Map<String, Object> params = new HashMap<>();
            params.put("cloudId", mCurrentFamilyCloudId);
            ActivityUtil.startActivity("/mcsFamily/cloudSdk/CloudSdkFamilyGalleryCreateActivity", params);
            CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.fcloud.mainpage.click.creatalbum");
        }
    }

    private void onReloadClick(View v) {
        // Retry repeats both queries for the current pageIndex, which may not be 1.
        loadData();
    }

    private void onEmptyCreateAlbumClick(View v) {
        if (!DoubleClickUtil.isFastClick()) {
            Map<String, Object> params = new HashMap<>();
            params.put("cloudId", mCurrentFamilyCloudId);
            ActivityUtil.startActivity("/mcsFamily/cloudSdk/CloudSdkFamilyGalleryCreateActivity", params);
            CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.fcloud.mainpage.click.creatalbum");
        }
    }

    private void openAlbumDetail(CloudPhoto photo, int position) {
        // The selected album is handed over through FamilyCommonUtil; the intent itself carries no
        // extras.
        FamilyCommonUtil.setCurrentCloudPhoto(photo);
        getActivity().startActivity(new Intent(mContext, FamilyAlbumDetailActivity.class));
    }

    @Override
    protected void handleMessage(Message msg) {
        // msg.obj is cast according to the code: a photo list, a message, a family ID, a MovieBean
        // or a content list. Codes not listed here are ignored.
        switch (msg.what) {
            case MSG_HAS_ALBUM_VIEW:
                hasAlbumsData((List<CloudPhoto>) msg.obj);
                break;
            case MSG_FAMILY_EMPTY_VIEW:
                showFamilyEmptyView();
                break;
            case MSG_FAMILY_FAILURE_VIEW:
                showAlbumFailureView((String) msg.obj);
                break;
            case MSG_CHANGE_FAMILY_CLOUD:
                startChangeFamilyCloud((String) msg.obj);
                break;
            case MSG_MOVIE_TEMPLATE_DATA:
                showMovieTemplateData((MovieBean) msg.obj);
                break;
            case MSG_MOVIE_ALBUM_DATA:
                showMovieAlbumData((List<CloudContent>) msg.obj);
                break;
        }
    }

    @Override
    public void showKickedOut() {
        ToastUtil.showDefaultToast(mContext, getString(R.string.kicked_out));
    }

    @Override
    public void getAlbumFailure(String message) {
        // Each presenter callback passes its result to handleMessage through mHandler and stops
        // the refresh indicator right away.
        mHandler.obtainMessage(MSG_FAMILY_FAILURE_VIEW, message).sendToTarget();
        mPullRefreshLayout.stopRefresh(300L);
    }

    @Override
    public void familyEmptyView() {
        mHandler.obtainMessage(MSG_FAMILY_EMPTY_VIEW).sendToTarget();
        mPullRefreshLayout.stopRefresh(300L);
    }

    @Override
    public void hasAlbumsView(List<CloudPhoto> photoList) {
        mHandler.obtainMessage(MSG_HAS_ALBUM_VIEW, photoList).sendToTarget();
        mPullRefreshLayout.stopRefresh(300L);
    }

    @Override
    public void noMoreAlbumList() {
        // Called by the presenter and by hasAlbumsData when a short page marks the end of the
        // albums.
        mPullRefreshLayout.setPullUpEnable(false);
    }

    @Override
    public void showFamilyCloudNotFound() {
        mContext.startActivity(new Intent(getActivity(), CloudSdkFamilyCreateStartActivity.class));
    }

    @Override
    public void showFamilyCloudNotExist() {
        ToastUtil.showDefaultToast(mContext, getString(R.string.family_cloud_not_exist));
    }

    @Override
    public void changeFamilyCloud(String familyCloudId) {
        // The new family ID goes through handleMessage to startChangeFamilyCloud, which hands it
        // to the host activity.
        mHandler.obtainMessage(MSG_CHANGE_FAMILY_CLOUD, familyCloudId).sendToTarget();
        mPullRefreshLayout.stopRefresh(300L);
    }

    @Override
    public void getMovieListFail() {
        // When the movie list fails, the time card falls back to its default cover with the video
        // icon hidden, and the current movie content is dropped.
        mTimeVideoIv.setVisibility(View.GONE);
        mTimeCoverRiv.setImageResource(R.mipmap.fasdk_time_card_nor);
        movieContent = null;
    }


    @Override
    public void getMovieListSuccess(List<CloudContent> cloudContents) {
        // An empty list sets isMovieEmpty at once and then asks FaMovieKit for template material.
        // If that fetch fails, the header is left as it was.
        if (cloudContents.isEmpty()) {
            isMovieEmpty = true;
            FaMovieKit.getMovieMaterial(new MaterialCallback() {
                @Override
                public void onSuccess(MovieBean movieBean) {
                    mHandler.obtainMessage(MSG_MOVIE_TEMPLATE_DATA, movieBean).sendToTarget();

                }

                @Override
                public void onFail() {

                }
            });
        } else {
            mHandler.obtainMessage(MSG_MOVIE_ALBUM_DATA, cloudContents).sendToTarget();
        }
    }

    /**
     * The bean is stored even when its status is not 200. Only a 200 with templates installs the
     * template bar, showing at most five: eight templates show the first five, three show all
     * three.
     */
    private void showMovieTemplateData(MovieBean movieBean) {
        mMovieBean = movieBean;
        if (movieBean.statusCode == 200 && movieBean.templateVOs != null) {
            mTemplateModuleRIv.setAdapter(mMovieAlbumBarAdapter);
            List<MovieBean.TemplateModel> list = new ArrayList<>();
            if (movieBean.templateVOs.size() > 5) {
                for (int i = 0; i < 5; i++) {
                    list.add(movieBean.templateVOs.get(i));
                }
            } else {
                list.addAll(movieBean.templateVOs);
            }
            mMovieAlbumBarAdapter.setCollection(list);
        }
    }

    /**
     * At most six movies are shown: ten gives the first six, four gives all four. A null list is
     * treated as empty.
     */
    private void showMovieAlbumData(List<CloudContent> cloudContents) {
        isMovieEmpty = false;
        if (cloudContents == null) {
            cloudContents = new ArrayList<>();
        }
        List<CloudContent> list = new ArrayList<>();
        if (cloudContents.size() >= 6) {
            for (int i = 0; i < 6; i++) {
                list.add(cloudContents.get(i));
            }
        } else {
            list.addAll(cloudContents);
        }
        mTemplateModuleRIv.setAdapter(mHomeMovieAlbumAdapter);
        mHomeMovieAlbumAdapter.setCollection(list);

        // Template material is fetched here too, so that the header click handlers have a template
        // list. mMovieBean changes only on a status-200 reply with templates.
        FaMovieKit.getMovieMaterial(new MaterialCallback() {
            @Override
            public void onSuccess(MovieBean movieBean) {
                if (movieBean.statusCode == 200 && movieBean.templateVOs != null) {
                    mMovieBean = movieBean;
                    mMovieAlbumBarAdapter.setCollection(movieBean.templateVOs);
                }
            }

            @Override
            public void onFail() {

            }
        });

        // The cache is cleared and then refilled with the same six-or-fewer movies shown in the
        // strip, converted to ContentInfo in the same order.
        AlbumMovieCache.getInstance().clearAlbumDetailList();
        List<ContentInfo> contentInfos = new ArrayList<>();
        for (CloudContent cloudContent : list) {
            contentInfos.add(ConvertUtil.convertCloudToContent(cloudContent));
        }
        AlbumMovieCache.getInstance().setAlbumDetailList(contentInfos);
    }

    /**
     * An empty id is ignored. Otherwise the host activity, FamilyMainActivity or FamilyMovieActivity,
     * switches family.
     */
    private void startChangeFamilyCloud(String familyCloudId) {
        if (!StringUtil.isEmpty(familyCloudId)) {
            if (getActivity() instanceof FamilyMovieActivity) {
                ((FamilyMovieActivity) getActivity()).switchFamily(familyCloudId);
            } else {
                ((FamilyMainActivity) getActivity()).switchFamily(familyCloudId);
            }
        }
    }

    /**
     * Only a FamilyMovieActivity host is asked to show its upload window; for any other host this
     * does nothing.
     */
    private void showUploadWindow() {
        FragmentActivity activity = getActivity();
        if(activity instanceof FamilyMovieActivity){
            ((FamilyMovieActivity) activity).showUploadWindow();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImportUploadEvent(ImportUploadEvent event) {
        // Only imports of type 1 reload the albums; every other type is ignored.
        if (event.importType == 1) {
            refreshLoad();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshAlbumMovieEvent(RefreshAlbumMovieEvent event) {
        // Only the movie strip is re-queried and the album list stays as it is. Before initData
        // has created a presenter, the event is ignored.
        if (mAlbumTabPresenter != null) {
            initTemplateModuleData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Example: shown [A,B,C] and new [A,C,D]. The common items are A,C in the same order in both
     * lists, so B at index 1 is removed, giving [A,C], and D is inserted at its new index 2,
     * giving [A,C,D]. If the common items appear in a different order, such as shown [A,B] and new
     * [B,A], the whole collection is replaced.
     */
    private void dealAlbumListA(List<CloudPhoto> newAlbumList){
        //IMPORTANT 1 先找出相同的数据
        List<CloudPhoto> arrayNewAlbumList = albumAdapter.getCollection();
        // arrayNewAlbumList is the adapter's own collection, fetched once; the later steps look up
        // positions in it.
        Map<String,List<CloudPhoto>> mapSame = getSameList(newAlbumList,arrayNewAlbumList);
        //IMPORTANT 2 再区分是否排序
        //1 非同排序的情况下
        if(!isSameSort(mapSame)){
            albumAdapter.setCollection(newAlbumList);
            return;
        }
        //IMPORTANT 3 删除OLD中不重复的数据（倒序）
        List<Integer> listDeleteIndex = getDeleteItemInOldList(arrayNewAlbumList,mapSame.get("sameOldList"));
        if(listDeleteIndex.size() > 0){
            // The indices arrive sorted in descending order, e.g. [3,1]. Removing 3 first keeps
            // index 1 pointing at the same album.
            for(int index = 0;index < listDeleteIndex.size();index++) {
                albumAdapter.removeDataByPosition(listDeleteIndex.get(index));
            }
        }
        //IMPORTANT 4 新增
        Map<String,Object>map = getNewItemInNewList(newAlbumList,mapSame.get("sameNewList"));
        List<CloudPhoto> addCloudPhotoList = (List<CloudPhoto>) map.get("otherList");
        List<Integer> addIndexList = (List<Integer>) map.get("indexList");
        if(addCloudPhotoList != null && addIndexList != null && addCloudPhotoList.size() == addIndexList.size()) {
            if (addCloudPhotoList.size() > 0) {
                // Indices are positions in the new list, in ascending order. Inserting in that
                // order places each new album where it sits in the new page.
                for (int index = 0; index < addIndexList.size(); index++) {
                    albumAdapter.addDataByPosition(addIndexList.get(index), addCloudPhotoList.get(index));
                }
            }
        }
        //IMPORTANT 5 更新TITLE 和 封面
        Map<String,Object>map1 = getNewItemInOldList(arrayNewAlbumList,getChageList(mapSame.get("sameOldList"),mapSame.get("sameNewList")));
        List<CloudPhoto> changeItemList = (List<CloudPhoto>) map1.get("otherList");
        List<Integer> changeItemIndexList = (List<Integer>) map1.get("indexList");
        if(changeItemList!= null && changeItemIndexList!= null && changeItemList.size() == changeItemIndexList.size()){
            if(changeItemList.size() > 0){
                // The in-place updates run 800 ms later, after the removals and insertions above
                // have been applied.
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        for(int index = 0;index < changeItemIndexList.size();index++) {
                            albumAdapter.notifyItemByPosition(changeItemIndexList.get(index),changeItemList.get(index));
                        }
                    }
                },800);
            }
        }
    }

    /**
     * 判断之前返回加载的数据是否已经相同了
     * @param map
     * @return
     */
    private boolean isSameSort(Map<String,List<CloudPhoto>> map){
        // The common items are compared pairwise by index; any mismatch means the order changed.
        // No common items at all counts as the same order.
        boolean isSame = true;
        List<CloudPhoto> listNew = map.get("sameNewList");
        List<CloudPhoto> listOld = map.get("sameOldList");
        for(int index = 0;index < listNew.size();index++){
            CloudPhoto photoOld = listOld.get(index);
            CloudPhoto photoNew = listNew.get(index);
            if(photoOld.getPhotoID().equals(photoNew.getPhotoID())){
                isSame = true;
            }else{
                isSame = false;
                break;
            }
        }
        Logger.d("TAG","isOldSort--->" + isSame);
        return isSame;
    }

    /**
     * 获取两个数组里面的相同的数据
     * @param listNew
     * @param listOld
     * @return
     */
    private Map<String,List<CloudPhoto>> getSameList(List<CloudPhoto> listNew,List<CloudPhoto> listOld){
        // Quadratic matching by photo ID. Albums with an empty ID never match, and the break adds
        // each album at most once. sameOldList keeps the old order and sameNewList keeps the new
        // order, which isSameSort relies on.
        List<CloudPhoto> sameOldList = new ArrayList<>();
        List<CloudPhoto> sameNewList = new ArrayList<>();
        for(int indexOld = 0;indexOld < listOld.size();indexOld++) {
            CloudPhoto cloudPhotoOld = listOld.get(indexOld);
            for(int index = 0;index < listNew.size();index++){
                CloudPhoto cloudPhotoNew = listNew.get(index);
                if(!StringUtil.isEmpty(cloudPhotoOld.getPhotoID())) {
                    if (cloudPhotoOld.getPhotoID().equals(cloudPhotoNew.getPhotoID())) {
                        sameOldList.add(cloudPhotoOld);
                        break;
                    }
                }
            }
        }
        for(int indexNew = 0;indexNew < listNew.size();indexNew++) {
            CloudPhoto cloudPhotoNew = listNew.get(indexNew);
            for(int index = 0;index < listOld.size();index++){
                CloudPhoto cloudPhotoOld = listOld.get(index);
                if(!StringUtil.isEmpty(cloudPhotoNew.getPhotoID())) {
                    if (cloudPhotoNew.getPhotoID().equals(cloudPhotoOld.getPhotoID())) {
                        sameNewList.add(cloudPhotoNew);
                        break;
                    }
                }
            }
        }
        Map<String,List<CloudPhoto>> list = new HashMap<>();
        list.put("sameNewList",sameNewList);
        list.put("sameOldList",sameOldList);
        return list;
    }


    /**
     * 获取需要删除的下标
     * @param list
     * @param sameListOld
     * @return
     */
    private  List<Integer> getDeleteItemInOldList(List<CloudPhoto> list,List<CloudPhoto> sameListOld){
        // An empty shown list has nothing to delete, and with no common albums every index is
        // deleted. Otherwise the shown albums not in sameListOld are found on a copy and mapped
        // back to their indices in list.
        List<Integer> deleteList = new ArrayList<>();
        // A shown list with no items yields nothing to delete. With no shared items at all, every
        // index is returned.
        if(list == null || list.size() < 1){
            return deleteList;
        }
        if(sameListOld == null || sameListOld.size() == 0){
            for(int index = 0;index < list.size();index++){
                deleteList.add(index);
            }
        }else{
            List<CloudPhoto> listCloudPhoto = new ArrayList<CloudPhoto>();
            // Works on a copy, because getOtherList removes elements from the list it is given.
            listCloudPhoto.addAll(list);
            List<CloudPhoto> listOther = getOtherList(listCloudPhoto,sameListOld,false);
            for(int index = 0;index < list.size();index++) {
                CloudPhoto cloudPhotoOld = list.get(index);
                for(int indexOther = 0;indexOther < listOther.size();indexOther++) {
                    if(!StringUtil.isEmpty(cloudPhotoOld.getPhotoID())) {
                        if (cloudPhotoOld.getPhotoID().equals(listOther.get(indexOther).getPhotoID())) {
                            deleteList.add(index);
                        }
                    }
                }
            }
        }
        // Sorted in descending order so the removal loop in dealAlbumListA does not shift indices
        // it has yet to use. The comparator never returns 0, which is harmless because the indices
        // are distinct.
        Collections.sort(deleteList,new Comparator<Integer>(){
            @Override
            public int compare(Integer obj1, Integer obj2) {
                // 降序排序
                if(obj1 > obj2){
                    return -1;
                }
                return 1;
            }
        });
        return  deleteList;
    }

    /**
     * 获取到原始数组里面的其它数据
     * @param bigList
     */
    private List<CloudPhoto> getOtherList(List<CloudPhoto> bigList, List<CloudPhoto> smallList, boolean deleteFirst){
        // Removes, in place, each element of bigList whose ID matches an item in smallList, and
        // returns bigList. Elements not removed in a pass get hasLoadCover reset to 0. smallList
        // items need a non-null ID because equals is called on them; here they come from
        // getSameList, which skips empty IDs.
        for(int indexSmall = 0;indexSmall < smallList.size();indexSmall++) {
            Iterator<CloudPhoto> iterator = bigList.iterator();
            CloudPhoto cloudPhotoSmall = smallList.get(indexSmall);
            while (iterator.hasNext()) {
                CloudPhoto cloudPhotoBig = iterator.next();
                if(cloudPhotoSmall.getPhotoID().equals(cloudPhotoBig.getPhotoID())) {
                    iterator.remove();
                    continue;
                }
                cloudPhotoBig.setHasLoadCover(0);
            }
        }
        // When deleteFirst is set, the first remaining element is also dropped; the calls in this
        // class pass false.
        if(deleteFirst){
            if(bigList != null && bigList.size() >= 1){
                bigList.remove(0);
            }
        }
        return bigList;
    }

    /**
     * 获取新的数组里面没有在老的数据里的实体
     * @param listNew
     * @param listOld
     */
    private Map<String,Object> getNewItemInNewList(List<CloudPhoto> listNew,List<CloudPhoto>listOld){
        // An empty new list returns a map with no keys, which the caller's null checks skip. With
        // no common albums, every new album is new at indices 0..n-1.
        Map<String,Object> mapResult = new HashMap<>();
        List<Integer> indexList = new ArrayList<>();
        List<CloudPhoto> otherList = new ArrayList<>();
        if(listNew == null || listNew.size() == 0){
            return mapResult;
        }
        if(listOld == null || listOld.size() == 0) {
            otherList.addAll(listNew);
            for (int i = 0; i < listNew.size(); i++) {
                indexList.add(i);
            }
        }else{
            // otherList is shrunk in place by getOtherList, so it ends up holding only the albums
            // that are new, in new-list order, matching the indices collected next.
            otherList.addAll(listNew);
            List<CloudPhoto> listOther = getOtherList(otherList,listOld,false);
            for(int index = 0;index < listOther.size();index++) {
                CloudPhoto cloudPhotoOld = listOther.get(index);
                for(int indexNew = 0;indexNew < listNew.size();indexNew++) {
                    CloudPhoto cloudPhotoNew = listNew.get(indexNew);
                    if(!StringUtil.isEmpty(cloudPhotoOld.getPhotoID())) {
                        if (cloudPhotoOld.getPhotoID().equals(cloudPhotoNew.getPhotoID())) {
                            indexList.add(indexNew);
                        }
                    }

                }
            }
        }
        mapResult.put("otherList",otherList);
        mapResult.put("indexList",indexList);
        return mapResult;
    }

    /**
     * For each shown album whose ID is in the changed list, records its shown index and the new
     * object, with hasLoadCover reset to 0. If either list is empty, the result is an empty map.
     */
    private Map<String,Object> getNewItemInOldList(List<CloudPhoto> listcLoudOld,List<CloudPhoto>listChangeNew){
        Map<String,Object> mapResult = new HashMap<>();
        List<Integer> indexList = new ArrayList<>();
        if(listcLoudOld == null || listcLoudOld.size() < 1){
            return mapResult;
        }
        if(listChangeNew == null || listChangeNew.size() == 0){
            return mapResult;
        }
        List<CloudPhoto> otherList = new ArrayList<>();
        for(int indexOld = 0;indexOld < listcLoudOld.size();indexOld++) {
            CloudPhoto cloudPhotoOld = listcLoudOld.get(indexOld);
            for(int indexNew = 0;indexNew < listChangeNew.size();indexNew++) {
                CloudPhoto cloudPhotoNew = listChangeNew.get(indexNew);
                if(!StringUtil.isEmpty(cloudPhotoOld.getPhotoID())) {
                    if (cloudPhotoOld.getPhotoID().equals(cloudPhotoNew.getPhotoID())) {
                        indexList.add(indexOld);
                        cloudPhotoNew.setHasLoadCover(0);
                        otherList.add(cloudPhotoNew);
                    }
                }
            }
        }
        mapResult.put("otherList",otherList);
        mapResult.put("indexList",indexList);
        return mapResult;
    }

    /**
     * 获取新的数组里面有更新的数组
     * @param sameListOld
     * @param sameListNew
     */
    private List<CloudPhoto> getChageList(List<CloudPhoto> sameListOld,List<CloudPhoto>sameListNew){
        // Pairs are compared by position and only when both lists have the same length; otherwise
        // nothing counts as changed. A pair is changed if either update time is null, the times
        // differ, or the names differ. Example: same time with a name going from a to b gives one
        // change.
        List<CloudPhoto> changeList = new ArrayList<>();
        if(sameListOld == null || sameListNew == null || sameListOld.size() == 0 || sameListNew.size() == 0){
            return changeList;
        }
        if(sameListOld.size() == sameListNew.size()){
            for(int index = 0;index < sameListOld.size();index++){
                CloudPhoto cloudPhotoOld = sameListOld.get(index);
                CloudPhoto cloudPhotoNew = sameListNew.get(index);
                if(!(cloudPhotoOld.getLastUpdateTime() == null || cloudPhotoNew.getLastUpdateTime() == null)) {
                    if (cloudPhotoNew.getLastUpdateTime().equals(cloudPhotoOld.getLastUpdateTime())) {
                        if (cloudPhotoNew.getPhotoName().equals(cloudPhotoOld.getPhotoName())) {
                            continue;
                        }
                    }
                }
                changeList.add(cloudPhotoNew);
            }
        }
        return changeList;
    }
}
