package com.lanmenix.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.lanmenix.callback.AddListener;
import com.lanmenix.callback.PasswordCallback;
import com.lanmenix.callback.TaskCallback;
import com.lanmenix.common.ChooseListActivity;
import com.lanmenix.common.SuccessActivity;
import com.lanmenix.dialog.PasswordDialog;
import com.lanmenix.smartandroid.R;
import com.lanmenix.storage.PrefStore;
import com.lanmenix.utility.Address;
import com.lanmenix.utility.UserPrefs;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 一卡通页面的公共助手：在后台线程执行请求任务并在主线程回调，发送一卡通接口请求，
 * 保存并读取接口返回（字段存入以接口名命名的偏好文件，原始 XML 存入默认偏好），
 * 以及标题、提示、进度、密码框、选择列表等页面操作
 */
public class ActivityHelper {
	private static final String TAG = "ActivityHelper";
	private static final int TIMEOUT = 5000;
	private static final String LOGIN = "AccountLogin";
	private static final String OPERATOR_LOGIN = "OperatorLogin";
	private static final String USER = "LoginUser";

	/* 账户是否在有效期内，由 AccountMain 根据失效日期设置 */
	private static boolean accountValid = true;
	/* 最近一次失败请求的提示信息 */
	private static String errorMessage = "";
	/* GetRandomNumber 返回的会话 cookie，随后的请求带上它，服务器据此找到随机数 */
	private static String sessionId;

	private Activity activity;
	private Handler handler = new Handler(Looper.getMainLooper());
	private ProgressDialog progressDialog;
	private PasswordDialog passwordDialog;

	public ActivityHelper(Activity activity) {
		this.activity = activity;
	}

	/* ---------------- 任务 ---------------- */

