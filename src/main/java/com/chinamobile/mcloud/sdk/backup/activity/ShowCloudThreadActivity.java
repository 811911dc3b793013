/*
 * Lists SMS conversations backed up to the cloud. A background thread queries the message-contacts
 * service for the current phone number, formats one line per conversation and posts the lines
 * through mHandler. handleMessage then replaces the adapter's list or shows a failure toast.
 */
package com.chinamobile.mcloud.sdk.backup.activity;

import android.os.Bundle;
import android.os.Message;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.chinamobile.mcloud.sdk.backup.R;
import com.chinamobile.mcloud.sdk.backup.util.ConfigUtil;
import com.chinamobile.mcloud.sdk.backup.util.SMSUtil;
import com.chinamobile.mcloud.sdk.base.base.CloudSdkBaseActivity;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.cloud.msg.data.getmsgcontacts.GetMsgContactsReq;
import com.huawei.mcs.cloud.msg.data.getmsgcontacts.MsgContact;
import com.huawei.mcs.cloud.msg.operation.BackupMsg;
import com.huawei.mcs.cloud.msg.request.GetMsgContacts;

import java.util.ArrayList;
import java.util.List;

/**
 * 云端短信：列出已备份到云端的会话（号码、条数、最后一条）
 */
public class ShowCloudThreadActivity extends CloudSdkBaseActivity {

    /**
     * Backing list shared with the adapter; only handleMessage changes it, right before
     * notifyDataSetChanged.
     */
    private final List<String> mItems = new ArrayList<String>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_cloud_thread);
        ListView listView = findViewById(R.id.lv_thread);
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mItems);
        listView.setAdapter(mAdapter);
        final String account = ConfigUtil.getPhoneNumber(this);
        new Thread(() -> {
            GetMsgContacts contacts = new GetMsgContacts(this, null);
            contacts.input = new GetMsgContactsReq();
            contacts.input.msisdn = account;
            try {
                // Any result other than success posts message 0, which shows the load-failed
                // toast.
                if (BackupMsg.getInstance().send(contacts) != McsEvent.success) {
                    mHandler.sendEmptyMessage(0);
                    return;
                }
            } catch (InterruptedException e) {
                // Interruption ends the thread without posting anything, so the list stays as it
                // was and no toast appears.
                return;
            }
            List<String> items = new ArrayList<String>();
            // A null contact array is treated as empty, so a success with no conversations still
            // posts message 1 and clears the list.
            for (MsgContact contact : contacts.output.msgContacts == null ? new MsgContact[0] : contacts.output.msgContacts) {
                String name = SMSUtil.allContacts == null ? null : SMSUtil.allContacts.get(contact.contactNum);
                // Uses the local contact name when SMSUtil.allContacts has one, else the number.
                // For example, number N with 12 messages and last text "hi" becomes "N (12) hi".
                items.add((name == null ? contact.contactNum : name) + " (" + contact.msgCount + ") " + contact.lastContent);
            }
            mHandler.sendMessage(Message.obtain(mHandler, 1, items));
        }).start();
    }

    @Override
    protected void handleMessage(Message message) {
        if (message.what == 1) {
            mItems.clear();
            // obj is the List<String> the loader thread posted with what 1.
            mItems.addAll((List<String>) message.obj);
            mAdapter.notifyDataSetChanged();
        } else {
            showToast(getString(R.string.sms_load_cloud_failed));
        }
    }
}
