/*
 * Backup home screen. onCreate wires each entry to a router path, and onResume refreshes the
 * contacts entry with the time of the last contacts backup.
 */
package com.chinamobile.mcloud.sdk.backup.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chinamobile.mcloud.sdk.backup.R;
import com.chinamobile.mcloud.sdk.backup.contacts.utils.ConfigUtil;
import com.chinamobile.mcloud.sdk.base.arouter.CloudSdkRouterConstant;
import com.chinamobile.mcloud.sdk.base.base.CloudSdkBaseActivity;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkAppConfig;
import com.chinamobile.mcloud.sdk.base.util.ActivityUtil;
import com.chinamobile.mcloud.sdk.base.util.UserUtil;

import java.text.SimpleDateFormat;

/**
 * 备份首页：通讯录、短信、相册和微信备份的入口
 */
@Route(path = CloudSdkRouterConstant.ACTION_BACKUP_CLOUD)
public class NewCloudBackupActivity extends CloudSdkBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_cloud_backup);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.cloud_backup_title);
        findViewById(R.id.ib_back).setOnClickListener(v -> finish());
        findViewById(R.id.rl_backup_contacts).setOnClickListener(v -> ActivityUtil.startActivity(CloudSdkRouterConstant.ACTION_CONTACTS_BACKUP));
        findViewById(R.id.rl_backup_sms).setOnClickListener(v -> ActivityUtil.startActivity(CloudSdkRouterConstant.ACTION_SMS_BACKUP));
        // When isPDSUser is true the PDS album backup screen opens, otherwise the standard one.
        // The WeChat entry below follows the same split.
        findViewById(R.id.rl_backup_album).setOnClickListener(v -> ActivityUtil.startActivity(UserUtil.isPDSUser()
                ? CloudSdkRouterConstant.ACTION_PDS_ALBUM_BACKUP : CloudSdkRouterConstant.ACTION_ALBUM_BACKUP));
        View weChat = findViewById(R.id.rl_backup_wechat);
        // When the WeChat module is off the row is GONE, so its listener cannot be reached.
        weChat.setVisibility(CloudSdkAppConfig.MODULE_WE_CHAT ? View.VISIBLE : View.GONE);
        weChat.setOnClickListener(v -> ActivityUtil.startActivity(UserUtil.isPDSUser()
                ? CloudSdkRouterConstant.ACTION_PDS_WE_CHAT_BACKUP : CloudSdkRouterConstant.ACTION_WE_CHAT_BACKUP));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The key is the phone number plus a fixed suffix, so each account keeps its own time.
        // Reading it in onResume refreshes the label after returning from the contacts backup
        // screen.
        long last = ConfigUtil.LocalConfigUtil.getEncryptionLong(this,
                ConfigUtil.getPhoneNumber(this) + "contacts_the_lastest_operate_time");
        ((TextView) findViewById(R.id.tv_backup_contacts_state)).setText(last == 0
                ? getString(R.string.contact_backup_unbackup_state)
                : getString(R.string.contact_backup_last_backup_success_time_prompt) + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(last));
    }

    /**
     * This screen posts no messages, so there is nothing to handle.
     */
    @Override
    protected void handleMessage(Message message) {
    }
}
