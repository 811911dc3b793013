/*
 * Scans a QR code with the camera, decrypts and checks its content, then runs a chain of three
 * server requests before opening a transfer screen for the scanned account. onResume builds a new
 * CameraManager and calls startPreview, which opens the camera at once if the surface exists or
 * waits for surfaceCreated. Decoded results arrive in handleDecode and go through
 * handleDecodedText and validateQrFields. Tasks 1→2→3 are chained through helper.startTask,
 * runTask and onTaskSuccess. The activity then observes SessionManager and finishes itself when
 * notified.
 */
package com.lanmenix.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.zxing.Result;
import com.lanmenix.callback.ScanCallback;
import com.lanmenix.callback.TaskCallback;
import com.lanmenix.util.ActivityHelper;
import com.lanmenix.utility.EncryptUtil;
import com.lanmenix.util.RequestBuilder;
import com.lanmenix.util.SessionManager;
import com.lanmenix.qr.AmbientLightManager;
import com.lanmenix.qr.BeepManager;
import com.lanmenix.camera.CameraManager;
import com.lanmenix.qr.CaptureActivityHandler;
import com.lanmenix.qr.FinishListener;
import com.lanmenix.qr.HistoryItem;
import com.lanmenix.qr.InactivityTimer;
import com.lanmenix.qr.ResultHandler;
import com.lanmenix.qr.ResultHandlerFactory;
import com.lanmenix.qr.ViewfinderView;
import com.lanmenix.smartandroid.R;

import java.util.Observable;
import java.util.Observer;

