/*
 * Screen that lists local picture folders and returns a choice to the activity that launched it
 * for a result. The folder list sits in a static field: start() fills it before launch; otherwise
 * onCreate finds it null and FolderTask scans the device in the background, stores the result and
 * calls getImages. The "FORM_IMAGE_BACKUP" extra picks the mode. In single-pick mode, tapping a
 * folder returns it under "key_intent". In multi-select mode, taps toggle each folder's isChoose
 * flag and the confirm view returns the chosen folders as a ChooseAlbum under "ChooseAlbum".
 * initIntent must run before initData, because the adapter is built from the mode flag and the
 * preselected path list.
 */
package com.chinamobile.mcloud.sdk.trans.uploadui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chinamobile.mcloud.sdk.base.base.CloudSdkBaseActivity;
import com.chinamobile.mcloud.sdk.base.data.localfile.PictureFolderBean;
import com.chinamobile.mcloud.sdk.base.record.CloudSdkRecordUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.MediaUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.common.itemdecoration.Divider;
import com.chinamobile.mcloud.sdk.common.itemdecoration.LinearItemDecoration;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkTitleBar;
import com.chinamobile.mcloud.sdk.trans.R;
import com.chinamobile.mcloud.sdk.trans.bean.ChooseAlbum;
import com.chinamobile.mcloud.sdk.trans.uploadui.adapter.ChoosePictureAlbumAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地文件夹相册
 * 
 */
@Route(path = "/mcsTrans/cloudSdk/CloudSdkChoosePictureAlbumActivity")
public class CloudSdkChoosePictureAlbumActivity extends CloudSdkBaseActivity
{
    /**
     * Replaced by a new instance on every initData call; it stays null until the folder list has
     * been handed to initData.
     */
    private ChoosePictureAlbumAdapter adapter;
    
    private RecyclerView recyclerView;
    
    /**
     * Static, so it outlives any one instance: start() or FolderTask writes it, initData reads it,
     * and onDestroy clears it.
     */
    private static List<PictureFolderBean> mPictureFolderList;
    
    /**
     * Read from the launch intent in initIntent; true selects multi-select mode, false selects
     * single-pick mode.
     */
    private boolean isFormImageBackup = false;
    
    private View mChooseOk;
    
    /**
     * Only filled when isFormImageBackup is true; otherwise it stays null and is passed to the
     * adapter as null.
     */
    private List<String> mChooseAlbumList;
    
    /**
     * Runs the media scan off the main thread. It holds the activity through a WeakReference so a
     * pending scan does not keep a closed screen alive, and each callback re-checks that the
     * activity still exists before using it.
     */
    static class FolderTask extends AsyncTask<Void, Void, List<PictureFolderBean>>
    {
        private final String LOG_TAG = getClass().getSimpleName();
        
        private WeakReference<CloudSdkChoosePictureAlbumActivity> mActivity;
        
        FolderTask(CloudSdkChoosePictureAlbumActivity activity)
        {
            mActivity = new WeakReference<>(activity);
        }
        
        @Override
        protected void onPreExecute()
        {
            Logger.i(LOG_TAG, "开始扫描");
            if (mActivity != null && mActivity.get() != null)
            {
                mActivity.get().showProgress();
            }
        }
        
        @Override
        protected List<PictureFolderBean> doInBackground(Void... params)
        {
            if (mActivity != null && mActivity.get() != null)
            {
                // If the activity has already been collected, no scan happens and null is passed
                // on to onPostExecute.
                return MediaUtil.getImages(mActivity.get());
            }
            return null;
        }
        
        @Override
        protected void onPostExecute(List<PictureFolderBean> pictureFolderBeans)
        {
            Logger.i(LOG_TAG,
                "扫描完成,发现" + (pictureFolderBeans != null ? pictureFolderBeans.size() : 0) + "个图片文件夹");
            // The progress view is hidden even when the activity is finishing, as long as the
            // reference is still set.
            if (mActivity != null && mActivity.get() != null)
            {
                mActivity.get().hideProgress();
            }
            // The extra isFinishing and isDestroyed checks keep the result from being bound to the
            // views of a screen that is closing.
            if (mActivity != null && mActivity.get() != null && !mActivity.get().isFinishing()
                && !mActivity.get().isDestroyed())
            {
                // Writes the static list through the instance, so the scan result also becomes
                // visible to later instances until onDestroy clears it.
                mActivity.get().mPictureFolderList = pictureFolderBeans;
                mActivity.get().getImages();
                
            }
        }
    }
    
