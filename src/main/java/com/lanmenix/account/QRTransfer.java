/*
 * Transfers money to the account named in the launching intent. onCreate reads the payee details
 * and the GetPayWallet list from the helper, gives each entry an icon, removes the intent's own
 * wallet, preselects the first remaining entry and requests the payee photo. Confirming asks for a
 * password, then fetches a random key, and that success continues into the CardTransfer request.
 * The change button shows walletList in a ChoiceDialog whose clicks return to onItemClick, where
 * enterprise rules may refuse a choice. After a successful transfer, a SessionManager notification
 * finishes the activity.
 */
package com.lanmenix.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.lanmenix.callback.PasswordCallback;
import com.lanmenix.callback.TaskCallback;
import com.lanmenix.dialog.ChoiceDialog;
import com.lanmenix.util.ActivityHelper;
import com.lanmenix.util.RequestBuilder;
import com.lanmenix.util.SessionManager;
import com.lanmenix.smartandroid.R;
import com.lanmenix.widget.CircleImage;
import com.lanmenix.widget.MoneyEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class QRTransfer extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, TaskCallback, PasswordCallback, Observer {
    private CircleImage photoView;
    private TextView walletNameView;
    private MoneyEditText amountInput;
    private ActivityHelper helper;
    /**
     * payeeAccNum, cardAccNum and walletNum come from the intent, and toCardAccNum and toWalletNum
     * from the chosen walletList entry. amount, transferPassword and randomKey are set during the
     * confirm chain.
     */
    private String payeeName, payeeAccNum, loginAccNum, cardAccNum, walletNum, transferPassword, amount, toCardAccNum, toWalletNum, randomKey;
    private ChoiceDialog walletChooser;

    /**
     * Holds the GetPayWallet rows, which initFromIntent, the ChoiceDialog and onItemClick share;
     * dialog positions index into this list.
     */
    private ArrayList<HashMap<String, String>> walletList;

    private static final int TASK_GET_RANDOM_KEY = 1;
    private static final int TASK_TRANSFER = 2;
    private static final int TASK_GET_PHOTO = 3;

    private void initFromIntent() {
        Intent i = getIntent();
        payeeAccNum = i.getStringExtra("AccNum");
        cardAccNum = i.getStringExtra("CardAccNum");
        walletNum = i.getStringExtra("WalletNum");
        loginAccNum = helper.getAccNum();
        removeCurrentWallet();

        // The first remaining entry is the default choice.
        if (!walletList.isEmpty()) {
            HashMap<String, String> firstWallet = walletList.get(0);
            toCardAccNum = firstWallet.get("CardAccNum");
            toWalletNum = firstWallet.get("WalletNum");
            walletNameView.setText(firstWallet.get("WalletName"));
        }
    }

    private void selectWallet(HashMap<String, String> wallet) {
        walletNameView.setText(wallet.get("WalletName"));
        toCardAccNum = wallet.get("CardAccNum");
        toWalletNum = wallet.get("WalletNum");
        walletNameView.setText(wallet.get("WalletName"));
    }

    private void markCardIcons() {
        // entries with card account "0" get their own icon
        for (HashMap<String, String> map : walletList) {
            if (map.get("CardAccNum").equals("0")) {
                // SimpleAdapter treats a numeric string bound to an ImageView as a drawable
                // resource id, so the id is stored as text in the String map.
                map.put("Icon", R.drawable.wallet + "");
            } else {
                map.put("Icon", R.drawable.card + "");
            }
        }
    }

    private void loadPhoto() {
        byte[] imageBytes;
        String photo = helper.getSecondaryValue("GetAccPhoto", "Photo");
        // A missing or empty photo falls back to the bundled default picture.
        if (photo == null || photo.equals("")) {
            photoView.setImageResource(R.drawable.user_pic);
        } else {
            imageBytes = Base64.decode(photo, Base64.DEFAULT);
            Bitmap bp = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            photoView.setImageBitmap(bp);
        }
    }

    /**
     * Removes at most one entry, the first whose CardAccNum equals the intent's card. For card "0"
     * an entry matches only when the payee is the logged-in account; for any other card the
     * WalletNum must match too. For example, card "123" with wallet "2" skips ("123","1") and
     * removes ("123","2"). When nothing matches, the list is left unchanged.
     */
    private void removeCurrentWallet() {
        HashMap<String, String> currentWallet = null;
        for (HashMap<String, String> map : walletList) {
            if (cardAccNum.equals(map.get("CardAccNum"))) {

                if (cardAccNum.equals("0")) {
                    if (payeeAccNum.equals(helper.getAccNum())) {
                        currentWallet = map;
                        break;
                    }
                } else {
                    if (!walletNum.equals(map.get("WalletNum"))) {
                        continue;
                    }
                    currentWallet = map;
                    break;
                }
            }
        }
        if (currentWallet != null) {
            walletList.remove(currentWallet);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_transfer);

        helper = new ActivityHelper(this);
        helper.setTitle("转账");

        photoView = (CircleImage) findViewById(R.id.qr_transfer_photo);
        TextView accName = (TextView) findViewById(R.id.qr_transfer_acc_name);
        TextView personID = (TextView) findViewById(R.id.qr_transfer_person_id);
        walletNameView = (TextView) findViewById(R.id.qr_transfer_wallet_name);
        // payeeName is also reused in the success dialog after the transfer.
        payeeName = helper.getSecondaryValue("GetAccInfo", "AccName");
        accName.setText(payeeName);
        personID.setText(helper.getSecondaryValue("GetAccInfo", "PersonID"));
        Button confirmButton = (Button) findViewById(R.id.qr_transfer_confirm);
        Button changeButton = (Button) findViewById(R.id.qr_transfer_change);
        amountInput = (MoneyEditText) findViewById(R.id.qr_transfer_money);

        confirmButton.setOnClickListener(this);
        changeButton.setOnClickListener(this);

        walletList = new ArrayList<HashMap<String, String>>();
        helper.fillList("GetPayWallet", walletList);

        markCardIcons();
        // Reads the intent, then removes the payee's wallet before picking the default choice.
        initFromIntent();

        // The photo uses requestSecondary; a failure of this task is ignored, and the current
        // image stays.
        helper.runTask(this, QRTransfer.TASK_GET_PHOTO);
    }

    @Override
    public void onPasswordInput(String password) {
        transferPassword = password;
        helper.runTask(QRTransfer.this, TASK_GET_RANDOM_KEY);
    }

    @Override
    public boolean runTask(int id) {
        boolean res = false;
        String xmlArgs;

        switch (id) {
            case TASK_GET_RANDOM_KEY:
                xmlArgs = RequestBuilder.getRandomNumber();
                res = helper.request("GetRandomNumber", xmlArgs);
                break;
            case TASK_TRANSFER:
                // This case is reached only through the continueTask call after the random key
                // arrives, so randomKey is the value just fetched.
                xmlArgs = RequestBuilder.cardTransfer(loginAccNum, toCardAccNum, toWalletNum, payeeAccNum, cardAccNum, walletNum, amount, transferPassword, "IMEI", "Code", randomKey);
                res = helper.request("CardTransfer", xmlArgs);
                break;
            case TASK_GET_PHOTO:
                xmlArgs = RequestBuilder.getAccPhoto(payeeAccNum);
                res = helper.requestSecondary("GetAccPhoto", xmlArgs);
                break;
        }
        return res;
    }

    @Override
    public void onTaskSuccess(int id) {
        switch (id) {
            case TASK_GET_RANDOM_KEY:
                randomKey = helper.getRandomNumber();
                helper.continueTask(QRTransfer.this, TASK_TRANSFER);
                break;
            case TASK_GET_PHOTO:
                loadPhoto();
                break;
            case TASK_TRANSFER:
                SessionManager.getInstance().addObserver(this);
                // amount is the raw text typed into the input.
                helper.showTransferResult("转账结果", "转账成功", "您成功转给", payeeName, amount + " 元");
                break;
        }
    }

    @Override
    public void onTaskFailure(int id) {
        switch (id) {
            case TASK_GET_PHOTO:
                break;
            default:
                helper.showError();
                // Closing the password dialog means a retry starts again from the confirm button.
                helper.closePasswordDialog();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qr_transfer_confirm:
                amount = amountInput.getText().toString();
                // Only an empty amount is rejected here.
                if (amount.equals("")) {
                    helper.showMessage("请输入转账金额");
                } else {
                    helper.askPassword(this);
                }
                break;
            case R.id.qr_transfer_change:
                // Each press builds a new dialog; walletChooser holds the latest one so
                // onItemClick can dismiss it.
                walletChooser = new ChoiceDialog(this, "选择支付账户", R.layout.transfer_choose_item, walletList, new String[]{"Icon", "WalletName", "WalletMoney"}, new int[]{R.id.transfer_choose_icon, R.id.transfer_choose_name, R.id.transfer_choose_money}, this);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        walletChooser.dismiss();
        HashMap<String, String> chosenWallet = walletList.get(arg2);
        // The rules apply only when the payee is the logged-in account. A wallet on the same card
        // needs AllowSameCardTrans "1", and one on another card needs AllowSameAccTrans "1". A
        // refusal shows a message and keeps the previous selection.
        if (payeeAccNum.equals(helper.getAccNum())) {
            if (chosenWallet.get("CardAccNum").equals(cardAccNum)) {
                boolean allowSameCard = helper.getValue("GetEnterpriceRule", "AllowSameCardTrans").equals("1");
                if (!allowSameCard) {
                    helper.showMessage("使用单位不允许卡内转账");
                    return;
                }
            } else {
                boolean allowSameAcc = helper.getValue("GetEnterpriceRule", "AllowSameAccTrans").equals("1");
                if (!allowSameAcc) {
                    helper.showMessage("使用单位不允许同账户的卡间转账");
                    return;
                }
            }
        }
        selectWallet(chosenWallet);
    }

    @Override
    public void update(Observable arg0, Object arg1) {
        // Removing the observer first stops later notifications from reaching this activity.
        arg0.deleteObserver(this);
        finish();
    }
}
