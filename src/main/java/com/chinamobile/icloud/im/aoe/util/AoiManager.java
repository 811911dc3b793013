/*
 * Builds the JSON-RPC device/reg request and posts it to the push server in the background,
 * reporting the outcome to one registered listener. Posts run on a shared cached thread pool and
 * retry while the network layer returns null. A result code of 1 counts as success, and a
 * successful reg is also written to shared preferences. The single instance keeps the first
 * context passed to getInstance.
 */
package com.chinamobile.icloud.im.aoe.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.chinamobile.icloud.im.permission.PermissionManage;
import com.chinamobile.icloud.im.sync.platform.ContactManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理AOI的主类
 */
public class AoiManager {
	private static AoiManager instance;
	private Context mContext;
	public static final String ENDPOINTREQUEST_REG = "aoiEndpointRequest_reg"; // 注册过程；
	public static final String ENDPOINTREQUEST_BIND = "aoiEndpointRequest_bind"; // 绑定过程；
	private OnAoiListener listener;

	/**
	 * Shared by every post; a cached pool runs posts concurrently, so reg and bind requests can be
	 * in flight together.
	 */
	public static ExecutorService mExecutor = Executors.newCachedThreadPool();

	private static final String TAG = "Caiyun AoiManager";

	/**
	 * mac, imei and imsi are sent as the empty strings they start as, since nothing in this class
	 * assigns them.
	 */
	private String mac = "";
	private String deviceId = "";
	private String imei = "";
	private String imsi = "";
	private AoiManager(Context context) {
		mContext = context;

	}

	/**
	 * Later calls ignore their context argument and return the instance built with the first one.
	 */
	public static AoiManager getInstance(Context context) {
		if(instance == null)
			instance = new AoiManager(context);
		return instance;
	}

	String postData;
	private String action;

	@SuppressLint("HardwareIds")
	public JSONObject getRegisterAoiJsonObj(String mAoiToken, String mTargetVersion, String mChannel) {
		// The UUID is fetched once and reused for every later request from this instance.
		if(TextUtils.isEmpty(deviceId)) {
			deviceId = AOEHelperUtils.getUUID(mContext);
		}
		JSONObject head = new JSONObject();
		JSONObject body = new JSONObject();
		// On JSONException the stack trace is printed and the partly filled head is still
		// returned.
		try {
			head.put("id", AOEHelperUtils.generateString(4));
			head.put("jsonrpc", "2.0");
			head.put("method", "device/reg");
			body.put("mac", mac);
			body.put("device_id", deviceId);
			body.put("imei", imei);
			body.put("imsi", imsi);
			body.put("brand", Build.BRAND);
			body.put("model", Build.MODEL);
			body.put("os_version", Build.VERSION.RELEASE);
			body.put("client_id", "4");

			// Empty or null token, channel and version are left out of params rather than sent as
			// empty values.
			if(!TextUtils.isEmpty(mAoiToken)) {
				body.put("aoi_token", mAoiToken);
			}
			if(!TextUtils.isEmpty(mChannel)) {
				body.put("from", mChannel);
			}
			if(!TextUtils.isEmpty(mTargetVersion)) {
				body.put("version", mTargetVersion);
			}
			body.put("sdk_version", ContactManager.getSdkVersion());
			head.put("params", body);
		} catch(JSONException e) {
			e.printStackTrace();
		}
		return head;
	}

	public void doRegsister(String newVer, String mChannel, PermissionManage.ICheckPermission iCheckPermission) {
		// Passes a null token, so the request has no aoi_token field.
		doRegister(null, newVer, mChannel, iCheckPermission);
	}

	/**
	 * 设备注册操作
	 */
	public void doRegister(String mAoiToken, String mTargetVersion, String mChannel, PermissionManage.ICheckPermission iCheckPermission) {
		try {

			String regJson = getRegisterAoiJsonObj(mAoiToken, mTargetVersion, mChannel).toString();
			if(AOEConfig.DEBUG) {
				Object st = "doregister:" + regJson;
			}
			aoiPost(AoiManager.ENDPOINTREQUEST_REG, regJson);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	private boolean parseResult(String strResult) {
		// 1:成功
		int resultCode = AoiJSONParser.parserResult(strResult).getResultCode();
		return 1 == resultCode;
	}

	public void aoiPost(final String action, final String in_postData) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				boolean isSus = false;
				int count = 5;
				// Up to 5 attempts, with a 5-second sleep after each null result, including the
				// last. The first non-null result ends the loop, so a reply that does not parse as
				// code 1 is not retried.
				while(count-- > 0) {
					String result = AOENetworkUtils.doPost(mContext, AOEConfig.getPostUrl(), in_postData);
					if(result != null) {
						isSus = parseResult(result);
						break;
					}
					try {
						Thread.sleep(5000);
					} catch(InterruptedException e) {
						e.printStackTrace();
					}
				}
				Object st = "AoiManager register device " + (isSus ? "success" : "fail");
				if(isSus) {
					// Only reg success is stored here; the bind status is stored by the listener.
					if(action.equals(AoiManager.ENDPOINTREQUEST_REG)) {
						AOEHelperUtils.getSharedPreferences(mContext, AOEConfig.AOIDATA, Context.MODE_MULTI_PROCESS).edit().putString("query_reg_status", "status_success").commit();
					}
				}
				// Reading the field once keeps a concurrent removeListener from nulling it between
				// the check and the call.
				OnAoiListener l = listener;
				if(l != null) {
					l.onAoiResult(action, isSus);
				}

			}
		});
	}

	/**
	 * 设置接见过程结果接口：包括注册和绑定过程 注册结果 true false
	 * aoiEndpointRequest_reg; 绑定结果 true:false
	 * aoiEndpointRequest_bind
	 */
	public interface OnAoiListener {
		void onAoiResult(String action, boolean isSus);
	}

	public void registListener(OnAoiListener onAoiListener) {
		// Replaces any earlier listener, so only the most recent one hears results.
		this.listener = onAoiListener;
	}

	/**
	 * 移除listener
	 */
	public void removeListener() {
		listener = null;
	}
}
