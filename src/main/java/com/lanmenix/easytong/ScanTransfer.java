/*
 * Transfers money to the account whose details were stored from a GetAccInfoByPercode response,
 * using the intent's "Msg" string array. Index 1 of that array gives the action that the entered
 * password starts, and indices 4 and 9 go into the transfer command. The source wallet comes from
 * the locally stored GetQRTransferWallet list, first entry by default. The change link re-fetches
 * that list (action 2) and opens WalletChoose, whose returned position rebinds the wallet. A
 * successful transfer (action 1) registers with OptObservable and shows a success view, and a
 * later notification finishes the activity through update.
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
import com.lanmenix.utility.UserPrefs;
import com.lanmenix.widget.CircleImage;
import com.lanmenix.widget.MoneyEditText;

import app.callback.ScheduleCallback;
import app.callback.TextListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class ScanTransfer extends BaseActivity implements ScheduleCallback, TextListener, View.OnClickListener, Observer {
  private LoginHelper networkHelper;
  private TextView cardNameView;
  private TextView walletNameView;
  private TextView balanceView;

  private String transferAmount;
  private String payPassword;
  private MoneyEditText amountInput;
  /**
   * Holds the stored GetQRTransferWallet entries; bindWallet indexes into it, so it must hold the
   * selected position.
   */
  private ArrayList<HashMap<String, String>> walletList;
  private String[] msgArray;

  private String cardAccNum;
  private String walletNum;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.scan_transfer);
    networkHelper = new LoginHelper(this);
    networkHelper.setTitle(getString(R.string.transfer));

    TextView accView = (TextView) this.findViewById(R.id.scan_transfer_acc);
    CircleImage picView = (CircleImage) this.findViewById(R.id.scan_transfer_pic);
    TextView depView = (TextView) this.findViewById(R.id.scan_transfer_dep);
    TextView perView = (TextView) this.findViewById(R.id.scan_transfer_per);
    amountInput = (MoneyEditText) this.findViewById(R.id.wallet_opt_money);
    Button confirmBtn = (Button) this.findViewById(R.id.scan_transfer_next);

    TextView changeView = (TextView) this.findViewById(R.id.wallet_opt_change);
    changeView.setOnClickListener(this);

    cardNameView = (TextView) this.findViewById(R.id.wallet_opt_card);
    walletNameView = (TextView) this.findViewById(R.id.wallet_opt_wallet);
    balanceView = (TextView) this.findViewById(R.id.wallet_opt_balance);

    accView.setText(networkHelper.getLocalValue("GetAccInfoByPercode", "AccName"));
    depView.setText(networkHelper.getLocalValue("GetAccInfoByPercode", "AccDepName"));
    perView.setText(networkHelper.getLocalValue("GetAccInfoByPercode", "PersonID"));

    confirmBtn.setOnClickListener(this);

    walletList = new ArrayList<>();
    msgArray = getIntent().getStringArrayExtra("Msg");

    networkHelper.loadLocalList("GetQRTransferWallet", walletList);

    // The helper's default-pref values for GetAccInfoByPercode and GetAccPhoto are saved into
    // UserPrefs stores of the same names before the account photo is loaded.
    new UserPrefs(this, "GetAccInfoByPercode").saveValue(networkHelper.getDefaultPref("GetAccInfoByPercode"));
    new UserPrefs(this, "GetAccPhoto").saveValue(networkHelper.getDefaultPref("GetAccPhoto"));

    networkHelper.loadAccountPhoto(picView);
    bindWallet(0);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (data == null) return;
    int position = data.getIntExtra("position", -1);
    // Unlike ScanPay, a missing or negative position is ignored and the current wallet stays
    // bound.
    if (position < 0) return;
    bindWallet(position);
  }

  @Override
  public void onTextChanged(String encryptedPass) {
    payPassword = encryptedPass;
    // The action is read from the intent: "1" runs the transfer and "2" would re-fetch the wallet
    // list; a value that is not a number makes parseInt throw.
    int action = Integer.parseInt(msgArray[1]);
    networkHelper.startWorker(this, action);
  }

  @Override
  public void loadSchedule(int idChild) {
    networkHelper.dismissProgressDialog();
    switch (idChild) {
      case 1:
        // The password popup is closed only on the transfer path; action 2 never opened it.
        networkHelper.dismissPopup();
        OptObservable.getInstance().addObserver(this);
        String transferInfo = getString(R.string.transfer_success);
        networkHelper.showSuccess(getString(R.string.transfer_result), transferInfo);
        break;
      case 2:
        // The list is cleared before reloading so entries from the earlier load are not
        // duplicated.
        walletList.clear();
        networkHelper.loadLocalList("GetQRTransferWallet", walletList);
        // When the server returns no wallets, a toast is shown and WalletChoose is not opened.
        if (walletList.size() == 0) {
          networkHelper.showToast(getString(R.string.no_wallet_transfer));
          return;
        }
        Intent intent = new Intent(this, WalletChoose.class);
        intent.putExtra("Type", "GetQRTransferWallet");
        startActivityForResult(intent, 2);
        break;
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.wallet_opt_change:
        networkHelper.showProgressDialog();
        networkHelper.startWorker(this, 2);
        break;
      case R.id.scan_transfer_next:
        submitAmount();
        break;
    }
  }

  private void submitAmount() {
    transferAmount = amountInput.getText().toString();
    if (transferAmount.equals("")) {
      networkHelper.showToast(getString(R.string.input_pay_money));
      return;
    }
    networkHelper.hideKeyboardForActivity();
    //获取密码
    networkHelper.showPopup(this);
  }

  private void bindWallet(int position) {
    // Card account and wallet number are kept for the transfer command; the rest is display only.
    HashMap<String, String> map = walletList.get(position);
    cardAccNum = map.get("CardAccNum");
    walletNum = map.get("WalletNum");
    cardNameView.setText(map.get("CardName"));
    walletNameView.setText(map.get("WalletName"));
    balanceView.setText(map.get("WalletMoney"));
  }

  @Override
  public boolean refreshSession(int idChild) {
    boolean succeeded = false;
    switch (idChild) {
      case 1:
        String randomXml = Command.getRandomNumberCommand();
        succeeded = networkHelper.sendGetRequest("GetRandomNumber", randomXml);
        // The QRTransfer request is sent only if the random number request succeeded; the random
        // value is read through getRandomNumber and randomXml is reused for the transfer command.
        if (succeeded) {
          randomXml = Command.QRTransferCommand(
              networkHelper.getAccountNumber(),
              cardAccNum,
              walletNum,
              msgArray[4],
              msgArray[9],
              payPassword,
              transferAmount,
              networkHelper.getRandomNumber());
          succeeded = networkHelper.sendGetRequest("QRTransfer", randomXml);
        }
        break;
      case 2:
        String accXml = Command.getQRTransferWalletCommand(
            networkHelper.getAccountNumber());
        succeeded = networkHelper.sendGetRequest(
            "GetQRTransferWallet", accXml);
        break;
    }
    return succeeded;
  }

  @Override
  public void onFailed(int idChild) {
    // Both actions fail the same way: the dialog and popup are closed and a configured message is
    // shown.
    networkHelper.dismissProgressDialog();
    networkHelper.dismissPopup();
    networkHelper.showToastFromConfig();
  }

  @Override
  protected void onDestroy() {
    // Removes only this observer from the shared OptObservable, matching the addObserver call made
    // after a successful transfer.
    OptObservable.getInstance().deleteObserver(this);
    super.onDestroy();
  }

  @Override
  public void update(Observable observable, Object data) {
    finish();
  }
}
