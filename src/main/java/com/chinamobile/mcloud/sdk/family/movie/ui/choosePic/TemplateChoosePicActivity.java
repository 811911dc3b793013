/*
 * Lets the user pick photos from a paged recommendation list for one movie template, downloads the
 * picked pictures, and hands them to CreateMovieActivity. The caller passes a template list and an
 * index; the template's image limit is copied into the adapter's static MAX_SELECT_COUNT and into
 * the confirm button label. Pulling to refresh runs onRefresh, which resets paging and asks the
 * presenter for page one; load-more pages use the objectId of the last shown item as a cursor. The
 * presenter answers through getRecentUploadSuccess or getRecentUploadFailure, and results are kept
 * in the shared AlbumDetailCache singleton before the adapter is refreshed. The confirm button
 * goes through storage permission, then a network check, then the download, and a successful
 * CreateMovieActivity result closes this screen with RESULT_OK.
 */
package com.chinamobile.mcloud.sdk.family.movie.ui.choosePic;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chinamobile.mcloud.sdk.base.data.ZoomActivityData;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.ContentInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.PageInfo;
import com.chinamobile.mcloud.sdk.base.data.qryResentChange.McsTypeChangeInfo;
import com.chinamobile.mcloud.sdk.base.data.queryrecommend.QueryRecommendRsp;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkApplication;
import com.chinamobile.mcloud.sdk.base.util.ActivityUtil;
import com.chinamobile.mcloud.sdk.base.util.DoubleClickUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.SharePreferencesUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.base.widget.CloudSdkToast;
import com.chinamobile.mcloud.sdk.common.data.AlbumInfo;
import com.chinamobile.mcloud.sdk.common.data.ImageContentList;
import com.chinamobile.mcloud.sdk.family.bean.LocalMedia;
import com.chinamobile.mcloud.sdk.common.util.CloudSdkDialogUtil;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkBaseDialog;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkConfirmDialog;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkTitleBar;
import com.chinamobile.mcloud.sdk.family.movie.bean.AlbumDetailItem;
import com.chinamobile.mcloud.sdk.family.movie.common.base.BaseMVPActivity;
import com.chinamobile.mcloud.sdk.family.movie.common.cache.AlbumDetailCache;
import com.chinamobile.mcloud.sdk.family.movie.common.custom.PhoneCustomDialog;
import com.chinamobile.mcloud.sdk.family.movie.common.custom.loading.LoadingView;
import com.chinamobile.mcloud.sdk.family.movie.common.permission.BaseMPermission;
import com.chinamobile.mcloud.sdk.family.movie.common.permission.MPermission;
import com.chinamobile.mcloud.sdk.family.movie.common.permission.annotation.OnMPermissionDenied;
import com.chinamobile.mcloud.sdk.family.movie.common.permission.annotation.OnMPermissionGranted;
import com.chinamobile.mcloud.sdk.family.movie.common.permission.annotation.OnMPermissionNeverAskAgain;
import com.chinamobile.mcloud.sdk.family.movie.lib.FaMovieKit;
import com.chinamobile.mcloud.sdk.family.movie.lib.bean.MovieBean;
import com.chinamobile.mcloud.sdk.family.movie.lib.utils.DownloadPicListener;
import com.chinamobile.mcloud.sdk.family.movie.ui.choosePic.adapter.TemplateChoosePicAdapter;
import com.chinamobile.mcloud.sdk.family.movie.ui.choosePic.presenter.TemplateChoosePicPresenter;
import com.chinamobile.mcloud.sdk.family.movie.ui.choosePic.view.ITemplateChoosePiclView;
import com.chinamobile.mcloud.sdk.family.movie.ui.createMovie.CreateMovieActivity;
import com.chinamobile.mcloud.sdk.family.movie.util.conver.ConvertUtil;
import com.chinamobile.mcloud.sdk.family.movie.widget.irecyclerview.IRecyclerView;
import com.chinamobile.mcloud.sdk.family.movie.widget.irecyclerview.OnLoadMoreListener;
import com.chinamobile.mcloud.sdk.family.movie.widget.irecyclerview.OnRefreshListener;
import com.chinamobile.mcloud.sdk.family.movie.widget.irecyclerview.UniversalLoadMoreFooterView;
import com.d.lib.aster.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Acts as the view of the presenter and as the refresh and load-more listener of the list, so
 * paging and result callbacks all land in this activity.
 */
