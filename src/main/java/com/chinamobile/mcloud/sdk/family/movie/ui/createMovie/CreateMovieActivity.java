/*
 * Turns a chosen movie template and a list of pictures into a video, then uploads that video to a
 * family cloud album. The template and pictures arrive in the launching Intent, and FaMovieKit
 * renders the video on a background thread. Its callbacks are marshalled onto the UI thread to
 * update the progress ring and to swap to the finished view. Uploading runs in a fixed chain:
 * storage permission, then a network check (with a mobile-data prompt), then preDoUpload, then
 * doUpload, which starts an UploadTask observed by TransferUploadListener. The flags isMaking,
 * isUploaded and isUploadAgain decide what the back, make-again and upload buttons do.
 */
package com.chinamobile.mcloud.sdk.family.movie.ui.createMovie;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chinamobile.mcloud.sdk.base.data.McsContentInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CloudContent;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.FamilyCloud;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.contentshare.ContentShareRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.getfileuploadurl.GetFileUploadURLRsp;
import com.chinamobile.mcloud.sdk.base.data.getfilewatchurl.McsGetFileWatchURLRsp;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkApplication;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.base.widget.CloudSdkToast;
import com.chinamobile.mcloud.sdk.common.activity.video.CloudSdkVideoPlayActivity;
import com.chinamobile.mcloud.sdk.common.data.AlbumInfo;
import com.chinamobile.mcloud.sdk.family.bean.LocalMedia;
import com.chinamobile.mcloud.sdk.common.event.RefreshAlbumMovieEvent;
import com.chinamobile.mcloud.sdk.common.util.CloudSdkDialogUtil;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkBaseDialog;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkConfirmDialog;
import com.chinamobile.mcloud.sdk.family.movie.common.base.BaseMVPActivity;
import com.chinamobile.mcloud.sdk.family.movie.common.custom.CustomConfirmDialog;
import com.chinamobile.mcloud.sdk.family.movie.common.custom.CustomRightsDialog;
import com.chinamobile.mcloud.sdk.family.movie.common.custom.RingProgressImageView;
import com.chinamobile.mcloud.sdk.family.movie.common.custom.loading.LoadingView;
import com.chinamobile.mcloud.sdk.family.movie.lib.FaMovieKit;
import com.chinamobile.mcloud.sdk.family.movie.lib.bean.MovieBean;
import com.chinamobile.mcloud.sdk.family.movie.lib.utils.ConvertVideoCallback;
import com.chinamobile.mcloud.sdk.family.movie.ui.chooseTemplate.ChooseTemplateNewActivity;
import com.chinamobile.mcloud.sdk.family.movie.ui.createMovie.presenter.CreateMoviePresenter;
import com.chinamobile.mcloud.sdk.family.movie.ui.createMovie.view.IContentShareView;
import com.chinamobile.mcloud.sdk.family.movie.ui.createMovie.view.ICreateMovieView;
import com.chinamobile.mcloud.sdk.family.movie.util.MovieCommonUtil;
import com.chinamobile.mcloud.sdk.trans.okgo.model.Progress;
import com.chinamobile.mcloud.sdk.trans.upload.UploadEvent;
import com.chinamobile.mcloud.sdk.trans.upload.UploadTask;
import com.chinamobile.mcloud.sdk.trans.upload.family.bean.FaUploadBean;
import com.chinamobile.mcloud.sdk.trans.upload.listener.UploadListener;
import com.d.lib.aster.R;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CreateMovieActivity extends BaseMVPActivity<ICreateMovieView, CreateMoviePresenter> implements ICreateMovieView, View.OnClickListener,IContentShareView {
    public static final String TAG = CreateMovieActivity.class.getSimpleName();
    /**
     * Intent extra keys. TEMPLATE_MODEL and PICTURE_LIST are read in beforeInitView, and
     * MOVIE_LIST is forwarded unchanged to ChooseTemplateNewActivity by makeAgain.
     */
    public static final String TEMPLATE_MODEL = "template_model";
    public static final String PICTURE_LIST = "picture_list";
    public static final String MOVIE_LIST = "movie_list";
    /**
     * Request code for the all-files-access settings screen. onActivityResult and
     * onRequestPermissionsResult both compare against it, and only on API 30 and above.
     */
    private static final int MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 1024;

    private CreateMoviePresenter createMoviePresenter;
    TextView tvProgress;
    RingProgressImageView pivProgress;
    LinearLayout btnUpload;
    TextView tvUpload;
    LinearLayout rlGenerating;
    LinearLayout llUploadFinished;
    LinearLayout rlAfterGenerate;
    TextView tvTitle;
    ImageView ivCover;
    RelativeLayout btnAgain;
    LinearLayout llShareToFriendGroup;
    LinearLayout llShareToWechat;
    LinearLayout llSharePanel;
    private View llSharePicture;

    /**
     * Filled from the Intent in beforeInitView and passed to FaMovieKit.createMovie.
     */
    private MovieBean.TemplateModel templateMovie;
    /**
     * Image paths from the Intent; the first entry is used as the cover for both the progress ring
     * and the finished view.
     */
    private ArrayList<String> pictureList;
    /**
     * True from beforeInitView until onCreateSuccess; while it is set, back() offers to cancel the
     * render instead of leaving.
     */
    private boolean isMaking;
    private LoadingView mLoadingView;
    /**
     * Initial value only; onCreateSuccess overwrites it with the rendered file's path before
     * getSelectList and playback use it.
     */
    private String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Movies" + File.separator + "2019-12-14-11-29-39.mp4";
    /**
     * Holds exactly one LocalMedia for the rendered video once getSelectList has run; until then
     * it is null.
     */
    private List<LocalMedia> selectList;
    private AlbumInfo mAlbum;
    /**
     * Receives the single content id reported by the finished upload, cleared before each add.
     */
    private ArrayList<String> contIDs = new ArrayList<>();
    private String mPhotoName;
    /**
     * The task from the most recent doUpload; its progress tag identifies this upload to the
     * listener.
     */
    private UploadTask mUploadTask;
    /**
     * Set in preDoUpload as soon as an upload is started, not when it finishes, so back() then
     * closes directly instead of warning.
     */
    private boolean isUploaded;
    private String[] perms = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * Request code for the runtime WRITE_EXTERNAL_STORAGE request made below API 30.
     */
    private static final int RC_CAMERA_AND_STORAGE = 0x100;
    private CloudContent videoContent;
    /**
     * Sent as the upload's content description; it is never changed anywhere in this class.
     */
    private String mDescribleStr = "tempMovie";//描述文字
    private PopupWindow mPopupWindow;
    private int shareChannel = 2;
    /**
     * Set when the local video file was missing at upload time, so the next upload tap skips the
     * permission and network steps and goes straight to checkDescWord.
     */
    private boolean isUploadAgain;
    /**
     * Built once in initView and shown from the upload listener when the server returns the
     * over-size result code.
     */
    private CustomRightsDialog overSizeRightsDialog;

    @Override
    protected ICreateMovieView initAttachView() {
        return this;
    }

    @Override
    protected CreateMoviePresenter initAttachPresenter() {
        return new CreateMoviePresenter();
    }

    /**
     * Resets the state flags for a fresh render and reads the inputs; it must run before
     * afterInitView, which uses both.
     */
    private void beforeInitView() {
        isUploaded = false;
        isMaking = true;
        isUploadAgain = false;
        templateMovie = (MovieBean.TemplateModel) getIntent().getSerializableExtra(TEMPLATE_MODEL);
        pictureList = getIntent().getStringArrayListExtra(PICTURE_LIST);
    }

    /**
     * Shows the first picture and a 0% label, then starts the render on a new thread so the UI
     * thread is not blocked. It assumes pictureList is non-null, because size() is called on it
     * directly.
     */
    private void afterInitView() {
        if (pictureList.size() != 0) {
            // Loads the cover at 288x172 with centerCrop into the progress ring; an empty list
            // leaves the ring without an image.
            Glide.with(this).load(pictureList.get(0)).apply(new RequestOptions().override(288, 172)
                    .centerCrop())
                    .into(pivProgress);
        }
        String tvProgressString = getString(R.string.fasdk_generating_movie);
        // For example, this builds the generating label, then "0%", a newline, and the please-wait
        // text.
        String tvProgress = tvProgressString + String.valueOf(0)+"%"+"\n"+getString(R.string.please_wait_a_moment);
        this.tvProgress.setText(tvProgress);
        // createMovie is called from a worker thread, so every callback below posts its UI work
        // through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                generateMovie(templateMovie);
            }
        }).start();
    }

    private void generateMovie(MovieBean.TemplateModel template) {
        // The current time in milliseconds is passed as the second argument, giving each render a
        // distinct value.
        FaMovieKit.createMovie(template, String.valueOf(System.currentTimeMillis()), new ConvertVideoCallback() {
            @Override
            public void onProgress(int progress) {
                // Progress arrives off the UI thread. The null checks guard against the views not
                // being bound when a callback lands; for progress 45 the label reads the
                // generating text, then "45%", then the wait text.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (pivProgress != null && tvProgress != null) {
                            pivProgress.setProgress(progress);
                            String tvProgressString = getString(R.string.fasdk_generating_movie);
                            String tvProgress = tvProgressString + String.valueOf(progress) + "%"+"\n"+getString(R.string.please_wait_a_moment);
                            CreateMovieActivity.this.tvProgress.setText(tvProgress);
                            Logger.i(TAG, "albumMovie制作进度:" + progress);
                        }
                    }
                });
            }

            // Records the output path and builds selectList on the callback thread, which keeps
            // the metadata read off the UI thread. It then clears isMaking and swaps the
            // generating panel for the finished panel.
            @Override
            public void onCreateSuccess(String outputFilePath) {
                Logger.i(TAG, "albumMovie成功生成:" + outputFilePath);
                path = outputFilePath;
                // This must come after path is updated, because getSelectList reads metadata from
                // path.
                getSelectList();
                isMaking = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //切换生成后的界面
                        tvTitle.setText("制作成功");
                        btnAgain.setVisibility(View.VISIBLE);
                        rlGenerating.setVisibility(View.GONE);
                        rlAfterGenerate.setVisibility(View.VISIBLE);

                        // Checks only the first entry; an empty non-null list would throw here.
                        if (pictureList != null && pictureList.get(0) != null) {
                            Glide.with(CreateMovieActivity.this).load(pictureList.get(0)).apply(
                                    new RequestOptions().override(288, 172)
                                            .centerCrop())
                                    .into(ivCover);
                        }
                    }
                });
            }

            // On a render failure the user is told with a toast and the activity closes, since
            // there is no video to upload.
            @Override
            public void onCreateFail(String msg) {
                Logger.i(TAG, "albumMovie失败生成:" + msg);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("影集生成失败");
                        finish();
                    }
                });
            }

            // A cancel comes from FaMovieKit.cancelConvertTask in showBreakDialog; the screen
            // simply closes.
            @Override
            public void onCancel() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        });
    }

    /**
     * Reads the duration, width and height of the rendered MP4 with MediaMetadataRetriever and
     * wraps them in a single LocalMedia. The upload path later reads that LocalMedia.
     */
    private void getSelectList() {
        selectList = new ArrayList<>();
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        retr.setDataSource(path);
        String time = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);// 播放时长单位为毫秒
        String height = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        String width = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        // A failure to release is only logged, because the metadata has already been read.
        try {
            retr.release();
        } catch (Exception e) {
            Logger.i(TAG, "release retriever failed");
        }
        long lastModified = new File(path).lastModified();
        // File.length returns the size in bytes, and that value is passed as the last LocalMedia
        // argument.
        long duration = new File(path).length();
        // Duration, width and height are parsed with Integer.valueOf, so a null or non-numeric
        // value throws NumberFormatException. The constant 2 and "video/mp4" are passed as the
        // media type arguments.
        LocalMedia localMedia = new LocalMedia(path, Integer.valueOf(time == null ? "" : time), lastModified, 2, "video/mp4", Integer.valueOf(width), Integer.valueOf(height), duration);
        selectList.add(localMedia);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_moviee;
    }

    /**
     * Warns that the video has not been uploaded; confirming discards it and returns to template
     * selection through makeAgain.
     */
    private void showMakeAgainDialog() {
        final String tips = getString(R.string.fasdk_no_upload);
        String tipsDes = getString(R.string.fasdk_no_upload_description);
        final CustomConfirmDialog customConfrimDialog = new CustomConfirmDialog(this, R.style.FasdkCustomDialog, R.layout.fasdk_quit_confirm_dialog);
        customConfrimDialog.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                makeAgain();
                customConfrimDialog.dismiss();
            }
        });
        customConfrimDialog.setCanceledOnTouchOutside(false);
        customConfrimDialog.setTitle(tips);
        customConfrimDialog.setMsg(tipsDes);
        customConfrimDialog.show();
    }

    /**
     * Reopens template selection with the original MOVIE_LIST extra and position 0, reports
     * RESULT_OK to the caller and closes this screen.
     */
    private void makeAgain() {
        Intent intent = new Intent(CreateMovieActivity.this, ChooseTemplateNewActivity.class);
        intent.putExtra(ChooseTemplateNewActivity.MOVIE_LIST, getIntent().getSerializableExtra(MOVIE_LIST));
        intent.putExtra(ChooseTemplateNewActivity.CLICK_POS, 0);
        startActivity(intent);
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Shown while a render is running. Confirming only cancels the convert task, and the activity
     * then closes through the onCancel callback instead of here.
     */
    public void showBreakDialog() {
        final String tips = getString(R.string.fasdk_no_generating_finish);
        String tipsDes = getString(R.string.fasdk_will_be_break);
        final CustomConfirmDialog customConfrimDialog = new CustomConfirmDialog(this, R.style.FasdkCustomDialog, R.layout.fasdk_quit_confirm_dialog);
        customConfrimDialog.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FaMovieKit.cancelConvertTask();
                customConfrimDialog.dismiss();
            }
        });
        customConfrimDialog.setCanceledOnTouchOutside(false);
        customConfrimDialog.setTitle(tips);
        customConfrimDialog.setMsg(tipsDes);
        customConfrimDialog.show();
    }

    /**
     * The order matters: the Intent data must be read before the views are bound, and the views
     * must be bound before afterInitView fills them and starts the render.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        beforeInitView();
        initView();
        afterInitView();
        bindListener();
    }

    /**
     * Binds the views and sizes the progress ring and the cover to the screen width minus 72dp,
     * with a 288:380 aspect. For example, with a 1080px screen at density 3 the gap is 216, so the
     * width is 864 and the height is 864*380/288 = 1140.
     */
    private void initView() {
        tvProgress = (TextView) findViewById(R.id.tv_progress);
        pivProgress = (RingProgressImageView) findViewById(R.id.piv_progress);
        ViewGroup.LayoutParams layoutParams = pivProgress.getLayoutParams();
        int gap = SystemUtil.dip2px(this, 72);
        layoutParams.width = SystemUtil.getScreenWith(this) - gap;
        layoutParams.height = layoutParams.width * 380 / 288;
        pivProgress.setLayoutParams(layoutParams);
        btnUpload = (LinearLayout) findViewById(R.id.btn_upload);
        tvUpload = (TextView) findViewById(R.id.open_vip);
        rlGenerating = (LinearLayout) findViewById(R.id.rl_generating);
        llUploadFinished = (LinearLayout) findViewById(R.id.ll_upload_finished);
        llSharePanel = (LinearLayout) findViewById(R.id.ll_share_panel);
        rlAfterGenerate = (LinearLayout) findViewById(R.id.rl_after_generate);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivCover = (ImageView) findViewById(R.id.iv_cover);
        ViewGroup.LayoutParams layoutParams1 = ivCover.getLayoutParams();
        layoutParams1.width = SystemUtil.getScreenWith(this) - gap;
        layoutParams1.height = layoutParams1.width * 380 / 288;
        ivCover.setLayoutParams(layoutParams1);
        btnAgain = (RelativeLayout) findViewById(R.id.rl_make_again);
        mLoadingView = new LoadingView(this);
        llShareToFriendGroup = (LinearLayout) findViewById(R.id.friend_group_ll);
        llShareToWechat = (LinearLayout) findViewById(R.id.we_chat_ll);
        //增强后的 影集制作超容量弹窗
        if (overSizeRightsDialog == null) {
            overSizeRightsDialog = new CustomRightsDialog(CreateMovieActivity.this);
            overSizeRightsDialog.setTitle(getString(R.string.fasdk_authority_tips_text2));
            overSizeRightsDialog.setMsg(getString(R.string.fasdk_authority_tips_text3));
            overSizeRightsDialog.setConfirmDialog(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    overSizeRightsDialog.dismiss();
                }
            });
        }
    }

    /**
     * Only back, the video cover, make-again and upload are routed to onClick; the share rows get
     * no listener here.
     */
    private void bindListener() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.fl_video_cover).setOnClickListener(this);
        findViewById(R.id.rl_make_again).setOnClickListener(this);
        btnUpload.setOnClickListener(this);
    }

    /**
     * Hides the LoadingView created in initView.
     */
    public void hideLoadingView() {
        mLoadingView.hideLoading();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onUploadSuc(GetFileUploadURLRsp fileUploadUrlRsp) {

    }

    @Override
    public void onUploadError(String error) {

    }

    @Override
    public void onUploadProgress(int progress) {

    }

    @Override
    public void showNotNetView() {

    }

    @Override
    public void showFail() {

    }

    /**
     * The system back key follows the same rules as the on-screen back button.
     */
    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Dispatches by view id. Tapping the cover plays the local rendered file, using path as its
     * URL and the file name as its title.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.back) {
            back();

        } else if (i == R.id.rl_make_again) {
            generateAgain();

        } else if (i == R.id.btn_upload) {
            upload();

        } else if (i == R.id.fl_video_cover) {
            McsContentInfo mcsContentInfo = new McsContentInfo();
            mcsContentInfo.presentURL = path;
            mcsContentInfo.contentName = (new File(path)).getName();
            Intent intent = CloudSdkVideoPlayActivity.getIntent(this, mcsContentInfo, true);
            startActivity(intent);
        }
    }

    /**
     * Three-way exit. During rendering it offers cancellation; after rendering but before an
     * upload it warns that the video is unsaved; after an upload has started it returns RESULT_OK,
     * posts RefreshAlbumMovieEvent so album lists reload, and closes.
     */
    public void back() {
        if (isMaking) {
            showBreakDialog();

        } else if (!isUploaded) {
            showMakeAgainDialog();

        } else {
            setResult(Activity.RESULT_OK);
            //通知刷新影集数据
            EventBus.getDefault().post(new RefreshAlbumMovieEvent());
            finish();
        }
    }

    /**
     * Once an upload has started, it goes straight to template selection; otherwise it first warns
     * that the video is not uploaded.
     */
    public void generateAgain() {
        if (isUploaded) {
            makeAgain();

        } else {
            showMakeAgainDialog();
        }
    }

    /**
     * After a failed "file missing" attempt, this skips the permission and network checks and
     * retries directly.
     */
    public void upload() {
        if(isUploadAgain){
            checkDescWord();
        }else {
            requestPermission(this, RC_CAMERA_AND_STORAGE);
        }
    }


    /**
     * Returns true when WRITE_EXTERNAL_STORAGE is not granted, so a true result means the
     * permission is missing.
     */
    private boolean checkPermission(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }


    /**
     * Stops with a toast when there is no active network. On mobile data, it asks first when the
     * shared download-tips setting is on; otherwise it continues straight to checkDescWord.
     */
    private void checkNetType() {
        if (!NetworkUtil.isActiveNetworkAvaliable(getContext())) {
            String text = "请检查网络";
            showToast(text);
            return;
        }

        //用户设置过显示仍然是显示
        if (NetworkUtil.isMobileNetType(this) && CloudSdkDialogUtil.isShowDownloadTips()) {
            CloudSdkDialogUtil.createDownloadDialog(this, "您当前正在使用移动网络，是否继续下载？", "", "取消",
                    new CloudSdkBaseDialog.OnLeftClickListener() {
                        @Override
                        public void onLeftClick(View btnView) {
                            // Choosing cancel on the mobile-data prompt closes the activity with
                            // RESULT_CANCELED.
                            setResult(Activity.RESULT_CANCELED);
                            finish();
                            putIntentResult(null);
                        }
                    }, "允许下载",
                    new CloudSdkBaseDialog.OnRightClickListener() {
                        @Override
                        public void onRightClick(View btnView) {
                            // Allowing mobile data continues the upload chain.
                            checkDescWord();
                        }
                    }, new CloudSdkBaseDialog.OnMessageTipsClickListener() {
                        @Override
                        public void onTipsClick(View tipsView) {
                        }
                    })
                    .show();
        } else {
            checkDescWord();
        }
    }


    /**
     * Both branches proceed to preDoUpload.
     */
    private void checkDescWord() {
        Logger.i(TAG,"checkDescWord");
        if (TextUtils.isEmpty(getDescWord().replace(" ", "").trim())) {
            preDoUpload();
        } else {
            preDoUpload();
        }
    }

    private String getDescWord() {
        return mDescribleStr;
    }

    /**
     * Disables the upload button and shows the waiting text before the file check, so the button
     * cannot be tapped twice. It assumes selectList has been built, which means the render must
     * have succeeded.
     */
    private void preDoUpload() {
        Logger.i(TAG,"preDoUpload");
        btnUpload.setEnabled(false);
        tvUpload.setText(getString(R.string.fasdk_waiting_for_upload));
        if (selectList.size() > 0 && new File(selectList.get(0).getPath()).exists()) {
            // isUploaded flips here, before the transfer result is known, and back() relies on
            // this flag.
            isUploaded = true;
            Logger.i(TAG,"preDoUpload:selectList:"+selectList);

            doUpload(selectList.get(0));
            setResult(Activity.RESULT_OK);
        } else {
            // When the file is missing, the button is re-enabled with retry text, and
            // isUploadAgain routes the next tap straight to checkDescWord.
            showToast("本地视频不存在，无法上传");
            tvUpload.setText(getString(R.string.fasdk_upload_again));
            btnUpload.setEnabled(true);
            isUploadAgain = true;
        }
    }

    /**
     * 上传一条localMedia
     *
     * @param localMedia 要上传的媒体
     */
    private void doUpload(LocalMedia localMedia) {
        // Builds one FaUploadBean for the given media and starts a family picture upload. The
        // target cloud comes from MovieCommonUtil.getFamilyCloud, and both the photo id and the
        // catalog id come from getCloudMoviePath. With no family cloud available, it shows a toast
        // and closes instead.
        if (localMedia != null) {
            Logger.i(TAG, "select picture or video and start invoke upload method" + selectList.size());
        }
        //描述 Describe
        String desc = getDescWord();
        ArrayList<FaUploadBean> faUploadBeans = new ArrayList<>();
        FamilyCloud familyCloud = MovieCommonUtil.getFamilyCloud();
        if (familyCloud != null) {
            String cloudID = familyCloud.cloudID;
            String cloudName = familyCloud.cloudName;
            String cloudNickName = familyCloud.cloudNickName;
            String moviePath = MovieCommonUtil.getCloudMoviePath();
            FaUploadBean faUploadBean = new FaUploadBean();
            faUploadBean.setFilePath(localMedia.getPath());
            faUploadBean.setFileTime(new File(localMedia.getPath()).lastModified());
            faUploadBean.setCloudID(cloudID);
            // The category id is the class's simple name from TAG, and the catalog type is 5.
            faUploadBean.setCategoryId(TAG);
            faUploadBean.setCatalogType(5);
            faUploadBean.setPhotoType("1");
            faUploadBean.setContentType("1");
            faUploadBean.setContentDesc(desc);
            faUploadBean.setPhotoId(moviePath);
            faUploadBean.setCatalogID(moviePath);
            faUploadBean.setTargetName("影集");
            faUploadBean.setCloudName(cloudName);
            faUploadBeans.add(faUploadBean);
            // Registers a listener keyed by the task's progress tag, which receives the progress
            // and finish callbacks for this upload.
            mUploadTask = UploadEvent.getInstance().startPictureFamilyUpload(faUploadBeans.get(0));
            //监听上传
            mUploadTask.register(new TransferUploadListener(mUploadTask.progress.tag));
        } else {
            showToast("未获取到家庭信息，请稍后重试");
            finish();
        }
    }

    /**
     * On API 30 and above, it requires all-files access: without it, a dialog leads to the app's
     * settings screen, and with it, the network check runs. On API 23 to 29, it requests
     * WRITE_EXTERNAL_STORAGE at runtime, and the result is handled in onRequestPermissionsResult.
     */
    private void requestPermission(Activity activity, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            boolean b = Environment.isExternalStorageManager();
            if (!b) {
                Context mContext = getContext();
                final Context finalMContext = Objects.requireNonNull(mContext);
                CloudSdkConfirmDialog hintDialog = new CloudSdkConfirmDialog(finalMContext);
                hintDialog.setTitle("权限申请提示").setMessage("中国移动云盘我的家庭影集需要获取所有文件管理权限，以正常使用文件上传/下载功能，请在设置--隐私/应用管理-权限管理开启所有文件管理权限。")
                        .setPositive("去设置").setNegtive("取消").setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        // The settings screen is opened for this app's package, taken from the
                        // global application context.
                        Uri uri = Uri.parse("package:" + CloudSdkApplication.getInstance().getGlobalContext().getPackageName());
                        intent.setData(uri);
                        startActivityForResult(intent, MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
                    }
                    @Override
                    public void onNegtiveClick() {
                    }
                }).show();
            } else {
                checkNetType();
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, requestCode);
        }
    }

    /**
     * For RC_CAMERA_AND_STORAGE, the upload continues only when the write permission is now
     * granted; a denial is only logged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && requestCode == MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE){
            if (Environment.isExternalStorageManager()){
                checkNetType();
            }else {
                CloudSdkToast.makeText().setText("需要获取所有文件管理权限，以正常使用文件上传/下载功能，请在设置--隐私/应用管理-权限管理开启所有文件管理权限。").show();
            }
        }
        if (requestCode == RC_CAMERA_AND_STORAGE) {
            if (checkPermission(this)) {
                Logger.i(TAG, "onRequestPermissionsResult: 没有权限");
            }else {
                checkNetType();
            }
        }
    }

    /**
     * Called on return from the all-files settings screen. If access was granted, the upload
     * continues with the network check; otherwise a toast explains the permission.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && requestCode == MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE) {
            if (Environment.isExternalStorageManager()) {
                checkNetType();
            } else {
                CloudSdkToast.makeText().setText("需要获取所有文件管理权限，以正常使用文件上传/下载功能，请在设置--隐私/应用管理-权限管理开启所有文件管理权限。").show();
            }
        }
    }

    /**
     * Wraps the media list as the "extra_result_media" Serializable extra. The returned Intent is
     * not used by the call in checkNetType.
     */
    public static Intent putIntentResult(List<LocalMedia> medias) {
        return new Intent().putExtra(
                "extra_result_media", (Serializable) medias);
    }

    @Override
    public void shareContentSuccess(ContentShareRsp rsp) {

    }

    @Override
    public void shareContentFailure(String msgStr) {

    }

    /**
     * 上传监听
     */
    private class TransferUploadListener extends UploadListener {

        /**
         * Receives transfer callbacks for the tag it was constructed with.
         */
        public TransferUploadListener(Object tag) {
            super(tag);
        }

        @Override
        public void onStart(Progress progress) {

        }

        /**
         * The callback can run off the UI thread, so the label update is posted with
         * runOnUiThread. Updates are applied only when the reported file path matches the rendered
         * video.
         */
        @Override
        public void onProgress(Progress progress) {
            // The fraction is in the range 0 to 1 and is truncated to a whole percent; for
            // example, 0.456 becomes 45.
            int currentProgress = (int) (progress.fraction * 100);
            if (selectList!=null){
                if (selectList.get(0) != null) {
                    if (selectList.get(0).getPath().equals(progress.filePath)) {
                        Logger.i(TAG, "ProgressType:" + currentProgress);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String isUploading = getString(R.string.fasdk_is_uploading);
                                String progressText = isUploading + String.valueOf(currentProgress) + "%";
                                tvUpload.setText(progressText);
                            }
                        });
                    }
                }
            }
            // This result code shows a space tip during the transfer, separately from the
            // over-size dialog shown in onFinish.
            String resultCode = progress.resultCode;
            if (resultCode != null && resultCode.equals("1809010017")) {
                showToast(getString(R.string.fasdk_non_admin_no_space_tips));
            }
        }

        /**
         * Handles only the rendered video's path. A fraction of exactly 1 counts as success; the
         * over-size result code opens the rights dialog; any other outcome shows a failure toast.
         * Both failure cases re-enable the button with retry text.
         */
        @Override
        public void onFinish(Object tag, Progress progress) {
            // A null result code becomes an empty string so that the later comparison cannot
            // throw.
            String ret_code = progress.resultCode == null ? "" : progress.resultCode;
            if (selectList!=null){
                if (selectList.get(0) != null) {
                    if (selectList.get(0).getPath().equals(progress.filePath)) {
                        if (progress.fraction == 1) {
                            // Records the target album and the uploaded content id for this
                            // activity's state. The album fields come from the same
                            // MovieCommonUtil values that doUpload used.
                            mAlbum = new AlbumInfo();
                            mAlbum.setPhotoName("影集");
                            mAlbum.setCommonAccountInfo(MovieCommonUtil.getCommonAccountInfo());
                            mAlbum.setCloudID(MovieCommonUtil.getFamilyCloud().cloudID);
                            mAlbum.setPhotoID(MovieCommonUtil.getCloudMoviePath());
                            mPhotoName = "影集";
                            contIDs.clear();
                            contIDs.add(progress.contentId);//上传单个图片或是视频
                            // Marks the movie data as changed through MovieCommonUtil.
                            MovieCommonUtil.isHasMoveChange(true);

                            // The view changes are posted to the UI thread: the upload panel is
                            // hidden and the title switches to the uploaded state.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    llUploadFinished.setVisibility(View.GONE);
                                    tvTitle.setText(getString(R.string.fasdk_upload_to_album));
                                    showToast("已上传至家庭相册");
                                }
                            });
                        } else if (!TextUtils.isEmpty(ret_code) && "1809010017".equals(ret_code)) {
                            if (!overSizeRightsDialog.isShowing()) {
                                overSizeRightsDialog.show();
                            }
                            // Unlike the success branch, these view updates are not wrapped in
                            // runOnUiThread.
                            tvUpload.setText(getString(R.string.fasdk_upload_again));
                            btnUpload.setEnabled(true);
                        } else {
                            showToast(getString(R.string.fasdk_file_upload_failed));
                            tvUpload.setText(getString(R.string.fasdk_upload_again));
                            btnUpload.setEnabled(true);
                        }
                    }
                }
            }
        }

        @Override
        public void onError(Progress progress) {
        }

        @Override
        public void onRemove(Progress progress) {

        }
    }

    /**
     * Keeps the cloud content from a watch-URL response.
     */
    @Override
    public void getFileWatchUrlSuc(McsGetFileWatchURLRsp rsp) {
        videoContent = rsp.cloudContent;
    }

    @Override
    public void getFileWatchUrlFailed(String errorMsg) {

    }



}
