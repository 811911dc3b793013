/*
 * Signs a bank card for the account in the current session: the user picks a bank, types the card
 * number and confirms with a password. Signable banks come from the helper's GetSignableBank
 * result, and the first one is shown by default. The TextWatcher callbacks share the deleting,
 * deleteCount, spaceInserted and lastLength fields: onTextChanged decides whether new input is
 * rejected, and afterTextChanged either undoes it or inserts and removes grouping spaces.
 * Submitting runs task 1 to get a random number, then task 2, which sends that number with the
 * bank code, card number and password; after success the screen closes on a SessionManager
 * notification.
 */
package com.lanmenix.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanmenix.callback.PasswordCallback;
import com.lanmenix.callback.TaskCallback;
import com.lanmenix.dialog.ChoiceDialog;
import com.lanmenix.util.ActivityHelper;
import com.lanmenix.util.RequestBuilder;
import com.lanmenix.util.SessionManager;
import com.lanmenix.smartandroid.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class SignBankCard extends Activity implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener, TaskCallback, PasswordCallback, Observer {

    /**
     * Bank entries keyed by BankNum, BankType and, after fillBankIcons, Icon; the choice dialog is
     * given this same list, so its positions index it directly.
     */
    private ArrayList<HashMap<String, String>> bankList;
    private TextView bankNameView;
    private EditText cardNumEdit;
    private Button signButton;
    private ImageView bankIconView;

    private ActivityHelper helper;
    private ChoiceDialog bankDialog;

    private String password;
    private String bankNum;
    private String cardNum;
    private String randomNum;

    /**
     * Length after the last formatting pass; comparing it with the new length tells typing from
     * erasing.
     */
    private int lastLength = 0;
    private int deleteCount;

    /**
     * Set by onTextChanged when the latest input must be undone, either several characters at once
     * or one non-digit.
     */
    private boolean deleting;

    /**
     * Marks the coming change as the space this class inserts itself, so onTextChanged does not
     * treat it as rejected input.
     */
    private boolean spaceInserted = false;

    /**
     * 验证银行卡号
     */
    private void verifyCardNum() {
        // Stripping spaces turns "1234 5678 90" into the 10-digit "1234567890", which passes the
        // length check below.
        cardNum = cardNumEdit.getText().toString().replace(" ", "");
        if (cardNum.equals(""))
            helper.showToast("请输入银行卡号");
        else if (cardNum.length() < 10)
            helper.showToast("银行卡号长度不正确");
        else
            helper.showPasswordDialog(this);
    }

    /**
     * 显示银行信息
     * @param bankInfo 含有银行信息的HashMap
     */
    private void showBankInfo(HashMap<String, String> bankInfo) {
        bankNum = bankInfo.get("BankNum");
        String bankName = bankInfo.get("BankType");
        bankNameView.setText(bankName);
        bankIconView.setImageResource(getBankIcon(bankName));
    }

    private boolean isNotDigit(char c) {
        return c != '0' && c != '1' && c != '2' && c != '3' && c != '4' && c != '5' && c != '6' && c != '7' && c != '8' && c != '9';
    }

    private int getBankIcon(String bankName) {
        int iconId = 0;
        // The first name fragment found picks the drawable; no match leaves 0.
        if (bankName.contains("中国工商银行")) {
            iconId = R.drawable.icbc_icon;
        } else if (bankName.contains("中国银行")) {
            iconId = R.drawable.boc_icon;
        } else if (bankName.contains("邮政")) {
            iconId = R.drawable.psbc_icon;
        } else if (bankName.contains("甘肃")) {
            iconId = R.drawable.bog_icon;
        } else if (bankName.contains("建设")) {
            iconId = R.drawable.cbc_icon;
        }
        return iconId;
    }

    private void fillBankIcons() {
        for (HashMap<String, String> bankMap: bankList) {
            // The ID goes in as a decimal string because the map holds only strings; the dialog
            // reads it under Icon.
            bankMap.put("Icon", getBankIcon(bankMap.get("BankType")) + "");
        }
    }

    @Override
    public void onPasswordInput(String pwd) {
        // Kept for task 2; task 1 runs first because the sign request also needs the random number
        // it fetches.
        password = pwd;
        helper.runPasswordTask(this, 1);
    }

    @Override
    public boolean runTask(int taskId) {
        String req;
        boolean success = false;
        switch (taskId) {
            case 1:
                req = RequestBuilder.buildRandomNumberRequest();
                success = helper.sendRequest("GetRandomNumber", req);
                break;
            case 2:
                req = RequestBuilder.buildSignBankCardRequest(helper.getSessionInfo(), bankNum, cardNum, "1", password, "imei", "seed", "code", randomNum);
                success = helper.sendRequest("SignBankCard", req);
                break;
        }
        return success;
    }

    @Override
    public void onTaskSuccess(int taskId) {
        switch (taskId) {
            case 1:
                randomNum = helper.getResultField("GetRandomNumber", "Random");
                helper.runPasswordTask(this, 2);
                break;
            case 2:
                // Registers for the SessionManager notification that update() answers by closing
                // this screen.
                SessionManager.getInstance().addObserver(this);
                helper.dismissPasswordDialog();
                helper.showResultDialog("签约结果", "银行卡签约成功");
                break;
        }
    }

    @Override
    public void onTaskFailure(int taskId) {
        helper.showError();
        helper.dismissPasswordDialog();
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Editing the Editable here fires the watcher again before this call returns, so the flags
        // must already be right for that nested pass.
        int length = editable.length();
        if (deleting) {
            // Removes the last deleteCount characters; that deletion reports lengthAfter 0, which
            // clears deleting in onTextChanged.
            editable.delete(length - deleteCount, length);
        } else if (length > 0) {
            signButton.setBackgroundResource(R.drawable.alert_confirm_bg);
            signButton.setEnabled(true);
            // Typing: when the length reaches 5, 10, 15 and so on, a space goes in before the
            // newest character, e.g. "12345" becomes "1234 5".
            if (lastLength < length) {
                if (length % 5 == 0) {
                    spaceInserted = true;
                    // The flag is set before the insert because the insert triggers onTextChanged
                    // at once.
                    editable.insert(length - 1, " ");
                }
            } else if (lastLength > length) {
                // Erasing: a length that falls to a multiple of 5 ends in a space, e.g. "1234 5"
                // minus the 5 leaves "1234 ", and that space is dropped to give "1234".
                if (length % 5 == 0) {
                    editable.delete(length - 1, length);
                }
            }
            lastLength = editable.length();
        } else {
            signButton.setBackgroundResource(R.drawable.bt_disable_bg);
            signButton.setEnabled(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code other than RESULT_OK is used as a position in bankList.
        if (resultCode != RESULT_OK) {
            showBankInfo(bankList.get(resultCode));
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.sign_bank_card_bank) {
            if (bankList.size() == 0) {
                helper.showToast("无可签约银行");
            } else {
                bankDialog = new ChoiceDialog(this, "选择银行", R.layout.sign_bank_choose, bankList, new String[]{"Icon", "BankType"}, new int[]{R.id.sign_bank_choose_icon, R.id.sign_bank_choose_name}, this);
            }
        } else {
            helper.hideKeyboard();
            verifyCardNum();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_bank_card);

        signButton = (Button) findViewById(R.id.sign_bank_card_bt);
        cardNumEdit = (EditText) findViewById(R.id.sign_bank_card_num);
        TextView accNameView = (TextView) findViewById(R.id.sign_bank_card_name);
        bankNameView = (TextView) findViewById(R.id.sign_bank_card_bank_name);
        LinearLayout bankView = (LinearLayout) findViewById(R.id.sign_bank_card_bank);
        bankIconView = (ImageView) findViewById(R.id.sign_bank_card_icon);

        bankView.setOnClickListener(this);
        cardNumEdit.addTextChangedListener(this);

        helper = new ActivityHelper(this);
        helper.setTitleText("签约银行卡");
        accNameView.setText(helper.getResultField("AccountLogin", "AccName"));

        signButton.setOnClickListener(this);

        // Used only when no signable bank is listed; otherwise showBankInfo replaces it with the
        // first bank's code.
        bankNum = getIntent().getStringExtra("BankNum");

        bankList = new ArrayList<HashMap<String, String>>();
        helper.getResultList("GetSignableBank", bankList);
        fillBankIcons();
        if (bankList.size() > 0) {
            showBankInfo(bankList.get(0));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        showBankInfo(bankList.get(i));
        bankDialog.close();
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int lengthBefore, int lengthAfter) {
        // A pure deletion or the class's own inserted space clears both flags, so afterTextChanged
        // formats instead of undoing.
        if (lengthAfter == 0 || spaceInserted) {
            deleting = false;
            spaceInserted = false;
        } else {
            if (lengthAfter > 1) {
                deleteCount = lengthAfter;
                deleting = true;
            } else {
                char ch = charSequence.charAt(start);
                deleteCount = lengthAfter;
                // A single character is kept only if it is a digit.
                deleting = isNotDigit(ch);
            }
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        // Closes after a successful signing and stops listening, so the notification is handled
        // once.
        finish();
        observable.deleteObserver(this);
    }
}
