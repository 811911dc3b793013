/*
 * Lists local SMS conversations in a multi-choice list and starts a manual backup of the checked
 * ones. Each row shows the contact name from SMSUtil.allContacts when there is one, otherwise the
 * address, followed by the thread's value in parentheses. mAddresses holds each row's address in
 * adapter order, so a checked position maps straight to an address. The backup button passes the
 * checked addresses to IBackupLogic.backupMsg and then closes the page.
 */
package com.chinamobile.mcloud.sdk.backup.activity;

import android.os.Bundle;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.chinamobile.mcloud.sdk.backup.R;
import com.chinamobile.mcloud.sdk.backup.comm.sms.IBackupLogic;
import com.chinamobile.mcloud.sdk.backup.logic.LogicBuilder;
import com.chinamobile.mcloud.sdk.backup.util.SMSUtil;
import com.chinamobile.mcloud.sdk.base.base.CloudSdkBaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 手动备份：列出本地短信会话，勾选后备份到云端，进度回到短信备份首页显示
 */
public class ShowLocThreadActivity extends CloudSdkBaseActivity {

    /**
     * Maps row index to address. It is filled in onCreate in the same order as the adapter items
     * and read back by position in onClickNoDouble.
     */
    private final List<String> mAddresses = new ArrayList<String>();
    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_loc_thread);
        mListView = findViewById(R.id.lv_thread);
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        List<String> items = new ArrayList<String>();
        for (Map.Entry<String, Integer> thread : SMSUtil.getLocalThreads(this).entrySet()) {
            // allContacts may be null, and then the row falls back to the raw address. For
            // example, an address with value 3 shows as that address followed by (3).
            String name = SMSUtil.allContacts == null ? null : SMSUtil.allContacts.get(thread.getKey());
            mAddresses.add(thread.getKey());
            items.add((name == null ? thread.getKey() : name) + " (" + thread.getValue() + ")");
        }
        mListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, items));
        setOnNoDoubleClickListener(R.id.tv_backup_selected);
    }

    @Override
    public void onClickNoDouble(View view) {
        super.onClickNoDouble(view);
        if (view.getId() == R.id.tv_backup_selected) {
            List<String> selected = new ArrayList<String>();
            // In CHOICE_MODE_MULTIPLE this array records checked rows; a position that was never
            // touched reads as false.
            SparseBooleanArray checked = mListView.getCheckedItemPositions();
            for (int i = 0; i < mAddresses.size(); i++) {
                if (checked.get(i)) {
                    selected.add(mAddresses.get(i));
                }
            }
            // If nothing is checked, a hint is shown, the page stays open and no backup starts.
            if (selected.isEmpty()) {
                showToast(getString(R.string.sms_select_thread_first));
                return;
            }
            IBackupLogic logic = (IBackupLogic) LogicBuilder.getInstance(this).getLogicByInterfaceClass(IBackupLogic.class);
            // With isAuto false this is a manual backup of only the selected addresses. backupMsg
            // queues the work on its worker thread, so the page closes without waiting for the
            // upload.
            logic.backupMsg(selected, false, "com.chinamobile.mcloud.sdk.backup.activity.showlocthreadactivity");
            finish();
        }
    }

    @Override
    protected void handleMessage(Message message) {
    }
}
