/*
 * Runs a search screen that shows either a tag panel (recent search history and hot keywords
 * fetched from the server) or a WebView with the results for one keyword. Typing and pressing
 * search, tapping a hot tag and tapping a history tag all build a URL through buildUrl and load it
 * with webLoadUrl, switching rlLayoutSearch and webView so that only one of them is visible.
 * History holds at most 10 distinct keywords, persisted under historyKey. textOfHistory keeps them
 * oldest first, and reverseTextOfHistory mirrors it newest first as the data of historyTagAdapter,
 * so every change rebuilds the mirror and re-sets the adapter. The WebView client intercepts links
 * marked with #linkOther# and opens them in CloudsSecondWebviewActivity, filling in the user token
 * and account only for links on the service's own host. onCreate must run first because it binds
 * every view, the inflater and historyTagAdapter that all listeners use.
 */
package com.chinamobile.mcloud.sdk.opencontent.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.record.CloudSdkRecordUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.common.util.CloudSdkDialogUtil;
import com.chinamobile.mcloud.sdk.flow.FlowLayout;
import com.chinamobile.mcloud.sdk.flow.TagAdapter;
import com.chinamobile.mcloud.sdk.flow.TagFlowLayout;
import com.chinamobile.mcloud.sdk.opencontent.R;
import com.chinamobile.mcloud.sdk.opencontent.entity.repsonse.ListHotSearchResponseDataClouds;
import com.chinamobile.mcloud.sdk.opencontent.network.CloudsHttpRestApi;
import com.chinamobile.mcloud.sdk.opencontent.utils.CloudsSharePreferenceUtil;
import com.chinamobile.mcloud.sdk.opencontent.utils.CloudsUtils;
import com.chinamobile.mcloud.sdk.opencontent.utils.EncodingUtil;
import com.google.gson.Gson;
import com.huawei.CMSdkConfig;
import com.huawei.mcs.base.config.McsConfig;

import httpnet.request.Request;
import httpnet.request.header.Headers;
import httpnet.response.Response;
import httpnet.response.callback.Callback;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registered as the click listener for the cancel text, the input clear icon and the history
 * delete icon; onClick tells them apart by view id.
 */
public class CloudsSearchActivity extends AppCompatActivity implements View.OnClickListener {
    public CloudsSearchActivity() {
        // historyKey is the preference key used both by the load in onCreate and by every save of
        // the history list.
        this.historyKey = "clouds_history";
    }
    private static final String TAG = "CloudsSearchActivity";
    private Context context;
    private Activity activity;
    /** 下载网页状态进度条 */
    private ProgressBar progressBar;
    /** 设置历史记录标签布局 */
    private TagFlowLayout flowLayoutOfHistory;
    /** 热搜关键字标签布局 */
    private TagFlowLayout flowLayoutOfHot;
    /** 热搜区域的标题 */
    private TextView titleSearchHot;
    /** 搜索页面 */
    private RelativeLayout rlLayoutSearch;
    /** editText输入框清除按钮 */
    private ImageView ivSearchInputDel;
    /** 清除历史记录按钮 */
    private ImageView ivSearchDel;
    /** 清除历史记录布局 */
    private RelativeLayout llSearchHistory;
    /** 搜索输入框 */
    private EditText searchInput;
    /** 历史记录输入的文本内容 */
    private List<String> textOfHistory = new ArrayList<String>();
    /** 历史记录设置标签翻转 */
    private List<String> reverseTextOfHistory = new ArrayList<String>();
    /** 热搜关键字输入的文本内容 */
    private List<String> textOfHot = new ArrayList<String>();
    private final String historyKey;

    /** 标签布局的适配器 */
    private TagAdapter historyTagAdapter;
    /** 浏览器对象 */
    private WebView webView;
    /**
     * Set in onCreate and used by both tag adapters' getView to inflate one TextView per tag.
     */
    private LayoutInflater inflate;

