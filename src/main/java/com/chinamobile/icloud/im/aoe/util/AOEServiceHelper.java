/*
 * Starts the push SDK, registers this device with the push server, and re-drives both steps when
 * connectivity changes. Building the singleton starts the SDK and schedules timed restarts while
 * no token has arrived. It then makes itself the AoiManager listener, registers a connectivity
 * receiver, and posts a "reg" request unless preferences already record one. onRegister, given a
 * good token, posts a "bind" request when no bind is recorded or the token differs from the saved
 * one. onAoiResult turns server outcomes into flags and preference entries that the receiver and
 * later runs read back. In debug builds, events are appended to a log file from short-lived
 * threads.
 */
package com.chinamobile.icloud.im.aoe.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.chinamobile.icloud.im.aoe.mode.AoiMessage;
import com.chinamobile.icloud.im.monitor.utils.FileUtil;
import com.cmcc.aoe.sdk.AoiCallback;
import com.cmcc.aoe.sdk.AoiSDK;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

/**
 * Aoi对接帮助类
 */
public class AOEServiceHelper implements AoiManager.OnAoiListener {
	private Context mContext;
	private String mAoiToken;
	private final static String TAG = "Caiyun AOEServiceHelper";
	private AoiSDK aoiSdk;
	private AoiManager aoiManager;
	/**
	 * Start budget restored by the connectivity receiver; the first run uses the smaller
	 * tryAoiInitcount instead.
	 */
	private final int TRYCOUNT = 5;
	/**
	 * Remaining SDK start attempts: each initAoiTryFunction call takes one, and tryThread stops
	 * rescheduling once it reaches zero.
	 */
	private int tryAoiInitcount = 3;
	private boolean initSus = false;
	/**
	 * Set only by onRegister after a zero result code and a non-empty token; while false,
	 * tryThread and the receiver keep restarting the SDK.
	 */
	private boolean registerSus = false;
	/**
	 * registerPostSus and bindPostSus mirror server outcomes and are reloaded from preferences, so
	 * a success in an earlier run stops the requests from being sent again.
	 */
	private boolean registerPostSus = false;
	private boolean bindPostSus = false;
	//忽略开机时第一次广播
	private boolean connectBroadcastIgornFirst = true;

