/*
 * Confirms or cancels a pending QR login. Both buttons go through onClick, which records the
 * choice in confirmed and starts action 1. refreshSession then posts the encrypted
 * casQrcodeLoginSure request. It uses the device UUID, the stored login_token and the scan_token
 * kept from the earlier casQrcodeLoginScan response. Success shows a login or cancel toast by that
 * choice, and the activity finishes on success or failure.
 */
package com.lanmenix.easytong;

import com.lanmenix.utility.Address;
import android.os.Bundle;
import android.view.View;

import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.DeviceInfo;
import com.lanmenix.utility.LoginHelper;
import com.lanmenix.utility.RequestParams;
import com.lanmenix.utility.ToastUtil2;

import app.callback.ScheduleCallback;

public class ScanLogin extends BaseActivity implements ScheduleCallback {
  private LoginHelper networkHelper;
  /**
   * 1 means confirm and 0 means cancel; it is sent to the server and also picks the toast shown
   * after the reply.
   */
  private int confirmed = 1;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_scan_login);
    networkHelper = new LoginHelper(this);
  }

  @Override
  public void loadSchedule(int idChild) {
    networkHelper.dismissProgressDialog();
    switch (idChild) {
      case 1:
        if (confirmed == 1) {
          ToastUtil2.showShortToast("登录成功");
        } else {
          ToastUtil2.showShortToast("登录已取消");
        }
        finish();
        break;
    }
  }

  public void onClick(View view) {
    if (view.getId() == R.id.scan_login_confirm) {
      confirmed = 1;
    } else {
      confirmed = 0;
    }
    networkHelper.startWorker(this, 1);
  }

  @Override
  public boolean refreshSession(int idChild) {
    boolean succeeded = false;
    switch (idChild) {
      case 1:
        String loginToken = networkHelper.getDataField(
            "/eusp-unify-terminal/app-user/login",
            "login_token");
        String scanToken = networkHelper.getDataField(
            "/eusp-unify-terminal/app-user/casQrcodeLoginScan",
            "scan_token");
        String uuid = DeviceInfo.getUuid(this);
        String inputXml = RequestParams.scanLoginParams(
            uuid, loginToken, confirmed, scanToken);
        succeeded = networkHelper.postXmlEncrypted(
            Address.SERVER_GATEWAY,
            "/eusp-unify-terminal/app-user/casQrcodeLoginSure",
            inputXml);
        break;
    }
    return succeeded;
  }

  @Override
  public void onFailed(int idChild) {
    switch (idChild) {
      case 1:
        // The server message is shown only for a failed confirm; a failed cancel closes silently.
        if (confirmed == 1) {
          ToastUtil2.showShortToast(networkHelper.getMessage(
              "/eusp-unify-terminal/app-user/casQrcodeLoginSure"));
        }
        finish();
        break;
    }
  }
}
