/*
 * Base screen for contact backup that binds the counter, tip and progress views from one layout
 * and leaves the backup work to subclasses, which report progress through the protected setters.
 * mBackupedCount is the stored base count: setBackupedCount sets it, and the progress and tip
 * setters redraw the backed-up label from it without changing it. Runtime permission results go
 * through EasyPermissions with this activity as the callback receiver. The tips row opens
 * ContactPermissionHelperActivity, and a subclass can add a footer by overriding footerViewId.
 */
package com.chinamobile.mcloud.sdk.backup.contacts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.mcloud.sdk.backup.R;
import com.chinamobile.mcloud.sdk.backup.contacts.utils.EasyPermissions;
import com.chinamobile.mcloud.sdk.backup.widget.sms.BackupProgressBaseView;
import com.chinamobile.mcloud.sdk.base.base.CloudSdkBaseActivity;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;

import java.util.List;

/**
 * 基础通信录备份Activity
 *
 */
public class ContactBackupBasicActivity extends CloudSdkBaseActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Uses getClass() at run time, so log lines carry the subclass name rather than this base
     * class.
     */
    protected String TAG = getClass().getName();

    protected TextView mTvBackupedCount, mTvUnBackupCount, mTvTip;
    protected BackupProgressBaseView mProgressView;
    protected LinearLayout mLlPermissionTips;
    protected int mBackupedCount, mUnBackupCount;

    public void initTitleBar() {
        SystemUtil.resizeTitleBar(findViewById(R.id.ll_title_layout));
        SystemUtil.translucentStatusBar(this);
        SystemUtil.refreshStatusBarTextColor(this, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initTitleBar and the findViewById calls below, which
        // otherwise find nothing and return null.
        setContentView(R.layout.activity_contact_backup_base);
        initTitleBar();

        mTvUnBackupCount = findViewById(R.id.tv_local_unsync_contact_count);
        mTvBackupedCount = findViewById(R.id.tv_synced_contact_count);


        mTvTip = findViewById(R.id.tv_top_tips);
        mProgressView = findViewById(R.id.progressView);

        mLlPermissionTips = findViewById(R.id.ll_backup_contacts_permission_tips);
        // Tapping the permission tips row opens the help screen on top of this one.
        mLlPermissionTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ContactBackupBasicActivity.this, ContactPermissionHelperActivity.class);
                startActivity(intent);
            }
        });


        // Here footerViewId() returns 0, so no footer is added. A subclass that returns a layout
        // id gets it inflated and appended to the footer frame. Because it is inflated with a null
        // parent, the footer root's own layout params are not applied.
        if (footerViewId() > 0) {
            FrameLayout ll = findViewById(R.id.fl_contact_footerLayout);
            ll.addView(LayoutInflater.from(this).inflate(footerViewId(), null));
        }
    }

    public int footerViewId() {
        return 0;
    }

    /**
     * Besides showing the value, this sets the base that setTips adds its success count to and
     * that the setProgress variants redraw.
     */
    public void setBackupedCount(int backupedCount) {
        Logger.i(TAG, "setBackupedCount count: " + backupedCount + " mBackupedCount" + mBackupedCount);
        mBackupedCount = backupedCount;
        mTvBackupedCount.setText(String.valueOf(backupedCount));
    }

    // 1. 权限获取失败回调
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    // 2. 权限获取成功回调
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the results to EasyPermissions with this activity as receiver, so the
        // onPermissionsGranted and onPermissionsDenied hooks above can be reached; both are empty
        // here.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    protected void setProgress(int sucessCount, String state) {
        Logger.i(TAG, "setProgress  progress,  state sucessCount: " + 0 + " mBackupedCount:" + mBackupedCount);

        // The backed-up label is redrawn from mBackupedCount alone, while the progress view gets
        // sucessCount together with the state text.
        mTvBackupedCount.setText("" + (mBackupedCount + 0));
        mProgressView.setProgressAndState( sucessCount, state);
    }

    protected void setFinish(String state) {
        Logger.i(TAG, "setFinish state: " + state);
        mProgressView.setProgressFinish(state);
    }

    protected void setFinishWithStatus(String count, String state) {
        // Passes the unit 个 so the progress view shows the count as a number of items.
        mProgressView.setFinishWithStatus(count, state,"个");
    }


    protected void setProgress(String count, String state) {
        Logger.i(TAG, "setProgress count state sucessCount: " + 0 + " mBackupedCount:" + mBackupedCount);

        mTvBackupedCount.setText("" + (mBackupedCount + 0));
        mProgressView.setProgressAndState(count, state, "个");
    }

    protected void setProgress(String state) {
        Logger.i(TAG, "setProgress  state sucessCount: " + 0 + " mBackupedCount:" + mBackupedCount + " state:" + state);
        mTvBackupedCount.setText("" + (mBackupedCount + 0));
        // Shows zero progress with the given state and redraws the label from the stored base.
        mProgressView.setZeroAndState(state);
    }


    protected void setTips(int total, int sucessCount) {
        Logger.i(TAG, "setTips backupedCount: " + sucessCount + " mBackupedCount" + mBackupedCount);
        // Adds sucessCount to the base for display without storing the sum, so repeated calls do
        // not accumulate. Example: base 50, total 120, sucessCount 30 shows 80 and the tip
        // 已备份30个，剩余90个未备份.
        mTvBackupedCount.setText("" + (mBackupedCount + sucessCount));
        mTvTip.setText("已备份" + sucessCount + "个，剩余" + (total - sucessCount) + "个未备份");
    }

    protected void setTips(String value) {
        mTvTip.setText(value);
    }

    protected void setFinishWithAnimate(String value) {
        Logger.i(TAG, "setFinishWithAnimate state: " + value);
        mProgressView.setFinishWithAnimate(value);
    }


    protected void setUnBackupCount(int value) {
        mUnBackupCount = value;
        mTvUnBackupCount.setText(String.valueOf(mUnBackupCount));
    }

    @Override
    protected void handleMessage(Message msg) {

    }

    protected void showPermissionTips(boolean isDisplay) {
        // GONE, unlike INVISIBLE, also frees the row's space in the layout.
        mLlPermissionTips.setVisibility(isDisplay ? View.VISIBLE : View.GONE);
    }
}
