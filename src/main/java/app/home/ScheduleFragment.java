/*
 * Keeps the calendar page signed in: on each resume, unless the fragment is coming back from an
 * activity result, it shows progress and starts worker 1. The progress stays up until the page
 * finishes, the ST fetch fails, or the fragment pauses. Page pushes are written to the local
 * database and broadcast, and an expired ST on the page restarts the same worker.
 */
package app.home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.lanmenix.easytong.AccountLogin;
import com.lanmenix.easytong.ShareLocation;
import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.Address;
import com.lanmenix.utility.AppInitializer;
import com.lanmenix.utility.Constants;
import com.lanmenix.utility.DbManager;
import com.lanmenix.utility.JsApiCommand;
import com.lanmenix.utility.LoginHelper;
import com.lanmenix.utility.RequestParams;
import com.lanmenix.utility.ServiceListController;
import com.lanmenix.utility.ToastUtil2;

import java.util.HashMap;

import app.callback.ScheduleCallback;
import app.log.AppLog;

/**
 * 日程 tab: the calendar web page in a bridge WebView. Each resume first fetches an ST (worker 1),
 * then opens calendar_url with the ST appended. The page hands schedules to the app through
 * sendDataToWebview (stored for the reminders of Main), asks for a new ST through h5StLoginOut and
 * for a place through getLocation (ShareLocation; coming back from it does not reload the page).
 */
public class ScheduleFragment extends Fragment implements ScheduleCallback {
    /**
     * Inflated once and reused, so the web view and its loaded page survive the fragment's view
     * being torn down and rebuilt.
     */
    private View rootView;
    private BridgeWebView webView;
    /**
     * Replaced on every resume; the bridge handlers and web view client read this field, so they
     * use the latest instance.
     */
    private LoginHelper api;
    /**
     * Used both as the permission request code and as the location activity's request code.
     */
    private static final int REQUEST_GET_LOCATION_CODE = 13;
    private CallBackFunction locationFunction;
    /**
     * Cleared by onActivityResult so the resume that follows a returned activity skips the ST
     * fetch and page reload; onResume sets it back to true afterwards.
     */
    private boolean isNeedRefresh = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.schedule, container, false);
            webView = rootView.findViewById(R.id.wv_schedule);
            initWebView();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        api = new LoginHelper(getActivity());
        AppInitializer.setStatusBarDark(getActivity());
        new ServiceListController(getActivity())
                .submitTerminalRecord(Constants.Event1_Home_schedule_Click, Constants.Event1_Home_schedule_Click_Name);
        if (isNeedRefresh) {
            api.showProgressDialog();
            api.startWorker(this, 1);
        }
        isNeedRefresh = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing drops the progress dialog so it is not left over the tab while it is hidden.
        api.dismissProgressDialog();
    }

    private void initWebView() {
        webView.setWebViewClient(new ScheduleWebViewClient(webView));
        webView.setWebChromeClient(new WebChromeClient());
        webView.registerHandler("sendDataToWebview", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // calendar_id, calendar_name, start_time, end_time, remind_time, calendar_info, type 1 add / 2 change / 3 delete
                HashMap<String, String> map = new HashMap<>();
                api.parseJsonInto(data, map);
                String type = map.get("type");
                // Types 1 and 2 both go to saveSchedule, 3 deletes by calendar_id, and any other
                // type touches no stored data.
                if ("1".equals(type) || "2".equals(type)) {
                    DbManager.getInstance().saveSchedule(getContext(), map.get("calendar_id"), map.get("calendar_name"),
                            map.get("start_time"), map.get("end_time"), map.get("remind_time"), map.get("calendar_info"));
                } else if ("3".equals(type)) {
                    DbManager.getInstance().deleteSchedule(getContext(), map.get("calendar_id"));
                }
                // The broadcast goes out for every type, unknown ones included, carrying the id
                // and the raw type string.
                Intent schedule = new Intent("com.lanmenix.data.scheduleAdd");
                schedule.putExtra("ScheduleId", map.get("calendar_id"));
                schedule.putExtra("Type", type);
                getContext().sendBroadcast(schedule);
            }
        });
        webView.registerHandler("getLocation", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Kept so onActivityResult can answer this page call once the location screen
                // returns.
                locationFunction = function;
                // Without the permission this only asks for it; the page asks again once it is granted.
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    startActivityForResult(new Intent(getContext(), ShareLocation.class), REQUEST_GET_LOCATION_CODE);
                } else {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_GET_LOCATION_CODE);
                }
            }
        });
        webView.registerHandler("h5StLoginOut", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Refetches the ST and reloads the page, without the progress dialog that onResume
                // shows.
                api.startWorker(ScheduleFragment.this, 1);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Set for any returning request and result code, even a cancelled location pick, so the
        // following resume does not reload the page.
        isNeedRefresh = false;
        if (requestCode == REQUEST_GET_LOCATION_CODE && resultCode == Activity.RESULT_OK) {
            // Only an OK result answers the page; a cancel leaves its callback unanswered.
            locationFunction.onCallBack(JsApiCommand.getLocation(data.getStringExtra("Longitude"), data.getStringExtra("Latitude"), data.getStringExtra("address")));
        }
    }

    @Override
    public boolean refreshSession(int schedule) {
        if (schedule == 1) {
            // Sends the login_token saved from the login response to the gateway's ST address; any
            // other worker number does nothing and returns false.
            String loginToken = api.getDataField("/eusp-unify-terminal/app-user/login", "login_token");
            return api.postTaskAsync(Address.SERVER_GATEWAY, Address.GET_ST, RequestParams.serviceParams(loginToken, "", ""));
        }
        return false;
    }

    @Override
    public void loadSchedule(int schedule) {
        if (schedule == 1) {
            String calendarUrl = api.getDataField(Address.MAIN_RESOURCE, "calendar_url");
            String st = api.getDataValue(Address.GET_ST);
            // The ST is appended with '&', so it forms a further query parameter only when
            // calendar_url already carries a '?'.
            webView.loadUrl(calendarUrl + "&st=" + st);
        }
    }

    @Override
    public void onFailed(int schedule) {
        if (schedule == 1) {
            api.dismissProgressDialog();
            // Result code 100041 from the ST call opens the login screen, started from the hosting
            // activity so its result goes there rather than to this fragment; any other failure
            // only shows the server's message.
            if ("100041".equals(api.getResultCode(Address.GET_ST))) {
                Intent intent = new Intent(getContext(), AccountLogin.class);
                intent.putExtra("LoginFrom", 1);
                getActivity().startActivityForResult(intent, 1);
            } else {
                ToastUtil2.showShortToast(api.getMessage(Address.GET_ST));
            }
        }
    }

    private class ScheduleWebViewClient extends BridgeWebViewClient {
        ScheduleWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            AppLog.logDebug("url start:" + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Closes the progress shown by onResume once a page finishes loading.
            api.dismissProgressDialog();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load instead of proceeding.
            handler.cancel();
        }
    }
}
