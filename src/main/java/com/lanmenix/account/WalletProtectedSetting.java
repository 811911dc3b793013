/*
 * Lets the user pick a wallet and set three money limits for it. Tapping the wallet row runs task
 * 1, whose result list is shown as a choice list; the chosen index comes back as the result code
 * in onActivityResult, which stores walletId and runs task 3 to load that wallet's current limits
 * into the three fields. The confirm button runs validateInput and then task 2, which sends
 * walletId with the three limit strings. walletList, walletId and the limit fields are shared
 * between these steps, so a wallet must be chosen before limits can be saved.
 */
package com.lanmenix.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanmenix.callback.TaskCallback;
import com.lanmenix.util.ActivityHelper;
import com.lanmenix.util.RequestBuilder;
import com.lanmenix.smartandroid.R;
import com.lanmenix.widget.MoneyEditText;

import java.util.ArrayList;
import java.util.HashMap;

public class WalletProtectedSetting extends Activity implements View.OnClickListener, TaskCallback {

    private MoneyEditText onePwdMoneyEdit;
    private MoneyEditText dayPwdMoneyEdit;
    private MoneyEditText dayMoneyEdit;
    private TextView walletNameView;

    private ActivityHelper helper;

    private ArrayList<HashMap<String, String>> walletList;

    /**
     * Null until a wallet is chosen; validateInput refuses to save without it.
     */
    private String walletId;
    /**
     * The three limits are filled either by validateInput from the fields or by task 3 from the
     * GetEWalletProtect result, and task 2 sends whatever they hold.
     */
    private String onePwdMoney;
    private String dayMoney;
    private String dayPwdMoney;

    /**
     * 输入内容验证
     * @return 验证结果
     */
    private boolean validateInput() {
        // Reading the fields here is what hands the typed values to task 2; the checks stop at the
        // first problem, so only one toast shows.
        onePwdMoney = onePwdMoneyEdit.getText().toString();
        dayMoney = dayMoneyEdit.getText().toString();
        dayPwdMoney = dayPwdMoneyEdit.getText().toString();
        if (walletId == null) {
            helper.showToast("请选择账户");
            return false;
        } else if (onePwdMoney.equals("")) {
            helper.showToast("请输入单笔密码限额");
            return false;
        } else if (dayMoney.equals("")) {
            helper.showToast("请输入日累金额上限");
            return false;
        } else if (dayPwdMoney.equals("")) {
            helper.showToast("请输入日累密码限额");
            return false;
        }
        return true;
    }

    @Override
    public boolean runTask(int taskId) {
        boolean success = false;
        String req;
        switch (taskId) {
            case 1:
                req = RequestBuilder.buildAccWalletRequest(helper.getSessionInfo());
                success = helper.sendRequest("GetAccWallet", req);
                break;
            case 2:
                req = RequestBuilder.buildWalletSettingRequest(helper.getSessionInfo(), walletId, onePwdMoney, dayMoney, dayPwdMoney);
                success = helper.sendRequest("EWalletSetting", req);
                break;
            case 3:
                req = RequestBuilder.buildWalletProtectRequest(helper.getSessionInfo(), walletId);
                success = helper.sendRequest("GetEWalletProtect", req);
                break;
        }
        return success;
    }

    @Override
    public void onTaskSuccess(int taskId) {
        switch (taskId) {
            case 1:
                walletList = new ArrayList<HashMap<String, String>>();
                helper.getResultList("GetAccWallet", walletList);
                // walletList is rebuilt on each open, so the index returned later matches the list
                // just shown.
                helper.showChoiceList("账户选择", walletList, "WalletName", taskId);
                break;
            case 2:
                helper.showToast("电子账户保护设置成功");
                break;
            case 3:
                onePwdMoney = helper.getResultField("GetEWalletProtect", "OnePWDMoney");
                dayMoney = helper.getResultField("GetEWalletProtect", "DayMoney");
                dayPwdMoney = helper.getResultField("GetEWalletProtect", "DayPWDMoney");
                // Shows the wallet's current limits so the user edits them rather than starting
                // blank.
                onePwdMoneyEdit.setText(onePwdMoney);
                dayPwdMoneyEdit.setText(dayPwdMoney);
                dayMoneyEdit.setText(dayMoney);
                break;
        }
    }

    @Override
    public void onTaskFailure(int taskId) {
        helper.showError();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A non-negative result code is taken as the chosen position in walletList; negative codes
        // are ignored.
        if (resultCode >= 0) {
            HashMap<String, String> wallet = walletList.get(resultCode);
            walletId = wallet.get("WalletID");
            String name = wallet.get("WalletName");
            walletNameView.setText(name);
            // Task 3 runs only after walletId is set, since its request is built from it.
            helper.runTask(this, 3);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.wallet_protect_setting_wallet_area:
                helper.runTask(this, 1);
                break;
            case R.id.wallet_protect_setting_confirm:
                // Task 2 starts only when validateInput passes, which also guarantees that
                // walletId is set.
                if (validateInput()) {
                    helper.runTask(this, 2);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_protect_setting);

        helper = new ActivityHelper(this);
        helper.setTitleText("账户保护设置");

        Button confirmButton = (Button) findViewById(R.id.wallet_protect_setting_confirm);
        RelativeLayout walletLayout = (RelativeLayout) findViewById(R.id.wallet_protect_setting_wallet_area);
        walletNameView = (TextView) findViewById(R.id.wallet_protect_setting_wallet);
        onePwdMoneyEdit = (MoneyEditText) findViewById(R.id.wallet_protect_setting_one_pwd_money);
        dayPwdMoneyEdit = (MoneyEditText) findViewById(R.id.wallet_protect_setting_day_pwd_money);
        dayMoneyEdit = (MoneyEditText) findViewById(R.id.wallet_protect_setting_day_money);

        walletLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }
}