	private AoiCallback mAoiCallBack;
	private boolean init_do = false;
	private boolean isRegisterReceiver = false;
	private static AOEServiceHelper mAOEServiceHelper = null;
	private Handler mHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
		}
	};

	public static synchronized AOEServiceHelper getInstance(Context context) {
		if(mAOEServiceHelper == null) {
			mAOEServiceHelper = new AOEServiceHelper(context, new AOECallback());
		}
		return mAOEServiceHelper;

	}

	public static synchronized AOEServiceHelper getInstance(Context context, AoiCallback mCallBack) {
		if(mAOEServiceHelper == null) {
			mAOEServiceHelper = new AOEServiceHelper(context, mCallBack);
		}
		return mAOEServiceHelper;

	}

	/**
	 * A null context returns early, leaving the instance with no context, no callback and nothing
	 * started.
	 */
	private AOEServiceHelper(Context context, AoiCallback mCallBack) {
		if(context == null) {
			return;
		}
		this.mContext = context;
		this.mAoiCallBack = mCallBack;
		this.mAoiCallBack.setContext(context);
		if(AOEConfig.DEBUG) {
			Object st = "AOEServiceHelper: start..." + this;
		}

		initAOE();

	}

	/**
	 * 关闭AOI推送
	 */
	public void closeAOIPush() {
		// Only the receiver is removed; any pending tryThread restart on mHandler is left in
		// place.
		if(isRegisterReceiver) {
			try {
				getContext().unregisterReceiver(mTryConenctReceiver);
			} catch(Exception ex) {}
		}
	}

	private void initAoiData() {
		if(aoiSdk == null) {
			return;
		}
		if(AOEConfig.DEBUG) {
			Object st = "AOEServiceHelper: AoiManager.APPID... shared uuid:" + getAoiDatafromSharedPrefrence("device_id");
		}
		// The first call only sets the flag; each later call posts the bytes of "retry init"
		// through the SDK.
		if(!init_do) {
			init_do = true;
		} else {
			aoiSdk.postData(new String("retry init").getBytes());
		}

	}

	private void initAoiTryFunction() {
		if(AOEConfig.DEBUG) {
			Object st = "AOEServiceHelper: tryAoiInitcount..." + tryAoiInitcount;
		}
		// The bind status is read only for the debug log line; the SDK is started whether or not a
		// bind is recorded.
		bindPostSus = AOEHelperUtils.is_bind_success(getContext());
		if(bindPostSus) {
			if(AOEConfig.DEBUG) {
				write2Sd(Calendar.getInstance().getTime() + "---===initAoiData has bind, but to init aoisdk again===---:" + "\n");
			}

		}

		AoiSDK.start(mContext);
		// Worked count: starting from 3, starts happen at 0, 25 and 50 seconds, leaving the count
		// at 0, so the check at 75 seconds schedules nothing more.
		tryAoiInitcount--;
		mHandler.postDelayed(tryThread, 25000L);
	}

	/**
	 * 初始aoi相关操作
	 */
	public synchronized void initAOE() {
		//再给第一次尝试一次的机会,在后注册
		initAoiTryFunction();

		// Runs after the first start attempt, so the listener, receiver and reg request are set up
		// only after that start call.
		initMainParams();
	}

	private void initMainParams() {
		if(AOEConfig.DEBUG) {
			Object st = "initMainParams init sus :" + initSus;
		}

		// Cleared here and set again only by onInit, so it shows whether an init result arrived
		// since setup.
		initSus = false;

		aoiManager = AoiManager.getInstance(getContext());
		aoiManager.registListener(this);
		if(AOEConfig.DEBUG) {
			int i = 1;
			while(i-- > 0) {
				// The loop body runs once with i at 0, so the log is logNotify0.txt; sdfile is
				// assigned even when the file already exists, and write2Sd appends to it.
				sdfile = new File(FileUtil.basePath + "/logNotify" + i + ".txt");
				if(!sdfile.exists()) {
					sdfile.getParentFile().mkdirs();
					try {
						sdfile.createNewFile();
						break;
					} catch(IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
		// Registering for this sticky broadcast delivers the current connectivity state at once;
		// the receiver drops that first delivery through connectBroadcastIgornFirst.
		getContext().registerReceiver(mTryConenctReceiver, filter);
		isRegisterReceiver = true;

		// A stored reg success skips the request; otherwise the payload goes out with mAoiToken,
		// which is still null on the first run.
		registerPostSus = AOEHelperUtils.is_reg_success(getContext());
		if(!registerPostSus) {
			sendAoiToServer(AoiManager.ENDPOINTREQUEST_REG);
		}
	}

	public AoiMessage onNotifyData(int resultCode, byte[] resultMsg) {
		// resultMsg is a String
		if(AOEConfig.DEBUG) {
			Object st = "onNotifyData: resultCode=" + resultCode + " resultMsg:" + new String(resultMsg);
			resultcount++;
			String resultMsgtxt = new String(resultMsg);

			String receivetime = "";
			String sendTime = "";

			try {
				receivetime = getNowTime();
				// Takes the text between the last "(" and the last ")" as the send time; without
				// them the substring throws, sendTime stays empty and comPareTime returns
				// "exception".
				sendTime = resultMsgtxt.substring(resultMsgtxt.lastIndexOf("(") + 1, resultMsgtxt.lastIndexOf(")"));
			} catch(Exception ex) {

			}

			write2Sd("resultcount=" + resultcount + " receiveTime:(" + receivetime + ")  " + resultMsgtxt + "end" + "# delay:" + comPareTime(receivetime, sendTime) + "\n");
		}
		// Always null, whether or not debug logging ran.
		return null;
	}

	public void onPostData(int resultCode, byte[] buf) {
		if(AOEConfig.DEBUG) {
			Object st = "onPostData = " + resultCode + " buf:" + buf;
		}
	}

	public void onInit(int result) {
		if(AOEConfig.DEBUG) {
			Object st = "onInit = " + result + "this:" + this;
		}

		initSus = true;

	}

	public void onRegister(int result_code, String aoiToken) {
		if(getContext() == null) {
			if(AOEConfig.DEBUG) {
				Object st = "---===onRegister===---:no context" + this;
				write2Sd("onregister: no context");
			}
			return;
		}

		if(AOEConfig.DEBUG) {
			Object st = "---===onRegister===--" + "aoiToken:" + aoiToken + " result_code:" + result_code + " sdcard_device_id:" + AOEHelperUtils.getDevice_idFromSD(getContext()) + " sharedPre_device_id:" + getAoiDatafromSharedPrefrence("device_id");

			write2Sd("onregister: " + Calendar.getInstance().getTime() + " " + st + "\n");
		}

		// A non-zero code or an empty token leaves registerSus false, so timed and
		// connectivity-driven restarts continue.
		if(result_code == 0 && !TextUtils.isEmpty(aoiToken)) {
			registerSus = true;

			// mAoiToken keeps the latest token this instance sees. sendAoiToServer sends that
			// value.
			if(mAoiToken == null || !mAoiToken.equals(aoiToken)) {
				mAoiToken = aoiToken;
			}

			//判断和json中是否一致,有变化则post到服务器
			String orgin_aoi_token = AOEHelperUtils.getAoiToken(getContext());
			if(AOEConfig.DEBUG) {
				Object st = "onRegister aoi_token in preference:" + orgin_aoi_token;
			}

			// The new token is saved as soon as the bind post is queued, not after it succeeds;
			// the post itself carries it because mAoiToken was updated just above.
			if(!AOEHelperUtils.is_bind_success(getContext()) || !aoiToken.equals(orgin_aoi_token)) {
				sendAoiToServer(AoiManager.ENDPOINTREQUEST_BIND);
				putAoiData2SharedPrefrence("aoi_token", aoiToken);
			}

		}
	}

	public void sendAoiToServer(String action) {
		String updateUrl = null;
		String channel = null;
		try {
			// Channel comes from the MOBILE_CHANNEL meta-data and version from versionName; any
			// failure leaves them null and getRegisterAoiJsonObj leaves those fields out.
			ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
			Object obj = appInfo.metaData == null ? null : appInfo.metaData.get("MOBILE_CHANNEL");
			if(obj != null) {
				channel = obj.toString();
			}
			PackageManager manager = mContext.getPackageManager();
			PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
			updateUrl = info.versionName;
		} catch(Exception e) {
			e.printStackTrace();
		}

		// Reg and bind send the same device/reg payload; action only decides how aoiPost and
		// onAoiResult record the outcome.
		JSONObject regJsonObj = AoiManager.getInstance(mContext).getRegisterAoiJsonObj(mAoiToken, updateUrl, channel);
		String sendStr = regJsonObj.toString();
		if(AOEConfig.DEBUG) {
			Object st = "sendAoiToServer:" + sendStr;
		}
		AoiManager.getInstance(getContext()).aoiPost(action, sendStr);
	}

	private Context getContext() {
		return mContext;
	}

	private void putAoiData2SharedPrefrence(String key, String value) {
		AOEHelperUtils.getSharedPreferences(getContext(), AOEConfig.AOIDATA, Context.MODE_MULTI_PROCESS).edit().putString(key, value).commit();
	}

	private String getAoiDatafromSharedPrefrence(String key) {
		return AOEHelperUtils.getSharedPreferences(getContext(), AOEConfig.AOIDATA, Context.MODE_MULTI_PROCESS).getString(key, "");
	}

	File sdfile;
	int resultcount = 0;

	/**
	 * Invoked on an AoiManager executor thread once a post finishes. Any successful post, bind
	 * included, also marks registration as done, and a bind success additionally sets the bind
	 * flag and preference.
	 */
	public void onAoiResult(String action, boolean success) {
		if(AOEConfig.DEBUG) {
			Object st = "action:" + action + " result:" + success;
		}

		if(success) {
			registerPostSus = true;
			putAoiData2SharedPrefrence("query_reg_status", "status_success");
			if(action.equals(AoiManager.ENDPOINTREQUEST_BIND)) {
				bindPostSus = true;
				putAoiData2SharedPrefrence("query_bind_status", "status_success");
			}
		}
		if(AOEConfig.DEBUG) {
			Object st = "is_reg_success:" + AOEHelperUtils.is_reg_success(getContext()) + " is_bind_success:" + AOEHelperUtils.is_bind_success(getContext());
		}
	}

	//未注册成功时延时重试初始化
	Runnable tryThread = new Runnable() {
		public void run() {
			// Clears any other queued copy of this runnable before deciding whether to start
			// again.
			mHandler.removeCallbacks(this);
			if(!registerSus) {
				if(tryAoiInitcount > 0)
					initAoiTryFunction();

			}

		}

	};

	private BroadcastReceiver mTryConenctReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if(AOEConfig.DEBUG) {
				Object st = "---===onReceive===---:" + "\n";
			}

			String action = intent.getAction();
			// Flags are only raised from preferences here, never lowered, so a recorded success
			// sticks for the life of the instance.
			if(!bindPostSus) {
				bindPostSus = AOEHelperUtils.is_bind_success(getContext());
			}

			if(!registerPostSus) {
				registerPostSus = AOEHelperUtils.is_reg_success(getContext());
			}

			if(action != null) {
				if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
					if(connectBroadcastIgornFirst) {
						if(AOEConfig.DEBUG) {
							Object st = "---===onReceive===---:ignor first" + "\n";
						}
						connectBroadcastIgornFirst = false;
						return;
					}

					if(AOEConfig.DEBUG) {
						Object st = "---===onReceive===---:no igmor first" + "\n";
					}
					ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(
							Context.CONNECTIVITY_SERVICE);
					NetworkInfo networkInfo = manager.getActiveNetworkInfo();
					if(networkInfo == null || !networkInfo.isAvailable()) {
						if(AOEConfig.DEBUG) {
							Object st = "---===onReceive===---:no Network";

						}
					} else {
						String netstr = networkInfo.getTypeName();
						if(AOEConfig.DEBUG) {
							Object st = "当前网络名称：" + netstr;
						}
						if(!registerSus) {
							// Each usable-network event restores a budget of 5 starts, one now and
							// up to four more at 25-second intervals while no token arrives.
							tryAoiInitcount = TRYCOUNT;
							initAoiTryFunction();
							if(!registerPostSus) {
								sendAoiToServer(AoiManager.ENDPOINTREQUEST_REG);
							}

						} else {
							// Once a token exists, only a missing bind is retried; registration
							// itself is not re-posted.
							if(!bindPostSus) {
								sendAoiToServer(AoiManager.ENDPOINTREQUEST_BIND);
							}

						}
					}

				} else if(action.equals(Intent.ACTION_SCREEN_ON)) {
					if(AOEConfig.DEBUG) {
						Object st = "---===ACTION_SCREEN_ON===---:" + "\n";
					}
					if(!registerSus) {
						tryAoiInitcount = TRYCOUNT;
						initAoiTryFunction();
						if(!registerPostSus) {
							sendAoiToServer(AoiManager.ENDPOINTREQUEST_REG);
						}

					} else {
						if(!bindPostSus) {
							sendAoiToServer(AoiManager.ENDPOINTREQUEST_BIND);
						}
					}
				}
			}
		}

	};

	public String getNowTime() {
		// Returned unchanged if formatting throws.
		String nowTime = "exception";
		try {
			Date date = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			nowTime = sdf.format(date);
		} catch(Exception ex) {
		}
		return nowTime;
	}

	/**
	 * Both strings must be in yyyy-MM-dd HH:mm:ss form; a parse failure returns "exception".
	 * Worked example: a difference of 90061000 ms gives 1天1小时1分1秒, and a negative difference gives
	 * negative parts.
	 */
	public String comPareTime(String nowTime, String updateTime) {
		String comTime = "exception";
		//获得格式化实例
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date cuTime = format.parse(nowTime);
			Date enTime = format.parse(updateTime);
			//获得毫秒数并进行相差
			long TimeDiffer = cuTime.getTime() - enTime.getTime();
			//获得天数差
			long day = TimeDiffer / (1000 * 60 * 60 * 24);
			//获得小时差
			long hour = (TimeDiffer % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
			//获得分钟差
			long minute = ((TimeDiffer % (1000 * 60 * 60 * 24)) % (1000 * 60 * 60)) / (1000 * 60);
			//获得秒差
			long second = ((TimeDiffer % (1000 * 60 * 60 * 24)) % (1000 * 60 * 60) % (1000 * 60)) / 1000;
			//输出结果
			comTime = day + "天" + hour + "小时" + minute + "分" + second + "秒";
		} catch(Exception ex) {
		}
		return comTime;
	}

	void write2Sd(final String tmp) {
		// Each call opens the file in append mode on its own new thread, so lines from close calls
		// may land out of order.
		new Thread() {
			@Override
			public void run() {
				BufferedWriter wr = null;
				try {
					wr = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(sdfile, true)));
					wr.write(tmp);
				} catch(Exception e) {
					e.printStackTrace();
				} finally {
					if(wr != null) {
						try {
							wr.close();
						} catch(IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}.start();
	}
}