    /**
     * 设置跳转
     *
     * @param pictureFolderBeanList
     */
    public static void start(Activity activity, List<PictureFolderBean> pictureFolderBeanList, int requestCode)
    {
        // Must be assigned before startActivityForResult so the new instance's onCreate finds it;
        // passing null makes that instance scan the device instead.
        mPictureFolderList = pictureFolderBeanList;
        Intent intent = new Intent(activity, CloudSdkChoosePictureAlbumActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }
    
    @Override
    protected void handleMessage(Message msg)
    {
    
    }
    
    /**
     * 相册选择
     */
    private void onAlbumItemClick(View view, int position)
    {
        onItemClickListener(position);
    }
    
    /**
     * 标题栏左边返回点击事件
     *
     * @param view
     */
    private void onBackClick(View view)
    {
        finish();
    }
    
    @Override
    public void onClickNoDouble(View v)
    {
        int viewId = v.getId();
        // R.id.ly_choose is the only id registered in onCreate, so every other click is ignored.
        if (viewId == R.id.ly_choose)
        {
            CloudSdkRecordUtil.onRecordEvent(CloudSdkChoosePictureAlbumActivity.this, "SDK.Android.backup.mainpage.sel.click.Y");
            List<PictureFolderBean> data = adapter.getData();
            // Without adapter data there is nothing to collect, so the screen stays open and no
            // result is set.
            if (data == null)
            {
                return;
            }
            doChooseAlbum();
        }
    }
    
    /**
     * Keeps adapter order and takes only items whose isChoose is true; for example, if folders A,
     * B and C have flags true, false and true, the result holds [A, C].
     */
    private void doChooseAlbum()
    {
        ChooseAlbum chooseAlbum = new ChooseAlbum();
        List<PictureFolderBean> chooseAlbumList = new ArrayList<>();
        for (PictureFolderBean item : adapter.getData())
        {
            if (item.isChoose)
            {
                chooseAlbumList.add(item);
            }
        }
        chooseAlbum.setFolderBeanList(chooseAlbumList);
        Intent intent = new Intent();
        intent.putExtra("ChooseAlbum", chooseAlbum);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
    
    /**
     * 初始化数据
     */
    public void getImages()
    {
        initData();
    }
    
    /**
     * Called from onCreate, or later from FolderTask, so recyclerView must already be bound and
     * initIntent must already have run.
     */
    private void initData()
    {
        adapter = new ChoosePictureAlbumAdapter(isFormImageBackup, mChooseAlbumList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((viwe, postion) -> onAlbumItemClick(viwe, postion));
        adapter.setData(mPictureFolderList);
        adapter.notifyDataSetChanged();
    }
    
    private void initIntent()
    {
        Intent data = getIntent();
        // Defaults to false when the extra is missing, which gives single-pick mode.
        isFormImageBackup = data.getBooleanExtra("FORM_IMAGE_BACKUP", false);
        if (isFormImageBackup)
        {
            mChooseAlbumList = data.getStringArrayListExtra("PIC_LOCAL_PATH_LIST");
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_local_album);
        initIntent();
        CloudSdkTitleBar titleBar = (CloudSdkTitleBar) findViewById(R.id.titleBar);
        SystemUtil.translucentStatusBar(this);
        SystemUtil.resizeTitleBar(titleBar);
        SystemUtil.refreshStatusBarTextColor(this, true);
        titleBar.setBackClickListener((view) -> onBackClick(view));
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // A fully transparent 2dp divider, so the decoration only adds spacing between rows.
        recyclerView.addItemDecoration(new LinearItemDecoration(new Divider.Builder()
            .color(Color.parseColor("#00000000"))
            .sizeInPx(SystemUtil.dip2px(this, 2))
            .build()));
        mChooseOk = findViewById(R.id.ly_choose);
        int[] ids = new int[] {R.id.ly_choose};
        setOnNoDoubleClickListener(ids);
        // The confirm view is needed only in multi-select mode; in single-pick mode a tap already
        // returns the result.
        mChooseOk.setVisibility(isFormImageBackup ? View.VISIBLE : View.GONE);
        
        // Null means start() supplied no list, or the list was cleared, so a background scan is
        // needed.
        if (mPictureFolderList == null)
        {
            load();
        }
        else
        {
            initData();
        }
        
    }
    
    private void load()
    {
        new FolderTask(this).execute();
    }
    
    /**
     * In single-pick mode the tapped folder is returned at once and the screen closes; in
     * multi-select mode the tap only toggles that folder's isChoose flag.
     */
    private void onItemClickListener(int position)
    {
        if (!isFormImageBackup)
        {
            Intent intent = new Intent();
            intent.putExtra("key_intent", adapter.getItem(position));
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
        else
        {
            int count = adapter.getChooseCount();
            PictureFolderBean bean = adapter.getItem(position);
            
            // Stops the last chosen folder from being unchecked: if count is 1 and the tapped
            // folder is that one, only a toast appears; if count is 2, the tap unchecks it and
            // leaves 1 chosen.
            if (count == 1 && bean.isChoose)
            {
                showToast("请至少选择一个相册");
            }
            else
            {
                bean.isChoose = !bean.isChoose;
                adapter.notifyDataSetChanged();
            }
        }
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Clearing the static list means a later launch that skips start() scans the device again.
        mPictureFolderList = null;
    }
    
}
