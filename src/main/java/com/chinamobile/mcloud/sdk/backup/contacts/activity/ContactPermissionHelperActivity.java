/*
 * Help screen reached from the permission tips row of ContactBackupBasicActivity: it shows the
 * permission help layout, sets the title from a string resource and closes itself when the back
 * button is pressed.
 */
package com.chinamobile.mcloud.sdk.backup.contacts.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.chinamobile.mcloud.sdk.backup.R;
import com.chinamobile.mcloud.sdk.base.base.CloudSdkBaseActivity;

public class ContactPermissionHelperActivity extends CloudSdkBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_basic_contact_permission_helper);
        initActionbar();
    }

    private void initActionbar() {
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.permission_helper_tip_title);

        ImageButton backBtn = (ImageButton) findViewById(R.id.ib_back);
        // The back button is optional in the layout; when it is absent, no click handler is
        // attached.
        if (backBtn != null) {
            backBtn.setOnClickListener(view ->
                    onBackButtonClick(view));
        }
    }

    @Override
    protected void handleMessage(Message msg) {

    }
    private void onBackButtonClick(View v) {
        // Ends this activity, returning to the screen that started it.
        finish();
    }
}
