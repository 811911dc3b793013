/*
 * Album picker that scans local image folders and then video folders in two chained background
 * tasks. It merges folders that share an id into MediaFolderBean entries and lists them in a
 * RecyclerView. The mode comes from the FORM_IMAGE_BACKUP extra. In backup mode, taps toggle a
 * multi-selection that may never drop to zero, and the ly_choose button returns the chosen folder
 * paths in a ChooseAlbum extra. Otherwise, tapping a folder immediately returns that
 * MediaFolderBean under key_intent. Both modes finish with RESULT_OK.
 */
package com.chinamobile.mcloud.sdk.backup.imagebackup.image.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chinamobile.mcloud.sdk.backup.imagebackup.image.adapter.ChooseAlbumAdapter;
import com.chinamobile.mcloud.sdk.backup.imagebackup.image.bean.ChooseAlbum;
import com.chinamobile.mcloud.sdk.backup.imagebackup.image.bean.MediaFolderBean;
import com.chinamobile.mcloud.sdk.backup.imagebackup.image.bean.MediaInfoBean;
import com.chinamobile.mcloud.sdk.base.base.CloudSdkBaseActivity;
import com.chinamobile.mcloud.sdk.base.data.localfile.PictureFolderBean;
import com.chinamobile.mcloud.sdk.base.data.localfile.PictureInfoBean;
import com.chinamobile.mcloud.sdk.base.data.localfile.VideoFolderBean;
import com.chinamobile.mcloud.sdk.base.data.localfile.VideoInfoBean;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.MediaUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.common.itemdecoration.Divider;
import com.chinamobile.mcloud.sdk.common.itemdecoration.LinearItemDecoration;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkTitleBar;
import com.chinamobile.mcloud.sdk.trans.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选取相册页面
 */
@Route(path = "/backup/cloudSdk/ChooseAlbumActivity")
public class ChooseAlbumActivity extends CloudSdkBaseActivity {

    private RecyclerView recyclerView;

    private List<PictureFolderBean> mPictureFolderList;
    private List<VideoFolderBean> mVideoFolderList;

    /**
     * 照片和视频文件夹信息<文件夹id, MediaFolderBean>
     */
    private Map<Integer, MediaFolderBean> mediaFolderBeanMap = new HashMap<>();

