/*
 * Shows a news web page in a BridgeWebView that is rebuilt on every resume. Each resume records a
 * click event and shows a progress dialog. For a logged-in user it then fetches an st token
 * through a background request, where onCommunication runs the request and onSucceed or onFailed
 * handles the outcome, and loads the news URL with that st appended. A logged-out user gets the
 * URL with an empty st. The web view client switches between a status-bar layout and a title-bar
 * layout depending on whether the URL is a news list page, and dismisses the dialog when loading
 * ends. onPause clears and drops the web view, so later loads and back clicks check it for null.
 */
package com.lanmenix.fragment;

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
import com.lanmenix.easytong.R;
import com.lanmenix.interfaces.OnCommunicationListener;
import com.lanmenix.interfaces.OnTitleBackClickedListener;
import com.lanmenix.utility.Constants;
import com.lanmenix.utility.HttpCommand;
import com.lanmenix.utility.MainOperation;
import com.lanmenix.utility.StatusBarUtil;
import com.lanmenix.utility.ToastUtils;
import com.lanmenix.utility.Utility;
import com.lanmenix.utility.WebUtils;

public class H5News extends Fragment implements
        OnCommunicationListener, OnTitleBackClickedListener {

    /**
     * Request tag passed to startThread and matched in onCommunication, onSucceed and onFailed.
     */
    private static final int GET_ST = 1;//获取st

    /**
     * A URL containing either path counts as a news list page, and setIsTitleShow then hides the
     * title bar and shows the status bar.
     */
    private static final String PATH_UN_LOGIN = "xinwen_vue_app/publish";//未登录新闻版块信息url
    private static final String PATH_LOGIN = "xinwen_vue_app/list";//登陆后新闻版块信息url

    private BridgeWebView webView;//主页面
    private LinearLayout title;//顶部提示和控制条
    private View statusBar;  //状态栏
    private Utility utility;
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so the helper already exists when onResume uses it for the dialog, the
        // login check and the request thread.
        utility = new Utility(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView =  inflater.inflate(R.layout.h5_news, container, false);
        title = rootView.findViewById(R.id.title_ll_parent);
        statusBar = rootView.findViewById(R.id.h5_news_status_bar);
        webView = rootView.findViewById(R.id.wv_h5_news);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The view is looked up again because onPause sets the webView field to null.
        if(rootView!=null){
            webView = rootView.findViewById(R.id.wv_h5_news);
            initWebView();
        }
        //添加进入新闻界面的点击事件
        new MainOperation(getActivity()).addTerminalRecord(Constants.Event1_Home_news_Click,
                Constants.Event1_Home_news_Click_Name);
        // The dialog is dismissed in onPageFinished, or in onFailed when st cannot be fetched.
        // A logged-in user fetches st first, otherwise the page opens with an empty st.
        utility.showProgressDialog();
        if (utility.getIsLogin()) utility.startThread(this, GET_ST);
        else openNews("");
    }

    @Override
    public void onPause() {
        super.onPause();

        // History and cache are discarded on every pause. Nulling the field afterwards makes
        // openNews and onTitleBackClicked skip their work until onResume finds the view again.
        webView.clearHistory();
        webView.clearCache(true);
        webView = null;
    }

    private void initWebView() {
        // The custom client is what switches the title area and dismisses the progress dialog.
        webView.setWebViewClient(new MyWebViewClient(webView));
        webView.setWebChromeClient(new WebChromeClient());
        WebUtils.setCommonWebSettings(webView);

    }

    @Override
    public boolean onCommunication(int requestTag) {
        boolean success = false;

        switch (requestTag) {
            case GET_ST:
                String url = "/eusp-unify-terminal/app-user/login";
                String param = HttpCommand.getSt(
                        utility.getJsonBasicField(url, "login_token"),
                        "",
                        "");

                success = utility.requestJsonHttpGetEncrypt("https://appservice.example/api",
                        "/eusp-unify-terminal/app-user/getSt", param);
                break;
            default:
                break;
        }
        return success;
    }

    @Override
    public void onSucceed(int requestTag) {
        switch (requestTag) {
            case GET_ST:
                // The st read from the getSt response goes into the news URL, and the progress
                // dialog stays up until onPageFinished.
                openNews(utility.getJsonData("/eusp-unify-terminal/app-user/getSt"));
                break;
        }
    }

    @Override
    public void onFailed(int requestTag) {
        switch (requestTag) {
            case GET_ST:
                utility.dismissProgressDialog();
                // Code 100041 opens the login screen with LoginFrom set to 1 and request code 1.
                // Any other failure shows the server's message as a toast.
                if("100041".equals(utility.getJsonHttpCode("/eusp-unify-terminal/app-user/getSt"))){
                    Intent intent = new Intent(getContext(), AccountLogin.class);
                    intent.putExtra("LoginFrom", 1);
                    getActivity().startActivityForResult(intent,1);
                } else{
                    ToastUtils.toast(utility.getJsonMessage("/eusp-unify-terminal/app-user/getSt"));//获取st失败
                }
                break;
        }
    }


    /**
     * Appends ?st= to the xw_url field of the stored indexStatic response, so an empty st yields a
     * URL ending in "?st=". If onPause has already dropped the web view, nothing is loaded.
     */
    private void openNews(String st) {
        String url = utility.getJsonBasicField("/eusp-unify-terminal/static-resourcre/indexStatic", "xw_url")
                + "?st=" + st;
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * Bridge client that also updates the title area when each page starts and finishes.
     */
    private class MyWebViewClient extends BridgeWebViewClient {
        public MyWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // Running this at the start as well as at the finish switches the bars as soon as
            // navigation begins.
            setIsTitleShow(view, url);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            setIsTitleShow(view, url);
            utility.dismissProgressDialog();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the load instead of proceeding.
            handler.cancel();
        }
    }

    @Override
    public void onTitleBackClicked() {
        // After onPause the web view is null and the back click is ignored.
        if(webView==null)return;

        // If there is history, the title bar is shown before going back. With no history, the view
        // switches to the list layout, with the status bar shown and the title bar hidden.
        if (webView.canGoBack()) {
            title.setVisibility(View.VISIBLE);
            statusBar.setVisibility(View.GONE);

            webView.goBack();

        } else {
            title.setVisibility(View.GONE);
            statusBar.setVisibility(View.VISIBLE);
        }
    }

    private void setIsTitleShow(WebView view, String url) {
        // This is a substring test, so a URL such as .../xinwen_vue_app/list?st=abc counts as a
        // list page and gets a dark status bar.
        if (url.contains(PATH_UN_LOGIN) || url.contains(PATH_LOGIN)) {
            StatusBarUtil.StatusBarDarkMode(getActivity());
            statusBar.setVisibility(View.VISIBLE);
            title.setVisibility(View.GONE);
        } else {
            StatusBarUtil.StatusBarLightMode(getActivity());
            statusBar.setVisibility(View.GONE);
            title.setVisibility(View.VISIBLE);
            // This local variable shadows the title field. It passes the page's title together
            // with this fragment, which is an OnTitleBackClickedListener, to setTitleParams.
            String title = view.getTitle();
            utility.setTitleParams(title, this);
        }
    }
}
