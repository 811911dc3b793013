/*
 * Shows a bindable campus card account's details and binds it to the logged-in user after a
 * password prompt. onCreate fills the fields from cached GetBindableAccInfo values and starts
 * request 3 to load the card photo. A click opens a PasswordDialog, and the password typed there
 * starts request 1 for a random number. The success of request 1 starts request 2, the bind
 * itself, so a fresh random number is fetched just before each bind. A successful bind stores a
 * flag, registers with SessionManager and shows a result dialog; the observer callback then
 * unregisters and closes the activity.
 */
package com.lanmenix.opt;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanmenix.storage.PrefStore;
import com.lanmenix.callback.PasswordCallback;
import com.lanmenix.callback.TaskCallback;
import com.lanmenix.dialog.PasswordDialog;
import com.lanmenix.util.ActivityHelper;
import com.lanmenix.util.RequestBuilder;
import com.lanmenix.util.SessionManager;
import com.lanmenix.smartandroid.R;
import com.lanmenix.widget.RoundImageView;

import java.util.Observable;
import java.util.Observer;

public class BindAccount extends Activity implements View.OnClickListener,
		TaskCallback, PasswordCallback, Observer {

	private ActivityHelper requestHelper;
	private RoundImageView photoView;
	private PasswordDialog passwordDialog;

	/**
	 * Taken from the cached GetBindableAccInfo result in onCreate and used by both the photo
	 * request and the bind request.
	 */
	private String accountNum;
	/**
	 * Both are set before request 2 runs: password by onPasswordInput, and randomNumber by the
	 * success of request 1.
	 */
	private String randomNumber, password;

	/**
	 * Decodes the Base64 photo text returned by GetAccPhoto into a bitmap; a null or empty value
	 * falls back to the default user picture.
	 */
	private void loadPhoto() {

		String photoStr = requestHelper.getValue("GetAccPhoto", "Photo");

		if (photoStr != null && !photoStr.equals("")) {
			byte[] photoData = Base64.decode(photoStr, Base64.DEFAULT);
			Bitmap photoBitmap = BitmapFactory.decodeByteArray(photoData, 0,
					photoData.length);
			photoView.setImageBitmap(photoBitmap);
		} else {
			photoView.setImageResource(R.drawable.user_pic);
		}
	}

	@Override
	public void onPasswordInput(String input) {
		password = input;
		// Code 1 is not matched in runTask, so it falls through to the random-number branch.
		requestHelper.startQuietTask(this, 1);
	}

	@Override
	public boolean runTask(int requestCode) {
		boolean flag;

		// Codes 2 and 3 choose the bind and photo requests; every other code, including the 1 sent
		// from onPasswordInput, asks for a random number.
		if (requestCode == 2) {

			// The literal "2" is passed to the bind request builder as-is, together with the
			// password and the random number from request 1.
			String requestStr = RequestBuilder.buildBindAccount(requestHelper.getLoginId(), "2",
					accountNum, password, randomNumber);
			flag = requestHelper.sendRequest("BindAccount", requestStr);
		} else if (requestCode == 3) {
			String requestStr = RequestBuilder.buildGetAccPhoto(accountNum);
			flag = requestHelper.sendRequest("GetAccPhoto", requestStr);
		} else {
			String requestStr = RequestBuilder.buildGetRandomNumber();
			flag = requestHelper.sendRequest("GetRandomNumber", requestStr);
		}
		return flag;
	}

	@Override
	public void onTaskSuccess(int requestCode) {

		if (requestCode == 2) {
			passwordDialog.dismiss();

			PrefStore prefStore = new PrefStore(this);
			// Records in preferences that binding has been done.
			prefStore.putString("isBinded", "1");

			// update() removes this observer and finishes the activity when SessionManager
			// notifies its observers.
			SessionManager.getInstance().addObserver(this);

			requestHelper.showResultDialog("绑定校园卡", "绑定成功");
		} else if (requestCode == 3) {
			loadPhoto();
		} else {
			// The bind starts only after the random number arrives, so on this path request 2
			// never runs with a null randomNumber.
			randomNumber = requestHelper.getRandomNumber();
			requestHelper.startQuietTask(this, 2);
		}
	}

	@Override
	public void onTaskFailure(int requestCode) {

		// A failed photo load is ignored and the layout's current image stays; failures of the
		// random-number or bind request close the password dialog and report the error.
		if (requestCode == 3) {
			// Do nothing
		} else {
			passwordDialog.dismiss();
			requestHelper.showError();
		}
	}

	@Override
	public void onClick(View view) {
		// Each click builds a new dialog and keeps it in passwordDialog, which the task callbacks
		// later dismiss; the dialog returns the typed password through onPasswordInput.
		passwordDialog = new PasswordDialog(this,
				getString(R.string.password_promt), this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_account);

		requestHelper = new ActivityHelper(this);
		requestHelper.setHeaderTitle("绑定账户");

		TextView nameText = (TextView) findViewById(R.id.bind_account_name);
		TextView numText = (TextView) findViewById(R.id.bind_account_num);
		TextView depText = (TextView) findViewById(R.id.bind_account_dep);
		TextView effectDtText = (TextView) findViewById(R.id.bind_account_effect_date);
		TextView disableDtText = (TextView) findViewById(R.id.bind_account_disable_date);
		photoView = (RoundImageView) findViewById(R.id.bind_account_pic);

		nameText.setText(requestHelper.getValue("GetBindableAccInfo", "AccName"));
		numText.setText(requestHelper.getValue("GetBindableAccInfo", "PersonID"));
		depText.setText(requestHelper.getValue("GetBindableAccInfo", "AccDepName"));
		effectDtText
				.setText(requestHelper.getValue("GetBindableAccInfo", "OpenDate"));
		disableDtText.setText(requestHelper.getValue("GetBindableAccInfo",
				"DisableDate"));
		accountNum = requestHelper.getValue("GetBindableAccInfo", "AccNum");

		((Button) findViewById(R.id.bind_account_bt)).setOnClickListener(this);

		// Starts loading the account photo in the background as soon as the screen is built.
		requestHelper.startQuietTask(this, 3);
	}

	@Override
	public void update(Observable observable, Object data) {
		// Unregisters first so later SessionManager notifications do not reach a finished
		// activity.
		observable.deleteObserver(this);
		finish();
	}
}
