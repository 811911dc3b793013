/*
 * Shows the news web page in a bridge WebView and switches the fragment's own title bar and status
 * bar to suit the page being shown. Each resume re-binds and configures the WebView, records a
 * terminal visit and opens a progress dialog. A logged-in user goes through request type 1:
 * refreshSession posts for a session ticket, loadSchedule loads the page with it and onFailed
 * handles errors. Any other user gets the page with an empty ticket. onPause clears the WebView
 * and drops its reference.
 */
package app.home;

import com.lanmenix.utility.Address;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.lanmenix.easytong.AccountLogin;
import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.AppInitializer;
import com.lanmenix.utility.Constants;
import com.lanmenix.utility.LoginHelper;
import com.lanmenix.utility.RequestParams;
import com.lanmenix.utility.ServiceListController;
import com.lanmenix.utility.ToastUtil2;
import com.lanmenix.utility.WebHelper;

import app.callback.ScheduleCallback;
import app.callback.StartListener;

public class NewsFragment extends Fragment implements ScheduleCallback, StartListener {
    private LinearLayout titleLayout;
    private View statusBar;
    /**
     * Set to null in onPause and looked up again in onResume, which is why onStarted and loadNews
     * check it for null.
     */
    private BridgeWebView webView;

    /**
     * Created in onCreate; holds login state, the progress dialog and stored responses read by
     * path, such as the login token and the news address.
     */
    private LoginHelper serviceHelper;

    private View rootView;

    public NewsFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        serviceHelper = new LoginHelper(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.h5_news, container, false);

        titleLayout = rootView.findViewById(R.id.title_ll_parent);
        statusBar = rootView.findViewById(R.id.h5_news_status_bar);
        webView = rootView.findViewById(R.id.wv_h5_news);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // onPause drops the WebView, so on every resume it is found again and given fresh clients
        // and settings, not only on the first.
        if (rootView != null) {
            webView = rootView.findViewById(R.id.wv_h5_news);
            initWebView();
        }

        new ServiceListController(getActivity())
                .submitTerminalRecord(Constants.TERMINAL_RECORD_TYPE, Constants.TERMINAL_RECORD_VALUE);

        // Dismissed in onPageFinished once the news page has loaded, or in onFailed when st cannot be fetched.
        serviceHelper.showProgressDialog();
        // Only a logged-in user needs a ticket; otherwise the page loads at once with st empty.
        if (serviceHelper.isLoggedIn()) {
            serviceHelper.startWorker(this, 1);
        } else {
            loadNews("");
        }
    }

    private void initWebView() {
        webView.setWebViewClient(new NewsWebViewClient(webView));
        webView.setWebChromeClient(new WebChromeClient());
        WebHelper.configureWebSettings(webView);
    }

    private class NewsWebViewClient extends BridgeWebViewClient {
        public NewsWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError sslError) {
            // Cancels the load on any certificate error instead of proceeding.
            handler.cancel();
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
            // Runs on both start and finish so the bars match the new URL early and the page title
            // is read again once it has loaded.
            updateViewsForUrl(webView, s);
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
            updateViewsForUrl(webView, s);
            serviceHelper.dismissProgressDialog();
        }
    }

    private void updateViewsForUrl(WebView view, String url) {
        // Example: a URL containing xinwen_vue_app/list gets the immersive status bar with the
        // placeholder bar shown and the title bar hidden; any other URL shows the title bar with a
        // back action, titled from the page.
        if (url.contains("xinwen_vue_app/publish") || url.contains("xinwen_vue_app/list")) {
            AppInitializer.setImmersiveStatusBar(getActivity());
            statusBar.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.GONE);
        } else {
            AppInitializer.setNormalStatusBar(getActivity());
            statusBar.setVisibility(View.GONE);
            titleLayout.setVisibility(View.VISIBLE);
            String title = view.getTitle();
            serviceHelper.setTitleWithBack(title, this);
        }
    }

    /***********************************************************************************************
     * 异步请求及回调方法
     ***********************************************************************************************/

    @Override
    public boolean refreshSession(int requestType) {
        // Stays false for any request type other than 1, since nothing is started for it.
        boolean hasAsyncTaskStarted = false;

        switch (requestType) {
            case 1:
                // Sends the login_token saved from the login response to getSt; the returned flag
                // says whether the task was started.
                hasAsyncTaskStarted = serviceHelper.postTaskAsync(
                        Address.SERVER_GATEWAY, "/eusp-unify-terminal/app-user/getSt", RequestParams.serviceParams(
                        serviceHelper.getDataField("/eusp-unify-terminal/app-user/login", "login_token"),
                                "", ""
                ));
                break;
            default:
                break;
        }

        return hasAsyncTaskStarted;
    }

    @Override
    public void loadSchedule(int requestType) {
        switch (requestType) {
            case 1:
                // Reads the ticket from the stored getSt response and loads the page with it.
                loadNews(serviceHelper.getDataValue("/eusp-unify-terminal/app-user/getSt"));
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailed(int requestType) {
        switch (requestType) {
            case 1:
                serviceHelper.dismissProgressDialog();
                // Result code 100041 from getSt opens the login screen, started from the activity
                // with request code 1, so the result goes to the activity; any other failure shows
                // the server's message as a toast.
                if ("100041".equals(serviceHelper.getResultCode("/eusp-unify-terminal/app-user/getSt"))) {
                    Intent loginIntent = new Intent(getContext(), AccountLogin.class);
                    loginIntent.putExtra("LoginFrom", 1);
                    getActivity().startActivityForResult(loginIntent, 1);
                } else {
                    ToastUtil2.showShortToast(serviceHelper.getMessage("/eusp-unify-terminal/app-user/getSt"));
                }
                break;
            default:
                break;
        }
    }

    // 网页可后退时返回上一页，否则隐藏标题栏并显示状态栏
    @Override
    public void onStarted() {
        // webView is null between onPause and the next onResume, so a back event then does
        // nothing.
        if (webView == null)
            return;

        if (webView.canGoBack()) {
            titleLayout.setVisibility(View.VISIBLE);
            statusBar.setVisibility(View.GONE);
            webView.goBack();
        } else {
            titleLayout.setVisibility(View.GONE);
            statusBar.setVisibility(View.VISIBLE);
        }
    }

    private void loadNews(String st) {
        String newsUrl = serviceHelper.getDataField("/eusp-unify-terminal/static-resourcre/indexStatic", "xw_url");
        // With base B and ticket abc the URL is B?st=abc; a logged-out user gets B?st= with
        // nothing after it.
        String url = newsUrl + "?st=" + st;
        if (webView != null) webView.loadUrl(url);
    }

    /***********************************************************************************************
     * 生命周期
     ***********************************************************************************************/

    @Override
    public void onPause() {
        super.onPause();
        // Clearing history leaves canGoBack false, so after the next resume onStarted cannot step
        // back into pages from before the pause.
        webView.clearHistory();
        webView.clearCache(true);
        webView = null;
    }
}
