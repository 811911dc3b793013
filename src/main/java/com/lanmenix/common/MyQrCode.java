/*
 * Shows the user's photo, name, department and a personal QR code that refreshes every minute. The
 * code text joins the login ClientID, a fixed "2", the account number and a time, passed through
 * EncryptUtil.DesEncrypt with a fixed key before encoding. The first code uses the device clock. A
 * Timer then requests GetQRInfo at once and every 60 seconds, and each success redraws the code
 * with the server's QRTime. The screen stays on while shown.
 */
package com.lanmenix.common;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmenix.callback.TaskCallback;
import com.lanmenix.util.ActivityHelper;
import com.lanmenix.utility.EncryptUtil;
import com.lanmenix.util.RequestBuilder;
import com.lanmenix.qr.EncodeQr;
import com.lanmenix.smartandroid.R;

import java.util.Timer;
import java.util.TimerTask;

public class MyQrCode extends Activity implements TaskCallback {

	private ImageView qrImage;
	private ActivityHelper serverRequest;
	private Timer refreshTimer;

	private void loadPhoto(ActivityHelper application, ImageView photo) {
		String photoString = application.getValue("GetAccPhoto", "Photo");
		Bitmap photoBitmap;
		// A null value means no photo is stored, so the bundled user_pic is shown. Otherwise the
		// Base64 text is decoded to image bytes.
		if (photoString == null) {
			Resources res = getResources();
			photoBitmap = BitmapFactory.decodeResource(res,
					R.drawable.user_pic);
		} else {
			byte[] photoByte = Base64.decode(photoString, Base64.DEFAULT);
			photoBitmap = BitmapFactory.decodeByteArray(photoByte, 0,
					photoByte.length);
		}

		photo.setImageBitmap(photoBitmap);
	}

	private void showQrCode(String time) {
		// 二维码编码图像
		EncodeQr qrEncoder = new EncodeQr(this);
		String clientKey = serverRequest.getValue("AccountLogin", "ClientID");
		String userKey = serverRequest.getAccNum();
		// With client "c", account "a" and time "t", the text is "c;2;a;t".
		String plainValue = clientKey + ";2;" + userKey + ";" + time;
		String codeKey = "QR_CODE_KEY_PLACEHOLDER!";
		String qrValue = EncryptUtil.DesEncrypt(plainValue, codeKey);

		Bitmap qrBitmap = qrEncoder.encode(qrValue, 5);
		qrImage.setImageBitmap(qrBitmap);
	}

	@Override
	public boolean runTask(int requestType) {
		// There is only one request, so requestType is not read.
		String requestXML = RequestBuilder.buildGetQRInfo();
		return serverRequest.sendRequest("GetQRInfo", requestXML);
	}

	@Override
	public void onTaskSuccess(int requestType) {
		String time = serverRequest.getValue("GetQRInfo", "QRTime");
		showQrCode(time);
	}

	@Override
	public void onTaskFailure(int requestType) {
		// A failed refresh only shows a toast and leaves the current code in place.
		serverRequest.showToast(serverRequest.getErrorMessage());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.my_qr_code);

		/* 初始化控件 */
		ImageView userPhoto = (ImageView) findViewById(R.id.my_qr_code_photo);
		TextView userName = (TextView) findViewById(R.id.my_qr_code_name);
		TextView userDep = (TextView) findViewById(R.id.my_qr_code_dep);
		qrImage = (ImageView) findViewById(R.id.my_qr_code_image);

		serverRequest = new ActivityHelper(this);
		/* 显示标题 */
		serverRequest.initTitle("我的二维码");

		/* 接收Intent */
		Intent intent = getIntent();

		/* 显示头像 */
		loadPhoto(serverRequest, userPhoto);

		/* 显示姓名和部门 */
		String accName = intent.getStringExtra("AccName");
		String accDep = intent.getStringExtra("AccDepName");
		userName.setText(accName);
		userDep.setText(accDep);

		/* 显示二维码 */
		Long time = System.currentTimeMillis();
		// The device clock gives a code before any server time arrives.
		showQrCode(time + "");

		refreshTimer = new Timer();
		RefreshTask task = new RefreshTask();
		// A delay of 0 makes the first server refresh start immediately, then it repeats every
		// 60000 ms.
		refreshTimer.schedule(task, 0, 1000 * 60);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops further refresh requests once the screen is gone.
		refreshTimer.cancel();
	}

	private class RefreshTask extends TimerTask {

		@Override
		public void run() {
			serverRequest.startDefaultTask(MyQrCode.this);

		}

	}

}
