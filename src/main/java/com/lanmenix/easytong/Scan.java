/*
 * Runs a camera QR scanner and routes each decoded code. The camera is opened once the preview
 * surface exists, and a CaptureHandler built at that point reports results to onQrDecoded. When
 * the intent's "ScanType" is "1", the text goes back to the caller. Otherwise handleQrUrl sends a
 * code carrying qrcodeToken into the scan-login request (action 2), which leads to ScanLogin. Any
 * other web address opens in H5Activity, after a getSt request (action 1) when the user is logged
 * in. The numbers given to startWorker are the action codes that refreshSession, onFailed and
 * loadSchedule switch on.
 */
package com.lanmenix.easytong;

import com.lanmenix.utility.Address;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Patterns;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;

import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;
import com.lanmenix.camera.CameraManager;
import com.lanmenix.qr.BeepManager;
import com.lanmenix.qr.CaptureHandler;
import com.lanmenix.qr.ViewfinderView;
import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.DeviceInfo;
import com.lanmenix.utility.LoginHelper;
import com.lanmenix.utility.OptObservable;
import com.lanmenix.utility.RequestParams;
import com.lanmenix.utility.StringUtil2;
import com.lanmenix.utility.ToastUtil2;
import com.lanmenix.utility.UrlType;

import app.callback.QrListener;
import app.callback.RefreshListener;
import app.callback.ScheduleCallback;
import app.dialog.PermissionAlertDialog;
import app.log.AppLog;

import java.net.URLEncoder;
import java.util.Observable;
import java.util.Observer;

