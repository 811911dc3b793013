/*
 * Shows a calendar web page inside a bridge web view and connects that page to native location
 * picking and local schedule storage. Each resume that needs a refresh shows a progress dialog and
 * runs the GET_ST task on utility's thread. onCommunication fetches a ticket using the stored
 * login token. onSucceed appends that ticket to the calendar URL and loads it, while onFailed
 * either opens the login screen or shows a toast. Bridge handlers let the page request a picked
 * location, save or delete schedules in the local database, or ask for a fresh ticket. Each
 * handler call replaces the single stored JS callback.
 */
package com.lanmenix.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.lanmenix.easytong.AccountLogin;
import com.lanmenix.easytong.LocationMap;
import com.lanmenix.easytong.R;
import com.lanmenix.interfaces.OnCommunicationListener;
import com.lanmenix.logger.Logger;
import com.lanmenix.utility.Constants;
import com.lanmenix.utility.DBUtils;
import com.lanmenix.utility.Global;
import com.lanmenix.utility.HttpCommand;
import com.lanmenix.utility.JsApiCommand;
import com.lanmenix.utility.MainOperation;
import com.lanmenix.utility.StatusBarUtil;
import com.lanmenix.utility.ToastUtils;
import com.lanmenix.utility.Utility;
import com.lanmenix.utility.WebUtils;

import java.util.HashMap;

public class Schedule extends Fragment implements OnCommunicationListener {

    /**
     * Task id given to utility.startThread and matched in onCommunication, onSucceed and onFailed.
     */
    private static final int GET_ST = 1;    //获取st

    /**
     * Request code for the location map activity, matched in onActivityResult.
     */
    private static final int REQUEST_GET_LOCATION_CODE = 13;

    /**
     * Request code passed to requestPermissions when coarse location is missing.
     */
    private static final int LOCATION_OK = 4;

    private Utility utility;

    private View rootView;

    private BridgeWebView webView;

    /**
     * Cleared by onActivityResult so that coming back from a started activity skips one reload;
     * onResume sets it back to true after checking it.
     */
    private boolean isNeedRefresh = true;

    /**
     * Holds only the callback from the most recent bridge call of any handler, so the location
     * result answers whichever call came last.
     */
    private CallBackFunction mFunction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        utility = new Utility(getActivity());
        Global.IS_SCHEDULE_NEED_REFRESH = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view and its web view are cached across view recreation, so handlers are
        // registered once and the existing page is reused.
        if (rootView == null){
            rootView = inflater.inflate(R.layout.schedule, container, false);
            webView = rootView.findViewById(R.id.wv_schedule);
            initWebView();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        StatusBarUtil.StatusBarLightMode(getActivity());
        // The click event is recorded on every resume, whether or not the page reloads.
        MainOperation mainOperation = new MainOperation(getActivity());
        mainOperation.addTerminalRecord(Constants.Event1_Home_schedule_Click, Constants.Event1_Home_schedule_Click_Name);
        // After returning from the location picker the flag is false, so the page keeps its state
        // instead of fetching a new ticket and reloading.
        if (isNeedRefresh){
            utility.showProgressDialog();
            utility.startThread(this, GET_ST);
        }
        isNeedRefresh = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // onPageFinished also dismisses the dialog; doing it here too keeps it from staying up if
        // the fragment pauses before the page finishes loading.
        utility.dismissProgressDialog();
    }

