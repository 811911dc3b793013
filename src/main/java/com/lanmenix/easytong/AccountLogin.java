/*
 * Drives account login. It validates the name and password, gets privacy-policy consent either
 * from the checkbox or through ReadPrivacyDialog, then runs numbered tasks through LoginHelper.
 * refreshSession builds each task's request, and loadSchedule or onFailed advance the chain: 14
 * logs in and stores the gateway token, 13 fetches user info and starts 8 (and, with push enabled,
 * alias setup and task 15), and 8 ends in onLoginSuccess either way. A progress dialog covers the
 * chain, and pressing a key on it drops the next callback.
 */
package com.lanmenix.easytong;

import com.lanmenix.utility.Address;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.chinamobile.mcloud.sdk.base.manager.CloudSdkApplication;
import com.chinamobile.mcloud.sdk.trans.TransferUtil;
import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.AppInitializer;
import com.lanmenix.utility.AppPreferences;
import com.lanmenix.utility.AppSession;
import com.lanmenix.utility.Constants;
import com.lanmenix.utility.DeviceInfo;
import com.lanmenix.utility.GrayscaleHelper;
import com.lanmenix.utility.LoginHelper;
import com.lanmenix.utility.Command;
import com.lanmenix.utility.RequestParams;
import com.lanmenix.utility.ServiceListController;
import com.lanmenix.utility.StringUtil2;
import com.lanmenix.utility.ToastUtil2;
import com.lanmenix.utility.UrlType;

import app.callback.ScheduleCallback;
import app.callback.ToggleListener;
import app.dialog.ReadPrivacyDialog;
import app.log.AppLog;

import java.util.Locale;

/**
 * @ClassName: AccountLogin
 * @Description: this class fulfill login with an id
 */
