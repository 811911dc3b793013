/*
 * Shows the security center. A two-row list offers changing the login password and setting
 * security questions, and a separate row opens wallet protection. List taps pick the screen by row
 * position, so the row order in buildSettingItems must match onListItemClick. The task callbacks
 * send a GetPasswordQuestion request, open FindPassword with type "2" on success, and show the
 * helper's error on failure.
 */
package com.lanmenix.account;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.lanmenix.common.FindPassword;
import com.lanmenix.common.PasswordQuestionSetting;
import com.lanmenix.callback.TaskCallback;
import com.lanmenix.util.ActivityHelper;
import com.lanmenix.util.RequestBuilder;
import com.lanmenix.smartandroid.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 安全中心
 */
public class AccountSetting extends ListActivity implements View.OnClickListener, TaskCallback {
    private ActivityHelper client;

    /**
     * Each map has only the key setting_data, which the adapter binds to the item text. Position 0
     * is the password row and 1 the questions row.
     */
    private ArrayList<HashMap<String, String>> buildSettingItems() {
        ArrayList<HashMap<String, String>> settingList = new ArrayList<>();

        HashMap<String, String> settingItem = new HashMap<>();
        settingItem.put("setting_data", this.getResources().getString(R.string.modify_lg_pwd_title));
        settingList.add(settingItem);

        settingItem = new HashMap<>();
        settingItem.put("setting_data", "密码保护设置");
        settingList.add(settingItem);

        return settingList;
    }

    @Override
    public boolean runTask(int requestType) {
        //获取密码问题列表
        String params = RequestBuilder.getPasswordQuestion();
        // requestType is not read, so every call sends GetPasswordQuestion.
        return client.request("GetPasswordQuestion", params);
    }

    @Override
    public void onTaskSuccess(int responseType) {
        Intent intent = new Intent(this, FindPassword.class);
        intent.putExtra("Type", "2");
        startActivity(intent);
    }

    @Override
    public void onTaskFailure(int errorType) {
        client.showError();
    }

    @Override
    public void onClick(View v) {
        // Only the wallet-protection row comes here; list rows go through onListItemClick.
        switch (v.getId()) {
            case R.id.account_setting_wallet_protect:
                startActivity(new Intent(this, WalletProtectedSetting.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_setting);

        // client must be set before the task callbacks run, since they use it for the request and
        // the error.
        client = new ActivityHelper(this);
        client.setTitleText("安全中心");

        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.account_setting_wallet_protect);
        relativeLayout.setOnClickListener(this);

        SimpleAdapter adapter = new SimpleAdapter(this, buildSettingItems(),
                R.layout.account_setting_item, new String[]{"setting_data"},
                new int[]{R.id.account_setting_item_text});
        setListAdapter(adapter);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        Intent intent;
        // Positions follow buildSettingItems. Any other position does nothing.
        if (position == 0) {
            intent = new Intent(this, ModifyAccPassword.class);
            intent.putExtra("Type", "2");
            startActivity(intent);
        } else if (position == 1) {
            startActivity(new Intent(this, PasswordQuestionSetting.class));
        }
    }


}