    private ChooseAlbumAdapter adapter;
    /**
     * Paths received in backup mode from PIC_LOCAL_PATH_LIST. The field stays null in the other
     * mode and is handed to the adapter as it is.
     */
    private List<String> mChooseAlbumList;
    /**
     * True when the page is opened with FORM_IMAGE_BACKUP. It controls both the confirm button's
     * visibility and what an item tap does.
     */
    private boolean isFormImageBackup = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_local_album);
        // Must run before the views are set up, because the ly_choose visibility below depends on
        // the mode read here.
        initIntent();

        CloudSdkTitleBar titleBar = (CloudSdkTitleBar) findViewById(R.id.titleBar);

        SystemUtil.translucentStatusBar(this);
        SystemUtil.resizeTitleBar(titleBar);
        SystemUtil.refreshStatusBarTextColor(this, true);

        titleBar.setBackClickListener(v->onBackClick(v));

        recyclerView = findViewById(R.id.recyclerView);
        // A fully transparent 2dp divider, so it serves only as spacing between rows.
        recyclerView.addItemDecoration(new LinearItemDecoration(new Divider.Builder()
                .color(Color.parseColor("#00000000"))
                .sizeInPx(SystemUtil.dip2px(this, 2))
                .build()));

        View v = findViewById(R.id.ly_choose);
        // Clicks on ly_choose are handled in onClickNoDouble, which runs doChooseAlbum.
        setOnNoDoubleClickListener(new int[]{R.id.ly_choose});
        v.setVisibility(isFormImageBackup ? View.VISIBLE:View.GONE);

        // Starts the chain: the picture task starts the video task when it finishes, and the video
        // result triggers initData, so both lists are set before they are merged.
        executePictureAndVideoFolderTask();
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * 确定选取相册
     */
    private void doChooseAlbum() {
        ChooseAlbum chooseAlbum = new ChooseAlbum();
        List<MediaFolderBean> chooseList = new ArrayList<>();
        // Until the scan has finished there is no adapter, so the list is empty and backup mode
        // shows the toast below.
        List<MediaFolderBean> folderList = adapter != null ? adapter.getData() : new ArrayList<>();
        List<String> path = new ArrayList<>();
        for (MediaFolderBean item : folderList) {
            if (item.isChoose) {
                chooseList.add(item);
                path.add(item.path);
            }
        }

        // In backup mode at least one album must be chosen; with nothing chosen the page stays
        // open.
        if (isFormImageBackup && chooseList.isEmpty()) {
            showToast("请至少选择一个相册");
            return;
        }

        // Backup mode returns only the folder paths, while the other mode returns the chosen
        // MediaFolderBean objects themselves.
        if (isFormImageBackup) {
            chooseAlbum.setChooseList(path);
        } else {
            chooseAlbum.setFolderBeanList(chooseList);
        }
        // 回传选择结果
        Intent intent = new Intent();
        intent.putExtra("ChooseAlbum", chooseAlbum);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void initPictureAndVideoAdapterData() {
        initData();
    }

    public void startVideoFolderTask() {
        new VideoFolderTask(this).execute();
    }

    private void executePictureAndVideoFolderTask() {
        new PictureFolderTask(this).execute();
    }

    private void onAdapterItemClick(View view, int position) {
        onItemClickListener(position);
    }

    private void initData() {
        // A new adapter is created on each call, and its data is set only after both scans have
        // been merged below.
        adapter = new ChooseAlbumAdapter(isFormImageBackup, mChooseAlbumList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((view, position) -> onAdapterItemClick(view, position));

        for (PictureFolderBean pictureInfo : mPictureFolderList) {
            MediaFolderBean folderBean = new MediaFolderBean();
            folderBean.id = pictureInfo.id;
            folderBean.path = pictureInfo.path;
            folderBean.count = pictureInfo.count;
            folderBean.name = pictureInfo.name;

            List<MediaInfoBean> picList = new ArrayList<>();
            // Only the items of each folder's first sub-list are taken, so every folder is
            // expected to have at least one sub-list.
            for (PictureInfoBean picInfoBean : pictureInfo.list.get(0).list) {
                MediaInfoBean mediaInfoBean = new MediaInfoBean(picInfoBean.id, picInfoBean.parentId, picInfoBean.parentName,
                        picInfoBean.name, picInfoBean.path, picInfoBean.date, picInfoBean.uri);
                picList.add(mediaInfoBean);
            }
            folderBean.list = picList;
            mediaFolderBeanMap.put(pictureInfo.id, folderBean);
        }
        for (VideoFolderBean videoInfoBean : mVideoFolderList) {
            List<MediaInfoBean> videoMediaList = new ArrayList<>();
            // Video items are copied field by field and get no parent id or parent name, unlike
            // the picture items above.
            for (VideoInfoBean videoBeanTemp : videoInfoBean.videoBeanList.get(0).list) {
                MediaInfoBean mediaInfoBean = new MediaInfoBean();
                mediaInfoBean.id = videoBeanTemp.id;
                mediaInfoBean.name = videoBeanTemp.name;
                mediaInfoBean.path = videoBeanTemp.path;
                mediaInfoBean.date = videoBeanTemp.date;
                mediaInfoBean.uri = videoBeanTemp.uri;
                videoMediaList.add(mediaInfoBean);
            }

            // Folders are merged by id. For example, a picture folder with id 5 and count 3 plus a
            // video folder with id 5 and count 2 become one entry with count 5, whose list holds
            // the 3 pictures followed by the 2 videos.
            if (mediaFolderBeanMap.containsKey(videoInfoBean.id)) {
                mediaFolderBeanMap.get(videoInfoBean.id).count += videoInfoBean.count;
                mediaFolderBeanMap.get(videoInfoBean.id).list.addAll(videoMediaList);
            } else {
                MediaFolderBean mediaFolderBean = new MediaFolderBean();
                mediaFolderBean.id = videoInfoBean.id;
                mediaFolderBean.path = videoInfoBean.path;
                mediaFolderBean.count = videoInfoBean.count;
                mediaFolderBean.name = videoInfoBean.name;
                mediaFolderBean.list = videoMediaList;
                mediaFolderBeanMap.put(videoInfoBean.id, mediaFolderBean);
            }
        }
        // Entries come out in HashMap iteration order, not in scan order.
        adapter.setData(new ArrayList<>(mediaFolderBeanMap.values()));
        adapter.notifyDataSetChanged();
    }

    private void initIntent() {
        isFormImageBackup = getIntent().getBooleanExtra("FORM_IMAGE_BACKUP", false);
        if (isFormImageBackup) {
            mChooseAlbumList = getIntent().getStringArrayListExtra("PIC_LOCAL_PATH_LIST");
        }
    }

    private void onItemClickListener(int position) {
        // 图片文件夹点击事件
        if (isFormImageBackup) {
            // Backup mode refuses to deselect the last chosen folder. With two chosen, deselecting
            // one drops the count to 1, and tapping the remaining one is then blocked with a
            // toast. Choosing a folder is never blocked.
            int total = adapter.getChooseCount();
            MediaFolderBean item = adapter.getItem(position);

            if ((total == 1) && item.isChoose) {
                showToast("请至少选择一个相册");
                return;
            }

            item.isChoose = !item.isChoose;
            adapter.notifyDataSetChanged();
        } else {
            // Outside backup mode a single tap ends the page and returns the tapped folder.
            Intent intent = new Intent();
            intent.putExtra("key_intent", adapter.getItem(position));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onClickNoDouble(View view) {
        if (view.getId() == R.id.ly_choose) {
            doChooseAlbum();
        }
    }

    @Override
    protected void handleMessage(Message msg) {}

    static class VideoFolderTask extends AsyncTask<Void, Void, List<VideoFolderBean>> {
        private final String LOG_TAG = getClass().getSimpleName();
        /**
         * Held weakly so a pending scan does not keep a closed page alive; each callback checks it
         * before use.
         */
        private final WeakReference<ChooseAlbumActivity> mActivity;

        VideoFolderTask(ChooseAlbumActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {
            Logger.i(LOG_TAG, "开始扫描");
        }

        @Override
        protected List<VideoFolderBean> doInBackground(Void... params) {
            if (mActivity == null || mActivity.get() == null) {
                return null;
            }
            // Runs on a worker thread and returns null if the page has already been collected.
            return MediaUtil.getVideos(mActivity.get());
        }

        @Override
        protected void onPostExecute(List<VideoFolderBean> vfbList) {
            Logger.i(LOG_TAG, "扫描完成," +
                    "发现" + (vfbList == null ? 0 : vfbList.size()) + "个视频文件夹");
            // Also skips a destroyed page, since initData would touch its views and adapter.
            if (mActivity == null || mActivity.get() == null || mActivity.get().isDestroyed()) {
                return;
            }
            mActivity.get().mVideoFolderList = vfbList;
            mActivity.get().initPictureAndVideoAdapterData();
        }
    }

    static class PictureFolderTask extends AsyncTask<Void, Void, List<PictureFolderBean>> {
        private final String LOG_TAG = getClass().getSimpleName();
        private final WeakReference<ChooseAlbumActivity> mActivity;

        PictureFolderTask(ChooseAlbumActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {
            Logger.i(LOG_TAG, "开始扫描");
            if (mActivity == null || mActivity.get() == null) {
                return;
            }
            // Progress is shown only around the picture scan; the video scan that follows runs
            // without it.
            mActivity.get().showProgress();
        }

        @Override
        protected List<PictureFolderBean> doInBackground(Void... voids) {
            if (mActivity == null || mActivity.get() == null) {
                return null;
            }
            return MediaUtil.getImages(mActivity.get());
        }

        @Override
        protected void onPostExecute(List<PictureFolderBean> pictureFolderBeans) {
            Logger.i(LOG_TAG, "扫描完成," +
                    "发现" + (pictureFolderBeans == null ? 0 : pictureFolderBeans.size()) + "个图片文件夹");
            if (mActivity == null || mActivity.get() == null) {
                return;
            }
            mActivity.get().hideProgress();
            if (mActivity == null || mActivity.get() == null) {
                return;
            }
            // Stores the pictures before starting the video scan, which guarantees
            // mPictureFolderList is set when initData runs.
            mActivity.get().mPictureFolderList = pictureFolderBeans;
            mActivity.get().startVideoFolderTask();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the scanned folder lists along with the page.
        mPictureFolderList = null;
        mVideoFolderList = null;
    }
}
