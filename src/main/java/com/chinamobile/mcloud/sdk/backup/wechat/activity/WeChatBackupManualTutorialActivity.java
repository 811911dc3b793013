/*
 * Shows a static tutorial screen for manual WeChat backup. onCreate inflates the layout, then
 * initTitleBar wires the title bar, makes the status bar translucent, refreshes its text color and
 * makes the back button finish the activity. Messages passed to handleMessage are ignored.
 */
package com.chinamobile.mcloud.sdk.backup.wechat.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.chinamobile.mcloud.sdk.backup.R;
import com.chinamobile.mcloud.sdk.base.base.CloudSdkBaseActivity;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkTitleBar;

public class WeChatBackupManualTutorialActivity extends CloudSdkBaseActivity {
    private CloudSdkTitleBar mTitleBar;


    public void initTitleBar() {
        mTitleBar = (CloudSdkTitleBar) findViewById(R.id.title_bar);
        SystemUtil.resizeTitleBar(mTitleBar);
        SystemUtil.translucentStatusBar(this);
        SystemUtil.refreshStatusBarTextColor(this, true);
        mTitleBar.setBackClickListener(view -> onBackClick(view));
    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_we_chat_backup_manual_tutorial);
        // This must run after setContentView, because findViewById needs the inflated layout to
        // find the title bar.
        initTitleBar();
    }

    @Override
    protected void handleMessage(Message message) {

    }
}