    private void initWebView(){
        // The client must stay a BridgeWebViewClient subclass for the bridge handlers registered
        // below to keep receiving page messages.
        webView.setWebViewClient(new MyWebViewClient(webView));
        webView.setWebChromeClient(new WebChromeClient());
        WebUtils.setCommonWebSettings(webView);

        webView.registerHandler("getLocation", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                mFunction = function;
                // When permission is missing, only the permission request is made and no map
                // opens, so the page has to call getLocation again once permission is granted.
                if (checkLocationPermission()){
                    Intent intent = new Intent(getContext(), LocationMap.class);
                    startActivityForResult(intent, REQUEST_GET_LOCATION_CODE);
                }
            }
        });

        webView.registerHandler("sendDataToWebview", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                //data参数即为返回的日程数据: calendar_id, calendar_name, start_time, end_time, remind_time(同系统), calendar_info(用户自定义备注信息), type: 1, 2, 3
                mFunction = function;
                // parseJsonData fills the map from the JSON fields the page sends (calendar_id,
                // type and the rest).
                HashMap<String, String> map = new HashMap<>();
                utility.parseJsonData(data, map);
                // Types "1" and "2" both upsert the row keyed by calendar_id, "3" deletes by
                // calendar_id, and any other type changes nothing in the database.
                switch (map.get("type")){
                    case "1":
                    case "2":
                        DBUtils.getInstance().insertOrReplaceScheduleData(getContext(), map.get("calendar_id"), map.get("calendar_name"),
                                map.get("start_time"), map.get("end_time"), map.get("remind_time"), map.get("calendar_info"));
                        break;
                    case "3":
                        DBUtils.getInstance().deleteSchedule(getContext(), map.get("calendar_id"));
                        break;
                }
                // The broadcast goes out for every type, including ones that touched no row,
                // carrying the id and type for receivers.
                Intent schedule = new Intent("com.lanmenix.data.scheduleAdd");
                schedule.putExtra("ScheduleId", map.get("calendar_id"));
                schedule.putExtra("Type", map.get("type"));
                getContext().sendBroadcast(schedule);
            }
        });

        webView.registerHandler("h5StLoginOut", new BridgeHandler() {//当token失效，重新获取验证并且使用重新提供的st
            @Override
            public void handler(String data, CallBackFunction function) {
                mFunction = function;
                // Reruns the ticket fetch without a progress dialog; on success onSucceed loads
                // the calendar URL again with the new ticket.
                utility.startThread(Schedule.this, GET_ST);
            }
        });
    }

    /**
     * android 6.0以上需要动态申请权限,定位权限检查
     */
    private boolean checkLocationPermission() {
        // Below API 23 location permission is granted at install, so the check passes straight
        // away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //如果 API level 是大于等于 23(Android 6.0) 时
            //判断是否具有权限
            if (getContext().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                String[] permissions = {
                        Manifest.permission.ACCESS_COARSE_LOCATION
                };
                //请求权限
                requestPermissions(permissions, LOCATION_OK);
                // false tells the getLocation handler not to open the map yet.
                return false;
            }
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d("Schedule onActivityResult");
        // Cleared before the result code is checked, so even a cancelled return skips the next
        // onResume reload.
        isNeedRefresh = false;
        if (resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case REQUEST_GET_LOCATION_CODE:
                    String longitude = data.getStringExtra("Longitude");
                    String latitude = data.getStringExtra("Latitude");
                    String name = data.getStringExtra("name");
                    // JsApiCommand formats longitude, latitude and name into the reply sent to the
                    // stored page callback.
                    mFunction.onCallBack(JsApiCommand.getLocation(longitude, latitude, name));
                    break;
            }
        }
    }

    /**
     * 网络个访问 HTTP
     *
     * @param type type
     */
    @Override
    public boolean onCommunication(int type) {
        boolean result = false;
        switch (type) {
            case GET_ST: {
                // The login token is read from the cached JSON of the login response under this
                // path.
                String pathLogin = "/eusp-unify-terminal/app-user/login";
                // The ticket request is built from that token with the other two arguments left
                // empty.
                String st = HttpCommand.getSt(
                        utility.getJsonBasicField(pathLogin, "login_token"),
                        "", "");
                // The boolean from the encrypted GET is this task's outcome, and onSucceed and
                // onFailed both read the getSt response back by its path.
                result = utility.requestJsonHttpGetEncrypt("https://appservice.school.example/api","/eusp-unify-terminal/app-user/getSt", st);
                break;
            }
            // Unknown task ids report false.
            default:
                break;
        }
        return result;
    }

    /**
     * 根据类型 更新UI
     *
     * @param type type
     */
    @Override
    public void onSucceed(int type) {
        switch (type) {
            case GET_ST:
                String path = "/eusp-unify-terminal/static-resourcre/indexStatic";
                // The calendar base URL is read from the cached static-resource response, so that
                // response has to be loaded before this runs.
                String urlPath = utility.getJsonBasicField(path, "calendar_url");
                String st = utility.getJsonData("/eusp-unify-terminal/app-user/getSt");

                // The base URL must already carry a query string, because the ticket is joined
                // with '&': a base ending in ?a=1 becomes ?a=1&st=<ticket>.
                String url = urlPath + "&st=" + st;
                webView.loadUrl(url);
                break;
            default:
                break;
        }
    }

    /**
     * 错误信息
     *
     * @param type type
     */
    @Override
    public void onFailed(int type) {
        switch (type) {
            case GET_ST: {
                String httpCode = utility.getJsonHttpCode("/eusp-unify-terminal/app-user/getSt");
                // The login screen is started from the hosting activity with request code 1, so
                // its result reaches the activity and not this fragment's onActivityResult.
                if ("100041".equals(httpCode)) {
                    Intent intent = new Intent(getContext(), AccountLogin.class);
                    intent.putExtra("LoginFrom", 1);
                    getActivity().startActivityForResult(intent, 1);
                } else {
                    // Any other code, including null, shows the server message from the getSt
                    // response.
                    ToastUtils.toast(utility.getJsonMessage("/eusp-unify-terminal/app-user/getSt"));
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Logs page start and finish, closes the progress dialog when a page finishes, and cancels
     * loads that hit certificate errors.
     */
    private class MyWebViewClient extends BridgeWebViewClient {

        public MyWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Logger.d("url start:" + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Logger.d("url end:" + url);
            // Closes the dialog shown in onResume once the calendar page has loaded.
            utility.dismissProgressDialog();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            //证书无效时拒绝加载
            handler.cancel();
        }
    }
}