public class TemplateChoosePicActivity extends BaseMVPActivity<ITemplateChoosePiclView, TemplateChoosePicPresenter> implements ITemplateChoosePiclView, OnRefreshListener, OnLoadMoreListener {
    private static final String TAG = "AlbumDetailActivity";
    private IRecyclerView albumDetailRecyclerView;
    private UniversalLoadMoreFooterView loadMoreFooterView;
    private TemplateChoosePicAdapter albumDetailAdapter;

    private LoadingView mLoadingView;
    private PhoneCustomDialog mPhoneCustomDialog, mGoLoginDialog;
    private View loadErrorView;
    private TextView reloadTv;
    private CloudSdkTitleBar topTitleBar;
    /**
     * Request codes 1 and 2 choose UPLOAD_PERMISSIONS in requestPermissions; code 3 guards the
     * picture download and is matched in onRequestPermissionsResult and the annotated handlers.
     */
    private static final int TAKE_PICTURE_PERMISSION_CODE = 1;
    private static final int PICK_PICTURE_PERMISSION_CODE = 2;
    private static final int DOWNLOAD_PICTURE_PERMISSION_CODE = 3;
    /**
     * Request code for the system all-files access settings screen; onActivityResult rechecks
     * access when that screen returns with this code.
     */
    private final static int MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 1024;
    /**
     * Camera plus storage read/write, requested for codes 1 and 2.
     */
    private final String[] UPLOAD_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Storage read/write only, requested for the download code 3.
     */
    private final String[] DOWNLOAD_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Set true by onRefresh and false when a page comes back with no recommended albums;
     * onLoadMore does nothing while it is false.
     */
    private boolean canLoadMore;
    /**
     * Paging cursor: the objectId of the last converted item of the latest page, sent as the
     * PageInfo object ID on load-more; onRefresh resets it to -1.
     */
    private long mObjId;
    private View header, emptyLayout, divider;
    private RelativeLayout mRlRightConfirmBtn;
    private TextView mTvRightConfirmText;
    private AlbumInfo albumInfo;
    private boolean isFirstCreate;
    private boolean isNeedLoadFromDB;
    private String photoId;
    /**
     * Preference key recording whether the list currently has data; cleared at start, on empty and
     * on error, and set after a first-node result with items.
     */
    public static final String DETAIL_HAS_DATA = "detail_has_data";
    private int reqNodeCount = 50;
    private int startNodeCount = 1;
    /**
     * Starts equal to reqNodeCount (50) and is put back to it by onRefresh together with
     * startNodeCount = 1.
     */
    private int endNodeCount = reqNodeCount;
    public static int orderByType = 5;
    private List<LocalMedia> selectList = new ArrayList<>();
    private int mediaType = 0;

    /**
     * Image limit parsed from the template; shown in the button label and checked in onSelect.
     */
    private int mMaxSize = 0;
    public static final String CHOOSE_TEMPLATE = "choose_template";
    public static final String CHOOSE_TEMPLATE_POSITION = "choose_template_position";
    /**
     * 1 for a refresh, incremented by each load-more; getRecentUploadSuccess clears the cache and
     * takes the refresh branch only when it is 1.
     */
    private int mTemplatePageNum = 1;
    private final int mTemplatePageSize = 50;
    /**
     * The chosen template, forwarded to CreateMovieActivity after the download.
     */
    private MovieBean.TemplateModel templateMovie;

    @Override
    protected int getLayoutId() {
        return R.layout.fasdk_activity_template_choose_pic;
    }

    /**
     * Needs an Activity context because of the cast (anything else throws ClassCastException); the
     * list must be serializable, and the result comes back to the caller under request code 1000.
     * The literal extra keys match CHOOSE_TEMPLATE and CHOOSE_TEMPLATE_POSITION.
     */
    public static void start(Context context, List<MovieBean.TemplateModel> templateList, int position) {
        Intent intent = new Intent();
        intent.setClass(context, TemplateChoosePicActivity.class);
        intent.putExtra("choose_template", (Serializable) templateList);
        intent.putExtra("choose_template_position", position);
        ((Activity) context).startActivityForResult(intent, 1000);
    }

    @Override
    protected TemplateChoosePicPresenter initAttachPresenter() {
        return new TemplateChoosePicPresenter();
    }

    @Override
    protected com.chinamobile.mcloud.sdk.family.movie.ui.choosePic.view.ITemplateChoosePiclView initAttachView() {
        return this;
    }

