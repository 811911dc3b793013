/*
 * Shows a screen where the user picks a movie template from a list passed in the launching intent,
 * previews its cover and looping preview video, and downloads the chosen template's material
 * before opening the picture chooser. initView runs a fixed sequence: read the intent, build the
 * player, find views, load the starting cover, set up the list, then wire the player.
 * mTemplateModel, mCurrentTemplatePosition and isPause are shared state: list clicks set the first
 * two through changeTemplate, and the play button and the video frame toggle playback through
 * isPause. The use button checks the network, then storage access by Android version. The download
 * then runs at once or later from the permission and settings callbacks.
 */
package com.chinamobile.mcloud.sdk.family.movie.ui.chooseTemplate;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chinamobile.mcloud.sdk.base.manager.CloudSdkApplication;
import com.chinamobile.mcloud.sdk.base.record.CloudSdkRecordUtil;
import com.chinamobile.mcloud.sdk.base.util.DoubleClickUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.base.widget.CloudSdkToast;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkConfirmDialog;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkTitleBar;
import com.chinamobile.mcloud.sdk.family.movie.common.base.BaseActivity;
import com.chinamobile.mcloud.sdk.family.movie.common.custom.loading.CaiYunLoadingView;
import com.chinamobile.mcloud.sdk.family.movie.common.permission.annotation.OnMPermissionDenied;
import com.chinamobile.mcloud.sdk.family.movie.common.permission.annotation.OnMPermissionGranted;
import com.chinamobile.mcloud.sdk.family.movie.common.permission.annotation.OnMPermissionNeverAskAgain;
import com.chinamobile.mcloud.sdk.family.movie.lib.FaMovieKit;
import com.chinamobile.mcloud.sdk.family.movie.lib.bean.MovieBean;
import com.chinamobile.mcloud.sdk.family.movie.lib.utils.AlbumDownloadUtil;
import com.chinamobile.mcloud.sdk.family.movie.ui.choosePic.TemplateChoosePicActivity;
import com.chinamobile.mcloud.sdk.family.movie.ui.chooseTemplate.adapter.TemplateBannerViewHolder;
import com.chinamobile.mcloud.sdk.family.movie.ui.chooseTemplate.adapter.TemplateListAdapter;
import com.chinamobile.mcloud.sdk.family.movie.widget.ijkplayer.IMediaPlayer;
import com.chinamobile.mcloud.sdk.family.movie.widget.ijkplayer.IjkVideoView;
import com.chinamobile.mcloud.sdk.family.movie.widget.irecyclerview.IRecyclerView;
import com.chinamobile.mcloud.sdk.trans.util.engine.Glide3Engine;
import com.chinamobile.mcloud.sdk.trans.util.engine.ImageEngineManager;
import com.d.lib.aster.R;

import java.util.ArrayList;
import java.util.List;

/**
 * getLayoutId and initView override BaseActivity hooks, and the View.OnClickListener
 * implementation only reacts to the use button.
 */
public class ChooseTemplateNewActivity extends BaseActivity implements View.OnClickListener {


    private static final String TAG = ChooseTemplateNewActivity.class.getSimpleName();
    /**
     * Intent extra keys: MOVIE_LIST carries a Serializable list of TemplateModel and CLICK_POS the
     * index of the template to show first, defaulting to 0.
     */
    public static String MOVIE_LIST = "movieList";
    public static String CLICK_POS = "click_pos";
    private CloudSdkTitleBar topTitleBar;


    private RelativeLayout rlTemplate;
    private RelativeLayout mRlUseBtn;
    private IRecyclerView mTemplateRecylerView;
    private ImageView mPreviewImageView;
    private ImageView mPreviewPlayerBtn;
    private LinearLayout notNetView;
    private RelativeLayout mPreiewBgLayout;
    private FrameLayout mVideoFrameLayout;

