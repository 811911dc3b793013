/*
 * Pays an order read from the intent's "CategoryID" string array, of which index 5 is the amount
 * in hundredths and index 4 goes into both order commands. The pay button checks the amount
 * against the wallet balance and opens a password popup, and onTextChanged then runs action 1:
 * fetch a random number, then send QRPay. On success the activity registers with OptObservable and
 * opens PaySuccess, and a later notification finishes it through update. Choosing another card
 * through QRCard rebinds the card and runs action 2 to reload the order's wallet details.
 */
package com.lanmenix.easytong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.LoginHelper;
import com.lanmenix.utility.OptObservable;
import com.lanmenix.utility.Command;
import com.lanmenix.widget.MoneyEditText;

import app.callback.ScheduleCallback;
import app.callback.TextListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class ScanPay extends BaseActivity implements ScheduleCallback, TextListener, View.OnClickListener, Observer {
  private LoginHelper networkHelper;
  private String cardAccNum;
  private TextView cardNameView;
  private TextView walletNameView;
  private TextView balanceView;

  private String payAmount;
  private String payPassword;
  private String[] categoryInfo;
  private MoneyEditText amountInput;
  private String walletBalance;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.scan_pay);
    networkHelper = new LoginHelper(this);
    networkHelper.setTitle(getString(R.string.pay));

    TextView businessView = (TextView) this.findViewById(R.id.scan_pay_business);
    amountInput = (MoneyEditText) this.findViewById(R.id.wallet_opt_money);
    Button payButton = (Button) this.findViewById(R.id.scan_pay_next);

    TextView changeView = (TextView) this.findViewById(R.id.wallet_opt_change);
    TextView promptView = (TextView) this.findViewById(R.id.wallet_opt_prompt);
    promptView.setText(R.string.consume_money);
    changeView.setOnClickListener(this);

    cardNameView = (TextView) this.findViewById(R.id.wallet_opt_card);
    walletNameView = (TextView) this.findViewById(R.id.wallet_opt_wallet);
    balanceView = (TextView) this.findViewById(R.id.wallet_opt_balance);

    businessView.setText(networkHelper.getLocalValue("GetOrderByNum", "BusinessName"));

    payButton.setOnClickListener(this);

    categoryInfo = getIntent().getStringArrayExtra("CategoryID");
    // The amount is divided by 100 as a float: "1250" becomes 12.5 and is shown as "12.5"; the
    // field is then disabled so the amount cannot be edited.
    payAmount = (Float.parseFloat(categoryInfo[5]) / 100) + "";

    amountInput.setText(payAmount);
    amountInput.setEnabled(false);

    // The first card of the locally stored GetAccCardInfo list is shown by default.
    bindCard(0);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (data == null) return;
    // The position defaults to -1 when the extra is absent; bindCard indexes the list directly, so
    // the value must fall within it. No request code is checked, and only a null data intent is
    // ignored.
    int position = data.getIntExtra("position", -1);
    bindCard(position);
    networkHelper.showProgressDialog();
    networkHelper.startWorker(this, 2);
  }

  @Override
  public void onTextChanged(String encryptedPass) {
    payPassword = encryptedPass;
    networkHelper.startWorker(this, 1);
  }

  @Override
  public void loadSchedule(int idChild) {
    networkHelper.dismissProgressDialog();
    networkHelper.dismissPopup();

    switch (idChild) {
      case 1:
        // Registering only after a successful payment lets the later OptObservable notification
        // close this screen through update.
        OptObservable.getInstance().addObserver(this);
        Intent intent = new Intent(this, PaySuccess.class);
        intent.putExtra("CategoryID", 2);
        startActivity(intent);
        break;
      case 2:
        // Action 2 refreshes the wallet name and balance from the new GetOrderByNum response;
        // walletBalance is kept for the balance check in onClick.
        walletNameView.setText(networkHelper.getLocalValue("GetOrderByNum", "WalletName"));
        walletBalance = networkHelper.getLocalValue("GetOrderByNum", "WalletMoney");
        balanceView.setText(walletBalance);
        break;
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.wallet_opt_change: {
        Intent intent = new Intent(this, QRCard.class);
        startActivityForResult(intent, 1);
      }
        break;
      case R.id.scan_pay_next:
        payAmount = amountInput.getText().toString();
        if (payAmount.equals("")) {
          networkHelper.showToast(getString(R.string.input_pay_money));
          return;
        }
        // The balance check is skipped while walletBalance is null; with balance "10.00" and
        // amount "12.5" the float comparison blocks payment.
        if (walletBalance != null && Float.parseFloat(walletBalance) < Float.parseFloat(payAmount)) {
          networkHelper.showToast(getString(R.string.wallet_balance_insufficient));
          return;
        }
        networkHelper.hideKeyboardForActivity();
        networkHelper.showPopup(this);
        break;
    }
  }

  private void bindCard(int position) {
    ArrayList<HashMap<String, String>> cardList = new ArrayList<>();
    networkHelper.loadLocalList("GetAccCardInfo", cardList);
    // Card fields come from the selected list entry, while the wallet name and balance come from
    // the last stored GetOrderByNum response.
    HashMap<String, String> map = cardList.get(position);
    cardAccNum = map.get("CardAccNum");
    cardNameView.setText(map.get("CardName"));
    String walletName = networkHelper.getLocalValue("GetOrderByNum", "WalletName");
    walletNameView.setText(walletName);
    walletBalance = networkHelper.getLocalValue("GetOrderByNum", "WalletMoney");
    balanceView.setText(walletBalance);
  }

  /**
   * 操作流程
   * 1、获取随机数后支付
   * 2、查询订单对应的钱包信息
   */
  @Override
  public boolean refreshSession(int idChild) {
    boolean succeeded = false;
    switch (idChild) {
      case 1:
        String getRandomXml = Command.getRandomNumberCommand();
        succeeded = networkHelper.sendGetRequest(
            "GetRandomNumber", getRandomXml);
        // The QRPay request is sent only if the random number request succeeded, and it uses the
        // "Random" value stored from that response.
        if (succeeded) {
          String random = networkHelper.getLocalValue("GetRandomNumber", "Random");
          String payQrXml = Command.QRPayCommand(
              networkHelper.getAccountNumber(),
              categoryInfo[4],
              cardAccNum,
              payPassword,
              random);
          succeeded = networkHelper.sendGetRequest("QRPay", payQrXml);
        }
        break;
      case 2:
        String walletXml = Command.getOrderByNumCommand(
            networkHelper.getAccountNumber(),
            categoryInfo[4],
            cardAccNum);
        succeeded = networkHelper.sendGetRequest(
            "GetOrderByNum", walletXml);
        break;
    }
    return succeeded;
  }

  @Override
  public void onFailed(int idChild) {
    // Both actions fail the same way: a configured message is shown and the dialog and password
    // popup are closed.
    networkHelper.showToastFromConfig();
    networkHelper.dismissProgressDialog();
    networkHelper.dismissPopup();
  }

  @Override
  protected void onDestroy() {
    // Only this observer is removed, so other observers on the shared OptObservable stay
    // registered.
    OptObservable.getInstance().deleteObserver(this);
    super.onDestroy();
  }

  @Override
  public void update(Observable observable, Object data) {
    finish();
  }
}
