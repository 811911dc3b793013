/*
 * Shows one fee bill passed in as string extras and pays or refuses it from a chosen wallet.
 * onCreate binds the views, and loadData fills them and preselects the first wallet the helper
 * holds under GetTransferOutWallet. Both buttons set operation ("1" pay, "2" refuse) and ask for
 * the PIN. The PIN triggers task 1 (random number), whose success starts task 2, a PayFeeList
 * request for this single ListNum. A payment finishes the screen at once; a refusal finishes it
 * when SessionManager notifies this observer.
 */
package com.lanmenix.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanmenix.callback.PasswordCallback;
import com.lanmenix.callback.TaskCallback;
import com.lanmenix.popwindow.WalletPopup;
import com.lanmenix.util.ActivityHelper;
import com.lanmenix.util.RequestBuilder;
import com.lanmenix.util.SessionManager;
import com.lanmenix.smartandroid.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class ListPayment extends Activity implements
        View.OnClickListener, AdapterView.OnItemClickListener, TaskCallback, PasswordCallback,
        Observer {

    private TextView moneyView;
    private TextView merchantView;
    private TextView nameView;
    private TextView endView;
    private TextView remarksView;
    private TextView walletView;
    private ArrayList<HashMap<String, String>> walletList;
    private String listNum;
    private String pin;
    private ActivityHelper service;
    private WalletPopup walletPopup;
    /**
     * walletNum and cardAccNum stay "0" when no wallet is available, and are sent that way with
     * PayFeeList.
     */
    private String walletNum = "0";
    private String cardAccNum = "0";
    /**
     * Set by the pay ("1") or refuse ("2") button before the PIN is asked for; task 2 and its
     * result both read it.
     */
    private String operation;
    private String randomNumber;
    private LinearLayout endArea;

    private void initViews() {
        moneyView = (TextView) findViewById(R.id.list_pay_money);
        merchantView = (TextView) findViewById(R.id.list_pay_merchant);
        nameView = (TextView) findViewById(R.id.list_pay_name);
        endView = (TextView) findViewById(R.id.list_pay_end);
        remarksView = (TextView) findViewById(R.id.list_pay_remarks);
        walletView = (TextView) findViewById(R.id.list_pay_wallet);
        endArea = (LinearLayout) findViewById(R.id.list_pay_end_area);

        Button submit = (Button) findViewById(R.id.list_pay_submit);
        Button refuse = (Button) findViewById(R.id.list_pay_refuse);

        submit.setOnClickListener(this);
        refuse.setOnClickListener(this);
        walletView.setOnClickListener(this);
    }

    private void loadData() {

        Intent intent = getIntent();

        // The extras are the fields of the fee row that ListPayTotal passes; ListNum is the bill
        // sent with PayFeeList.
        listNum = intent.getStringExtra("ListNum");

        moneyView.setText(intent.getStringExtra("ItemMoney"));
        merchantView.setText(intent.getStringExtra("BusinessName"));
        nameView.setText(intent.getStringExtra("ItemName"));

        String endTime = intent.getStringExtra("EndTime");
        // A missing or empty EndTime hides the whole end-time area.
        if (endTime == null || endTime.equals("")) {
            endArea.setVisibility(View.GONE);
        } else {
            endArea.setVisibility(View.VISIBLE);
            endView.setText(endTime);
        }
        remarksView.setText(intent.getStringExtra("Remark"));

        walletList = new ArrayList<HashMap<String, String>>();
        // This class sends no wallet request; the list is whatever the helper holds under
        // GetTransferOutWallet.
        service.getList("GetTransferOutWallet", walletList);

        // With wallets, the first is preselected; with none, the wallet fields keep "0" and the
        // wallet view refuses to open.
        if (walletList.size() > 0) {
            markIcons();
            selectWallet(0);
        }
    }

    //按是否为卡账户设置钱包图标
    private void markIcons() {
        for (HashMap<String, String> item : walletList) {

            // CardAccNum "0" selects one fixed Icon value and any other value selects the second;
            // every wallet needs a CardAccNum.
            if (item.get("CardAccNum").equals("0")) {
                item.put("Icon", "2130837807");
            } else {
                item.put("Icon", "2130837809");
            }
        }
    }

    private void selectWallet(int position) {

        HashMap<String, String> wallet = walletList.get(position);

        walletNum = wallet.get("WalletNum");
        cardAccNum = wallet.get("CardAccNum");

        // Shown as the card name and the wallet name separated by " | ".
        String info = wallet.get("CardName") + " | " + wallet.get("WalletName");

        walletView.setText(info);
    }

    @Override
    public void onPasswordInput(String pin) {
        this.pin = pin;
        service.startTask(this, 1);
    }

    @Override
    public boolean runTask(int taskType) {
        String xmlParams = "";
        String url = "";
        switch (taskType) {
            case 1:
                xmlParams = RequestBuilder.getRandomNumber();
                url = "GetRandomNumber";
                break;
            case 2:
                xmlParams = RequestBuilder.payFeeList(service.getAccNum(), listNum, walletNum,
                        cardAccNum, operation, pin, service.getDeviceId(), "abc",
                        service.getSessionId(), randomNumber);
                url = "PayFeeList";
                break;
            default:
                // Unknown task types send nothing and report false.
                return false;
        }
        return service.request(url, xmlParams);
    }

    @Override
    public void onTaskSuccess(int taskType) {

        switch (taskType) {
            case 1:
                randomNumber = service.getRandomNumber();
                service.startTask(this, 2);
                break;
            case 2:
                service.dismissProgressDialog();
                // Paying closes the screen right after the result dialog; refusing waits for
                // SessionManager to call update.
                if (operation.equals("1")) {
                    service.showResultDialog("缴费结果",
                            "缴费成功");
                    finish();
                } else {
                    service.showResultDialog("缴费结果",
                            "拒缴成功");
                    SessionManager.getInstance().addObserver(this);

                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onTaskFailure(int errNum) {

        service.dismissProgressDialog();
        service.showErrorMessage();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.list_pay_wallet:
                if (walletList.size() == 0) {
                    service.showToast("没有可付款的账户");
                    return;
                }
                // The popup takes this activity as its item listener, so picking a wallet calls
                // onItemClick.
                walletPopup = new WalletPopup(this, walletList, this);
                break;
            case R.id.list_pay_submit:
                operation = "1";
                service.showPasswordDialog(this);
                break;
            case R.id.list_pay_refuse:
                operation = "2";
                service.showPasswordDialog(this);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_pay);

        service = new ActivityHelper(this);
        service.setTitleText("清单缴费");

        initViews();

        loadData();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The popup is dismissed only if it exists and is showing, then the clicked wallet becomes
        // the current one.
        if (walletPopup != null && walletPopup.isShowing()) {
            walletPopup.dismiss();
        }
        selectWallet(position);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Finishes and then deregisters, so later notifications do not reach this activity.
        finish();
        observable.deleteObserver(this);
    }

}