    private IjkVideoView mIjkVideoView;
    /**
     * Only handed to TemplateBannerViewHolder; the page UI helpers read views back through
     * mHolder.getViewList().
     */
    private List<View> mViewList = new ArrayList<>();
    private TemplateBannerViewHolder mHolder;
    private TemplateListAdapter mTemplateListAdapter;

    /**
     * Filled once from the intent and shared with TemplateListAdapter; it stays empty when the
     * extra is absent, which hides the use button and skips the cover preview.
     */
    private List<MovieBean.TemplateModel> movieList = new ArrayList<>();

    private CaiYunLoadingView mLoadingView;
    /**
     * Request code shared by requestPermissions, onRequestPermissionsResult and the three
     * annotated permission callbacks.
     */
    public static final int READ_EXTERNAL_STORAG_CODE = 100;
    /**
     * Index into movieList of the shown template; it starts from CLICK_POS, is recomputed by
     * changeTemplate and is passed on to the picture chooser.
     */
    private int mCurrentTemplatePosition = 0;
    /**
     * The selected template, null only while movieList is empty; play clicks and the delayed focus
     * refresh do nothing while it is null.
     */
    private MovieBean.TemplateModel mTemplateModel;
    /**
     * Checked by index 0 and 1 on Android 6 to 10, and onRequestPermissionsResult reads grant
     * results in the same order.
     */
    private final String[] DOWNLOAD_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    /**
     * Matched in onActivityResult to tell that the user came back from the all-files access
     * settings screen.
     */
    private static final int MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 1024;

    @Override
    protected int getLayoutId() {
        return R.layout.fasdk_activity_choose_template_new;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // fakeData must come before findViews and initPreiewImage, because both read movieList and
        // the start position; the player is created before findViews because checkNetwork there
        // may call start on it.
        initSystemTitleBar();
        fakeData();
        mIjkVideoView = new IjkVideoView(this);
        mHolder = new TemplateBannerViewHolder(mViewList);
        // The Glide-based engine is installed before initPreiewImage asks ImageEngineManager to
        // load the cover.
        ImageEngineManager.getInstance().setImageEngine(new Glide3Engine());
        findViews();
        initPreiewImage();
        initRecylerView();
        initIjkVideoView();
    }

    /**
     * Empty; the title bar is resized and wired in findViews instead.
     */
    private void initSystemTitleBar() {
    }



    private void fakeData() {
        // Items are appended to the existing movieList rather than replacing it, so the adapter
        // built later sees the same list instance.
        List<MovieBean.TemplateModel> templateModels = (List<MovieBean.TemplateModel>) getIntent().getSerializableExtra(MOVIE_LIST);
        if (templateModels != null) {
            movieList.addAll(templateModels);
        }
        mCurrentTemplatePosition = getIntent().getIntExtra(CLICK_POS, 0);
    }