public class QRTransferScan extends Activity implements DialogInterface.OnKeyListener,
		SurfaceHolder.Callback, TaskCallback, ScanCallback, Observer {
	/**
	 * Replaced with a new instance on each onResume and closed in onPause.
	 */
	private CameraManager cameraManager;
	/**
	 * Created lazily in openCamera and dropped in onPause, so it is null whenever the camera is
	 * closed; callers that post to it check for null first.
	 */
	private CaptureActivityHandler captureHandler;
	/**
	 * Holds a result that arrived while no capture handler existed, so it can be delivered once
	 * the camera opens.
	 */
	private Result lastResult;
	private boolean hasSurface;
	/**
	 * Stays true until onDestroy; it is the loop condition of the viewfinder redraw thread.
	 */
	private boolean scanning = true;
	private InactivityTimer inactivityTimer;
	private BeepManager beepManager;
	private AmbientLightManager ambientLightManager;
	private ViewfinderView viewfinderView;
	/**
	 * Cleared by a key press on the progress dialog, which stops onTaskSuccess from continuing the
	 * request chain.
	 */
	private boolean progressShowing = false;
	private String characterSet;
	private ActivityHelper helper;
	/**
	 * Decrypted QR content split on ';'. Index 2 is the target account, 3 the card account, 4 the
	 * wallet and 5 the token used by task 1.
	 */
	private String[] qrFields;
	private String qrToken;
	private AlertDialog progressDialog;
	private boolean previewStarted = false;
	/**
	 * Ensures only one redraw thread is started across repeated resumes.
	 */
	private boolean redrawing = false;

	private String getDisplayText(ResultHandler rResultHandler) {
		return rResultHandler.getDisplayContents().toString();
	}

	/**
	 * Opens the camera only if it is not already open and creates the capture handler on first
	 * use. Passing null to sendDecodeResult then delivers any result that was stored before the
	 * handler existed. Any exception from opening shows the camera error dialog, which finishes
	 * the activity.
	 */
	private void openCamera(SurfaceHolder holder) {
		if (holder == null) {
			helper.showToast("无法打开摄像头");
		}
		if (!cameraManager.isOpen()) {
			try {
				cameraManager.openCamera(holder);
				if (captureHandler == null) {
					captureHandler = new CaptureActivityHandler(this, this,
							null, null, characterSet, cameraManager);
				}
				sendDecodeResult((Result) null);
			} catch (Exception i) {
				showCameraError();
			}
		}
	}

	/**
	 * With no handler, the result is only stored. With a handler, a non-null argument replaces the
	 * stored one, and whichever is present is posted as decode_succeeded. The stored value is then
	 * cleared, so each result is delivered at most once.
	 */
	private void sendDecodeResult(Result rResult) {
		if (captureHandler == null) {
			lastResult = rResult;
		} else {
			if (rResult != null) {
				lastResult = rResult;
			}
			if (lastResult != null) {
				Message rMessage = Message.obtain(captureHandler,
						R.id.decode_succeeded, lastResult);
				captureHandler.sendMessage(rMessage);
			}
			lastResult = null;
		}
	}

	/**
	 * A null or undecryptable text shows an invalid-code toast and resumes scanning after 2 s.
	 * Otherwise the content is decrypted and split. If it passes validation, the token is kept,
	 * the progress dialog is shown and task 1 starts the request chain.
	 */
	private void handleDecodedText(String rText) {
		if (rText == null) {
			helper.showToast("无效二维码");
			restartPreviewDelayed(2000L);
		} else {
			String result = EncryptUtil.DesDecode(
					"azbycxdwevfugthsirjqkplo", rText);
			ActivityHelper.log("result = " + result);
			if (result != null) {
				qrFields = result.split(";");
				if (validateQrFields()) {
					qrToken = qrFields[5];
					showProgressDialog();
					helper.startTask(this, 1);
				} else {
					restartPreviewDelayed(2000L);
				}
			} else {
				helper.showToast("无效二维码");
				restartPreviewDelayed(2000L);
			}
		}
	}

	// The decoded QR content holds at least six ';'-separated fields: client id, type flag, account, card account, wallet, token
	private boolean validateQrFields() {
		// Checks run in order and only the first failure shows a toast. For example, ["X","1",...]
		// with a local ClientID of "Y" fails on the platform check before field 1 is looked at.
		boolean passed = false;
		if (qrFields.length < 6) {
			helper.showToast("无效二维码");
		} else if (!qrFields[0].equals(helper.getField(
				"AccountLogin",
				"ClientID"))) {
			helper.showToast("不同平台的账户不可转账");
		} else if (!qrFields[1].equals("1")) {
			helper.showToast("无效二维码");
		} else {
			passed = true;
		}

		return passed;
	}

	/**
	 * Both the OK button and cancelling the dialog go through FinishListener.
	 */
	private void showCameraError() {
		AlertDialog.Builder rBuilder = new AlertDialog.Builder(this);
		rBuilder.setTitle(getString(R.string.app_name));
		rBuilder.setMessage(getString(R.string.msg_camera_framework_bug));
		rBuilder.setPositiveButton(R.string.button_ok, new FinishListener(this));
		rBuilder.setOnCancelListener(new FinishListener(this));
		rBuilder.show();
	}

	/**
	 * Returns false only when both enterprise rules are exactly "0". For example,
	 * AllowSameAccTrans "0" with AllowSameCardTrans "1" still returns true.
	 */
	private boolean isSameTransferAllowed() {
		String allowAccountTransfer = helper.getField(
				"GetEnterpriceRule",
				"AllowSameAccTrans");
		String allowCardTransfer = helper.getField(
				"GetEnterpriceRule",
				"AllowSameCardTrans");
		return !allowAccountTransfer.equals("0") || !allowCardTransfer.equals("0");
	}

	/**
	 * Reuses a dialog that is already showing. The dialog is not cancellable, but any key press
	 * reaches onKey, which aborts the chain.
	 */
	private void showProgressDialog() {
		progressShowing = true;
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = new AlertDialog.Builder(this).create();
			progressDialog.show();
			progressDialog.setOnKeyListener(this);
			progressDialog.setCancelable(false);
			Window rWindow = progressDialog.getWindow();
			android.view.WindowManager.LayoutParams rAttributes = rWindow.getAttributes();
			rWindow.setAttributes(rAttributes);
			rWindow.setContentView(R.layout.progress_dialog);
		}
	}

	private void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Runs once per resume, because onPause resets previewStarted.
	 */
	private void startPreview() {
		if (!previewStarted) {
			previewStarted = true;
			SurfaceView rSurfaceView = (SurfaceView) findViewById(R.id.qr_scan_preview);
			SurfaceHolder rSurfaceHolder = rSurfaceView.getHolder();
			if (hasSurface) {
				openCamera(rSurfaceHolder);
			} else {
				rSurfaceHolder.addCallback(this);
			}

			beepManager.updatePrefs();
			ambientLightManager.start(cameraManager);
			inactivityTimer.onResume();
			characterSet = "UTF-8";

			// Keeps redrawing the viewfinder until the activity is destroyed
			if (!redrawing) {
				redrawing = true;
				new Thread(new Runnable() {
					public void run() {
						// Posts an invalidate about every 2 ms until onDestroy clears scanning.
						while (scanning) {
							viewfinderView.postInvalidate();
							try {
								Thread.sleep(2);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}

				}).start();
			}
		}
	}

	@Override
	protected void onCreate(Bundle rBundle) {
		super.onCreate(rBundle);
		setContentView(R.layout.qr_scan);
		helper = new ActivityHelper(this);
		helper.setTitleText("扫一扫");
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
		beepManager = new BeepManager(this);
		ambientLightManager = new AmbientLightManager(this);
	}

	/**
	 * Teardown order: stop the capture handler first so no decode messages arrive, then stop the
	 * timers and close the camera. Clearing previewStarted lets the next onResume start the
	 * preview again.
	 */
	public void onPause() {
		if (captureHandler != null) {
			captureHandler.quitSynchronously();
			captureHandler = null;
		}
		inactivityTimer.onPause();
		ambientLightManager.stop();
		cameraManager.closeCamera();
		previewStarted = false;
		// The surface callback is removed only when it is still waiting for a surface.
		if (!hasSurface) {
			SurfaceView rSurfaceView = (SurfaceView) findViewById(R.id.qr_scan_preview);
			SurfaceHolder rSurfaceHolder = rSurfaceView.getHolder();
			rSurfaceHolder.removeCallback(this);
		}
		super.onPause();
	}

	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			openCamera(holder);
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	/**
	 * Does nothing while no capture handler exists, for example after onPause.
	 */
	public void restartPreviewDelayed(long delayMS) {
		if (captureHandler != null) {
			captureHandler.sendEmptyMessageDelayed(R.id.restart_preview, delayMS);
		}
	}

	/**
	 * A non-null bitmap marks a live camera scan, which beeps. In bulk mode a live scan only shows
	 * a toast and resumes scanning; every other decode goes on to handleDecodedText.
	 */
	@Override
	public void handleDecode(Result rRawResult, Bitmap rBarcode, float scaleFactor) {
		inactivityTimer.onActivity();
		ResultHandler rResultHandler = ResultHandlerFactory.makeResultHandler(this, rRawResult);
		boolean fromLiveScan = rBarcode != null;
		if (fromLiveScan) {
			beepManager.playBeepSoundAndVibrate();
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		if (fromLiveScan && prefs.getBoolean("preferences_bulk_mode", false)) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_bulk_mode_scanned) + " (" + rRawResult.getText() + ")", Toast.LENGTH_SHORT).show();
			restartPreviewDelayed(2000L);
		} else {
			handleDecodedText(getDisplayText(rResultHandler));
		}
	}

	@Override
	public Handler getHandler() {
		return captureHandler;
	}

	@Override
	public CameraManager getCameraManager() {
		return cameraManager;
	}

	@Override
	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	public void onResume() {
		super.onResume();
		cameraManager = new CameraManager(this);
		viewfinderView = (ViewfinderView) findViewById(R.id.qr_scan_viewfinder);
		viewfinderView.setCameraManager(cameraManager);
		captureHandler = null;
		startPreview();
	}

	/**
	 * An OK result for request code 47820 with ITEM_NUMBER ≥ 0 rebuilds that history item and
	 * feeds its result into sendDecodeResult.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (resultCode == RESULT_OK) {
			if (requestCode == 47820) {
				int itemNumber = intent.getIntExtra("ITEM_NUMBER", -1);
				if (itemNumber >= 0) {
					HistoryItem historyItem = HistoryItem.buildHistoryItem(this, itemNumber);
					sendDecodeResult(historyItem.getResult());
				}
			}
		}
	}
	/**
	 * Advances the chain 1→2→3 only while the progress dialog has not been aborted. After step 3,
	 * a scan of the user's own account is refused unless isSameTransferAllowed is true. Otherwise
	 * the activity registers with SessionManager before starting QRTransfer, so a later
	 * notification can finish this screen.
	 */
	@Override
	public void onTaskSuccess(int taskType) {
		if (progressShowing) {
			switch (taskType) {
			case 1:
				helper.startTask(this, 2);
				break;
			case 2:
				helper.startTask(this, 3);
				break;
			case 3:
				String accNum = qrFields[2];
				if (accNum.equals(helper.getAccNum()) && !isSameTransferAllowed()) {
					helper.showToast("使用单位不允许账户内的余额互转");
					dismissProgressDialog();
					restartPreviewDelayed(2000L);
					return;
				}
				SessionManager.getInstance().addObserver(this);
				Intent rIntent = new Intent(this, QRTransfer.class);
				rIntent.putExtra("AccNum", accNum);
				rIntent.putExtra("CardAccNum", qrFields[3]);
				rIntent.putExtra("WalletNum", qrFields[4]);
				startActivity(rIntent);
				break;
			default:
			}
			dismissProgressDialog();
		}
	}

	/**
	 * Any failure ends the chain, shows the error and resumes scanning after 2 s.
	 */
	@Override
	public void onTaskFailure(int taskType) {
		restartPreviewDelayed(2000L);
		helper.showError();
		dismissProgressDialog();
	}

	/**
	 * 1 checks the QR token, 2 fetches the target account's info, and 3 requests the pay wallet
	 * for the current account and the scanned account, card and wallet. Unknown types return
	 * false.
	 */
	@Override
	public boolean runTask(int taskType) {
		boolean success = false;
		switch (taskType) {
		case 1:
			String request = RequestBuilder.checkQRInfo(qrToken);
			success = helper.request("CheckQRInfo", request);
			break;
		case 2:
			request = RequestBuilder.getAccInfo(qrFields[2]);
			success = helper.fetch("GetAccInfo", request);
			break;
		case 3:
			request = RequestBuilder.getPayWallet(helper.getAccNum(), qrFields[2],
					qrFields[3], qrFields[4]);
			success = helper.request("GetPayWallet", request);
			break;
		default:
		}
		return success;
	}

	/**
	 * Consumes every key, including back, and cancels the pending chain by clearing
	 * progressShowing.
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		progressShowing = false;
		dismissProgressDialog();
		return true;
	}

	/**
	 * Unregisters first so the observer is not kept after the activity finishes.
	 */
	@Override
	public void update(Observable o, Object arg) {
		o.deleteObserver(this);
		finish();
	}

	/**
	 * Clearing scanning ends the redraw thread's loop.
	 */
	@Override
	public void onDestroy() {
		inactivityTimer.shutdown();
		scanning = false;
		super.onDestroy();
	}
}