public class AccountLogin extends Activity implements DialogInterface.OnKeyListener, View.OnClickListener,
		ScheduleCallback, ToggleListener {
	private LoginHelper appHelper;
	private ProgressDialog progressDialog;
	private Button loginButton;
	private CheckBox privacyBox;
	private EditText passwordInput;
	private CheckBox autoLoginBox;
	/**
	 * The caller's LoginFrom extra, echoed back in the cancel result and forwarded to Main on
	 * success.
	 */
	private int loginFrom;
	private ImageView pwdStatusIcon;
	private EditText userNameInput;
	/**
	 * Captured in attemptLogin and reused later: refreshSession sends them in the login request
	 * and onLoginSuccess saves them.
	 */
	private String userName, password;

	/**
	 * True while the password is shown as plain text; it is flipped after each toggle.
	 */
	private boolean passwordVisible = false;

	private FinishReceiver finishReceiver;
	/**
	 * Set by onKey. The next loadSchedule or onFailed call clears it and returns without acting,
	 * so exactly one task result is dropped.
	 */
	private boolean ignoreKeyEvents = false;
	/**
	 * Static, so the sequence number passed to JPush setAlias keeps increasing across instances of
	 * this activity.
	 */
	private static int aliasSeq = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The locale is applied before setContentView so the inflated layout uses the chosen
		// language's resources.
		applyLanguage();
		GrayscaleHelper.applyGrayscale(this);
		setContentView(R.layout.account_login);
		AppInitializer.init(this);
		Window window = getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

		appHelper = new LoginHelper(this);
		// Reset when the login screen opens; onLoginSuccess sets it back to true.
		AppSession.loggedIn = false;

		Intent intent = getIntent();
		loginFrom = intent.getIntExtra("LoginFrom", 0);

		bindViews();
		loginButton.setOnClickListener(this);
		finishReceiver = new FinishReceiver();
		IntentFilter intentFilter = new IntentFilter("com.lanmenix.data.loginActivityFinish");
		// Lets another component close this screen by broadcasting the finish action; onDestroy
		// unregisters the receiver.
		registerReceiver(finishReceiver, intentFilter);
		boolean isHuawei = DeviceInfo.getInstance().getRomName().equals("emui");
		if (isHuawei) {
			// Task 17 is started only when DeviceInfo reports that one ROM name.
			appHelper.startWorker(this, 17);
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.account_login_bt) {
			attemptLogin();
		} else if (id == R.id.account_login_logout) {
			Intent intent = new Intent();
			intent.putExtra("LoginFrom", loginFrom);
			// The cancel path returns RESULT_CANCELED with LoginResult 0 and the original
			// LoginFrom before closing.
			intent.putExtra("LoginResult", 0);
			setResult(RESULT_CANCELED, intent);
			finish();
		} else if (id == R.id.account_login_find_pwd) {
			Intent intent = new Intent(AccountLogin.this, H5Activity.class);
			// The password-recovery page address comes from the cached static-resource response
			// rather than a constant.
			String pwdFindUrl = appHelper.getDataField("/eusp-unify-terminal/static-resourcre/indexStatic", "zhmm_url");
			intent.putExtra("Url", pwdFindUrl);
			intent.putExtra("UrlType", UrlType.COMMON.getTypeNum());
			startActivity(intent);
		} else if (id == R.id.account_login_pwd_status) {
			// When the password is visible, masking is restored; otherwise
			// HideReturnsTransformationMethod shows the characters.
			if (passwordVisible) {
				passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
				pwdStatusIcon.setImageResource(R.drawable.pwd_hide);
			} else {
				passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				pwdStatusIcon.setImageResource(R.drawable.pwd_show);
			}
			//切换后将EditText光标置于文本末尾
			EditText text = passwordInput;
			// The cursor goes to the length of the trimmed text, which is the end unless the
			// password ends in whitespace.
			text.setSelection(text.getText().toString().trim().length());
			passwordVisible = !passwordVisible;
		} else if (view.getId() == R.id.account_login_privacy) {
			Intent intent = new Intent(AccountLogin.this, H5Activity.class);
			intent.putExtra("Url", "https://appservice.school.example/appsy/yszc/yszc.html");
			intent.putExtra("UrlType", UrlType.COMMON.getTypeNum());
			startActivity(intent);
		} else if (view.getId() == R.id.account_login_clear) {
			userNameInput.setText("");
		}
	}

	/**
	 * Replaces the locale in the Resources configuration, so later resource lookups through it use
	 * that language.
	 */
	private void setLocale(Locale locale) {
		Resources resources = getResources();
		DisplayMetrics displayMetrics = resources.getDisplayMetrics();
		Configuration configuration = resources.getConfiguration();
		configuration.locale = locale;
		resources.updateConfiguration(configuration, displayMetrics);
	}

	private void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Initialises the push and cloud SDKs, then starts task 14, the login request that begins the
	 * task chain.
	 */
	private void initSdks() {
		//极光sdk初始化
		JPushInterface.init(this);
		//云sdk初始化
		CloudSdkApplication.getInstance().init(AccountLogin.this.getApplication());
		TransferUtil.init(getApplicationContext());
		appHelper.startWorker(this, 14);
	}

	private void bindViews() {
		loginButton = (Button)findViewById(R.id.account_login_bt);
		userNameInput = (EditText)findViewById(R.id.account_login_usr_name);
		passwordInput = (EditText)findViewById(R.id.account_login_password);
		pwdStatusIcon = (ImageView)findViewById(R.id.account_login_pwd_status);
		autoLoginBox = (CheckBox)findViewById(R.id.account_login_cb_auto);
		privacyBox = (CheckBox)findViewById(R.id.account_login_cb_privacy);
		Button forgetBtn = (Button)findViewById(R.id.account_login_find_pwd);
		TextView yszc = (TextView)findViewById(R.id.account_login_privacy);
		Button LogoutButton = (Button)findViewById(R.id.account_login_logout);
		forgetBtn.setOnClickListener(this);
		yszc.setOnClickListener(this);
		LogoutButton.setOnClickListener(this);
		// Prefills the cached user name; focus moves to the password only when that name is not
		// empty.
		String userName = appHelper.getCachedInfo();
		if (userName != null) {
			userNameInput.setText(userName);
			if (!userName.equals("")) {
				passwordInput.requestFocus();
			}
		}
	}

	/**
	 * Checks run in order: empty name, name containing "@", empty password, then
	 * LoginHelper.checkLoginAttempts for the name. Login proceeds only when all pass. If the
	 * privacy box is unchecked, ReadPrivacyDialog is shown and onToggled resumes the same steps.
	 */
	private void attemptLogin() {
		userName = userNameInput.getText().toString();
		password = passwordInput.getText().toString();
		if (userName.equals("")) {
			appHelper.showToast(getString(R.string.please_input_user_name));
		} else if (userName.contains("@")) {
			appHelper.showToast(getString(R.string.no_domain));
		} else if (password.equals("")) {
			appHelper.showToast(getString(R.string.please_input_password));
		} else if (appHelper.checkLoginAttempts(userName)) {
			if (privacyBox.isChecked()) {
				showProgress();
				initSdks();
			} else {
				//展示隐私政策
				tokenTask = new ReadPrivacyDialog(this, this);
			}
		}
	}

	/**
	 * Auto-login is only switched on here, never off. After broadcasting success and saving the
	 * credentials, it forwards the login response's need_conf_security flag to Main only when that
	 * flag equals "1".
	 */
	private void onLoginSuccess() {
		if (autoLoginBox.isChecked()) {
			appHelper.setAutoLogin(true);
		}
		sendBroadcast(new Intent("com.lanmenix.data.loginSucceed"));
		appHelper.setLoggedIn(true);
		appHelper.saveCredentials(userName, password);
		String loginKey = "need_conf_security";
		String needConfSecurity = appHelper.getDataField("/eusp-unify-terminal/app-user/login", loginKey);
		Intent intent = new Intent(AccountLogin.this, Main.class);
		intent.putExtra("LoginFrom", loginFrom);
		if ("1".equals(needConfSecurity)) {
			intent.putExtra(loginKey, "1");
		}
		startActivity(intent);
		AppSession.loggedIn = true;
		AccountLogin.this.finish();
	}

	@Override
	public void loadSchedule(int taskCode) {
		if (ignoreKeyEvents) {
			ignoreKeyEvents = false;
			return;
		}
		if (taskCode != 8) {
			if (taskCode == 14) {
				String token = appHelper.getDataField("/eusp-unify-terminal/app-user/login", "gateway_token");
				AppPreferences.getInstance().setToken(token);
				appHelper.startWorker(this, 13);
			} else if (taskCode == 13) {
				appHelper.startWorker(this, 8);
				String key = "xykh";
				ServiceListController serviceListController = new ServiceListController(this);
				serviceListController.submitUserInfo();
				serviceListController.submitTerminalRecord(Constants.terminalRecordType, Constants.terminalRecordData);
				String xykh = appHelper.getDataField("/eusp-unify-terminal/app-user/userInfo", key);
				boolean isPushOpen = AppPreferences.getInstance().isPushOpen();
				if (isPushOpen) {
					JPushInterface.setAlias(this, aliasSeq++, xykh);
					appHelper.startWorker(this, 15);
				}
			}
		} else {
			hideProgress();
			onLoginSuccess();
		}
	}

	@Override
	public void onFailed(int taskCode) {
		if (ignoreKeyEvents) {
			ignoreKeyEvents = false;
			return;
		}
		if (taskCode != 8) {
			if (taskCode == 14) {
				hideProgress();
				String needReset = appHelper.getResultCode("/eusp-unify-terminal/app-user/login");
				if ("2".equals(needReset)) {
					startActivity(new Intent(AccountLogin.this, ResetLoginPwd.class));
				} else {
					String message = appHelper.getMessage("/eusp-unify-terminal/app-user/login");
					if (!StringUtil2.isBlank(message)) {
						ToastUtil2.showShortToast(message);
					}
				}
			} else if (taskCode == 13) {
				hideProgress();
				String message = "/eusp-unify-terminal/app-user/userInfo";
				ToastUtil2.showShortToast(appHelper.getMessage(message));
			} else if (taskCode == 15) {
				AppLog.logError("极光RId绑定失败");
			} else {
				hideProgress();
			}
		} else {
			hideProgress();
			onLoginSuccess();
		}
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		ignoreKeyEvents = true;
		hideProgress();
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(finishReceiver);
		ActivityTracker.getInstance().check();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityTracker.getInstance().check();
	}

    @Override
	protected void onPause() {
		super.onPause();
		// Hands this activity to ActivityTracker on pause; onResume and onDestroy each call check
		// on the tracker.
		ActivityTracker.getInstance().attach(this);
	}

	@Override
	public boolean refreshSession(int taskCode) {
		String userLoginParams;
		String param;
		String requestUrl;
		String section2;
		if (taskCode == 14) {
			String cryType = "2";
			// cryType "2" is parsed to an int and sent with the name and password captured in
			// attemptLogin.
			userLoginParams = RequestParams.loginParams(Integer.parseInt(cryType), userName, password);
			return appHelper.postXmlEncrypted(Address.SERVER_GATEWAY,
					"/eusp-unify-terminal/app-user/login", userLoginParams);
		} else if (taskCode == 15) {
			section2 = "/eusp-unify-terminal/app-user/userInfo";
			String xykh = appHelper.getDataField(section2, "xykh");
			String rId = JPushInterface.getRegistrationID(this);
			AppLog.logDebug("JPushRId:" + rId);
			// Binds the JPush registration id to the cached xykh card number.
			userLoginParams = RequestParams.registrationParams(xykh, rId, 5);
			return appHelper.postXmlEncrypted(Address.SERVER_GATEWAY,
					"/eusp-terminal-message/message-terminal-campusno/bindTerminalCampusNo", userLoginParams);
		} else {
			if (taskCode == 16) {
				section2 = "/eusp-unify-terminal/app-user/userInfo";
				String xykh = appHelper.getDataField(section2, "xykh");
				String dzxx = appHelper.getDataField(section2, "dzxx");
				String yddh = appHelper.getDataField(section2, "yddh");
				String xm = appHelper.getDataField(section2, "xm");
				String rylb = appHelper.getDataField(section2, "rylb");
				userLoginParams = RequestParams.userQueryParams(xykh, dzxx, yddh, xm, rylb);
				return appHelper.postXmlEncrypted(Address.SERVER_GATEWAY,
						"/eusp-terminal-common-management/api/addUserInfo", userLoginParams);
			} else {
				if (taskCode == 13) {
					userLoginParams = RequestParams.refreshParams(
							appHelper.getDataField("/eusp-unify-terminal/app-user/login", "login_token"));
					return appHelper.postTaskAsync(Address.SERVER_GATEWAY,
							"/eusp-unify-terminal/app-user/userInfo", userLoginParams);
				} else {
					if (taskCode == 8) {
						section2 = "/eusp-unify-terminal/app-user/userInfo";
						// Task 8 sends two GET requests; the first one's result is ignored and
						// only the IsDealPerson request's result is returned.
						appHelper.sendGetRequest(Address.GET_ACC_INFO, Command.getAccInfoByPercode(appHelper.getDataField(section2, "xykh")));
						String dzxxInfo = appHelper.getDataField(section2, "etong_acc_no");
						param = Command.getIsDealPerson(dzxxInfo);
						requestUrl = Address.HTTP_FEEDBACK;
						return appHelper.sendGetRequestWithParam(requestUrl, "IsDealPerson", param);
					} else {
						return false;
					}
				}
			}
		}
	}

	private void applyLanguage() {
		// The "language" preference defaults to true, which selects Chinese; false selects
		// English.
		boolean isChinese = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("language", true);
		Locale locale = isChinese ? Locale.CHINA : Locale.ENGLISH;
		setLocale(locale);
	}

	@Override
	public void onToggled(boolean agree) {
		tokenTask.dismiss(); //取消弹窗
		privacyBox.setChecked(true);
		showProgress();
		AccountLogin.this.initSdks();
	}

	private class FinishReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			AccountLogin.this.finish();
		}
	}

	/**
	 * Creates the indeterminate, cancelable dialog once and reuses it afterwards; its key listener
	 * sends keys pressed while it is showing to onKey.
	 */
	private void showProgress() {
		if (progressDialog == null) {
			String login = getString(R.string.login);
			String wait_for_login = getString(R.string.wait_for_login);
			progressDialog = ProgressDialog.show(AccountLogin.this, login, wait_for_login, true, true);
			progressDialog.setOnKeyListener(this);
		} else if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/**
	 * The privacy dialog created by attemptLogin and dismissed in onToggled.
	 */
	private ReadPrivacyDialog tokenTask;
}
