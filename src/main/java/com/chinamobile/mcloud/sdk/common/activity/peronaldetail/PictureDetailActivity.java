/*
 * Shows the personal picture detail layout under a title bar adjusted for a translucent status
 * bar.
 */
package com.chinamobile.mcloud.sdk.common.activity.peronaldetail;

import android.os.Bundle;
import android.os.Message;
import android.widget.GridView;

import com.chinamobile.mcloud.sdk.base.base.CloudSdkBaseActivity;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.common.R;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkTitleBar;

public class PictureDetailActivity extends CloudSdkBaseActivity{
    private CloudSdkTitleBar mTitleBar ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_picture_detail);
        mTitleBar = findViewById(R.id.titleBar);
        // The order matters: the status bar is made translucent first, then the title bar is
        // resized to fit beneath it, then the status bar text colour is refreshed with the false
        // flag.
        SystemUtil.translucentStatusBar(this);
        SystemUtil.resizeTitleBar(mTitleBar);
        SystemUtil.refreshStatusBarTextColor(this,false);
    }

    private void initView() {
        GridView gridView = findViewById(R.id.gridView);
    }

    @Override
    protected void handleMessage(Message msg) {

    }
}
