/*
 * Screen that lists local video folders and returns the tapped folder to its caller under
 * "key_intent" with RESULT_OK. The list is taken only from a static field that start() sets before
 * launching, and onCreate binds it to a new ChooseVideoAlbumAdapter. Unlike the picture screen, it
 * has no background scan and no multi-select mode.
 */
package com.chinamobile.mcloud.sdk.trans.uploadui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chinamobile.mcloud.sdk.base.base.CloudSdkBaseActivity;
import com.chinamobile.mcloud.sdk.base.data.localfile.VideoFolderBean;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.common.itemdecoration.Divider;
import com.chinamobile.mcloud.sdk.common.itemdecoration.LinearItemDecoration;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkTitleBar;
import com.chinamobile.mcloud.sdk.trans.R;
import com.chinamobile.mcloud.sdk.trans.uploadui.adapter.ChooseVideoAlbumAdapter;

import java.util.List;

/**
 * 本地文件夹相册
 * 
 */
public class CloudSdkChooseVideoAlbumActivity extends CloudSdkBaseActivity
{
    
    /**
     * Static, so start() can hand the list to the instance Android creates; onCreate reads it
     * once, and nothing in this class clears it.
     */
    private static List<VideoFolderBean> mVideoFolderList;
    
    /**
     * 设置跳转
     *
     * @param albumInfos
     */
    public static void start(Activity activity, List<VideoFolderBean> albumInfos, int requestCode)
    {
        // Assigned before startActivityForResult, so onCreate of the launched instance sees this
        // list.
        mVideoFolderList = albumInfos;
        Intent intent = new Intent(activity, CloudSdkChooseVideoAlbumActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }
    
    @Override
    protected void handleMessage(Message msg)
    {
    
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
    
    /**
     * The adapter is passed in because it exists only as a local in onCreate; the clicked view is
     * not used.
     */
    private void returnSelectedAlbum(ChooseVideoAlbumAdapter adapter, View view, int position)
    {
        Intent intent = new Intent();
        intent.putExtra("key_intent", adapter.getItem(position));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_local_album);
        CloudSdkTitleBar titleBar = (CloudSdkTitleBar) findViewById(R.id.titleBar);
        SystemUtil.translucentStatusBar(this);
        SystemUtil.resizeTitleBar(titleBar);
        SystemUtil.refreshStatusBarTextColor(this, true);
        titleBar.setBackClickListener((view) -> onBackClick(view));
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // A fully transparent 2dp divider, used only to space the rows.
        recyclerView.addItemDecoration(new LinearItemDecoration(new Divider.Builder()
            .color(Color.parseColor("#00000000"))
            .sizeInPx(SystemUtil.dip2px(this, 2))
            .build()));
        
        ChooseVideoAlbumAdapter adapter = new ChooseVideoAlbumAdapter();
        recyclerView.setAdapter(adapter);
        // The lambda captures the local adapter, so each click resolves its position against the
        // same list bound below.
        adapter.setOnItemClickListener((viwe, postion) -> returnSelectedAlbum(adapter, viwe, postion));
        adapter.setData(mVideoFolderList);
        adapter.notifyDataSetChanged();
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
}
