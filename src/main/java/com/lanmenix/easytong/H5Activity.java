/*
 * Hosts a web page that asks the app for data through the bridge. Each request names an action and
 * a page function, and the answer is later passed to that function through a javascript: URL. Some
 * answers are ready at once. Others come back through onActivityResult or, for ST requests,
 * through loadSchedule, so each action's function name is kept until its answer arrives. NFC tags
 * reach this instance only while it is resumed.
 */
package com.lanmenix.easytong;

import android.Manifest;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.lanmenix.nfc.CardReader;
import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.Address;
import com.lanmenix.utility.DeviceInfo;
import com.lanmenix.utility.JsApiCommand;
import com.lanmenix.utility.LoginHelper;
import com.lanmenix.utility.RequestParams;
import com.lanmenix.utility.StringUtil2;
import com.lanmenix.utility.ToastUtil2;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import app.callback.ScheduleCallback;
import app.callback.StartListener;

/**
 * The light-app container: opens the page of the extra "Url" (older callers: "AppURL", "AdURL",
 * "url") in a bridge WebView. With need_cas_st "1" an ST for the page is fetched first (worker 1)
 * and appended as st. The page asks the app through the bridge handler Address.URL_H5_REQUEST with
 * {action, callBack}; the answer (JsApiCommand's JSON) goes to its callBack function.
 */