    private void findViews() {
        // Cancelling the loading view stops the material download, resets progress to 0 and hides
        // the dialog.
        mLoadingView = new CaiYunLoadingView(this);
        mLoadingView.setOnLoadCancleListener(new CaiYunLoadingView.OnLoadCancleListener() {
            @Override
            public void onCancleListener() {
                FaMovieKit.cancleLoadMaterial();
                mLoadingView.setProgress(0);
                mLoadingView.hideLoading();
            }
        });
        topTitleBar = findViewById(R.id.movie_title_bar);

        mRlUseBtn = (RelativeLayout) findViewById(R.id.rl_use_button);
        mRlUseBtn.setOnClickListener(this);
        notNetView = (LinearLayout) findViewById(R.id.not_net_view);
        View retryView = notNetView.findViewById(R.id.retry);
        // Retry just re-runs checkNetwork, which switches the views itself; the toast appears only
        // when still offline.
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkNetwork()) {
                    showToast(getString(R.string.fasdk_net_error));
                }
            }
        });
        rlTemplate = (RelativeLayout) findViewById(R.id.fasdk_template_rl_choose);
        topTitleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Fits the title bar under a translucent status bar and sets the status bar text colour
        // for a light background.
        SystemUtil.resizeTitleBar(topTitleBar);
        SystemUtil.translucentStatusBar(this);
        SystemUtil.refreshStatusBarTextColor(this, true);
        mPreviewImageView = findViewById(R.id.iv_template_preview_bg);
        mPreviewPlayerBtn = findViewById(R.id.iv_template_preview_player_btn);
        mTemplateRecylerView = findViewById(R.id.rv_template_album);
        mVideoFrameLayout = findViewById(R.id.fl_video);
        // Fills the video frame with the item layout; showVideoLoading and hideVideoLoading search
        // for their loading views under mVideoFrameLayout.
        View layout = LayoutInflater.from(this).inflate(R.layout.fasdk_item_choose_template, null);
        mVideoFrameLayout.addView(layout);
        mPreiewBgLayout = (RelativeLayout) findViewById(R.id.fasdk_template_rl_preview_img);

        // Initial use-button state from the list; the checkNetwork call right after hides it again
        // when offline.
        if (movieList.size() > 0) {
            mRlUseBtn.setVisibility(View.VISIBLE);
        } else {
            mRlUseBtn.setVisibility(View.GONE);
        }
        checkNetwork();
    }

    /**
     * Returns true when a network is connected. Offline, it shows the no-network view and hides
     * the template area and use button. Online, it restores them (the use button only for a
     * non-empty list), starts the player if it is not playing, and refreshes the list highlight
     * for mTemplateModel after 500 ms.
     */
    private boolean checkNetwork() {
        if (!NetworkUtil.isActiveNetworkConnected(this)) {
            notNetView.setVisibility(View.VISIBLE);
            rlTemplate.setVisibility(View.GONE);
            mRlUseBtn.setVisibility(View.GONE);
            return false;
        } else {
            notNetView.setVisibility(View.GONE);
            rlTemplate.setVisibility(View.VISIBLE);
            mRlUseBtn.setVisibility(movieList.isEmpty() ? View.GONE : View.VISIBLE);
            if (mIjkVideoView != null && !mIjkVideoView.isPlaying()) {
                mIjkVideoView.start();
            }
            mTemplateRecylerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mTemplateModel != null) {
                        mTemplateListAdapter.refreshItemFoucsBg(mTemplateModel.id);
                    }
                }
            }, 500);
        }
        return true;
    }

    /**
     * Linear search by id, returning the first match; for ids A, B, C and template B it returns 1.
     * A null template, or no match, gives 0, so an unknown template maps to the first item. Each
     * item's id must be non-null for equals to be called.
     */
    private int getCurrentTemplatePosition(MovieBean.TemplateModel templateModel) {
        if (movieList != null && templateModel != null) {
            for (int i = 0; i < movieList.size(); i++) {
                if (movieList.get(i).id.equals(templateModel.id)) {
                    return i;
                }
            }
        }
        return 0;
    }

    private void initPreiewImage() {
        if (movieList != null && !movieList.isEmpty()) {
            // mCurrentTemplatePosition comes from the intent and is used directly as the index
            // into movieList.
            mTemplateModel = movieList.get(mCurrentTemplatePosition);
            // The same default mipmap is passed for both placeholder arguments, so a missing or
            // failed cover shows that image.
            ImageEngineManager.getInstance()
                    .getImageEngine()
                    .loadImage(this, R.mipmap.fasdk_phone_face_list_default_bg,
                            R.mipmap.fasdk_phone_face_list_default_bg, mTemplateModel.coverUrl, mPreviewImageView);
            mPreiewBgLayout.setVisibility(View.VISIBLE);
            mPreviewImageView.setVisibility(View.VISIBLE);
        }
    }

    private void initRecylerView() {
        mTemplateRecylerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter shares movieList, so notifyDataSetChanged shows the intent's templates; an
        // item click highlights that item and switches the preview to it.
        mTemplateListAdapter = new TemplateListAdapter(this, movieList);
        mTemplateRecylerView.setIAdapter(mTemplateListAdapter);
        mTemplateListAdapter.notifyDataSetChanged();
        mTemplateListAdapter.setOnItemClickListener(new TemplateListAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(MovieBean.TemplateModel templateModel) {
                mTemplateListAdapter.refreshItemFoucsBg(templateModel.id);
                changeTemplate(templateModel);
            }
        });
        mPreviewPlayerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlayTemplateByPosition();
            }
        });
        // Highlights the starting template 500 ms after setup, once mTemplateModel has been chosen
        // by initPreiewImage.
        mTemplateRecylerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mTemplateModel != null) {
                    mTemplateListAdapter.refreshItemFoucsBg(mTemplateModel.id);
                }
            }
        }, 500);
    }

    /**
     * False means the current template's video source has not been set since the last
     * changeTemplate, so the next play click loads it; true means a source is loaded and play only
     * resumes. The video frame click also flips it between pause and play.
     */
    private boolean isPause = false;

    /**
     * First play after a template switch: isPause is false, so the else branch sets it true, shows
     * the spinner and loads previewUrl. After the frame click pauses playback, isPause is true, so
     * the next play click only hides the cover and resumes.
     */
    private void onPlayTemplateByPosition() {
        Logger.d("ChooseTemplate", "onPlayTemplateByPosition " + isPause);
        if (mTemplateModel == null) {
            return;
        }
        // Checked before the play button is hidden, so when offline the button stays visible for
        // another try.
        if (!NetworkUtil.isActiveNetworkConnected(ChooseTemplateNewActivity.this)) {

            showToast(getString(R.string.fasdk_create_album_network_please_check_setting));
            return;
        }
        mPreviewPlayerBtn.setVisibility(View.GONE);
        if (isPause) {
            if (mIjkVideoView != null) {
                isPause = false;
                mPreiewBgLayout.setVisibility(View.GONE);
                mIjkVideoView.start();
            }
        } else {
            isPause = true;
            showVideoLoading();
            // Source, renders, prepare and looping are set before start; the cover stays visible
            // until onPrepared hides it.
            mIjkVideoView.setVideoPath(mTemplateModel.previewUrl);
            mIjkVideoView.initRenders();
            mIjkVideoView.prepare();
            mIjkVideoView.setLooper(true);
            mPreiewBgLayout.setVisibility(View.VISIBLE);
            mIjkVideoView.start();
        }
    }

    private void initIjkVideoView() {
        // The player must have no parent before addView below, since Android throws
        // IllegalStateException when adding a view that already has one.
        removePlayerFormParent();
        if (mIjkVideoView == null) {
            mIjkVideoView = new IjkVideoView(this);
        }
        mIjkVideoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                // Error code -110 shows the timeout toast, -10000 the network error toast, and any
                // other code the generic load error toast.
                switch (what) {
                    case -110: {
                        showToast(getString(R.string.fasdk_video_load_timeout));
                        break;
                    }
                    case -10000: {
                        showToast(getString(R.string.fasdk_net_error));
                        break;
                    }
                    default: {
                        showToast(getString(R.string.fasdk_video_load_error));
                        break;
                    }
                }
                return false;
            }
        });
        mIjkVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // Once prepared, the spinner and cover are hidden and the video shown; if the
                // no-network view is up, playback is paused at once so it does not run behind that
                // screen.
                hideVideoLoading(mCurrentTemplatePosition);
                mPreiewBgLayout.setVisibility(View.GONE);
                mVideoFrameLayout.setVisibility(View.VISIBLE);
                if (notNetView.getVisibility() == View.VISIBLE) {
                    mIjkVideoView.pause();
                }
            }
        });
        mIjkVideoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                mIjkVideoView.seekTo(0);
            }
        });
        mIjkVideoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                // Every info event is reported as handled.
                return true;
            }
        });
        mIjkVideoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {

            }
        });
        // mVideoFrameLayout was itself found by R.id.fl_video, and View.findViewById returns the
        // view itself when its id matches, so the player is added to mVideoFrameLayout.
        FrameLayout videoFrameLayout = (FrameLayout) mVideoFrameLayout.findViewById(R.id.fl_video);
        videoFrameLayout.addView(mIjkVideoView);
        // Tapping the video toggles playback: when stopped it hides the cover and button and
        // plays; when playing it shows them, pauses and sets isPause so the button later only
        // resumes.
        videoFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d("ChooseTemplate", "videoFrameLayout.click " + isPause);

                if (mIjkVideoView == null) {
                    return;
                }
                if (!mIjkVideoView.isPlaying()) {
                    isPause = false;
                    mPreiewBgLayout.setVisibility(View.GONE);
                    mPreviewPlayerBtn.setVisibility(View.GONE);
                    mIjkVideoView.start();
                } else {
                    isPause = true;
                    mPreiewBgLayout.setVisibility(View.VISIBLE);
                    mPreviewPlayerBtn.setVisibility(View.VISIBLE);
                    mIjkVideoView.pause();
                }
            }
        });
    }

    /**
     * Detaches the player only when its parent is a FrameLayout; any other parent is left alone.
     */
    private void removePlayerFormParent() {
        if (mIjkVideoView != null) {
            ViewParent parent = mIjkVideoView.getParent();
            if (parent instanceof FrameLayout) {
                ((FrameLayout) parent).removeView(mIjkVideoView);
            }

        }
    }

    /**
     * 切换到另外一种模板
     *
     * @param templateModel
     */
    private void changeTemplate(MovieBean.TemplateModel templateModel) {
        // Stores the template and its index, shows its cover with the play button, and hides the
        // video frame. isPause is reset so the next play click loads the new previewUrl, and the
        // old player is released before that.
        Logger.d("ChooseTemplate", "changeTemplate " + isPause);
        this.mTemplateModel = templateModel;
        mCurrentTemplatePosition = getCurrentTemplatePosition(templateModel);
        ImageEngineManager.getInstance()
                .getImageEngine()
                .loadImage(this, R.mipmap.fasdk_phone_face_list_default_bg,
                        R.mipmap.fasdk_phone_face_list_default_bg, templateModel.coverUrl, mPreviewImageView);
        mPreiewBgLayout.setVisibility(View.VISIBLE);
        mPreviewImageView.setVisibility(View.VISIBLE);
        mPreviewPlayerBtn.setVisibility(View.VISIBLE);
        mVideoFrameLayout.setVisibility(View.GONE);
        isPause = false;
        //切换时停止正在播放的视频
        if (mIjkVideoView != null) {
            mIjkVideoView.release(true);
        }
    }

    /**
     * The animation only starts when the loading frame is not already visible, so repeated calls
     * do not restart the spin.
     */
    private void showVideoLoading() {
        FrameLayout videoLoading = (FrameLayout) mVideoFrameLayout.findViewById(R.id.fl_video_loading);
        ImageView videoLoadingIv = (ImageView) mVideoFrameLayout.findViewById(R.id.iv_video_loading);

        if (videoLoading.getVisibility() != View.VISIBLE) {
            videoLoading.setVisibility(View.VISIBLE);
            videoLoadingIv.setBackgroundResource(R.mipmap.fasdk_video_loading);
            Animation operatingAnim = AnimationUtils.loadAnimation(ChooseTemplateNewActivity.this, R.anim.fasdk_anim_loading);
            videoLoadingIv.setAnimation(operatingAnim);
            videoLoadingIv.startAnimation(operatingAnim);
        }
    }

    /**
     * Mirror of showVideoLoading: hides the frame and clears the animation only when it is still
     * showing.
     */
    private void hideVideoLoading(int position) {
        FrameLayout videoLoading = (FrameLayout) mVideoFrameLayout.findViewById(R.id.fl_video_loading);
        ImageView videoLoadingIv = (ImageView) mVideoFrameLayout.findViewById(R.id.iv_video_loading);
        if (videoLoading.getVisibility() != View.GONE) {
            videoLoading.setVisibility(View.GONE);
            videoLoadingIv.clearAnimation();
        }
    }


    /**
     * For the banner holder's pages, shows the video frame on the page at position and the cover
     * on every other page; it returns early when the holder or its view list is null or empty.
     */
    private void changePageUi(int position) {
        if (mHolder == null) {
            return;
        }
        if (mHolder.getViewList() == null || mHolder.getViewList().size() <= 0) {
            return;
        }
        List<View> viewList = mHolder.getViewList();
        for (int i = 0; i < viewList.size(); i++) {
            ImageView ivCover = (ImageView) viewList.get(i).findViewById(R.id.iv_cover);
            FrameLayout flVideo = (FrameLayout) viewList.get(i).findViewById(R.id.fl_video);
            if (i == position) {
                ivCover.setVisibility(View.GONE);
                flVideo.setVisibility(View.VISIBLE);
            } else {
                ivCover.setVisibility(View.VISIBLE);
                flVideo.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Unlike changePageUi, it only resets pages other than position back to their cover, leaving
     * that page's current state alone.
     */
    private void pauseChangePageUi(int position) {
        if (mHolder == null) {
            return;
        }

        if (mHolder.getViewList() == null || mHolder.getViewList().size() <= 0) {
            return;
        }
        List<View> viewList = mHolder.getViewList();
        for (int i = 0; i < viewList.size(); i++) {
            ImageView ivCover = (ImageView) viewList.get(i).findViewById(R.id.iv_cover);
            FrameLayout flVideo = (FrameLayout) viewList.get(i).findViewById(R.id.fl_video);
            if (i != position) {
                ivCover.setVisibility(View.VISIBLE);
                flVideo.setVisibility(View.GONE);

            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the use button is handled: fast repeat clicks are ignored, offline shows a toast,
        // and the download starts at once only when storage access is already held; otherwise it
        // continues from the permission or settings callbacks.
        if (view.getId() == R.id.rl_use_button) {
            if (DoubleClickUtil.isFastClick()) return;
            if (!NetworkUtil.isActiveNetworkConnected(this)) {
                showToast(getString(R.string.fasdk_create_album_network_please_check_setting));
                return;
            }
            boolean needsAuthority = requestAuthority(READ_EXTERNAL_STORAG_CODE);
            if (needsAuthority) {
                downloadTemplate();
            }
        }
    }

    /**
     * Returns true only when storage access is already available. On Android 11 and up it checks
     * all-files access and otherwise shows a dialog whose positive button opens this package's
     * all-files access settings; on Android 6 to 10 it requests both permissions when either is
     * missing. Below Android 6 it returns true at once; every path that has to ask returns false.
     */
    private boolean requestAuthority(int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {//Android 11
            if (Environment.isExternalStorageManager()) {
                return true;
            } else {
                new CloudSdkConfirmDialog(getContext())
                        .setTitle("权限申请提示")
                        .setMessage("星河存储我的家庭影集需要获取所有文件管理权限，以正常使用文件上传/下载功能，请在设置--隐私/应用管理-权限管理开启所有文件管理权限。")
                        .setPositive("去设置")
                        .setNegtive("取消")
                        .setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                            @Override
                            public void onPositiveClick() {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                                // The package name comes from the SDK application's global
                                // context, so the settings screen opens for the hosting app.
                                String packageName = CloudSdkApplication.getInstance().getGlobalContext().getPackageName();
                                intent.setData(Uri.parse("package:"+packageName));
                                startActivityForResult(intent, MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
                            }

                            @Override
                            public void onNegtiveClick() {

                            }
                        })
                        .show();
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//Android 6
            if (ContextCompat.checkSelfPermission(ChooseTemplateNewActivity.this, DOWNLOAD_PERMISSIONS[0])
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(ChooseTemplateNewActivity.this, DOWNLOAD_PERMISSIONS[1])
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                        ChooseTemplateNewActivity.this, DOWNLOAD_PERMISSIONS, requestCode
                );
            } else {
                return true;
            }
        } else{//无需请求动态权限
            return true;
        }
        return false;
    }

    /**
     * Shows the loading view, then downloads the material for mTemplateModel. Failure only hides
     * the loading view, while success hides it and opens the picture chooser with the full list
     * and current index.
     */
    private void downloadTemplate(){
        mLoadingView.showLoading(getString(R.string.fasdk_template_downloading));
        FaMovieKit.downloadMaterial(mTemplateModel, new AlbumDownloadUtil.OnDownloadListener() {

            @Override
            public void onDownloadFailed() {
                mLoadingView.hideLoading();
            }

            @Override
            public void onDownloadSuccess() {
                mLoadingView.hideLoading();
                TemplateChoosePicActivity.start(ChooseTemplateNewActivity.this, movieList, mCurrentTemplatePosition);

            }

            @Override
            public void onDownloading(int progress) {
                // Progress is posted to the UI thread before touching the loading view; for
                // progress 40 the label reads the downloading string followed by " 40%".
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLoadingView.setProgress(0);
                        mLoadingView.setProgress(progress);
                        mLoadingView.showLoading(getString(R.string.fasdk_template_downloading) + " " + progress + "%");
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the all-files settings screen re-checks access: granted starts the
        // download, otherwise a toast repeats the request to enable it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            if (requestCode == MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE) {
                if (Environment.isExternalStorageManager()) {
                    downloadTemplate();
                } else {
                    CloudSdkToast.makeText().setText("需要获取所有文件管理权限，以正常使用文件上传/下载功能，请在设置--隐私/应用管理-权限管理开启所有文件管理权限。").show();
                }
            }
        }

        // A RESULT_OK result for request code 1000 closes this screen as well.
        if (resultCode == Activity.RESULT_OK && requestCode == 1000) {
            finish();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both grants, read in DOWNLOAD_PERMISSIONS order, must be given for the download to
        // start; any other result shows the permission toast.
        if (requestCode == READ_EXTERNAL_STORAG_CODE) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                downloadTemplate();
            } else {
                showToast(getString(R.string.fasdk_download_movie_picture));
            }
        }
    }

    /**
     * Annotation-keyed callbacks for the same request code, running the same download or toast as
     * onRequestPermissionsResult.
     */
    @OnMPermissionGranted(READ_EXTERNAL_STORAG_CODE)
    public void onDownloadPictureRequestPermissionSuccess() {
        downloadTemplate();
    }

    @OnMPermissionDenied(READ_EXTERNAL_STORAG_CODE)
    public void onDownloadPictureRequestPermissionDeny() {
        showToast(getString(R.string.fasdk_download_movie_picture));
    }

    @OnMPermissionNeverAskAgain(READ_EXTERNAL_STORAG_CODE)
    public void onDownloadPictureRequestPermissionNeverAskAgain() {
        // Uses a different message string from the plain denial case.
        showToast(getString(R.string.fasdk_download_picture));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the preview when returning to the screen, if a player exists, is not already
        // playing and was not left paused with the play button shown.
        if (mIjkVideoView != null && !mIjkVideoView.isPlaying()
                && mPreviewPlayerBtn.getVisibility() != View.VISIBLE) {
            mIjkVideoView.start();
        }
        // Records a page-load event under a fixed key each time the screen resumes.
        CloudSdkRecordUtil.onPageLoad("SDK.Android.fcloud2.mainpage.album.set.load");
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here leaves the play button hidden, so onResume restarts playback that was
        // running when the screen was left.
        if (mIjkVideoView != null) {
            mIjkVideoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player when the screen is destroyed, the same call changeTemplate uses to
        // stop the previous template.
        if (mIjkVideoView != null) {
            mIjkVideoView.release(true);
        }
    }


}