    /** 软键盘输入状态切换
     * @param activity 当前的上下文
     * @param editText 输入框
     */
    public void showSoftInputFromWindow(final Activity activity, final EditText editText) {
            // After 300 ms the input is focused and the cursor is placed after the existing text.
            editText.postDelayed(() ->  {
                        editText.setFocusable(true);
                        editText.setFocusableInTouchMode(true);
                        editText.requestFocus();
                        editText.setSelection(editText
                                .getText().toString().length());
            },300);
            // The Timer runs its task once on its own background thread after 200 ms, so the
            // keyboard toggle is requested before the 300 ms focus step above.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Cancelling inside the task ends the Timer thread after this single run.
                    timer.cancel();
                    InputMethodManager inputManager = (InputMethodManager) activity
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    // toggleSoftInput shows the keyboard if it is hidden and hides it if it is
                    // shown; HIDE_NOT_ALWAYS is the hide flag for the second case.
                    inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }, 200);
    }

    /** 添加热词
     * @param dataBeans 热词标签的数据源
     */
    private void addHotword(List<ListHotSearchResponseDataClouds.DataBean> dataBeans) {
        // Keywords are appended to whatever textOfHot already holds, in response order, and this
        // order is the position order used by the click listener below.
        for (ListHotSearchResponseDataClouds.DataBean data:dataBeans) {
            textOfHot.add(data.getHotKeyWork());
        }

        // The adapter uses textOfHot as its data; views are inflated with attachToRoot false so
        // the flow layout itself adds them.
        TagAdapter hotTagAdapter = new TagAdapter<String>(textOfHot) {

            @Override
            public View getView(FlowLayout parent, int position, String s)
            {
                TextView tv = (TextView) inflate.inflate(R.layout.clouds_flowlayout_tv,
                        flowLayoutOfHot, false);
                tv.setText(s);
                return tv;
            }
        };
        flowLayoutOfHot.setAdapter(hotTagAdapter);

        flowLayoutOfHot.setOnTagClickListener(new TagFlowLayout.OnTagClickListener()
        {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent)
            {
                CloudSdkRecordUtil.onRecordEvent(CloudsSearchActivity.this, "SDK.Android.Content.search.HotTop.click");
                webView.setVisibility(View.VISIBLE);
                rlLayoutSearch.setVisibility(View.GONE);
                // position indexes textOfHot directly because the adapter renders that list
                // unchanged.
                String searchHistoryStr = textOfHot.get(position);
                // The trimmed keyword is matched exactly against the category names in
                // hotSearchBuriedPoint; a keyword that matches none records no extra event.
                hotSearchBuriedPoint(searchHistoryStr.trim());
                searchInput.setText(searchHistoryStr);
                searchInput.clearFocus();
                String hotUrl = buildUrl(textOfHot.get(position));
                llSearchHistory.setVisibility(View.VISIBLE);
                // Duplicates are neither re-added nor moved. When 10 entries are stored, the
                // oldest one at index 0 is dropped before appending. Example: with a..j stored,
                // tapping k removes a, appends k, and the mirror then shows k, j, …, b.
                if(!textOfHistory.contains(searchHistoryStr)){
                    if (textOfHistory.size() == 10) {
                        textOfHistory.remove(0);
                    }
                    textOfHistory.add(searchHistoryStr);
                    CloudsSharePreferenceUtil.putStrListValue(context, historyKey, textOfHistory);
                    reverseTextOfHistory.clear();
                    reverseTextOfHistory.addAll(textOfHistory);
                    Collections.reverse(reverseTextOfHistory);
                    // Re-setting the same adapter redraws the tags because the mirror list it
                    // holds was changed in place.
                    flowLayoutOfHistory.setAdapter(historyTagAdapter);
                }

                webLoadUrl(hotUrl);
                // url中带有令牌，只记录关键词
                Logger.i(TAG, "flow hot keyword:" + searchHistoryStr);
                // Returning true marks the tap as consumed by this listener.
                return true;
            }
        });
        flowLayoutOfHot.setOnSelectListener(new TagFlowLayout.OnSelectListener()
        {
            @Override
            public void onSelected(Set<Integer> selectPosSet)
            {
                hideInputWindow();
            }

        });
    }

    /**
     * 拼接url
     * @param searchKey 热搜关键词或者手动搜索的关键词
     * @return 完整的url
     */
    private String buildUrl(String searchKey) {
        // A null or empty keyword yields an empty string instead of a URL.
        if (TextUtils.isEmpty(searchKey)) {
            return "";
        }
        String isChinese;
        // Keywords that CloudsUtils.isChinese accepts are rebuilt from their default-charset bytes
        // as UTF-8; all other keywords pass through unchanged.
        if(CloudsUtils.isChinese(searchKey)){
             isChinese = new String(searchKey.getBytes(), StandardCharsets.UTF_8);
        }else{
            isChinese = searchKey;
        }

        // The URL is made of the host from CloudSdkBaseUrlConfig.host, the shared base64Token, a
        // fixed fromType of 3, and the keyword passed through EncodingUtil.encodeURIComponent as
        // the state parameter.
        return CloudSdkBaseUrlConfig.host("https://h.content.example/ccopapi/auth/redirect?redirectToken=")+CloudsUtils.base64Token+"&fromType=3&state="
                +EncodingUtil.encodeURIComponent(isChinese);
    }



    /**
     * 查询热搜关键字
     */
    public void queryHotSearchKeyWord() {
        Request.Builder builder = new Request.Builder();
        Headers header = new Headers();
        // Unlike the WebView headers in webLoadUrl, this request sends the token with a "Basic "
        // prefix.
        header.add("Authorization", "Basic " + CloudsUtils.base64Token);
        header.add("Content-Type", "application/json; charset=UTF-8");
        builder.url(CloudSdkBaseUrlConfig.host("https://h.content.example/ccopapi/content/listHotSearchKeyWord"));
        builder.method("GET");
        builder.headers(header);
        Request request = builder.build();
        // The call is enqueued asynchronously; both callbacks change views only through
        // runOnUiThread.
        CloudsHttpRestApi.getInstance().getHttpNetClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Exception e) {
                // On a network failure the hot-search title is hidden, so no empty section shows.
                runOnUiThread(() -> titleSearchHot.setVisibility(View.GONE));
                Logger.i("onFailure", "listHotSearchKeyWord:" + e.getMessage());
            }

            @Override
            public void onResponse(Response response) {
                Logger.i(TAG, "queryHotSearchKeyWord:" + response.body());
                String json = response.body();
                // Gson returns null for a null or empty body, and the null check below covers
                // that, as well as any response code other than 200.
                final ListHotSearchResponseDataClouds responseData = new Gson().fromJson(json, ListHotSearchResponseDataClouds.class);
                if (responseData != null && responseData.getCode() == 200) {
                    final List<ListHotSearchResponseDataClouds.DataBean> dataBeans = responseData.getData();
                    // With an empty or missing data list nothing is added and the title keeps its
                    // layout visibility.
                    if (dataBeans == null || dataBeans.size() == 0) {
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            titleSearchHot.setVisibility(View.VISIBLE);
                            addHotword(dataBeans);
                        }
                    });
                }
            }
        });
    }


    /** 弹出软键盘 */
    private void clearSearch() {
        // Delegates to the no-argument overload below, which focuses the input and shows the
        // keyboard at once.
        showSoftInputFromWindow();
    }

    /** 软键盘输入状态切换 */
    private void showSoftInputFromWindow() {
        searchInput.setFocusable(true);
        searchInput.setFocusableInTouchMode(true);
        searchInput.requestFocus();
        // Unlike the two-argument overload, focusing and showing the keyboard happen immediately,
        // the latter through CloudsUtils.showSoftInput.
        CloudsUtils.showSoftInput(this, searchInput, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /** 展示输入搜索内容 */
    private void goSearch() {
        // Touching the input always switches back from results to the tag panel.
        searchInput.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                webView.setVisibility(View.GONE);
                rlLayoutSearch.setVisibility(View.VISIBLE);
                // Returning false lets the EditText still handle the touch itself for the cursor
                // and keyboard.
                return false;
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 输入文字后的状态
                Logger.i(TAG, "输入文字后的状态");
                // Any text change, including clearing to empty, shows the clear icon; onClick
                // hides it again right after clearing.
                ivSearchInputDel.setVisibility(View.VISIBLE);

            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                Logger.i(TAG, "id:" + actionId);
                // Only the search and done IME actions are handled; any other action id returns
                // false so default handling continues.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                    // The keyboard is hidden only while the activity is still alive.
                    if (activity != null && !activity.isDestroyed()) {
                        CloudsUtils.hideSoftInput(activity);
                    }
                    String keyWordSearch = searchInput.getText().toString();
                    // Empty text shows the tag panel and consumes the action without loading or
                    // storing anything. Whitespace-only text is not empty, so it is searched and
                    // stored.
                    if (TextUtils.isEmpty(keyWordSearch)) {
                        webView.setVisibility(View.GONE);
                        rlLayoutSearch.setVisibility(View.VISIBLE);
                        return true;

                    }
                    CloudSdkRecordUtil.onRecordEvent(CloudsSearchActivity.this, "SDK.Android.Content.search.searchbtn.click");

                    webView.setVisibility(View.VISIBLE);
                    rlLayoutSearch.setVisibility(View.GONE);
                    String url = buildUrl(keyWordSearch);
                    webLoadUrl(url);
                    llSearchHistory.setVisibility(View.VISIBLE);
                    // The same rule as a hot-tag tap: no duplicates, at most 10 entries, the
                    // oldest dropped first.
                    if(!textOfHistory.contains(keyWordSearch)){
                        if (textOfHistory.size() == 10) {
                            textOfHistory.remove(0);
                        }
                        textOfHistory.add(keyWordSearch);
                        CloudsSharePreferenceUtil.putStrListValue(context, historyKey, textOfHistory);
                        reverseTextOfHistory.clear();
                        reverseTextOfHistory.addAll(textOfHistory);
                        Collections.reverse(reverseTextOfHistory);
                        flowLayoutOfHistory.setAdapter(historyTagAdapter);
                    }

                    flag = true;
                }
                return flag;

            }
        });

    }


    /** 点击清除历史记录 */
    private void showDelDialog() {
        // clearHistory is passed as the listener together with the confirm label; the cancel label
        // gets a null listener.
        CloudSdkDialogUtil.createCustomDialog(this, 0.7f, 0.18f,
                true, "是否清除历史搜索记录", 15,
                0, "", 0, 0, false, "",
                "取消", R.color.text_color_content_gray, null, "确定", view -> clearHistory(view)).show();
    }

    /** 清除历史记录 */
    private void clearHistory(View view) {
        CloudSdkRecordUtil.onRecordEvent(this, "SDK.Android.Content.search.cleanhistory.click");
        // The in-memory list is cleared and the empty list is persisted, so the history stays
        // empty on the next launch.
        textOfHistory.clear();
        CloudsSharePreferenceUtil.putStrListValue(context, historyKey, textOfHistory);
        reverseTextOfHistory.clear();
        // Re-setting the adapter over the now empty mirror list removes all history tags.
        flowLayoutOfHistory.setAdapter(historyTagAdapter);
        llSearchHistory.setVisibility(View.GONE);
    }

    /** 关闭界面前隐藏软键盘 */
    @Override
    public void finish() {
        // The keyboard is hidden before super.finish so it does not stay open over the previous
        // screen.
        hideInputWindow();
        super.finish();
    }


    /**
     * 初始化 获取控件
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clouds_activity_search);
        // FLAG_SECURE blocks screenshots and display on non-secure screens for this window.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        SystemUtil.resizeTitleBarByMargin(findViewById(R.id.searchBar));
        SystemUtil.translucentStatusBar(this);
        SystemUtil.refreshStatusBarTextColor(this, true);
        // context and activity both refer to this same instance and are used by listeners later.
        context = this;
        activity = this;
        inflate = LayoutInflater.from(CloudsSearchActivity.this);
        //先找到标签控件
        flowLayoutOfHistory = (TagFlowLayout)findViewById(R.id.flowlayout_history);
        flowLayoutOfHot = (TagFlowLayout)findViewById(R.id.flowlayout_hot);
        rlLayoutSearch =  (RelativeLayout)findViewById(R.id.rl_layout_search);
        ivSearchDel = (ImageView) findViewById(R.id.iv_search_del);
        ivSearchDel.setOnClickListener(this);
        llSearchHistory = (RelativeLayout)findViewById(R.id.ll_search_history);
        //设置输入框文字内容
        searchInput = (EditText) findViewById(R.id.et_serach_discovery);
        // Schedules the delayed focus and keyboard toggle for the input as soon as the screen
        // opens.
        showSoftInputFromWindow(CloudsSearchActivity.this, searchInput);
        ivSearchInputDel = (ImageView) findViewById(R.id.iv_search_input_del);
        ivSearchInputDel.setOnClickListener(this);
        progressBar = findViewById(R.id.clouds_search_web_progress);
        webView = findViewById(R.id.web_search);
        titleSearchHot = findViewById(R.id.tv_search_hot);
        View tvSearchCancel = findViewById(R.id.tv_search_cancel);
        tvSearchCancel.setOnClickListener(this);
        // openWeb configures webView before goSearch installs listeners that may load into it;
        // queryHotSearchKeyWord runs asynchronously and its response relies on inflate, which is
        // already set.
        openWeb();
        goSearch();
        queryHotSearchKeyWord();
        // The stored list replaces the initial empty list; the newest-first mirror is filled only
        // when history exists.
        textOfHistory = CloudsSharePreferenceUtil.getStrListValue(CloudsSearchActivity.this, historyKey);
        if(textOfHistory.size() != 0){
            llSearchHistory.setVisibility(View.VISIBLE);
            reverseTextOfHistory.addAll(textOfHistory);
            Collections.reverse(reverseTextOfHistory);
        }


        // The adapter receives the mirror list object itself, which later handlers change in place
        // and then re-set.
        historyTagAdapter = new TagAdapter<String>(reverseTextOfHistory) {

            @Override
            public View getView(FlowLayout parent, int position, String s) {
                // 把创建的TextView填充内容并返回
                TextView tv = (TextView) inflate.inflate(R.layout.clouds_flowlayout_tv,
                        flowLayoutOfHistory, false);
                tv.setText(s);
                return tv;
            }
        };
        flowLayoutOfHistory.setAdapter(historyTagAdapter);
        //设定点击标签的点击事件
        flowLayoutOfHistory.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Tapping a history tag loads its results but leaves the stored order unchanged.
                webView.setVisibility(View.VISIBLE);
                rlLayoutSearch.setVisibility(View.GONE);
                // position indexes the newest-first mirror, the same list the adapter renders.
                searchInput.setText(reverseTextOfHistory.get(position));
                searchInput.clearFocus();
                String url = buildUrl(reverseTextOfHistory.get(position));
                webLoadUrl(url);
                // url中带有令牌，只记录关键词
                Logger.i(TAG, "flow history keyword:"+reverseTextOfHistory.get(position));
                return true;
            }
        });
        flowLayoutOfHistory.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                hideInputWindow();
            }

        });
    }

    /** 点击事件 */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_search_cancel) {
            // Skips the event and the finish call if the activity is already destroyed.
            if(!isDestroyed()){
                cancelButtonBuriedPoint();
                finish();
            }
        } else if (id == R.id.iv_search_input_del) {
            CloudSdkRecordUtil.onRecordEvent(CloudsSearchActivity.this, "SDK.Android.Content.search.result.enter.click");
            searchInput.setText("");
            // This must come after setText(""), because setText triggers afterTextChanged, which
            // makes the icon visible again.
            ivSearchInputDel.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
            rlLayoutSearch.setVisibility(View.VISIBLE);
            // Refocuses the input and shows the keyboard so a new keyword can be typed right away.
            clearSearch();
        } else if (id == R.id.iv_search_del) {
            showDelDialog();
        }
    }

    /** 隐藏软键盘 */
    private void hideInputWindow() {
        CloudsUtils.hideSoftInput(this);
    }

    /**
     * 热点搜索埋点
     * @param searchHistoryStr 用户点搜索的类别
     */
    private void hotSearchBuriedPoint(String searchHistoryStr) {
        // Only exact matches of these category names record a category event; any other keyword
        // falls through to default and records nothing.
        switch (searchHistoryStr) {
            case "热点新闻":
                CloudSdkRecordUtil.onRecordEvent(CloudsSearchActivity.this, "SDK.Android.Content.search.news.click");
                break;
            case "理财":
                CloudSdkRecordUtil.onRecordEvent(CloudsSearchActivity.this, "SDK.Android.Content.search.finance.click");
                break;
            case "节日":
                CloudSdkRecordUtil.onRecordEvent(CloudsSearchActivity.this, "SDK.Android.Content.search.festival.click");
                break;
            case "读书":
                CloudSdkRecordUtil.onRecordEvent(CloudsSearchActivity.this, "SDK.Android.Content.search.workspace.click");
                break;
            case "旅行":
                CloudSdkRecordUtil.onRecordEvent(CloudsSearchActivity.this, "SDK.Android.Content.search.travel.click");
                break;
            case "休闲生活":
                CloudSdkRecordUtil.onRecordEvent(CloudsSearchActivity.this, "SDK.Android.Content.search.leisure.click");
                break;
            case "最美公路":
                CloudSdkRecordUtil.onRecordEvent(CloudsSearchActivity.this, "SDK.Android.Content.search.highway.click");
                break;
            case "健身":
                CloudSdkRecordUtil.onRecordEvent(CloudsSearchActivity.this, "SDK.Android.Content.search.bodybuilding.click");
                break;
            case "健康":
                CloudSdkRecordUtil.onRecordEvent(CloudsSearchActivity.this, "SDK.Android.Content.search.health.click");
                break;
            case "养生":
                CloudSdkRecordUtil.onRecordEvent(CloudsSearchActivity.this, "SDK.Android.Content.search.keepingfit.click");
                break;
            default:
                break;
        }
    }

    /**
     * cancel按钮埋点
     */
    private void cancelButtonBuriedPoint() {
        // Records the result-cancel event while results are visible and the plain cancel event
        // while the tag panel is visible; any other visibility state records nothing.
        if (webView.getVisibility() == View.VISIBLE) {
            CloudSdkRecordUtil.onRecordEvent(CloudsSearchActivity.this, "SDK.Android.Content.search.result.cancel.click");
        } else if (webView.getVisibility() == View.GONE) {
            CloudSdkRecordUtil.onRecordEvent(CloudsSearchActivity.this, "SDK.Android.Content.search.cancel.click");
        }
    }

    /**
     * 打开WebView
     */
    private void openWeb() {
        WebSettings webSettings = webView.getSettings();
        // Removing these interface names keeps pages from reaching them through JavaScript.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        //设置WebView可以调用JavaScript脚本
        webSettings.setJavaScriptEnabled(true);
        //禁止访问文件
        webSettings.setAllowFileAccess(false);
        //本地DOM存储打开
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//允许JS自动打开窗口
        webSettings.setAppCacheEnabled(true);
        webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setSupportZoom(true); //支持缩放
        webSettings.setDefaultTextEncodingName("utf-8");
        //创建WebChromeClient对象
        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; any lower value shows it and sets it to that progress.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        };
        // setMixedContentMode exists only from API 21; there, http resources are never loaded into
        // https pages.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        String userAgent = webView.getSettings().getUserAgentString();
        // The existing user agent is kept and the SDK version name is appended, so pages see both.
        webSettings.setUserAgentString(
                userAgent + " MCloudApp/" + CMSdkConfig.VERSION_NAME + "/ContentSquareSDK/1.0");
        //将WebChromeClient对象传递给WebView
        webView.setWebChromeClient(wvcc);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // 不打印查询参数，避免令牌进入日志
                int queryStart = url == null ? -1 : url.indexOf('?');
                Logger.i(TAG, "search url = " + (queryStart < 0 ? url : url.substring(0, queryStart)));
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Logger.e(TAG, "页面加载ssl onReceivedSslError = " + error.toString());
                // cancel stops the load on any SSL error instead of continuing.
                handler.cancel();

            }

            // Both overloads, the older String one and the WebResourceRequest one, route through
            // handleOverrideUrlLoading; true means this WebView does not load the link itself.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null) {
                    boolean handleFlag = handleOverrideUrlLoading(url);
                    if (handleFlag) {
                        return true;
                    }
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (request != null) {
                    boolean handleFlag = handleOverrideUrlLoading(request.getUrl().toString());
                    if (handleFlag) {
                        return true;
                    }
                }
                return super.shouldOverrideUrlLoading(view, request);
            }

            /**
             * 处理需要拦截的跳转链接
             */
            private boolean handleOverrideUrlLoading(String url) {
                // The whole URL is decoded first, so percent-encoded markers still match the
                // contains checks below.
                url = EncodingUtil.decodeURIComponent(url);
                Logger.i(TAG, "handleOverrideUrlLoading url:" + url);
                // 带关键字的跳转到新的页面
                if (url.contains("#linkOther#")) {
                    // 令牌和账号只填入内容广场自己主机的链接，其他主机的链接不带令牌打开
                    boolean ownHost = Uri.parse(CloudSdkBaseUrlConfig.host("https://h.content.example/")).getHost().equalsIgnoreCase(Uri.parse(url).getHost());
                    if (ownHost && url.contains("#rcsToken#")) {
                        // The token is URI-encoded before substitution; the account is substituted
                        // as stored.
                        String rcsToken = EncodingUtil.encodeURIComponent(McsConfig.get("user_token"));
                        url = CloudsUtils.rcsTokenFilter(rcsToken, url);
                    }
                    if (ownHost && url.contains("#account#")) {
                        String account = McsConfig.get("user_account");
                        url = CloudsUtils.accountFilter(account, url);
                    }
                    // 替换后的url带有令牌和账号，不写入日志
                    Logger.i(TAG, " linkOther url");
                    // The substituted link opens in a new activity through the "url" extra while
                    // this WebView stays on its current page.
                    Intent intent = new Intent(context, CloudsSecondWebviewActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                    return true;
                }
                // 关键字跳转到 app
                if (url.contains("cloudapp://launch")) {
                    return true;
                }
                // false lets the WebView load every other link itself.
                return false;
            }
        });
    }

    /** 加载url
     * @param url 加载的url
     */
    private void webLoadUrl(String url) {
        Map<String, String> header = new HashMap<String, String>();
        // The token is sent as the raw Authorization value, and these headers go only with this
        // request, not with links followed from the page.
        header.put("Authorization", CloudsUtils.base64Token);
        header.put("X-Requested-with","com.example.clouds");
        webView.loadUrl(url, header);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /** 设置APP生命周期 暂停的时候隐藏输入法 */
    @Override
    protected void onPause() {
        // The keyboard is hidden whenever the screen leaves the foreground.
        hideInputWindow();
        super.onPause();
    }

    /** 设置APP生命周期 销毁的时候关闭webView */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the clients and disabling JavaScript before destroy stops callbacks into the
        // finishing activity; clearCache(true) also deletes the disk cache.
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearCache(true);
        webView.destroy();
    }


}