public class H5Activity extends BaseActivity implements ScheduleCallback, StartListener {
    private LoginHelper api;
    private BridgeWebView webView;
    /**
     * Request codes for the screens started by answer; REQUEST_LOCATION is also the permission
     * request code.
     */
    private static final int REQUEST_SCAN = 1;
    private static final int REQUEST_LOCATION = 13;
    private static final int REQUEST_PICTURES = 14;
    private String url;
    /**
     * Name of the page function that the next callBack(String) will call; every request and every
     * callBack(action, result) sets it.
     */
    private String pendingCallBack;
    /**
     * Latest page function per action, so a late answer still reaches the request that asked for
     * it; a repeat request for the same action replaces the name.
     */
    private final HashMap<String, String> callBacks = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.h5);
        api = new LoginHelper(this);
        api.setTitleWithBack("", this);
        webView = findViewById(R.id.h5_web);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                api.setTitleWithBack(title, H5Activity.this);
            }
        });
        // The bridge relies on this client to pick up the page's messages, so it must not be
        // replaced by another WebViewClient.
        webView.setWebViewClient(new BridgeWebViewClient(webView));
        webView.registerHandler(Address.URL_H5_REQUEST, new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // One message may carry several requests; each is answered in order, and an action
                // that answer does not list gets no reply.
                for (HashMap<String, String> action : LoginHelper.parseActionList(data)) {
                    answer(action.get("action"), action.get("callBack"));
                }
            }
        });
        // The first non-empty of these extras wins; with none set the address is an empty string.
        url = firstExtra("Url", "AppURL", "AdURL", "url");
        if ("1".equals(getIntent().getStringExtra("need_cas_st")) && api.isLoggedIn()) {
            api.startWorker(this, 1);
        } else {
            webView.loadUrl(url);
        }
    }

    private String firstExtra(String... names) {
        for (String name : names) {
            String value = getIntent().getStringExtra(name);
            if (!StringUtil2.isEmpty(value)) {
                return value;
            }
        }
        return "";
    }

    /**
     * getPhoneInfo and getCardInfo answer at once; scanQrCode, getLocation and getPicList answer
     * from onActivityResult, and getSt from loadSchedule with schedule 2.
     */
    private void answer(String action, String callBack) {
        pendingCallBack = callBack;
        callBacks.put(action, callBack);
        if ("getSt".equals(action)) {
            api.startWorker(this, 2);
        } else if ("getPhoneInfo".equals(action)) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            callBack(JsApiCommand.getPhoneInfo(String.valueOf(dm.widthPixels), String.valueOf(dm.heightPixels), Build.BRAND,
                    DeviceInfo.getPhoneModel(), DeviceInfo.getSystemVersion(), DeviceInfo.getNetworkType(this), ""));
        } else if ("scanQrCode".equals(action)) {
            Intent intent = new Intent(this, Scan.class);
            intent.putExtra("ScanType", "1");
            startActivityForResult(intent, REQUEST_SCAN);
        } else if ("getCardInfo".equals(action)) {
            callBack(JsApiCommand.getJsonCardInfo());
        } else if ("getLocation".equals(action)) {
            // Without the permission this only asks for it; the page asks again once it is granted.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                startActivityForResult(new Intent(this, ShareLocation.class), REQUEST_LOCATION);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
            }
        } else if ("getPicList".equals(action)) {
            // Lets the picker return several images, which then arrive as ClipData rather than as
            // a single data Uri.
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            startActivityForResult(pick, REQUEST_PICTURES);
        }
    }

    /** The picked pictures, copied under the provider's external cache root so that the page gets their content:// addresses. */
    private ArrayList<ImageItem> pictures(Intent data) {
        ArrayList<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
            uris.add(clip.getItemAt(i).getUri());
        }
        if (clip == null) {
            uris.add(data.getData());
        }
        ArrayList<ImageItem> items = new ArrayList<>();
        for (int i = 0; i < uris.size(); i++) {
            try {
                ImageItem item = new ImageItem();
                // The index keeps file names distinct when several copies share one millisecond,
                // e.g. pic_<t>_0 and pic_<t>_1.
                item.path = new File(getExternalCacheDir(), "pic_" + System.currentTimeMillis() + "_" + i).getPath();
                LoginHelper.copyStream(getContentResolver().openInputStream(uris.get(i)), new FileOutputStream(item.path));
                items.add(item);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return items;
    }

    private void callBack(String result) {
        // JSONObject.quote makes the result one JavaScript string literal, e.g. result {"a":1}
        // with callback cb gives javascript:cb("{\"a\":1}").
        webView.loadUrl("javascript:" + pendingCallBack + "(" + JSONObject.quote(result) + ")");
    }

    private void callBack(String action, String result) {
        // Other requests may have replaced pendingCallBack while a screen or worker ran, so the
        // function stored for this action is put back first.
        pendingCallBack = callBacks.get(action);
        callBack(result);
    }

    /** While the page is open, a card held to the phone comes to this screen (onNewIntent). */
    @Override
    protected void onResume() {
        super.onResume();
        NfcAdapter nfc = NfcAdapter.getDefaultAdapter(this);
        if (nfc != null) {
            // SINGLE_TOP lets the tag intent reach this running instance through onNewIntent
            // instead of starting a new screen; the null filters and tech lists take every tag.
            Intent self = new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The system adds the tag data to this intent, so the PendingIntent has to be mutable.
            nfc.enableForegroundDispatch(this, PendingIntent.getActivity(this, 0, self, PendingIntent.FLAG_MUTABLE), null, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        NfcAdapter nfc = NfcAdapter.getDefaultAdapter(this);
        if (nfc != null) {
            // Dispatch may stay enabled only while this screen is in front, so it is turned off
            // before the pause completes.
            nfc.disableForegroundDispatch(this);
        }
    }

    /** A campus card held to the phone while the page is open is read for the page's getCardInfo. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        new CardReader(this, intent).readCardData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen or missing result data sends nothing back, so the page's function is
        // then never called.
        if (requestCode == REQUEST_SCAN && resultCode == RESULT_OK && data != null) {
            callBack("scanQrCode", JsApiCommand.scanQrCode(data.getStringExtra("data")));
        } else if (requestCode == REQUEST_LOCATION && resultCode == RESULT_OK && data != null) {
            callBack("getLocation", JsApiCommand.getLocation(data.getStringExtra("Longitude"), data.getStringExtra("Latitude"), data.getStringExtra("address")));
        } else if (requestCode == REQUEST_PICTURES && resultCode == RESULT_OK && data != null) {
            callBack("getPicList", JsApiCommand.getPicList(this, pictures(data)));
        }
    }

    @Override
    public boolean refreshSession(int schedule) {
        // The login token saved from the login response is exchanged for an ST, with the current
        // page address as the service.
        String loginToken = api.getDataField("/eusp-unify-terminal/app-user/login", "login_token");
        return api.postTaskAsync(Address.SERVER_GATEWAY, Address.GET_ST, RequestParams.serviceParams(loginToken, "", url));
    }

    @Override
    public void loadSchedule(int schedule) {
        String st = api.getDataValue(Address.GET_ST);
        if (schedule == 2) {
            callBack("getSt", JsApiCommand.getSt(st));
            return;
        }
        // Worker 1 adds the ST as a query parameter: page becomes page?st=ST, and page?a=1 becomes
        // page?a=1&st=ST. url keeps the new value.
        url = url + (url.contains("?") ? "&" : "?") + "st=" + st;
        webView.loadUrl(url);
    }

    @Override
    public void onFailed(int schedule) {
        ToastUtil2.showShortToast(api.getMessage(Address.GET_ST));
        // Worker 1 still opens the page, just without st; a failed getSt leaves the page without
        // an answer.
        if (schedule == 1) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onStarted() {
        // Back first walks the page's own history and closes the screen only when there is none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        onStarted();
    }
}