public class Scan extends BaseActivity implements SurfaceHolder.Callback, QrListener, ScheduleCallback, Observer, RefreshListener {
  private CameraManager cameraManager;
  private LoginHelper networkHelper;
  private CaptureHandler captureHandler;
  private ViewfinderView viewfinderView;
  /**
   * True while the preview surface exists; surfaceCreated and surfaceDestroyed keep it current,
   * and onResume uses it to choose between opening the camera now and waiting for the callback.
   */
  private boolean hasSurface;
  private BeepManager beepManager;
  /**
   * loginToken and qrToken are set in handleQrUrl and read later by refreshSession; qrToken is
   * also passed on to ScanLogin, and scannedUrl is opened by loadSchedule after action 1.
   */
  private String loginToken;
  private String qrToken;
  private String scannedUrl;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    try {
      //保持屏幕常亮
      Window mWindow = getWindow();
      mWindow.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      setContentView(R.layout.scan);
      networkHelper = new LoginHelper(this);
      networkHelper.setTitle(getString(R.string.scan));
      hasSurface = false;
      beepManager = new BeepManager(this);
    }catch (Exception e) { e.printStackTrace(); }
  }

  @Override
  protected void onPause() {
    // The handler is dropped here because openCamera builds a new one only when this field is
    // null, so the next resume gets a fresh handler for the new CameraManager.
    if (captureHandler != null) {
      captureHandler.quitSynchronously();
      captureHandler = null;
    }
    beepManager.close();

    cameraManager.closeCamera();

    // The callback was added in onResume only when no surface existed; removing it stops a late
    // surfaceCreated from opening the camera while paused.
    if (!hasSurface) {
      SurfaceView surfaceView = (SurfaceView) this.findViewById(R.id.preview_view);
      SurfaceHolder surfaceHolder = surfaceView.getHolder();
      surfaceHolder.removeCallback(this);
    }
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();

    // A new CameraManager is made on every resume, because onPause closes the previous one.
    cameraManager = new CameraManager(getApplication());

    SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
    viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
    viewfinderView.setCameraManager(cameraManager);
    viewfinderView.setOnCameraLightClickedListener(this);

    beepManager.updatePrefs();

    SurfaceHolder surfaceHolder = surfaceView.getHolder();
    if (hasSurface) {
      openCamera(surfaceHolder);
    } else {
      // 等待surface创建回调
      surfaceHolder.addCallback(this);
    }

    // If the camera is still waiting for its surface, captureHandler is null here and
    // restartPreview only dismisses the progress dialog.
    restartPreview();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (viewfinderView != null) viewfinderView.close();
    // deleteObservers clears every observer on the shared singleton, not only this activity.
    OptObservable.getInstance().deleteObservers();
  }

  public void restartPreview() {
    networkHelper.dismissProgressDialog();
    if (captureHandler != null)
      captureHandler.sendEmptyMessageDelayed(R.id.restart_preview, 1000L);
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) { }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    // Guards against opening the camera twice when the surface is created again without an
    // intervening destroy.
    if (!hasSurface) {
      hasSurface = true;
      openCamera(holder);
    }
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    hasSurface = false;
  }

  @Override
  public void onQrDecoded(Result rawResult) {
    beepManager.playBeepSoundAndVibrate();

    // The parsed display text is trimmed before use, so stray leading or trailing whitespace in
    // the code does not reach the URL checks or the caller.
    String codeString = ResultParser.parseResult(rawResult).getDisplayResult().trim();
    if ("1".equals(getIntent().getStringExtra("ScanType"))) {
      Intent intent = new Intent();
      intent.putExtra("data", codeString);
      setResult(Activity.RESULT_OK, intent);
      finish();
    } else {
      handleQrUrl(codeString);
    }
  }

  @Override
  public void refreshFlashStatus() {
    boolean isOpen = cameraManager.switchFlash();
    viewfinderView.setFlashStatus(isOpen);
  }

  @Override
  public void update(Observable o, Object arg) {
    finish();
  }

  private void openCamera(SurfaceHolder holder) {
    // openCamera can be reached from both onResume and surfaceCreated, so an already open camera
    // is left alone.
    if (cameraManager.isOpen()) return;
    try {
      cameraManager.openCamera(holder);
      if (captureHandler == null) {
        captureHandler = new CaptureHandler("UTF-8", cameraManager, this);
      }

    } catch (Exception ioe) {
      PermissionAlertDialog alertDialog = new PermissionAlertDialog(this, getString(R.string.open_camera_failed));
      alertDialog.show();
    }
  }

  /**
   * 在webview中打开扫描到的地址
   */
  private void openH5Page(String url, boolean isNeedCasST) {
    Intent intent = new Intent(this, H5Activity.class);
    intent.putExtra("Url", url);
    intent.putExtra("UrlType", UrlType.QR_SCAN.getTypeNum());
    if (isNeedCasST) {
      intent.putExtra("need_cas_st", "1");
    }
    startActivity(intent);
    finish();
  }

  /**
   * 携带qrcode_token进入扫码登录
   */
  private void launchScanLogin() {
    Intent intent = new Intent(this, ScanLogin.class);
    intent.putExtra("qrcode_token", qrToken);
    startActivity(intent);
    finish();
  }

  private void handleQrUrl(String url) {
    //票据
    loginToken = networkHelper.getDataField(
        "/eusp-unify-terminal/app-user/login",
        "login_token");
    // getQueryParameter returns the decoded value, which is then URL-encoded again: a token "a/b"
    // becomes "a%2Fb".
    Uri uri = Uri.parse(url);
    qrToken = uri.getQueryParameter("qrcodeToken");
    int connAction = 1;
    if (!StringUtil2.isEmpty(qrToken)) {
      try {
        qrToken = URLEncoder.encode(qrToken, "UTF-8");
      } catch (Exception e) {
        e.printStackTrace();
      }
      connAction = 2;
    } else {
      scannedUrl = url.replaceAll(".+\\?code=", "");
      // The code is dropped without a request when neither the WEB_URL pattern nor URLUtil accepts
      // it.
      if (!Patterns.WEB_URL.matcher(scannedUrl).matches() &&
          !URLUtil.isValidUrl(scannedUrl)) return;

      if (networkHelper.isLoggedIn()) {
        //已登录，不需要扫码登录
        AppLog.logDebug("isLogin");
        networkHelper.startWorker(this, 1);
        return;
      }
      AppLog.logDebug("notLogin");
      openH5Page(scannedUrl, false);
      return;
    }
    // Only the qrcodeToken branch reaches this call, so connAction is always 2 here.
    networkHelper.startWorker(this, connAction);
  }

  private static final int ACTION_GET_ST = 1;
  private static final int ACTION_SCAN_LOGIN = 2;

  @Override
  public boolean refreshSession(int action) {
    boolean isSuccess;
    switch (action) {
      case ACTION_GET_ST:
        // Action 1 sends the plain getSt request built from the stored login token; action 2 sends
        // the encrypted scan request with the device UUID, login token and encoded qrToken.
        // Unknown actions report failure.
        String inputXml = RequestParams.serviceParams(loginToken, "", "");
        isSuccess = networkHelper.postXml(
            Address.SERVER_GATEWAY,
            "/eusp-unify-terminal/app-user/getSt",
            inputXml);
        break;
      case ACTION_SCAN_LOGIN:
        String uuid = DeviceInfo.getUuid(this);
        inputXml = RequestParams.qrcodeLoginParams(uuid, loginToken, qrToken);
        isSuccess = networkHelper.postXmlEncrypted(
            Address.SERVER_GATEWAY,
            "/eusp-unify-terminal/app-user/casQrcodeLoginScan",
            inputXml);
        break;
      default:
        isSuccess = false;
    }
    return isSuccess;
  }

  @Override
  public void onFailed(int action) {
    switch (action) {
      case ACTION_GET_ST:
        String getStCode = networkHelper.getResultCode(
            "/eusp-unify-terminal/app-user/getSt");
        // Result code "100041" opens AccountLogin for a result under request code 1. Any other
        // getSt failure shows the server message and closes the scanner.
        if ("100041".equals(getStCode)) {
          //登录过期，重新登录
          Intent intent = new Intent(this, AccountLogin.class);
          intent.putExtra("LoginFrom", 1);
          startActivityForResult(intent, 1);
        } else {
          ToastUtil2.showShortToast(
              networkHelper.getMessage("/eusp-unify-terminal/app-user/getSt"));
          finish();
        }
        break;
      case ACTION_SCAN_LOGIN:
        ToastUtil2.showShortToast(
            networkHelper.getMessage("/eusp-unify-terminal/app-user/casQrcodeLoginScan"));
        finish();
        break;
    }
  }

  @Override
  public void loadSchedule(int action) {
    networkHelper.dismissProgressDialog();
    switch (action) {
      case ACTION_GET_ST:
        // Action 1 opens the scanned page with the need_cas_st flag set; action 2 moves on to
        // ScanLogin.
        openH5Page(scannedUrl, true);
        break;
      case ACTION_SCAN_LOGIN:
        launchScanLogin();
        break;
    }
  }
}
