/*
 * Serves one Activity with login and screen helpers. It reads JSON stored under a key in UserPrefs
 * and flattens it into lists of string maps. It keeps login flags, saved credentials and a
 * wrong-password lock in SharedPreferences, wraps RequestTask and HttpClient2 calls, and drives a
 * second-level title bar, progress dialog, toast and keyboard. Background work goes through
 * startWorker: a WorkerThread calls the callback's refreshSession off the main thread and posts
 * the outcome to ResultHandler, which calls loadSchedule or onFailed and hides the title spinner.
 * The shared cancelCount acts as a generation number, so pressing back on the progress dialog
 * makes results from earlier workers be dropped.
 */
package com.lanmenix.utility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialog;

import com.lanmenix.easytong.SuccessActivity;
import com.lanmenix.smartandroid.R;

import app.callback.CancelListener;
import app.callback.ScheduleCallback;
import app.callback.StartListener;
import app.callback.TextListener;
import app.core.dialog.PopupDialog;
import app.log.AppLog;
import app.steps.model.StepRecord;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the title bar views and as the key listener for the progress
 * dialog, so those events all land in onClick and onKey below.
 */
public class LoginHelper implements DialogInterface.OnKeyListener, android.view.View.OnClickListener {
    private static final Pattern emailPattern = Pattern.compile("^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$"); // 验证邮箱的正则表达式
    private static final Pattern chinesePattern = Pattern.compile("[\\u4e00-\\u9fa5]");// 验证汉字的正则表达式

    private Activity activity;
    private CancelListener closeListener;
    private StartListener backListener;
    private Toast toast;
    private AppCompatDialog progressDialog;
    private PopupDialog loadingPopup;
    private ScheduleCallback resultCallback;
    private ResultHandler handler;
    /**
     * Generation counter for background work: written on the main thread by onKey and read by
     * worker threads, hence volatile. Each worker and each posted message carries the value seen
     * at start, and a mismatch means the work was cancelled.
     */
    private volatile int cancelCount = 0;
    /**
     * In-memory copy of the persisted wrong-password count for the last account checked;
     * checkLoginAttempts refreshes it and resetLoginAttempts zeroes it.
     */
    private int loginFailCount = 0;
    /**
     * Time of the last click accepted by isDoubleClick; it starts at 0, so the first call is
     * accepted.
     */
    private long lastClickTime = 0;

    /**
     * Runs on the Looper of the thread that built this helper and turns a worker's message into a
     * callback call. arg1 carries the worker index, arg2 its generation, and what is 1 for success
     * or -1 for failure.
     */
    @SuppressLint("HandlerLeak")
    private class ResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Checked again here because the back key may bump cancelCount after the worker posted
            // but before this message is handled; stale results return early, without hiding the
            // progress bar.
            if (msg.arg2 != cancelCount) {
                return;
            }

            if (msg.what != -1) {
                resultCallback.loadSchedule(msg.arg1);
            } else {
                resultCallback.onFailed(msg.arg1);
            }