    /**
     * Setup runs in a fixed order: the data flag is reset, the views are built, then the first
     * load is posted. An instance recreated from saved state still runs setup and then closes
     * itself at once.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        initParams();
        initView();
        initData();
        if (savedInstanceState != null) {
            finish();
        }
    }

    /**
     * Clears the has-data flag so nothing is reported as loaded before the first page arrives.
     */
    private void initParams() {
        SharePreferencesUtil.putBoolean(DETAIL_HAS_DATA, false);
    }

    /**
     * Needs the intent to carry the template list and a valid position: a missing list gives a
     * NullPointerException, a bad index an IndexOutOfBoundsException, and a non-numeric
     * maxImagesNum a NumberFormatException. For example, maxImagesNum "9" makes mMaxSize 9 and the
     * button read a 0-of-9 label.
     */
    private void initView() {
        int position = getIntent().getIntExtra(CHOOSE_TEMPLATE_POSITION, 0);
        List<MovieBean.TemplateModel> templateList = (List<MovieBean.TemplateModel>) getIntent().getSerializableExtra(CHOOSE_TEMPLATE);
        templateMovie = templateList.get(position);
        mMaxSize = Integer.parseInt(templateMovie.maxImagesNum);
        // Static field, so the limit holds for every adapter instance until another template
        // screen overwrites it.
        TemplateChoosePicAdapter.MAX_SELECT_COUNT = mMaxSize;
        mLoadingView = new LoadingView(this);
        mLoadingView.setCancelable(false);

        topTitleBar = findViewById(R.id.album_detail_title_bar);
        SystemUtil.resizeTitleBar(findViewById(R.id.fl_title_bar));
        SystemUtil.translucentStatusBar(this);
        SystemUtil.refreshStatusBarTextColor(this, true);

        topTitleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        albumDetailRecyclerView = findViewById(R.id.rlv_album_detail);

        albumDetailRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        albumDetailAdapter = new TemplateChoosePicAdapter(this);
        // Entering select mode turns off pull-to-refresh; leaving it turns refresh back on and
        // posts a reload of the list.
        albumDetailAdapter.setOnItemLongClick(new TemplateChoosePicAdapter.OnItemLongClick() {
            @Override
            public void onLongClick(boolean isEnterSelectMode) {
                if (isEnterSelectMode) {
                    showSelectMenu();
                } else {
                    hideSelectMenu();
                    refreshAlbumList(false);
                }
            }
        });

        albumDetailRecyclerView.setIAdapter(albumDetailAdapter);
        albumDetailRecyclerView.setStatus(IRecyclerView.STATUS_DEFAULT);
        albumDetailRecyclerView.setOnRefreshListener(this);
        albumDetailRecyclerView.setOnLoadMoreListener(this);

        // Tapping an item opens the zoom viewer by route, which reads its input from static
        // ZoomActivityData fields, so every field is set before the activity is started.
        albumDetailAdapter.setOnItemClick(new TemplateChoosePicAdapter.OnItemClick() {
            @Override
            public void onClick(ContentInfo contentInfo) {
                // Ignores taps that come too close together, so the viewer cannot open twice.
                if (DoubleClickUtil.isFastClick()) {
                    return;
                }
                // The adapter builds the image list around the tapped content ID and reports the
                // tapped image's index, which becomes the viewer's start position.
                ImageContentList list = albumDetailAdapter.getImageContentList(contentInfo.contentID);
                McsTypeChangeInfo mcsTypeChangeInfo = new McsTypeChangeInfo();
                mcsTypeChangeInfo.contentItems = list.imageList;
                ZoomActivityData.position = list.selectedImageIndex;
                ZoomActivityData.info = mcsTypeChangeInfo;
                ZoomActivityData.showBottom = false;
                ZoomActivityData.forceHideBottom = true;
                ZoomActivityData.bean = null;
                ZoomActivityData.zoomType = 3;
                ActivityUtil.startActivity("/mcsCommunity/cloudSdk/CloudSdkSimpleZoomActivity");
            }

            // Runs whenever the selection count changes; the button label follows the count, and a
            // count above the limit only shows a toast here. Example: with a limit of 9, a size of
            // 10 shows the count toast.
            @Override
            public void onSelect(int size) {
                initButtonState(size);
                if (size > TemplateChoosePicAdapter.MAX_SELECT_COUNT) {
                    showToast(getString(R.string.fasdk_template_choose_num));
                }
            }
        });

        // The footer stays hidden until a refresh or a load-more shows it.
        loadMoreFooterView = (UniversalLoadMoreFooterView) albumDetailRecyclerView.getLoadMoreFooterView();
        loadMoreFooterView.setVisibility(View.GONE);

        // Inflated against a throwaway LinearLayout without attaching, so the root gets layout
        // params; only its divider view is used afterwards.
        header = LayoutInflater.from(this).inflate(R.layout.fasdk_layout_album_detail_head, new LinearLayout(this), false);

        divider = header.findViewById(R.id.view_divider);

        emptyLayout = findViewById(R.id.ll_load_none);

        mRlRightConfirmBtn = findViewById(R.id.refresh_data_button);
        mTvRightConfirmText = findViewById(R.id.tv_state_refresh_btn_text);
        // Checks storage access first; if access is already held the network check runs at once,
        // otherwise the grant paths (permission result, annotated handler or settings return)
        // continue the download.
        mRlRightConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DoubleClickUtil.isFastClick()) {
                    return;
                }
                if (requestAuthority(DOWNLOAD_PICTURE_PERMISSION_CODE)) {
                    getNetworkTypeForDownload();
                }
            }
        });
        // The button starts disabled, showing zero selected.
        initButtonState(0);

        loadErrorView = findViewById(R.id.ll_load_error);
        reloadTv = findViewById(R.id.tv_reload);
        // Retry from the error view: clears the old items, shows the list again and posts a new
        // refresh.
        reloadTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadErrorView.setVisibility(View.GONE);
                hideHeaderAndFooter();
                albumDetailAdapter.clearData();
                albumDetailAdapter.notifyDataSetChanged();
                albumDetailRecyclerView.setVisibility(View.VISIBLE);
                refreshAlbumList(false);
            }
        });
    }

    /**
     * Brings the button back in line with the adapter's selection when the screen returns to the
     * foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (null != albumDetailAdapter && null != albumDetailAdapter.getSelectContentList()) {
            initButtonState(albumDetailAdapter.getSelectContentList().size());
        }
    }

    /**
     * A size of 0 disables the button and greys its text with a semi-transparent gray; any other
     * value enables it in blue. The label count then comes from the adapter's current selection,
     * not from the argument. Example: limit 9 and 3 selected gives a label formatted with "3" and
     * 9.
     */
    @SuppressLint("ResourceAsColor")
    private void initButtonState(int size) {
        if (size == 0) {
            mRlRightConfirmBtn.setEnabled(false);
            mTvRightConfirmText.setText(getString(R.string.template_selete_photo_count, "0", mMaxSize));
            mTvRightConfirmText.setTextColor(Color.parseColor("#80939396"));
        } else {
            mRlRightConfirmBtn.setEnabled(true);
            mTvRightConfirmText.setText(getString(R.string.template_selete_photo_count, "" + albumDetailAdapter.getSelectContentList().size(), mMaxSize));
            mTvRightConfirmText.setTextColor(getResources().getColor(R.color.fasdk_caiyun_blue_color));
        }
    }

    /**
     * The first load only puts the list into its refreshing state; page queries are sent from
     * onRefresh.
     */
    private void initData() {
        refreshAlbumList(true);
    }

    /**
     * May arrive off the UI thread, so the cache is cleared for page one on the calling thread and
     * all view work is posted. Items shown come from the recommendation response, which is
     * converted without videos and stored in AlbumDetailCache; contentInfos only decides the
     * has-data flag.
     */
    @Override
    public void getRecentUploadSuccess(final List<AlbumDetailItem> contentInfos, final QueryRecommendRsp queryRecommendRsp) {
        if (mTemplatePageNum == 1) {
            AlbumDetailCache.getInstance().clearAlbumDetailList();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null or empty album list ends paging: load-more is turned off and the footer
                // is hidden.
                if (queryRecommendRsp != null && queryRecommendRsp.getAiAlbumList() != null && queryRecommendRsp.getAiAlbumList().size() > 0) {
                    List<ContentInfo> contentInfoList = ConvertUtil.convertAIAlbumToContentInfoExceptVideo(queryRecommendRsp.getAiAlbumList(), false);
                    if (contentInfoList != null && contentInfoList.size() > 0) {
                        // Parses the objectId extra of the last item as the next cursor; a missing
                        // or non-numeric value throws here. Example: a last objectId of "12345"
                        // makes the next load-more send 12345.
                        mObjId = Long.parseLong(contentInfoList.get(contentInfoList.size() - 1).getExtInfo().get("objectId"));
                    }
                    AlbumDetailCache.getInstance().setAlbumDetailList(contentInfoList);
                } else {
                    canLoadMore = false;
                    loadMoreFooterView.setVisibility(View.GONE);

                    hideHeaderAndFooter();
                }
                mRlRightConfirmBtn.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                loadErrorView.setVisibility(View.GONE);
                albumDetailRecyclerView.setRefreshing(false);
                divider.setVisibility(View.VISIBLE);

                // The adapter rebuilds its contents after the cache has been filled; a null or
                // empty result then switches to the empty state.
                albumDetailAdapter.updateData();
                if (null == albumDetailAdapter.getContents() || null != albumDetailAdapter.getContents() && albumDetailAdapter.getContents().size() == 0) {
                    onLoadAlbumEmpty();
                }
                // The flag is set only when this result has items and the node range still starts
                // at 1.
                if (contentInfos != null && contentInfos.size() > 0 && startNodeCount == 1) {
                    SharePreferencesUtil.putBoolean(DETAIL_HAS_DATA, true);
                }
                // Page one stops the spinner; later pages hide the load-more footer and reset its
                // status. Both branches redraw the whole list.
                if (mTemplatePageNum == 1) {
                    albumDetailRecyclerView.setRefreshing(false);
                    albumDetailAdapter.notifyDataSetChanged();
                } else {//加载更多
                    loadMoreFooterView.setVisibility(View.GONE);
                    loadMoreFooterView.setStatus(UniversalLoadMoreFooterView.Status.GONE);
                    albumDetailAdapter.notifyDataSetChanged();
                }
                // Resets the flag written by refreshAlbumList once a page has been handled.
                isNeedLoadFromDB = false;
            }
        });
    }

    /**
     * Always switches to the error view first, then reacts to the code string on the UI thread.
     * "400" and "404" show a one-button dialog that closes the screen; several service codes open
     * showConfirmFinishDialog (some only while mPhoneCustomDialog is null); three codes only stop
     * the refresh spinner; any other code shows a retry toast.
     */
    @Override
    public void getRecentUploadFailure(String errCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onLoadAlbumError();
        if ("400".equals(errCode)) {
            String message = getResources().getString(R.string.fasdk_no_internet);

            new CloudSdkBaseDialog.Builder(getContext())
                    .setTitle("")
                    .setMessage(message)
                    .showLeft(false)
                    .setRight("好的，我知道了")
                    .setWidthScale(0.7f)
                    .setOnRightClickListener(new CloudSdkBaseDialog.OnRightClickListener() {
                        @Override
                        public void onRightClick(View view) {
                            finish();
                        }
                    }).create().show();
        } else if ("404".equals(errCode)) {
            String message = getResources().getString(R.string.fasdk_album_not_exist);

            new CloudSdkBaseDialog.Builder(getContext())
                    .setTitle("")
                    .setMessage(message)
                    .showLeft(false)
                    .setRight("好的，我知道了")
                    .setWidthScale(0.7f)
                    .setOnRightClickListener(new CloudSdkBaseDialog.OnRightClickListener() {
                        @Override
                        public void onRightClick(View view) {
                            finish();
                        }
                    }).create().show();
        } else if ("1809010021".equals(errCode)) {
            if (null == mPhoneCustomDialog) {
                showConfirmFinishDialog(getString(R.string.fasdk_album_dismiss));
            }
        } else if ("1809111400".equals(errCode) || "1809010041".equals(errCode)) {
            String msg = getResources().getString(R.string.fasdk_delete_two);
            showConfirmFinishDialog(msg);
        } else if ("1809010036".equals(errCode) || "1809111401".equals(errCode) || "1809010032".equals(errCode)) {
            albumDetailRecyclerView.setRefreshing(false);

        } else if ("1809010116".equals(errCode)) {
            if (null == mPhoneCustomDialog) {
                showConfirmFinishDialog(getString(R.string.fasdk_album_had_del));
            }
        } else {
            showToast(getString(R.string.fasdk_fail_and_retry));
        }
            }
        });
    }

    /**
     * Resets all paging state before asking for page one: node range, page number 1, cursor -1 and
     * canLoadMore true. The selection is cleared and the button reset, so a refresh always starts
     * with nothing picked.
     */
    @Override
    public void onRefresh() {
        // Hides the error view on the list's message queue instead of directly.
        albumDetailRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                loadErrorView.setVisibility(View.GONE);
            }
        });
        hideSelectMenu();

        loadMoreFooterView.setVisibility(View.VISIBLE);
        loadMoreFooterView.setStatus(UniversalLoadMoreFooterView.Status.GONE);

        startNodeCount = 1;
        endNodeCount = reqNodeCount;
        mTemplatePageNum = 1;
        mObjId = -1;
        canLoadMore = true;
        initButtonState(0);
        albumDetailAdapter.clearSelectMode();
        mPresenter.queryRecentRecommend(mPresenter.getRecentAll(), new PageInfo(mTemplatePageSize, mTemplatePageNum));
    }

    /**
     * Runs only while paging is allowed, the footer accepts loading and the list has items. The
     * page number goes up before the query, so the answer is treated as a later page. Example:
     * after the first page it becomes 2, and getRecentUploadSuccess then keeps the cache and takes
     * the load-more branch.
     */
    @Override
    public void onLoadMore() {
        if (canLoadMore && loadMoreFooterView.canLoadMore() && albumDetailAdapter.getItemCount() > 0) {
            loadMoreFooterView.setVisibility(View.VISIBLE);
            loadMoreFooterView.setStatus(UniversalLoadMoreFooterView.Status.LOADING);

            // Later pages are located by the object ID cursor, not by page number.
            PageInfo pageInfo = new PageInfo();
            pageInfo.setPageSize(mTemplatePageSize);
            pageInfo.setObjectID(mObjId);
            mTemplatePageNum++;
            mPresenter.queryRecentRecommend(mPresenter.getRecentAll(), pageInfo);
        }
    }

    /**
     * A network failure shows a toast and then the same error state as a failed query.
     */
    @Override
    public void onNetworkError() {
        showToast(getString(R.string.fasdk_tips_network_error));
        onLoadAlbumError();
    }

    /**
     * Hides the list and the confirm button, re-enables pull-to-refresh and clears the has-data
     * flag; the empty layout is shown in a posted step after the other views are set.
     */
    @Override
    public void onLoadAlbumEmpty() {
        SharePreferencesUtil.putBoolean(DETAIL_HAS_DATA, false);
        albumDetailRecyclerView.setRefreshing(false);
        albumDetailRecyclerView.setVisibility(View.GONE);
        divider.setVisibility(View.VISIBLE);
        loadErrorView.setVisibility(View.GONE);
        loadMoreFooterView.setVisibility(View.VISIBLE);
        mRlRightConfirmBtn.setVisibility(View.GONE);
        hideSelectMenu();
        loadErrorView.post(new Runnable() {
            @Override
            public void run() {
                emptyLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Same as the empty state, except the error view with its retry text is shown and the empty
     * layout is hidden.
     */
    @Override
    public void onLoadAlbumError() {
        SharePreferencesUtil.putBoolean(DETAIL_HAS_DATA, false);
        albumDetailRecyclerView.setRefreshing(false);
        albumDetailRecyclerView.setVisibility(View.GONE);
        divider.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        loadMoreFooterView.setVisibility(View.VISIBLE);
        mRlRightConfirmBtn.setVisibility(View.GONE);
        hideSelectMenu();
        loadErrorView.post(new Runnable() {
            @Override
            public void run() {
                loadErrorView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The parameter shadows the field, so the field is written through the outer instance inside
     * the posted runnable. Everything runs on the list's message queue.
     */
    private void refreshAlbumList(final boolean isNeedLoadFromDB) {
        albumDetailRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                TemplateChoosePicActivity.this.isNeedLoadFromDB = isNeedLoadFromDB;
                albumDetailRecyclerView.setStatus(IRecyclerView.STATUS_DEFAULT);
                albumDetailRecyclerView.setRefreshing(true);
            }
        });
    }

    /**
     * Needs the header container to have at least one child, or getChildAt(0) returns null and the
     * visibility call throws.
     */
    private void showHeader() {
        View view = albumDetailRecyclerView.getHeaderContainer().getChildAt(0);
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides only the load-more footer.
     */
    private void hideHeaderAndFooter() {
        View view = albumDetailRecyclerView.getLoadMoreFooterView();
        if (view.getVisibility() != View.GONE) {
            view.setVisibility(View.GONE);
        }
    }

    private void showFooter() {
        View loadMoreFooterView = albumDetailRecyclerView.getLoadMoreFooterView();
        if (loadMoreFooterView.getVisibility() != View.VISIBLE) {
            loadMoreFooterView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Select mode blocks pull-to-refresh, so a refresh cannot clear the selection while the user
     * is choosing.
     */
    private void showSelectMenu() {
        albumDetailRecyclerView.setRefreshEnabled(false);
    }

    private void hideSelectMenu() {
        albumDetailRecyclerView.setRefreshEnabled(true);
    }

    /**
     * On Android 11 and later, returning from the all-files settings screen rechecks access and
     * either continues the download or shows a toast. An OK result from CreateMovieActivity
     * (request 1001) is passed back to whoever started this screen, and the screen closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (requestCode == MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE) {
                if (Environment.isExternalStorageManager()) {
                    getNetworkTypeForDownload();
                } else {
                    CloudSdkToast.makeText().setText("需要获取所有文件管理权限，以正常使用文件上传/下载功能，请在设置--隐私/应用管理-权限管理开启所有文件管理权限。").show();
                }
            }
        }
        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * The cache is a shared singleton, so it is emptied here so the next screen does not start
     * with these items.
     */
    @Override
    protected void onDestroy() {
        //清除临时内存
        AlbumDetailCache.getInstance().clearAlbumDetailList();

        super.onDestroy();
    }

    /**
     * The back key closes the screen directly and the event is not passed on.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 判断是否点击了返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * One-button dialog whose only button closes the screen.
     */
    private void showConfirmFinishDialog(String msg) {
        new CloudSdkBaseDialog.Builder(getContext())
                .setTitle("")
                .setMessage(msg)
                .showLeft(false)
                .setRight("好的，我知道了")
                .setWidthScale(0.7f)
                .setOnRightClickListener(new CloudSdkBaseDialog.OnRightClickListener() {
                    @Override
                    public void onRightClick(View view) {
                        finish();
                    }
                }).create().show();
    }

    /**
     * Compares the full real display size with the size available to the app; any positive
     * difference in width or height counts as on-screen keys. Example: real 1080x2400 against
     * usable 1080x2280 gives h = 120, so it returns true. getRealMetrics needs API 17.
     */
    @TargetApi(17)
    public static boolean isHaveSoftKey(Activity context) {
        boolean isHave = false;
        Display display = context.getWindowManager().getDefaultDisplay();

        DisplayMetrics dm = new DisplayMetrics();
        display.getRealMetrics(dm);

        int h0 = dm.heightPixels;
        int w0 = dm.widthPixels;

        DisplayMetrics dm2 = new DisplayMetrics();
        display.getMetrics(dm2);
        int h1 = dm2.heightPixels;
        int w1 = dm2.widthPixels;

        int w = w0 - w1;
        int h = h0 - h1;
        if (w > 0 || h > 0) {
            isHave = true;
        }
        return isHave;
    }

    /**
     * Shows a non-cancelable loading view and disables the button so a second download cannot
     * start. The big-thumbnail URL of each selected item is collected in selection order, and the
     * same list is passed on to CreateMovieActivity after success.
     */
    private void downloadPicture() {
        mLoadingView.showLoading(getString(R.string.fasdk_template_pic_downloading));
        mRlRightConfirmBtn.setEnabled(false);

        ArrayList<String> downloadList = new ArrayList<>();
        for (int i = 0; i < albumDetailAdapter.getSelectContentList().size(); i++) {
            downloadList.add(albumDetailAdapter.getSelectContentList().get(i).getBigthumbnailURL());
        }

        // Both the completion and the failure paths post to the UI thread.
        FaMovieKit.downloadPic(downloadList, new DownloadPicListener() {

            @Override
            public void downloadComplete() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                Logger.i("和家相册", "图片下载完成");
                hideLoadingView();
                // Forwards the picture URLs, the chosen template and the full template list from
                // the original intent; request 1001 is checked in onActivityResult.
                Intent intent = new Intent(TemplateChoosePicActivity.this, CreateMovieActivity.class);
                intent.putStringArrayListExtra("picture_list", downloadList);
                intent.putExtra("template_model", templateMovie);
                intent.putExtra("movie_list", getIntent().getSerializableExtra(CHOOSE_TEMPLATE));

                startActivityForResult(intent, 1001);
                    }
                });
            }

            @Override
            public void downloadFail() {
                picDownloadFailure(); //下载失败
            }
        });
    }

    /**
     * Hides the loading view and re-enables the button so the user can try again; success leaves
     * the button disabled.
     */
    private void picDownloadFailure() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.i("和家相册", "图片下载失败");
                hideLoadingView();
                mRlRightConfirmBtn.setEnabled(true);
                String msg = String.format(getString(R.string.fasdk_movie_download_fail));
                showToast(msg);
            }
        });
    }

    public void hideLoadingView() {
        mLoadingView.hideLoading();
    }

    /**
     * Codes 1 and 2 request camera plus storage, code 3 storage only; any other code does nothing.
     */
    private void requestPermissions(int permissionCode) {
        if (permissionCode == TAKE_PICTURE_PERMISSION_CODE) {
            BaseMPermission.printMPermissionResult(true, this, UPLOAD_PERMISSIONS);
            MPermission.with(this)
                    .setRequestCode(permissionCode)
                    .permissions(UPLOAD_PERMISSIONS)
                    .request();
        } else if (permissionCode == PICK_PICTURE_PERMISSION_CODE) {
            BaseMPermission.printMPermissionResult(true, this, UPLOAD_PERMISSIONS);
            MPermission.with(this)
                    .setRequestCode(permissionCode)
                    .permissions(UPLOAD_PERMISSIONS)
                    .request();
        } else if (permissionCode == DOWNLOAD_PICTURE_PERMISSION_CODE) {
            BaseMPermission.printMPermissionResult(true, this, DOWNLOAD_PERMISSIONS);
            MPermission.with(this)
                    .setRequestCode(permissionCode)
                    .permissions(DOWNLOAD_PERMISSIONS)
                    .request();
        }
    }

    /**
     * Returns true only when storage access is already held. On Android 11 and later that means
     * all-files access, and when it is missing a dialog offers the settings screen, whose return
     * arrives in onActivityResult under 1024. On 6.0 to 10 both read and write must be granted, or
     * they are requested under the given code. Below 6.0 it always returns true.
     */
    private boolean requestAuthority(int permissionCode) {
        // 动态申请读写文件权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                CloudSdkConfirmDialog dialog = new CloudSdkConfirmDialog(Objects.requireNonNull(getContext()));
                dialog.setTitle("权限申请提示")
                        .setMessage("示例应用我的家庭影集需要获取所有文件管理权限，以正常使用文件上传/下载功能，请在设置--隐私/应用管理-权限管理开启所有文件管理权限。")
                        .setPositive("去设置")
                        .setNegtive("取消")
                        .setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                            @Override
                            public void onPositiveClick() {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                                    intent.setData(Uri.parse("package:" + CloudSdkApplication.getInstance().getGlobalContext().getPackageName()));
                                    startActivityForResult(intent, MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
                                }
                            }

                            @Override
                            public void onNegtiveClick() {

                            }
                        }).show();
                return false;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED
            ) {

            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionCode);
                return false;
            }
        } else {
            return true;
        }
        return true;
    }

    /**
     * For the download code both results must be granted for the download to continue; otherwise a
     * toast explains that the permission is needed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == DOWNLOAD_PICTURE_PERMISSION_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                getNetworkTypeForDownload();
            } else {
                showToast(getString(R.string.fasdk_download_movie_picture));
            }
        }
    }

    /**
     * Handlers tied to the download request code by annotation: never-ask-again and denial show
     * toasts, and a grant continues with the network check.
     */
    @OnMPermissionNeverAskAgain(DOWNLOAD_PICTURE_PERMISSION_CODE)
    public void onDownloadPictureRequestPermissionNeverAskAgain() {
        showToast(getString(R.string.fasdk_download_picture));
    }

    @OnMPermissionDenied(DOWNLOAD_PICTURE_PERMISSION_CODE)
    public void onDownloadPictureRequestPermissionDeny() {
        showToast(getString(R.string.fasdk_download_movie_picture));
    }

    @OnMPermissionGranted(DOWNLOAD_PICTURE_PERMISSION_CODE)
    public void onDownloadPictureRequestPermissionSuccess() {
        getNetworkTypeForDownload();
    }

    /**
     * With no active network a toast reports how many pictures were selected, e.g. 4 selected
     * formats the message with "4". On mobile data, while download tips are enabled, a dialog asks
     * first and downloads only after the allow button; otherwise the download starts at once.
     */
    private void getNetworkTypeForDownload() {
        if (NetworkUtil.isActiveNetworkConnected(TemplateChoosePicActivity.this)) {
            if (NetworkUtil.isMobileNetType(TemplateChoosePicActivity.this) && CloudSdkDialogUtil.isShowDownloadTips()) {
                CloudSdkDialogUtil.createDownloadDialog(TemplateChoosePicActivity.this, "您当前正在使用移动网络，是否继续下载？", "", "取消", null, "允许下载", new CloudSdkBaseDialog.OnRightClickListener() {
                    @Override
                    public void onRightClick(View view) {
                        downloadPicture();
                    }
                }, new CloudSdkBaseDialog.OnMessageTipsClickListener() {
                    @Override
                    public void onTipsClick(View view) {
                    }
                }).show();
            } else {
                downloadPicture();
            }
        } else {
            int count = albumDetailAdapter.getSelectContentList().size();

            String message = String.format(getString(R.string.fasdk_download_not_net), String.valueOf(count));

            showToast(message);
        }
    }

}