	/**
	 * 显示等待框并执行任务
	 */
	public void startTask(TaskCallback callback, int num) {
		// 定时刷新等在工作线程中发起的任务，等待框在主线程中显示
		if (Looper.myLooper() == Looper.getMainLooper()) {
			showProgress();
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					showProgress();
				}
			});
		}
		runInBackground(callback, num);
	}

	/**
	 * 不显示等待框执行任务
	 */
	public void startSilentTask(TaskCallback callback, int num) {
		runInBackground(callback, num);
	}

	private void runInBackground(final TaskCallback callback, final int num) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean success = callback.runTask(num);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (activity.isFinishing()) {
							return;
						}
						dismissProgress();
						if (success) {
							callback.onTaskSuccess(num);
						} else {
							callback.onTaskFailure(num);
						}
					}
				});
			}
		}).start();
	}

	public void startTask(TaskCallback callback) {
		startTask(callback, 0);
	}

	public void runTask(TaskCallback callback, int num) {
		startTask(callback, num);
	}

	public void runTask(TaskCallback callback) {
		startTask(callback, 0);
	}

	public void executeTask(TaskCallback callback, int num) {
		startTask(callback, num);
	}

	public void execute(TaskCallback callback) {
		startTask(callback, 0);
	}

	public void continueTask(TaskCallback callback, int num) {
		startTask(callback, num);
	}

	public void startTaskWithProgress(TaskCallback callback, int num) {
		startTask(callback, num);
	}

	public void runTaskWithDialog(TaskCallback callback, int num) {
		startTask(callback, num);
	}

	public void startBackgroundTask(TaskCallback callback, int num) {
		startTask(callback, num);
	}

	public void runPasswordTask(TaskCallback callback, int num) {
		startTask(callback, num);
	}

	public void startDefaultTask(TaskCallback callback) {
		startTask(callback, 0);
	}

	public void runDefaultTask(TaskCallback callback) {
		startTask(callback, 0);
	}

	public void runLoadTask(TaskCallback callback) {
		startTask(callback, 0);
	}

	public void submitTask(TaskCallback callback) {
		startTask(callback, 0);
	}

	public void executeTaskSilently(TaskCallback callback, int num) {
		startSilentTask(callback, num);
	}

	public void runTaskSilently(TaskCallback callback, int num) {
		startSilentTask(callback, num);
	}

	public void startQuietTask(TaskCallback callback, int num) {
		startSilentTask(callback, num);
	}

	/* ---------------- 请求 ---------------- */

	/**
	 * 发送一卡通接口请求，Code 为 1 时成功。返回的字段存入以接口名命名的偏好文件，
	 * 原始 XML 存入默认偏好，供之后的页面读取
	 */
	public boolean sendRequest(String command, String params) {
		String content = post(command, params);
		if (content == null || content.equals("")) {
			errorMessage = "无法连接服务器";
			return false;
		}
		try {
			Element root = DocumentHelper.parseText(content).getRootElement();
			HashMap<String, String> fields = new HashMap<String, String>();
			for (Object child : root.elements()) {
				Element element = (Element) child;
				if (element.elements().size() == 0) {
					fields.put(element.getName(), element.getTextTrim());
				}
			}
			PrefStore store = new PrefStore(activity, command);
			store.clear();
			store.putAll(fields);
			PreferenceManager.getDefaultSharedPreferences(activity).edit().putString(command, content).commit();
			if ("1".equals(fields.get("Code"))) {
				return true;
			}
			errorMessage = fields.get("Msg") == null ? "请求失败" : fields.get("Msg");
		} catch (Exception e) {
			Log.e(TAG, command, e);
			errorMessage = "服务器返回数据有误";
		}
		return false;
	}

	private String post(String command, String params) {
		HttpURLConnection connection = null;
		OutputStream out = null;
		InputStream in = null;
		try {
			connection = (HttpURLConnection) new URL(Address.HTTP_EASY_TONG + "/" + command).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			if (sessionId != null) {
				connection.setRequestProperty("Cookie", sessionId);
			}
			out = connection.getOutputStream();
			out.write(params.getBytes("UTF-8"));
			out.close();
			in = connection.getInputStream();
			String cookie = connection.getHeaderField("Set-Cookie");
			if (command.equals("GetRandomNumber") && cookie != null) {
				sessionId = cookie.split(";")[0];
			}
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] bytes = new byte[1024];
			int length;
			while ((length = in.read(bytes)) != -1) {
				buffer.write(bytes, 0, length);
			}
			in.close();
			return buffer.toString("UTF-8").trim();
		} catch (Exception e) {
			Log.e(TAG, command, e);
			return null;
		} finally {
			closeQuietly(out);
			closeQuietly(in);
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static void closeQuietly(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception ignored) {
			}
		}
	}

	public boolean request(String command, String params) {
		return sendRequest(command, params);
	}

	public boolean callService(String command, String params) {
		return sendRequest(command, params);
	}

	public boolean fetch(String command, String params) {
		return sendRequest(command, params);
	}

	public boolean requestSecondary(String command, String params) {
		return sendRequest(command, params);
	}

	/**
	 * 验证支付密码：先取随机数，再以随机数加密密码提交验证
	 */
	public boolean verifyPassword(String password) {
		if (!sendRequest("GetRandomNumber", RequestBuilder.buildGetRandomNumber())) {
			return false;
		}
		String params = com.lanmenix.utility.Command.creator(new String[]{"AccNum", "Password"}, getAccNum(),
				com.lanmenix.utility.EncryptUtil.DesEncrypt(password, getRandomNumber()));
		return sendRequest("CheckPassword", params);
	}

	public boolean checkPassword(String password) {
		return verifyPassword(password);
	}

	/* ---------------- 返回数据 ---------------- */

	/**
	 * 读取接口 command 最近一次返回的字段：尚无返回时为空串，返回中没有该字段时为 null
	 */
	public String getValue(String command, String key) {
		PrefStore store = new PrefStore(activity, command);
		if (store.getAll().isEmpty()) {
			return "";
		}
		return store.get(key);
	}

	public String getField(String command, String key) {
		return getValue(command, key);
	}

	public String getResultField(String command, String key) {
		return getValue(command, key);
	}

	public String getSecondaryValue(String command, String key) {
		return getValue(command, key);
	}

	/**
	 * 把接口 command 最近一次返回的记录（Row 或 Table 节点）加入 list
	 */
	public void getList(String command, ArrayList<HashMap<String, String>> list) {
		Element root = loadXml(command);
		if (root == null) {
			return;
		}
		for (Object node : root.elements()) {
			Element element = (Element) node;
			if (element.getName().equals("Row") || element.getName().equals("Table")) {
				list.add(readRecord(element));
			}
		}
	}

	/**
	 * 把每个 Row 下嵌套的 Table 记录分组加入 list
	 */
	public void loadNestedList(String command, ArrayList<ArrayList<HashMap<String, String>>> list) {
		Element root = loadXml(command);
		if (root == null) {
			return;
		}
		for (Object row : root.elements("Row")) {
			ArrayList<HashMap<String, String>> nested = new ArrayList<HashMap<String, String>>();
			for (Object table : ((Element) row).elements("Table")) {
				nested.add(readRecord((Element) table));
			}
			list.add(nested);
		}
	}

	private HashMap<String, String> readRecord(Element element) {
		HashMap<String, String> record = new HashMap<String, String>();
		for (Object child : element.elements()) {
			Element column = (Element) child;
			if (column.elements().size() == 0) {
				record.put(column.getName(), column.getTextTrim());
			}
		}
		return record;
	}

	private Element loadXml(String command) {
		String content = PreferenceManager.getDefaultSharedPreferences(activity).getString(command, null);
		if (content == null) {
			return null;
		}
		try {
			Document document = DocumentHelper.parseText(content);
			return document.getRootElement();
		} catch (Exception e) {
			Log.e(TAG, command, e);
			return null;
		}
	}

	public void fillList(String command, ArrayList<HashMap<String, String>> list) {
		getList(command, list);
	}

	public void getResultList(String command, ArrayList<HashMap<String, String>> list) {
		getList(command, list);
	}

	public void parseList(String command, ArrayList<HashMap<String, String>> list) {
		getList(command, list);
	}

	public void loadItems(String command, ArrayList<HashMap<String, String>> list) {
		getList(command, list);
	}

	public void loadList(String command, ArrayList<HashMap<String, String>> list) {
		getList(command, list);
	}

	public void fillSummaryList(String command, ArrayList<HashMap<String, String>> list) {
		getList(command, list);
	}

	public String getRandomNumber() {
		return getValue("GetRandomNumber", "Random");
	}

	public String getRandomResult() {
		return getRandomNumber();
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	/* ---------------- 登录信息 ---------------- */

	/**
	 * 当前一卡通账户的账号；未用一卡通登录时为网关用户的一卡通账号（登录时取得的 GetAccInfoByPercode）
	 */
	public String getAccNum() {
		String accNum = getValue(LOGIN, "AccNum");
		if (accNum == null || accNum.isEmpty()) {
			try {
				// 网关登录保存的返回（任务线程里也读，故不经 LoginHelper）
				String content = new UserPrefs(activity, Address.GET_ACC_INFO).getPrefsValue();
				accNum = DocumentHelper.parseText(content).getRootElement().elementTextTrim("AccNum");
			} catch (Exception e) {
				accNum = "";
			}
		}
		return accNum;
	}

	public String getSessionInfo() {
		return getAccNum();
	}

	/**
	 * 当前操作员编号
	 */
	public String getLoginId() {
		return getValue(OPERATOR_LOGIN, "OptNum");
	}

	public String getOperatorId() {
		return getLoginId();
	}

	public String getSessionId() {
		return sessionId == null ? "" : sessionId;
	}

	public String getClientId() {
		return getValue(LOGIN, "ClientID");
	}

	public String getDeviceId() {
		String id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public void setUserName(String userName) {
		new PrefStore(activity, USER).put("UserName", userName);
	}

	public void saveLastUserName(String userName) {
		new PrefStore(activity, USER).put("LastUserName", userName);
	}

	public void saveUsername(String userName) {
		saveLastUserName(userName);
	}

	public void saveAccount(String userName) {
		saveLastUserName(userName);
	}

	public String getLastUserName() {
		return new PrefStore(activity, USER).get("LastUserName");
	}

	public String getSavedUsername() {
		return getLastUserName();
	}

	/**
	 * 密码错误 3 次后锁定 30 分钟
	 */
	public boolean checkUserName(String userName) {
		PrefStore store = new PrefStore(activity, USER);
		String times = store.get(userName + "wrongTimes");
		String last = store.get(userName + "lastWrongTime");
		if (times != null && Integer.parseInt(times) >= 3 && last != null
				&& System.currentTimeMillis() - Long.parseLong(last) < 30 * 60 * 1000L) {
			showToast("密码错误次数过多，请30分钟后再试");
			return false;
		}
		return true;
	}

	/**
	 * 记录一次密码错误
	 */
	public void handleLoginError(String userName) {
		PrefStore store = new PrefStore(activity, USER);
		String times = store.get(userName + "wrongTimes");
		String last = store.get(userName + "lastWrongTime");
		int count = times == null ? 0 : Integer.parseInt(times);
		if (last != null && System.currentTimeMillis() - Long.parseLong(last) >= 30 * 60 * 1000L) {
			count = 0;
		}
		store.put(userName + "wrongTimes", "" + (count + 1));
		store.put(userName + "lastWrongTime", "" + System.currentTimeMillis());
	}

	public static boolean isAccountValid() {
		return accountValid;
	}

	public static void setAccountValid(boolean valid) {
		accountValid = valid;
	}

	public static void log(String msg) {
		Log.d(TAG, msg);
	}

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dpToPx(Context context, int dp) {
		return dip2px(context, dp);
	}

	/* ---------------- 页面 ---------------- */

	/**
	 * 设置标题栏：标题文字、返回按钮，页面实现 AddListener 时显示右侧按钮
	 */
	public void setTitle(String title) {
		activity.setTitle(title);
		TextView titleView = (TextView) activity.findViewById(R.id.title_text);
		if (titleView != null) {
			titleView.setText(title);
		}
		View back = activity.findViewById(R.id.title_back);
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.onBackPressed();
				}
			});
		}
		View add = activity.findViewById(R.id.title_add);
		if (add != null && activity instanceof AddListener) {
			add.setVisibility(View.VISIBLE);
			add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((AddListener) activity).onAdd();
				}
			});
		}
	}

	/**
	 * 设置标题，并在标题栏右侧显示图标按钮，点击时回调 listener
	 */
	public void setTitleWithButton(String title, int iconRes, final AddListener listener) {
		setTitle(title);
		View add = activity.findViewById(R.id.title_add);
		if (add != null) {
			add.setBackgroundResource(iconRes);
			add.setVisibility(View.VISIBLE);
			add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onAdd();
				}
			});
		}
	}

	public void setTitleText(String title) {
		setTitle(title);
	}

	public void setHeaderTitle(String title) {
		setTitle(title);
	}

	public void initTitle(String title) {
		setTitle(title);
	}

	public void showToast(String msg) {
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}

	public void showMessage(String msg) {
		showToast(msg);
	}

	public void showError() {
		showToast(errorMessage);
	}

	public void showErrorMessage() {
		showError();
	}

	public void showMessageDialog(String title, String msg) {
		new AlertDialog.Builder(activity).setTitle(title).setMessage(msg).setPositiveButton("确定", null).show();
	}

	/**
	 * 打开结果页
	 */
	public void showResultDialog(String title, String msg) {
		dismissProgress();
		Intent intent = new Intent(activity, SuccessActivity.class);
		intent.putExtra("Title", title);
		intent.putExtra("Msg", msg);
		activity.startActivity(intent);
	}

	/**
	 * 打开结果页，并显示一行说明与数值（如 钱包 余额 100.00）
	 */
	public void showResultDialog(String title, String msg, String promt, String unit, String value) {
		dismissProgress();
		Intent intent = new Intent(activity, SuccessActivity.class);
		intent.putExtra("Title", title);
		intent.putExtra("Msg", msg);
		intent.putExtra("Promt", promt);
		intent.putExtra("Unit", unit);
		intent.putExtra("Value", value);
		activity.startActivity(intent);
	}

	public void showTransferResult(String title, String msg, String promt, String unit, String value) {
		showResultDialog(title, msg, promt, unit, value);
	}

	public void showProgress() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(activity);
			progressDialog.setMessage("请稍候...");
			progressDialog.setCancelable(false);
		}
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void setOnKeyListener(DialogInterface.OnKeyListener listener) {
		showProgress();
		progressDialog.setOnKeyListener(listener);
	}

	public void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void dismissProgressDialog() {
		dismissProgress();
	}

	public void hideProgress() {
		dismissProgress();
	}

	public void dismissDialog() {
		dismissProgress();
	}

	public void finishOperation(TaskCallback callback) {
		startTask(callback, 0);
	}

	public void showPasswordDialog(PasswordCallback callback) {
		passwordDialog = new PasswordDialog(activity, "请输入支付密码", callback);
	}

	public void askPassword(PasswordCallback callback) {
		showPasswordDialog(callback);
	}

	public void dismissPasswordDialog() {
		if (passwordDialog != null) {
			passwordDialog.dismiss();
		}
	}

	public void closePasswordDialog() {
		dismissPasswordDialog();
	}

	public void hideKeyboard() {
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public void hideKeyboard(Activity other) {
		hideKeyboard();
	}

	/**
	 * 打开选择列表，选中的行号作为 resultCode 返回给 onActivityResult
	 */
	public void showChooseList(String title, ArrayList<HashMap<String, String>> list, String key, int requestCode) {
		Intent intent = new Intent(activity, ChooseListActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("key", key);
		intent.putExtra("listData", list);
		activity.startActivityForResult(intent, requestCode);
	}

	public void showChoiceList(String title, ArrayList<HashMap<String, String>> list, String key, int requestCode) {
		showChooseList(title, list, key, requestCode);
	}
}