            hideTitleProgress();
        }
    }

    /**
     * Background thread for one refreshSession call. The cancels field snapshots cancelCount when
     * the thread object is constructed on the caller's thread, not when it starts running.
     */
    private class WorkerThread extends Thread {
        private int index;
        private int cancels = cancelCount;

        WorkerThread(int index) {
            this.index = index;
        }

        @Override
        public void run() {
            super.run();
            // resultCallback is read here, when the thread runs, so a later startWorker call that
            // replaces the callback also affects workers that have not reached this point yet.
            boolean success = resultCallback.refreshSession(index);

            // Skips posting when a cancel happened during the refresh; the handler repeats the
            // check for cancels that happen after posting.
            if (cancels == cancelCount) {
                Message message = handler.obtainMessage();
                message.arg1 = index;
                message.arg2 = cancels;

                if (success) {
                    message.what = 1;
                } else {
                    message.what = -1;
                }

                message.sendToTarget();
            }
        }
    }

    /**
     * Returns a list holding at most one map with the action and callBack strings. If either field
     * is missing or the text is not a JSON object, the exception is printed and the list comes
     * back empty.
     */
    public static ArrayList<HashMap<String, String>> parseActionList(String str) {
        ArrayList<HashMap<String, String>> actionList = new ArrayList<>();

        try {
            JSONObject json = new JSONObject(str);
            String action = json.getString("action");
            String callBack = json.getString("callBack");
            HashMap<String, String> map = new HashMap<>();
            map.put("action", action);
            map.put("callBack", callBack);
            actionList.add(map);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return actionList;
    }

    /**
     * Keeps the first five characters, replaces indexes 5 to 8 with four asterisks and keeps
     * everything from index 9, so "abcdefghijk" becomes "abcde****jk". Input shorter than nine
     * characters makes substring throw.
     */
    public static String maskMiddle(String str) {
        StringBuffer s = new StringBuffer();
        s.append(str.substring(0, 5));
        s.append("****");
        s.append(str.substring(9));
        return s.toString();
    }

    /**
     * True when at least one character lies in the U+4E00 to U+9FA5 range, because find looks for
     * any match rather than matching the whole string.
     */
    public static boolean containsChinese(String data) {
        Matcher m = chinesePattern.matcher(data);
        return m.find();
    }

    /**
     * Uses INVISIBLE, so the spinner keeps its layout space; does nothing on layouts without that
     * view.
     */
    private void hideTitleProgress() {
        ProgressBar bar = activity.findViewById(R.id.title_second_progress);
        if (bar == null) {
            return;
        }

        bar.setVisibility(View.INVISIBLE);
    }

    /**
     * Flattens one JSON object into a string map and appends it. getString turns numbers, booleans
     * and nested values into text, and a JSON null, which reads as "null", is stored as an empty
     * string. The map is appended only after every key has been read.
     */
    private void addJsonToList(ArrayList<HashMap<String, String>> list, JSONObject json) {
        Iterator<String> iterator = json.keys();
        HashMap<String, String> map = new HashMap<>();

        try {
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = json.getString(key);

                if ("null".equals(value)) {
                    value = "";
                }

                map.put(key, value);
            }

            list.add(map);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole input into memory in 1024-byte chunks, then writes it out in one go and
     * closes both streams. Any exception is printed and swallowed, and the streams are closed only
     * if copying got that far.
     */
    public static void copyStream(InputStream input, OutputStream output) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;

            while ((len = input.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }

            bytes.writeTo(output);
            input.close();
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param text 复制的内容
     */
    public static boolean copyToClipboard(Context context, String text) {
        // Returns false for null or empty text without touching the clipboard, false if setting
        // the clip throws, and true otherwise.
        if (!TextUtils.isEmpty(text)) {
            try {
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText("Label", text));
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            return true;
        }

        return false;
    }

    public static int dpToPx(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5F);
    }

    public static boolean isEmail(String code) {
        // matches() requires the whole string to fit the pattern, unlike the find() used in
        // containsChinese.
        return emailPattern.matcher(code).matches();
    }

    /**
     * The lock lasts 30 minutes (1800000 ms) after the last wrong password. Returns 0 once that
     * time has passed, otherwise the remaining time rounded up to whole minutes.
     */
    private long getRemainingLockMinutes(long lastErrorTime) {
        long now = System.currentTimeMillis();
        long diff = now - lastErrorTime;

        if (diff >= 1800000L) {
            return 0;
        }

        long remainMillis = 1800000L - diff;
        // Adding 59999 before dividing rounds up: 10 min 1 s after the error, 1199000 ms remain,
        // and (1199000 + 59999) / 60000 = 20.
        return (remainMillis + 59999L) / 60000L;
    }

    /**
     * @return 拼接生成的密钥
     */
    public static String buildKey() {
        // Concatenates the fixed seed, the ak2 string resource, computeCode(3, 12) and getSalt()
        // with no separators. computeCode(3, 12) yields 33, so the result is "campus" + ak2 + "33"
        // + "easy".
        StringBuffer sb = new StringBuffer();
        String ak = AppHelper.getContext().getResources().getString(R.string.ak2);
        String seed = "campus";
        int code = computeCode(3, 12);
        sb.append(seed);
        sb.append(ak);
        sb.append(code);
        sb.append(getSalt());
        return sb.toString();
    }

    // 存在同时被两数整除的正数时返回 number1 * (number2 - 1), 否则返回 (number1 + 14) % number2
    public static int computeCode(int number1, int number2) {
        // Scans down from number1 * number2 - 1 for a common multiple. For 3 and 12 it stops at 12
        // and returns 3 * 11 = 33. For 2 and 3 there is none below 6, so the result is (2 + 14) %
        // 3 = 1.
        int temp = number1 * number2;

        for (int i = temp - 1; i > 0; i--) {
            if (i % number1 == 0 && i % number2 == 0) {
                return number1 * (number2 - 1);
            }
        }

        return (number1 + 14) % number2;
    }

    /**
     * Reads a text asset line by line and joins the lines without separators, so line breaks are
     * lost. On an IOException it returns the text read so far, which may be empty.
     */
    public static String readAsset(String fileName, Context context) {
        BufferedReader in = null;
        StringBuilder data = new StringBuilder();

        try {
            AssetManager am = context.getAssets();
            in = new BufferedReader(new InputStreamReader(am.open(fileName)));
            String line;

            while ((line = in.readLine()) != null) {
                data.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return data.toString();
    }

    public static String formatNow(String format) {
        // Builds a new formatter on every call, so no SimpleDateFormat instance is shared between
        // threads; Locale.CHINA decides how month and weekday names in the pattern are rendered.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat dateTime = new SimpleDateFormat(format, Locale.CHINA);
        Date date = new Date();
        return dateTime.format(date);
    }

    /**
     * Counterpart of hideTitleProgress. showProgressAndStart calls it before a worker starts, and
     * ResultHandler hides the spinner again when a current result arrives.
     */
    private void showTitleProgress() {
        ProgressBar bar = activity.findViewById(R.id.title_second_progress);
        if (bar == null) {
            return;
        }

        bar.setVisibility(View.VISIBLE);
    }

    public static int spToPx(Context context, float spValue) {
        // scaledDensity includes the user's font size setting; rounding works as in dpToPx.
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5F);
    }

    /**
     * Reads the "code" field of the JSON stored under key as a string. Returns "0" when
     * StringUtil2 reports the stored text empty, or when the JSON does not parse or lacks the
     * field.
     */
    public String getResultCode(String key) {
        String code = "0";

        try {
            String data = requestBody(key);

            if (StringUtil2.isEmpty(data)) {
                return code;
            }

            JSONObject json = new JSONObject(data);
            code = json.getString("code");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return code;
    }

    /**
     * Stores the callback in the shared resultCallback field and starts a new thread on each call.
     * Results come back through ResultHandler, not as a return value.
     */
    public void startWorker(ScheduleCallback callback, int index) {
        resultCallback = callback;

        Thread thread = new WorkerThread(index);
        thread.start();
    }

    /**
     * Expects stored JSON whose "data" field holds an object, either directly or as JSON text;
     * getString returns the text and it is parsed again. Each element of the named array inside it
     * is appended to list as a flat map, and elements added before a parse error stay in list.
     */
    public void fetchDataArray(String key, String array, ArrayList<HashMap<String, String>> list) {
        try {
            UserPrefs prefs = new UserPrefs(activity, key);
            String data = prefs.getPrefsValue();

            if (StringUtil2.isEmpty(data)) {
                return;
            }

            JSONObject json = new JSONObject(data);
            String indata = json.getString("data");
            JSONObject jsonData = new JSONObject(indata);
            JSONArray jsonArray = jsonData.getJSONArray(array);

            for (int i = 0; i < jsonArray.length(); i = i + 1) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                addJsonToList(list, jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void showProgressAndStart(ScheduleCallback callback, int index) {
        showTitleProgress();
        startWorker(callback, index);
    }

    /**
     * Like fetchDataArray, but for stored JSON whose "data" field is itself the array.
     */
    public void fetchDataList(String key, ArrayList<HashMap<String, String>> list) {
        try {
            UserPrefs prefs = new UserPrefs(activity, key);
            String data = prefs.getPrefsValue();

            if (StringUtil2.isEmpty(data)) {
                return;
            }

            JSONObject json = new JSONObject(data);
            JSONArray dataArr = json.getJSONArray("data");

            for (int i = 0; i < dataArr.length(); i = i + 1) {
                JSONObject infoObj = dataArr.getJSONObject(i);
                addJsonToList(list, infoObj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the stored JSON's "message" field, or an empty string when nothing is stored or
     * parsing fails.
     */
    public String getMessage(String key) {
        String message = "";

        try {
            UserPrefs prefs = new UserPrefs(activity, key);
            String data = prefs.getPrefsValue();

            if (StringUtil2.isEmpty(data)) {
                return "";
            }

            JSONObject json = new JSONObject(data);
            message = json.getString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return message;
    }

    public String getDefaultPref(String key) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
        return sp.getString(key, "");
    }

    public String getLocalConfig() {
        return ResponseParser.getMessage();
    }

    public void loadLocalList(String fileName, ArrayList<HashMap<String, String>> list) {
        ResponseParser parser = new ResponseParser(activity, fileName, true);
        parser.fillList(list);
    }

    public String getSavedPassword() {
        // Reads from the private "AutoLogin" preferences file that saveCredentials writes; returns
        // an empty string when nothing was saved.
        SharedPreferences sp = activity.getSharedPreferences("AutoLogin", Context.MODE_PRIVATE);
        return sp.getString("Password", "");
    }

    public String getRandomNumber() {
        return getLocalValue("GetRandomNumber", "Random");
    }

    /**
     * Unlike requestBody, it catches any exception from UserPrefs and returns null in that case
     * instead of throwing.
     */
    public String requestRaw(String key) {
        UserPrefs prefs;
        String data = null;

        try {
            prefs = new UserPrefs(activity, key);
            data = prefs.getPrefsValue();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Builds two parallel lists from the named array under "data". Each element goes into list as
     * a flat map, and its child array goes into childrenList as its own list of maps, so the n-th
     * list added to childrenList holds the children of the n-th map added to list.
     */
    public void fetchNestedList(String key, String array, String child,
                                ArrayList<HashMap<String, String>> list, ArrayList<ArrayList<HashMap<String, String>>> childrenList) {
        try {
            UserPrefs prefs = new UserPrefs(activity, key);
            String data = prefs.getPrefsValue();

            if (StringUtil2.isEmpty(data)) {
                return;
            }

            JSONObject json = new JSONObject(data);
            String indata = json.getString("data");
            JSONObject jsonData = new JSONObject(indata);
            JSONArray jsonArray = jsonData.getJSONArray(array);

            for (int i = 0; i < jsonArray.length(); i = i + 1) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                addJsonToList(list, jsonObject);
                ArrayList<HashMap<String, String>> listInner = new ArrayList<>();
                JSONArray innerArray = jsonObject.getJSONArray(child);

                for (int j = 0; j < innerArray.length(); j = j + 1) {
                    JSONObject jsonInner = innerArray.getJSONObject(j);
                    addJsonToList(listInner, jsonInner);
                }

                childrenList.add(listInner);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Flattens grouped entries from the stored "data" array into one list. Each group adds a
     * header map with Type "0" and its service_type_name as service_name, followed by one map per
     * entry of its service_infos array, tagged Type "1".
     */
    public void fetchServiceList(String key, ArrayList<HashMap<String, String>> list) {
        try {
            UserPrefs prefs = new UserPrefs(activity, key);
            String data = prefs.getPrefsValue();

            if (StringUtil2.isEmpty(data)) {
                return;
            }

            JSONObject json = new JSONObject(data);
            JSONArray serviceArray = json.getJSONArray("data");

            for (int i = 0; i < serviceArray.length(); i = i + 1) {
                // Per-group try: a group that fails to parse is skipped and the remaining groups
                // still load. service_infos is read before the header map is built, so a group
                // without that array adds nothing.
                try {
                    JSONObject dataObject = serviceArray.getJSONObject(i);
                    JSONArray infoArray = dataObject.getJSONArray("service_infos");
                    HashMap<String, String> map = new HashMap<>();
                    map.put("Type", "0");
                    map.put("service_name", dataObject.getString("service_type_name"));
                    list.add(map);

                    for (int j = 0; j < infoArray.length(); j = j + 1) {
                        JSONObject infoObj = infoArray.getJSONObject(j);
                        // Stored as the number 1 but read back by addJsonToList as the text "1",
                        // matching the header's string "0".
                        infoObj.put("Type", 1);
                        addJsonToList(list, infoObj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getSavedUserName() {
        SharedPreferences sp = activity.getSharedPreferences("AutoLogin", Context.MODE_PRIVATE);
        return sp.getString("UserName", "");
    }

    public String getUnit() {
        ResponseParser parser = new ResponseParser(activity, "AccountLogin", true);
        return parser.getValue("Unit");
    }

    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Uses the decor view's window token, so the keyboard can be hidden without knowing which view
     * has focus.
     */
    public void hideKeyboardForActivity() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm == null) {
            return;
        }

        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Returns true for any call within 2000 ms of the last accepted click. lastClickTime moves
     * only when a click is accepted, so taps 1500 ms and 2500 ms after an accepted one give true
     * and then false.
     */
    public boolean isDoubleClick() {
        long currentTime = System.currentTimeMillis();

        if (currentTime - lastClickTime > 2000) {
            lastClickTime = currentTime;
            return false;
        }

        return true;
    }

    public boolean isWifiConnected() {
        ConnectivityManager connManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return mWifi.isConnected();
    }

    public void showSuccess(String title, String message) {
        showSuccessPage(title, message, null, null, null);
    }

    /**
     * Opens SuccessActivity with Title and Msg extras. Promt, Unit and Value are added only when
     * all three are non-null, so a single null drops all three.
     */
    public void showSuccessPage(String title, String msg, String promt, String unit, String value) {
        Intent intent = new Intent(activity, SuccessActivity.class);
        intent.putExtra("Title", title);
        intent.putExtra("Msg", msg);

        if (promt != null && unit != null && value != null) {
            intent.putExtra("Promt", promt);
            intent.putExtra("Unit", unit);
            intent.putExtra("Value", value);
        }

        activity.startActivity(intent);
    }

    /**
     * Here key holds JSON text, not a storage key. If the object has a "data" field, that field
     * must be an object, and its entries are copied instead of the outer ones, with JSON null
     * stored as an empty string. Null or empty input leaves map unchanged, as does a "data" field
     * that is not an object.
     */
    public void parseJsonInto(String key, HashMap<String, String> map) {
        try {
            if (key == null || "".equals(key)) {
                return;
            }

            JSONObject json = new JSONObject(key);

            if (json.has("data")) {
                json = json.getJSONObject("data");
            }

            Iterator<String> iterator = json.keys();

            try {
                while (iterator.hasNext()) {
                    // Reuses the parameter variable for each entry's name; the JSON text it held
                    // is no longer needed after parsing.
                    key = iterator.next();
                    String value = json.getString(key);

                    if ("null".equals(value)) {
                        value = "";
                    }

                    map.put(key, value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each request method from here on creates a fresh RequestTask or HttpClient2 for a single
     * call and returns its boolean result directly.
     */
    public boolean sendGetRequest(String url, String key) {
        return new RequestTask(activity, url).run(key);
    }

    public boolean sendGetRequestWithParam(String url, String param, String key) {
        return new RequestTask(activity, url, param).run(key);
    }

    /**
     * 发送post请求
     */
    public boolean postXml(String url, String key, String data) {
        return new HttpClient2(activity, url, key, false, "POST").sendAndCheckCode(data);
    }

    /**
     * 发送post请求
     */
    public boolean postXmlEncrypted(String url, String key, String data) {
        // Same as postXml except for the true flag passed to HttpClient2.
        return new HttpClient2(activity, url, key, true, "POST").sendAndCheckCode(data);
    }

    /**
     * 发送post请求
     */
    public boolean postJson(String url, String key, String data) {
        // Same client setup as postXml, but it calls sendRaw instead of sendAndCheckCode.
        return new HttpClient2(activity, url, key, false, "POST").sendRaw(data);
    }

    public boolean postTask(String url, String key, String data) {
        return new RequestTask(activity, url, key, true).runTask(data);
    }

    /**
     * 检查密码错误次数
     * @return 返回false, 表示账号仍处于锁定中
     */
    public boolean checkLoginAttempts(String account) {
        // The lock applies only when the stored count is exactly 3. Within 30 minutes of the last
        // wrong time it toasts the remaining minutes and returns false; after that the count is
        // reset and the login may go on. Any other count returns true.
        UserPrefs prefs = new UserPrefs(activity, "AccountLogin");
        loginFailCount = prefs.getWrongTimes(account);

        if (loginFailCount == 3) {
            long lastErrorTime = prefs.getLastWrongTime(account);
            long remain = getRemainingLockMinutes(lastErrorTime);

            if (remain == 0) {
                resetLoginAttempts(account);
                return true;
            } else {
                showToast(activity.getString(R.string.password_wrong_many_times) + remain + activity.getString(R.string.please_retry));
                return false;
            }
        }

        return true;
    }

    public boolean postTaskAsync(String url, String key, String data) {
        // Passes data to the RequestTask constructor and runs it with an empty string, whereas
        // postTask passes data to runTask.
        return new RequestTask(activity, url, key, data, true).runTask("");
    }

    /**
     * 重置密码错误次数
     * @param account input
     */
    public void resetLoginAttempts(String account) {
        // Writes 0 to the field and, through saveWrongTimes, to the count stored for this account,
        // which ends the lock that checkLoginAttempts enforces.
        UserPrefs prefs = new UserPrefs(activity, "AccountLogin");
        loginFailCount = 0;
        prefs.saveWrongTimes(account, loginFailCount);
    }

    public boolean putRequest(String url, String key, String data) {
        return new RequestTask(activity, url, key).put(data);
    }

    public boolean putRequestEncrypted(String url, String key, String data) {
        return new RequestTask(activity, url, key, true).putEncrypted(data);
    }

    public void dismissPopup() {
        if (loadingPopup != null && loadingPopup.isShowing()) {
            loadingPopup.dismiss();
        }
    }

    public void putPreference(String key, String value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
        // apply() writes in the background; getDefaultPref reads the same default preferences
        // file.
        sp.edit().putString(key, value).apply();
    }

    public void dismissProgressDialog() {
        // Does nothing while the activity is finishing. The dialog object is kept either way, so
        // showProgressDialog can show it again.
        if (progressDialog != null && progressDialog.isShowing() && !activity.isFinishing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Stores the user name and password in the private "AutoLogin" file that getSavedUserName and
     * getSavedPassword read. apply() is asynchronous, and the method returns true regardless.
     */
    public boolean saveCredentials(String userName, String password) {
        SharedPreferences sp = activity.getSharedPreferences("AutoLogin", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("UserName", userName);
        editor.putString("Password", password);
        editor.apply();
        return true;
    }

    public void sendAction(StepRecord record) {
        // Hands the step record to UserPrefs.saveSteps, using the UserPrefs constructor that takes
        // no key.
        UserPrefs prefs = new UserPrefs(activity);
        prefs.saveSteps(record);
    }

    public boolean setAutoLogin(boolean isAuto) {
        // Logs the new value together with the current call stack through AppLog, so each change
        // of the flag can be traced to its caller. Returns true whatever apply() later does.
        AppLog.logError("####### StatusChange ####### setIsAutoLogin:" + isAuto);
        AppLog.logError(Log.getStackTraceString(new Throwable()));
        SharedPreferences sp = activity.getSharedPreferences("AutoLogin", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("IsAutoLogin", isAuto);
        editor.apply();
        return true;
    }

    /**
     * Uses the same "AutoLogin" file as setAutoLogin but sets the IsLogin flag that isLoggedIn
     * reads; it logs only the value, not the stack.
     */
    public boolean setLoggedIn(boolean isLogin) {
        AppLog.logError("======= StatusChange ======= setIsLogin:" + isLogin);
        SharedPreferences sp = activity.getSharedPreferences("AutoLogin", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("IsLogin", isLogin);
        editor.apply();
        return true;
    }

    public void loadAccountPhoto(ImageView imageView) {
        // The photo is Base64 text in the data saved under "GetAccPhoto". Null or empty text shows
        // the default user_pic drawable; otherwise the decoded bytes become the bitmap.
        String picString = getLocalValue("GetAccPhoto", "Photo");

        if (picString == null || picString.equals("")) {
            imageView.setImageResource(R.drawable.user_pic);
        } else {
            byte[] buf = Base64.decode(picString, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(buf, 0, buf.length);
            imageView.setImageBitmap(bitmap);
        }
    }

    public void setTitle(String title) {
        // Does nothing when the layout lacks the title bar views. Otherwise clicks on the back
        // view go to onClick, where backListener or finish() handles them.
        TextView back = activity.findViewById(R.id.title_second_back);
        TextView content = activity.findViewById(R.id.title_second_text);

        if (back == null || content == null) {
            return;
        }

        back.setOnClickListener(this);
        content.setText(title);
    }

    @Override
    public void onClick(View view) {
        // title_close and title_button share the close listener, and a click does nothing when it
        // is unset. The back view finishes the activity when no backListener was given.
        switch (view.getId()) {
            case R.id.title_close:
            case R.id.title_button:
                if (closeListener != null) {
                    closeListener.onCancel();
                }

                break;
            case R.id.title_second_back:
                if (backListener != null) {
                    backListener.onStarted();
                } else {
                    activity.finish();
                }

                break;
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back cancels the dialog and bumps cancelCount, so workers started earlier drop their
        // results. True is returned for every key, so the dialog consumes all key events, not only
        // back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.cancel();
            cancelCount++;
        }

        return true;
    }

    /**
     * Stores the listener that replaces the default finish() on back, then sets up the title.
     */
    public void setTitleWithBack(String title, StartListener backListener) {
        this.backListener = backListener;
        setTitle(title);
    }

    public String getAccountNumber() {
        ResponseParser parser = new ResponseParser(activity, "GetAccInfoByPercode", true);
        return parser.getValue("AccNum");
    }

    /**
     * Unlike setTitle, it does not check for missing views, so the layout must contain the back
     * and text views, plus the close icon when showClose is true. The close icon is only made
     * visible here, never hidden.
     */
    public void setupTitleBar(String title, boolean showClose, CancelListener listener) {
        closeListener = listener;
        TextView back = activity.findViewById(R.id.title_second_back);
        TextView content = activity.findViewById(R.id.title_second_text);
        back.setOnClickListener(this);
        content.setText(title);

        if (showClose) {
            ImageView closeIcon = activity.findViewById(R.id.title_close);
            closeIcon.setVisibility(View.VISIBLE);
            closeIcon.setOnClickListener(this);
        }
    }

    public String getCachedInfo() {
        UserPrefs prefs = new UserPrefs(activity);
        return prefs.getUserName();
    }

    /**
     * colorId goes straight to setBackgroundColor, so it must be a resolved color value rather
     * than a resource id.
     */
    public void setTitleBarColor(String title, int colorId) {
        LinearLayout parent = activity.findViewById(R.id.title_ll_parent);
        parent.setBackgroundColor(colorId);
        setTitle(title);
    }

    public void showToastFromConfig() {
        showToast(ResponseParser.getMessage());
    }

    /**
     * Shared by getRandomNumber and loadAccountPhoto; a new ResponseParser is built for each
     * lookup.
     */
    public String getLocalValue(String fileName, String name) {
        ResponseParser parser =  new ResponseParser(activity, fileName, true);
        return parser.getValue(name);
    }

    public void showKeyboard(EditText editText) {
        Context context = editText.getContext();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            imm.showSoftInput(editText, 0);
        }
    }

    /**
     * Builds a new PopupDialog only when none exists or the current one is not showing. A popup
     * already on screen is kept, along with its original listener.
     */
    public void showPopup(TextListener listener) {
        if (loadingPopup == null || !loadingPopup.isShowing()) {
            loadingPopup = new PopupDialog(activity, listener);
        }
    }

    /**
     * Returns the text stored under key unchanged; getResultCode parses it.
     */
    public String requestBody(String key) {
        UserPrefs prefs = new UserPrefs(activity, key);
        return prefs.getPrefsValue();
    }

    public boolean isAutoLogin() {
        SharedPreferences sp = activity.getSharedPreferences("AutoLogin", Context.MODE_PRIVATE);
        return sp.getBoolean("IsAutoLogin", false);
    }

    /**
     * The first call creates the dialog and shows it, then installs this object as key listener,
     * makes the dialog non-cancelable and sets the progress layout on its window. Later calls
     * reuse it and show it again only when it is hidden and the activity is not finishing.
     */
    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new AppCompatDialog(activity, R.style.AlertTheme);
            progressDialog.show();
            progressDialog.setOnKeyListener(this);
            progressDialog.setCancelable(false);
            Window window = progressDialog.getWindow();
            if (window == null) return;
            // The window attributes are read and written back without changes.
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setAttributes(lp);
            window.setContentView(R.layout.progress_dialog);
        } else if (!activity.isFinishing()) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    public boolean isLoggedIn() {
        SharedPreferences sp = activity.getSharedPreferences("AutoLogin", Context.MODE_PRIVATE);
        return sp.getBoolean("IsLogin", false);
    }

    public void showToast(String message) {
        // Reuses one Toast instance, so a new message replaces the text of the current toast
        // instead of queuing another.
        if (toast == null) {
            toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
            toast.show();
        } else {
            toast.setText(message);
            toast.show();
        }
    }

    /**
     * Reads field from the object inside "data". Missing storage and a JSON null both give an
     * empty string, unlike getDataValue, which maps null to "0".
     */
    public String getDataField(String key, String field) {
        String value = "";

        try {
            UserPrefs prefs = new UserPrefs(activity, key);
            String data = prefs.getPrefsValue();

            if (StringUtil2.isEmpty(data)) {
                return "";
            }

            JSONObject json = new JSONObject(data);
            data = json.getString("data");
            json = new JSONObject(data);
            value = json.getString(field);

            if (value.equals("null")) {
                value = "";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * Returns the "data" field as text: an object or array comes back as its JSON text, and a JSON
     * null becomes "0".
     */
    public String getDataValue(String key) {
        String value = "";

        try {
            UserPrefs prefs = new UserPrefs(activity, key);
            String data = prefs.getPrefsValue();

            if (StringUtil2.isEmpty(data)) {
                return "";
            }

            JSONObject json = new JSONObject(data);
            value = json.getString("data");

            if (value.equals("null")) {
                value = "0";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * Shortcut for startWorker with index 0; unlike showProgressAndStart, it does not show the
     * title spinner.
     */
    public void startWork(ScheduleCallback callback) {
        startWorker(callback, 0);
    }

    /**
     * Fixed suffix that buildKey appends.
     */
    public static String getSalt() {
        return "easy";
    }

    /**
     * Must run on a thread with a Looper, normally the main thread, because the no-argument
     * Handler constructor binds ResultHandler to the current thread's Looper and throws otherwise.
     */
    public LoginHelper(Activity activity) {
        this.activity = activity;
        handler = new ResultHandler();
    }
}
