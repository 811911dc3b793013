/*
 * Shows the account's pending fee bills with check boxes, keeps a running total of the checked
 * amounts, and pays the checked bills in one request from a chosen wallet. Each resume runs task 1
 * (GetPendingFeeList), which reloads the list and resets all selection, and task 4, which fetches
 * the payable wallets for later use. Single-row checks arrive as singleCheckAction broadcasts to
 * CheckReceiver, and the select-all box goes through clearSelection. Both paths feed
 * updateSelection, which keeps selectedPositions, totalMoney, the money text and the submit button
 * in step. Submitting joins the checked ListNums, opens a wallet popup and asks for the PIN, then
 * runs task 3 (random number) and task 2 (PayFeeList).
 */
package com.lanmenix.account;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanmenix.adapter.CheckableListAdapter2;
import com.lanmenix.callback.AddListener;
import com.lanmenix.callback.PasswordCallback;
import com.lanmenix.callback.TaskCallback;
import com.lanmenix.popwindow.WalletPopup;
import com.lanmenix.util.ActivityHelper;
import com.lanmenix.util.RequestBuilder;
import com.lanmenix.util.SessionManager;
import com.lanmenix.smartandroid.R;
import com.lanmenix.widget.LoadableListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

public class ListPayTotal extends Activity implements
        View.OnClickListener, AdapterView.OnItemClickListener, TaskCallback, PasswordCallback,
        AddListener, Observer {

    private LoadableListView listView;
    private CheckBox selectAllBox;
    private CheckableListAdapter2 itemAdapter;
    private ArrayList<HashMap<String, String>> items;
    private ArrayList<HashMap<String, String>> walletItems;
    private TextView moneyView;
    /**
     * Sum of ItemMoney over the checked rows; it starts at 0 in onCreate.
     */
    private BigDecimal totalMoney;
    /**
     * Comma-joined ListNums of the checked bills, built by collectListNums, for example "A,B".
     */
    private String listNums;
    /**
     * Keyed by row position; each value is that bill's ListNum followed by a comma, so joining the
     * values gives a comma list with one trailing comma.
     */
    private SparseArray<String> selectedPositions;
    private WalletPopup walletPopup;
    private Button submitButton;
    /**
     * Set from the wallet picked in the popup and sent with PayFeeList, together with cardAccNum.
     */
    private String walletNum;
    private String cardAccNum;
    private ActivityHelper service;
    private String pin;
    private String randomNumber;
    private CheckReceiver checkReceiver;
    private TextView promptView;

    /**
     * 内部类，接收单项勾选的广播
     */
    private class CheckReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The sender reports whether every row is now checked, so the select-all box follows
            // single-row changes.
            boolean isCheckAll = intent.getBooleanExtra("isCheckAll", false);
            selectAllBox.setChecked(isCheckAll);


            // position defaults to -1 when absent; updateSelection needs a real row index for
            // items.get, so the broadcast must carry one.
            int checkPosition = intent.getIntExtra("position", -1);
            boolean isChecked = intent.getBooleanExtra("isChecked", false);
            updateSelection(isChecked, checkPosition);
        }

    }

    /**
     * 清除所有选中的项
     *
     * @param isChecked 是否选中项 true 全选中   false 全不选中
     */
    private void clearSelection(boolean isChecked) {

        selectedPositions.clear();
        // Adding the negation gives zero while keeping the scale, for example 15.50 + (-15.50) =
        // 0.00.
        totalMoney = totalMoney.add(totalMoney.negate());
        moneyView.setText("0.00");
        ActivityHelper.log("money = " + totalMoney.toEngineeringString());
        //全选时逐项选中
        if (isChecked) {
            // Select-all rebuilds the selection by checking every row through updateSelection,
            // which also re-enables submit and rewrites the money text; for rows of 10.00 and 5.50
            // the total ends at 15.50.
            for (int i = 0; i < items.size(); i++) {
                updateSelection(true, i);
            }
        } else {
            //禁用缴费按钮
            submitButton.setEnabled(false);
        }
    }

    /**
     * 更新选中项
     *
     * @param isChecked 是否选中项 true 选中   false 未选中
     * @param position  items中该项的位置
     */
    private void updateSelection(boolean isChecked, int position) {
        HashMap<String, String> item = items.get(position);
        // ItemMoney must be a decimal string, or the BigDecimal constructor throws
        // NumberFormatException.
        BigDecimal perMoney = new BigDecimal(item.get("ItemMoney"));


        //若选中
        if (isChecked) {
            totalMoney = totalMoney.add(perMoney);
            String listNum = item.get("ListNum");
            // The trailing comma lets collectListNums concatenate the values and then drop only
            // the last character.
            selectedPositions.put(position, listNum + ",");
        } else {
            //若未选中 总计金额减去该项的金额
            totalMoney = totalMoney.subtract(perMoney);
            //并从selectedPositions中删除该项
            selectedPositions.remove(position);
        }
        // Unchecking 5.50 from a total of 15.50 gives 10.00, shown as ￥10.00.
        moneyView.setText("￥" + totalMoney.toEngineeringString());

        //没有选中项时禁用点击按钮
        if (selectedPositions.size() == 0) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }

    /**
     * 加载待缴费数据
     */
    private void loadPendingFees() {
        items.clear();

        // items is cleared first so the list is replaced; rows come from the helper under
        // GetPendingFeeList, the request that task 1 sent.
        service.getList("GetPendingFeeList", items);

        // Checks are reset so old check states do not carry over to the new rows.
        itemAdapter.resetChecks();

        itemAdapter.notifyDataSetChanged();
        listView.loadComplete();
    }

    /**
     * 将选中的缴费单ListNum集合成字符串
     */
    private void collectListNums() {

        StringBuilder listNumsBuilder = new StringBuilder();

        // SparseArray iterates in ascending key order, so ListNums follow row order: the values
        // "A," and "B," give "A,B,".
        for (int i = 0; i < selectedPositions.size(); i++) {
            listNumsBuilder.append(selectedPositions.valueAt(i));
        }
        // Drops the final comma, giving "A,B"; this needs at least one selection, which onClick
        // checks before calling.
        listNumsBuilder.deleteCharAt(listNumsBuilder.length() - 1);

        listNums = listNumsBuilder.toString();
    }
    /**
     * 对钱包设置图片
     */
    private void setIcons() {

        for (HashMap<String, String> item : walletItems) {

            // Wallets whose CardAccNum is "0" get one fixed Icon value, and all others get the
            // second.
            if (item.get("CardAccNum").equals("0")) {
                item.put("Icon", "2130837807");
            } else {
                item.put("Icon", "2130837809");
            }
        }

    }

    private void resetSelectAll() {
        if (selectAllBox.isChecked()) {
            selectAllBox.setChecked(false);
        }

        // The adapter's check states are cleared whether or not the box was checked.
        itemAdapter.setAllChecked(false);
    }

    /**
     * 初始化布局中的控件
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_pay_total);

        service = new ActivityHelper(this);
        service.setTitleWithButton("清单缴费", R.drawable.pay_history, this);

        listView = (LoadableListView) findViewById(R.id.list_pay_total_list);
        selectAllBox = (CheckBox) findViewById(R.id.list_pay_total_select_all);
        moneyView = (TextView) findViewById(R.id.list_pay_total_money);
        submitButton = (Button) findViewById(R.id.list_pay_total_submit);
        promptView = (TextView) findViewById(R.id.list_pay_total_promt);

        selectedPositions = new SparseArray<String>();

        items = new ArrayList<HashMap<String, String>>();
        walletItems = new ArrayList<HashMap<String, String>>();

        itemAdapter = new CheckableListAdapter2(this, items,
                R.layout.list_pay_total_item, new String[]{"ItemName",
                "CreateTime", "ItemMoney", "BusinessName"}, new int[]{
                R.id.list_pay_total_item_name, R.id.list_pay_total_item_time,
                R.id.list_pay_total_item_money, R.id.list_pay_total_item_merchant}
                , R.id.list_pay_total_item_checkbox);

        //设置广播接收
        checkReceiver = new CheckReceiver();
        IntentFilter checkIntentFilter = new IntentFilter();
        checkIntentFilter.addAction("singleCheckAction");
        // From SDK 26 on, the flags overload is used to register the receiver as not exported.
        if (Build.VERSION.SDK_INT >= 26) {
            registerReceiver(checkReceiver, checkIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(checkReceiver, checkIntentFilter);
        }

        listView.setAdapter(itemAdapter);
        listView.setOnItemClickListener(this);

        selectAllBox.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // The total must exist before any check broadcast or task result calls updateSelection or
        // clearSelection.
        totalMoney = new BigDecimal("0");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(checkReceiver);
    }

    @Override
    public void onPasswordInput(String newPin) {
        pin = newPin;
        // Task 3 fetches the random number; its success starts task 2, which sends the PIN.
        service.startBackgroundTask(this, 3);
    }

    @Override
    public boolean runTask(int taskType) {
        String xmlParams = "";
        String url = "";
        switch (taskType) {
            case 1:
                xmlParams = RequestBuilder.getPendingFeeList(service.getAccNum(), "-1");
                url = "GetPendingFeeList";
                break;
            case 3:
                xmlParams = RequestBuilder.getRandomNumber();
                url = "GetRandomNumber";
                break;
            case 2:
                // Task 2 needs listNums, walletNum, cardAccNum, pin and randomNumber, which are
                // set in that order by submit, the wallet click, the password dialog and task 3;
                // "1" is the operation code that ListPayment also sends when paying.
                xmlParams = RequestBuilder.payFeeList(service.getAccNum(), listNums, walletNum,
                        cardAccNum, "1", pin, service.getDeviceId(), "abc",
                        service.getSessionId(), randomNumber);
                url = "PayFeeList";
                break;
            case 4:
                xmlParams = RequestBuilder.getTransferOutWallet(service.getAccNum());
                url = "GetTransferOutWallet";
                break;
            // Any other type repeats the wallet request of task 4.
            default:
                xmlParams = RequestBuilder.getTransferOutWallet(service.getAccNum());
                url = "GetTransferOutWallet";
                break;
        }
        return service.request(url, xmlParams);
    }

    /**
     * 打开历史缴费界面
     */
    @Override
    public void onAdd() {
        Intent intent1 = new Intent(this, PayHistory.class);
        startActivity(intent1);
    }

    @Override
    public void onTaskSuccess(int taskType) {
        switch (taskType) {
            case 1:
                // On a successful load, the code hides the empty prompt, refills the rows, then
                // clears the select-all box and zeroes the total so no stale selection survives.
                promptView.setVisibility(View.GONE);
                loadPendingFees();
                resetSelectAll();
                clearSelection(false);
                break;
            case 3:
                randomNumber = service.getRandomNumber();
                service.startBackgroundTask(this, 2);
                break;
            case 2:
                service.dismissProgressDialog();
                service.showResultDialog("缴费结果", "缴费成功");
                // The list is not reloaded here; update does that once SessionManager notifies
                // this observer.
                SessionManager.getInstance().addObserver(this);
                break;
            // Task 4 has nothing to show; its wallet list is read from the helper on submit.
            default:
                break;
        }
    }

    @Override
    public void onTaskFailure(int errNum) {
        // errNum 1 is handled as an empty bill list: the prompt is shown and the screen is reset
        // as after a load. Other errors show the helper's message.
        if (errNum == 1) {
            promptView.setVisibility(View.VISIBLE);
            items.clear();
            itemAdapter.resetChecks();
            itemAdapter.notifyDataSetChanged();
            listView.loadComplete();
            resetSelectAll();
            clearSelection(false);
        } else {
            service.dismissProgressDialog();
            service.showErrorMessage();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.list_pay_total_select_all:

                // The adapter checks or unchecks all rows, then clearSelection rebuilds the total
                // to match.
                itemAdapter.setAllChecked(selectAllBox.isChecked());

                clearSelection(selectAllBox.isChecked());
                break;
            case R.id.list_pay_total_submit:
                if (selectedPositions.size() == 0) {
                    service.showToast("请先选择缴费单据");
                    return;
                }
                collectListNums();

                // Wallets are read again from the helper on each submit; with none, the payment
                // stops before the popup opens.
                walletItems.clear();
                service.getList("GetTransferOutWallet", walletItems);

                if (walletItems.size() == 0) {
                    service.showToast("无可付款的钱包");
                    return;
                }

                setIcons();
                // The popup gets this activity as its item listener, so a wallet click lands in
                // the else branch of onItemClick.
                walletPopup = new WalletPopup(this, walletItems, this);
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Clicks on the bill list open ListPayment with every field of the row as a string extra;
        // any other source is a wallet row from the popup.
        if (parent.getId() == R.id.list_pay_total_list) {//缴费项

            Set<Map.Entry<String, String>> entries = items.get(position)
                    .entrySet();
            Intent intent = new Intent(this, ListPayment.class);
            Bundle bundle = new Bundle();
            for (Map.Entry<String, String> entry : entries) {
                String key = entry.getKey();
                String value = entry.getValue();
                bundle.putString(key, value);
            }
            intent.putExtras(bundle);
            startActivity(intent);

        } else {//钱包项
            walletPopup.dismiss();
            // The chosen wallet fills walletNum and cardAccNum before the PIN is asked for.
            walletNum = walletItems.get(position).get("WalletNum");
            cardAccNum = walletItems.get(position).get("CardAccNum");
            service.showPasswordDialog(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both tasks run on every resume, so returning from ListPayment or PayHistory reloads the
        // bills and the wallets.
        service.startBackgroundTask(this, 1);
        service.startBackgroundTask(this, 4);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Clears the selection, reloads the bills, and deregisters so that one notification
        // triggers one reload.
        clearSelection(false);
        service.startBackgroundTask(this, 1);
        observable.deleteObserver(this);
    }

}
