/*
 * Makes one HTTP request for each instance. A constructor opens and connects a connection to host
 * plus path, adding a JSON content type, a token header and any stored session cookie. A request
 * method then writes the body and reads the whole UTF-8 reply. read disconnects the connection
 * when it finishes. The reply is stored in LocalStore, or in default SharedPreferences under addr.
 * LocalStore.sessionID is shared static state: it is captured from the set-cookie header of a
 * GetRandomNumber reply and sent once, on the next connection opened.
 */
package com.lanmenix.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lanmenix.easytong.R;
import com.lanmenix.interfaces.OnReadProgressListener;
import com.lanmenix.logger.Logger;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHttpRequest {

	private Context mContext;
	/**
	 * Stays null when opening fails, so every public request method checks it first.
	 */
	private HttpURLConnection urlConnection;
	private OnReadProgressListener progressListener;
	private String addr;

	private String requestType;
	public static final String GET = "GET";
	public static final String POST = "POST";

	private LocalStore result;

	/**
	 * In milliseconds, and it applies only to connecting; no read timeout is set.
	 */
	private static final int TIMEOUT = 5000;
	private boolean isEncrypt;

	/*----------------------------构造函数-------------------------*/

	/**
	 * 进行网络请求
	 * @param context 上下文
	 * @param url url前部分
	 * @param addr 地址标记
	 * @param urlEnd url后部分
	 * @param requestType 请求类型
	 */
	public JsonHttpRequest(Context context, String url, String addr, String urlEnd, String requestType) {
		// Must be set before openConnection, which passes it to setRequestMethod.
		this.requestType = requestType;
		// The path is addr followed by urlEnd, but LocalStore is keyed by addr alone; isEncrypt
		// stays false here, so no Transfer-Encrypt header is sent.
		openConnection(url, addr + urlEnd);
		mContext = context;
		this.addr = addr;
		result = new LocalStore(context, addr);
	}

	public JsonHttpRequest(Context context, String hostname, String addr, boolean isEncrypt, String requestType) {
		// Set before openConnection so that the Transfer-Encrypt header is added.
		this.isEncrypt = isEncrypt;
		this.requestType = requestType;
		openConnection(hostname, addr);
		mContext = context;
		this.addr = addr;
		result = new LocalStore(context, addr);
	}

	public JsonHttpRequest(Context context, String hostname, String addr) {
		// This constructor always uses POST without encryption.
		this.requestType = POST;
		openConnection(hostname, addr);
		mContext = context;
		this.addr = addr;
		result = new LocalStore(context, addr);
	}

	/*-----------------------返回请求结果-------------------------*/

	/**
	 * 返回json类型xml
	 *
	 * @return 请求结果
	 */
	public boolean requestString(String json) {
		if (urlConnection == null) {
			return false;
		}
		write(json);
		String result = read();
		// Stays empty when the body is empty, is not JSON or has no "code" key, which makes the
		// method return false.
		String status = "";
		if (!StringUtils.isEmpty(result)) {
			if (isEncrypt) {
				result = AESUtil.decrypt(result, Utility.getAK());
			}
			try {
				status = new JSONObject(result).getString("code");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Logger.d("请求 = " + urlConnection.getURL() + "\n 结果 = " + result);
		// The text is saved even when it is empty or could not be parsed.
		this.result.saveResult(result);
		// Only the code "1" counts as success; for example, {"code":"0"} returns false.
		return "1".equals(status);
	}

	/**
	 * 用于第三方请求
	 */
	public boolean requestStringThird(String json) {
		if (urlConnection == null) {
			return false;
		}
		write(json);
		String result = read();
		Logger.d("请求 = " + urlConnection.getURL() + "\n 结果 = " + result);
		// Any non-empty body counts as success, whatever its content.
		if (StringUtils.isEmpty(result)) {
			return false;
		}
		this.result.saveResult(result);
		return true;
	}

	/**
	 * 请求json
	 *
	 * @param str xml方式传送的参数
	 * @param saveXml 是否保存到本地结果存储，否则保存到SharedPreferences
	 * @return 成功返回true,失败返回false
	 */
	public boolean request(String str, boolean saveXml) {
		if (urlConnection == null) {
			XmlParser.setMsg(mContext.getString(R.string.can_not_connect_to_server));
			return false;
		}
		write(str);
		XmlParser parser;
		String result = read();
		Logger.d(result);
		// read returns "" on failure, never null.
		if (result.equals("")) {
			XmlParser.setMsg(mContext.getString(R.string.can_not_connect_to_server));
			return false;
		}
		// The session is captured only from a GetRandomNumber reply and only when none is already
		// stored.
		if (this.addr.equals("GetRandomNumber") && LocalStore.sessionID == null) {
			// 获取sessionID
			getSessionID();
		}
		// The flag passed to XmlParser matches the store chosen here, so the parser reads from the
		// place the result was written to.
		if (saveXml) {
			this.result.saveResult(result);
			parser = new XmlParser(mContext, addr, true);
		} else {
			saveOtherXml(result);
			parser = new XmlParser(mContext, addr, false);
		}
		return parser.getCode().equals("1");
	}

	/**
	 * 请求json
	 *
	 * @param str xml方式传送的参数
	 * @return 成功返回true, 失败返回false
	 */
	public boolean request(String str) {
		return request(str, true);
	}

	/*----------------------------其他函数---------------------------*/
	private void saveOtherXml(String result) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = preferences.edit();
		// apply writes asynchronously; the key is the address tag.
		editor.putString(addr, result).apply();
	}

	/*----------------设置连接属性，读写文件 -----------------*/

	private void openConnection(String urlEnd) {
		// Resolves the path against the fixed Address.HTTP_EASY_TONG host.
		openConnection(Address.HTTP_EASY_TONG, urlEnd);
	}

	private void openConnection(String hostname, String urlEnd) {
		try {
			String token = SettingSPUtils.getInstance().getToken();

			// Guarantees a single separator: "login" becomes "/login".
			if (!urlEnd.startsWith("/")) {
				urlEnd = "/" + urlEnd;
			}
			URL url = new URL(hostname + urlEnd);
			urlConnection = (HttpURLConnection) url.openConnection();
			// Headers must be set before connect(), so the cookie is added here.
			setSessionID();

			urlConnection.setConnectTimeout(TIMEOUT);
			urlConnection.setRequestMethod(requestType);
			urlConnection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
			urlConnection.setRequestProperty("Authorization", token);
			if (isEncrypt) {
				urlConnection.setRequestProperty("Transfer-Encrypt", "true");
			}

			urlConnection.setDoOutput(true);
			urlConnection.setDoInput(true);
			urlConnection.setUseCaches(false);
			urlConnection.connect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Plain GET without the token, content type or output stream.
	 */
	private void openConnectionGet(String url) {
		try {
			URL url1 = new URL(url);
			urlConnection = (HttpURLConnection) url1.openConnection();
			setSessionID();
			urlConnection.setConnectTimeout(TIMEOUT);
			urlConnection.setRequestMethod(GET);
			urlConnection.setDoInput(true);
			urlConnection.setUseCaches(false);
			urlConnection.connect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class NullHostNameVerifier implements HostnameVerifier {
		public boolean verify(String hostname, SSLSession session) {
			// Delegates to the platform default verifier, so it checks exactly what the default
			// one checks.
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
		}
	}

	private void getSessionID() {
		String sessionId = urlConnection.getHeaderField("set-cookie");
		if (sessionId != null) {
			// Keeps only the name=value pair: "SID=abc; Path=/" becomes "SID=abc".
			int end = sessionId.indexOf(";");
			LocalStore.sessionID = end < 0 ? sessionId : sessionId.substring(0, end);
		}
	}

	private void setSessionID() {
		if (LocalStore.sessionID != null) {
			// The value is cleared after use, so only the next connection sends it.
			urlConnection.setRequestProperty("cookie", LocalStore.sessionID);
			// sessionID只使用一次
			LocalStore.sessionID = null;
		}
	}

	private String read() {
		if (urlConnection == null) {
			return "";
		}
		BufferedReader bufferedReader = null;
		try {
			int responseCode = urlConnection.getResponseCode();
			// A non-200 code is only logged; for codes of 400 and above getInputStream throws, and
			// the method returns "".
			if (responseCode != 200) {
				Logger.d(addr + " HTTP_Error_Code:" + responseCode);
			}
			InputStream inStr = urlConnection.getInputStream();
			InputStreamReader inStrReader = new InputStreamReader(inStr, "utf-8");
			bufferedReader = new BufferedReader(inStrReader);
			StringBuilder stb = new StringBuilder();
			for (String nextLine = bufferedReader.readLine(); nextLine != null; nextLine = bufferedReader.readLine()) {
				// Lines are trimmed and joined without newlines, so a multi-line body becomes one
				// string.
				stb.append(nextLine.trim());
			}
			return stb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.toast(mContext.getString(R.string.can_not_connect_to_server));
			return "";
		} finally {
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Runs on every path, so a second read on the same instance has no live connection.
			urlConnection.disconnect();
		}
	}

	public boolean downLoadFile(String json) {
		if (urlConnection == null) {
			return false;
		}
		InputStream inStr = null;
		try {
			write(json);
			inStr = urlConnection.getInputStream();
			int size;
			byte[] temp = new byte[1024];
			// The request body has already been sent by the time a missing listener makes this
			// return false.
			if (progressListener == null) {
				return false;
			}
			while ((size = inStr.read(temp)) != -1) {
				// Only the first size bytes are valid, and the buffer is reused on the next read.
				progressListener.onReadProgress(temp, size);
			}
			inStr.close();
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			if (inStr != null) {
				try {
					inStr.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void write(String json) {
		if (urlConnection != null) {
			try {
				OutputStream outStr = urlConnection.getOutputStream();
				// Encodes with the platform default charset.
				outStr.write(json.getBytes());
				outStr.flush();
				// The output must be closed before the reply can be read.
				outStr.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Must be set before downLoadFile, which fails without it.
	 */
	public void setReadProgressListener(OnReadProgressListener listener) {
		progressListener = listener;
	}
}
