/*
 * Shows the content home screen: one tab per content column, each tab a web page, plus search,
 * personal-page and back buttons. onCreate first builds the Base64 redirect token and the province
 * code, then queryListPrimary uses both to fetch the column list. On a 200 response with non-empty
 * data, initViewPager turns each column's link URL into a tab fragment after filling in token,
 * fromType, id, source and account placeholders. On failure or any other code, the error layout
 * with a refresh button replaces the main layout. All view changes from the network callback are
 * posted back with runOnUiThread.
 */
package com.chinamobile.mcloud.sdk.opencontent.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.base.CloudSdkBaseActivity;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.record.CloudSdkRecordUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.opencontent.R;
import com.chinamobile.mcloud.sdk.opencontent.dialog.NeedToOpenDialog;
import com.chinamobile.mcloud.sdk.opencontent.entity.repsonse.ListPrimaryResponseDataClouds;
import com.chinamobile.mcloud.sdk.opencontent.network.CloudsHttpRestApi;
import com.chinamobile.mcloud.sdk.opencontent.utils.CloudsDialogUtils;
import com.chinamobile.mcloud.sdk.opencontent.utils.CloudsUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.cloud.msg.base.mms.Base64;

import shared.lang.base.text.util.StringUtils;

import httpnet.request.Request;
import httpnet.request.header.Headers;
import httpnet.response.Response;
import httpnet.response.callback.Callback;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 发现
 */

@Route(path = "/opencontent/ui/CloudsContentOpenActivity")
public class CloudsContentOpenActivity extends CloudSdkBaseActivity implements View.OnClickListener{
    private LinearLayout llMain;
    /**
     * Province code of the logged-in user, set by buildRedirectToken and appended to the
     * column-list query; null until that method runs.
     */
    private String provCode;
    private Context context;
    private Button btFlush;
    /**
     * Loading dialog handle that disDialog dismisses and clears when it is non-null.
     */
    private Dialog mLoadingDialog;
    private RelativeLayout rlError;
    /**
     * Tab fragments in the same order as the column data and titles; the adapter pairs this list
     * with titles by index, so entry i must belong to title i.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private static final String TAG = "CloudsDiscoveryActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clouds_activity_open_content);
        SystemUtil.resizeTitleBarByMargin(findViewById(R.id.titlebar));
        SystemUtil.translucentStatusBar(this);
        SystemUtil.refreshStatusBarTextColor(this, true);
        context = this;
        rlError = findViewById(R.id.clouds_activity_error);
        llMain = findViewById(R.id.clouds_activity_main);
        btFlush = findViewById(R.id.clouds_bt_net_flush);
        btFlush.setOnClickListener(this);
        findViewById(R.id.layout_search_main_discovery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloudSdkRecordUtil.onRecordEvent(CloudsContentOpenActivity.this, "SDK.Android.Content.searchbox.click");
                Intent intent = new Intent(context, CloudsSearchActivity.class);
                context.startActivity(intent);
            }
        });

        findViewById(R.id.iv_discovery_user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloudSdkRecordUtil.onRecordEvent(CloudsContentOpenActivity.this, "SDK.Android.Content.Personal.click");
                Intent intent = new Intent(context, CloudsSecondWebviewActivity.class);
                // The personal page gets the Base64 token set by buildRedirectToken and fromType
                // 2, while tab URLs get fromType 1 in initViewPager.
                String url = CloudSdkBaseUrlConfig.host("https://content.example/ccopapi/auth/redirect?redirectToken=")+ CloudsUtils.base64Token+"&fromType=2";
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloudSdkRecordUtil.onRecordEvent(CloudsContentOpenActivity.this, "SDK.Android.Content.exit.click");
                finish();
            }
        });
        // Must run before queryListPrimary: it sets provCode and CloudsUtils.base64Token, which
        // the request URL and Authorization header read.
        buildRedirectToken();
        queryListPrimary();
        CloudSdkRecordUtil.onRecordEvent(this.getContext(), "SDK.Android.content.mainpage.load");
    }

    @Override
    protected void onDestroy() {
        // Dismisses any loading dialog before the window goes away.
        disDialog();
        super.onDestroy();
    }

    @Override
    protected void handleMessage(Message msg) {

    }

    /**
     * Reads the current user, stores province code and account in McsConfig, and builds the token
     * by Base64-encoding "mobile:<account>:<token>"; for account A and token T the encoded text is
     * "mobile:A:T". If encoding throws, CloudsUtils.base64Token keeps its previous value.
     */
    private String buildRedirectToken() {
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        String accessToken = userInfo.getToken();
        provCode = userInfo.getProvCode();
        McsConfig.setString("prov_code", provCode);
        // Stored in McsConfig so initViewPager and the fragment can later fill #account#
        // placeholders.
        McsConfig.setString("user_account", userInfo.getAccount());
        String base64Token = "mobile:" + userInfo.getAccount() + ":" + accessToken;
        try {
            CloudsUtils.base64Token = new String(Base64.encode(base64Token.getBytes(), 2), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return CloudsUtils.base64Token;
    }

    /**
     * Builds one CloudsContentOpenFragment per column, passing the column's link URL with
     * placeholders replaced, then binds the fragments to the ViewPager and TabLayout.
     */
    private void initViewPager(List<ListPrimaryResponseDataClouds.DataBean> data) {
        List<String> titles = new ArrayList<>();
        for (ListPrimaryResponseDataClouds.DataBean bean : data) {
            titles.add(bean.getTitle());
            Logger.i(TAG, "title:" + bean.getTitle());
        }
        // Titles were collected from data in order, so data.get(i) is the column whose title is
        // titles.get(i).
        for (int i = 0; i < titles.size(); i++) {
            CloudsContentOpenFragment fragment = new CloudsContentOpenFragment();
            Bundle bundle = new Bundle();
            // Each filter runs only when its marker appears, and each works on the result of the
            // previous one in this fixed order; for example, a link holding redirectToken and
            // fromType gets the current Base64 token and fromType 1. The state value is the column
            // id as text.
            String tabUrl = CloudsUtils.ampFilter(data.get(i).getLinkUrl());
            if (tabUrl.contains("redirectToken")) {
                tabUrl = CloudsUtils.redirectTokenFilter(CloudsUtils.base64Token, tabUrl);
            }
            if (tabUrl.contains("fromType")) {
                tabUrl = CloudsUtils.fromTypeFilter("1", tabUrl);
            }
            if (tabUrl.contains("state")) {
                tabUrl = CloudsUtils.stateFilter(String.valueOf(data.get(i).getId()), tabUrl);
            }
            if (tabUrl.contains("#rcsToken#")) {
                // The #rcsToken# and #account# values are read from McsConfig; the account was
                // stored there by buildRedirectToken.
                tabUrl = CloudsUtils.rcsTokenFilter(McsConfig.get("user_token"), tabUrl);
            }
            if (tabUrl.contains("#source#")) {
                tabUrl = CloudsUtils.sourceFilter(tabUrl);
            }
            if (tabUrl.contains("#account#")) {
                tabUrl = CloudsUtils.accountFilter(McsConfig.get("user_account"), tabUrl);
            }
            Logger.i(TAG, "tab url:" + tabUrl);
            bundle.putString("url", tabUrl);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        CloudsContentFragmentAdapter adapter = new CloudsContentFragmentAdapter(getSupportFragmentManager(), fragments, titles);
        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(adapter);
        // Keeps up to four pages on each side of the current one alive, so their WebViews are not
        // rebuilt when moving between nearby tabs.
        viewPager.setOffscreenPageLimit(4);
        TabLayout tableLayout = findViewById(R.id.tablayout);
        tableLayout.setupWithViewPager(viewPager);
        // The listener switches the pager itself without smooth scrolling and records a click
        // event keyed by the trimmed tab title; tabs with empty text do neither.
        tableLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (!StringUtils.isEmpty(tab.getText())) {
                    viewPager.setCurrentItem(tab.getPosition(), false);
                    topOfHomeTabBuriedPoint(tab.getText().toString().trim());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Fetches the column list for provCode with a GET carrying the Basic token from
     * buildRedirectToken; it runs again each time the refresh button is tapped.
     */
    public void queryListPrimary() {
        Headers headers = new Headers();
        headers.add("Authorization", "Basic " + CloudsUtils.base64Token);
        headers.add("Content-Type", "application/json");
        String listUrl = CloudSdkBaseUrlConfig.host("https://content.example/ccopapi/column/listPrimary?provCode=") + provCode;
        Logger.i(TAG, "listUrl :" + listUrl);
        Request.Builder builder = new Request.Builder();
        builder.url(listUrl);
        builder.method("GET");
        builder.headers(headers);
        Request request = builder.build();
        CloudsHttpRestApi.getInstance().getHttpNetClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Response response) {
                Logger.i("cloudsHttp", "listprimary:" + response.body());
                String result = response.body();
                // Gson returns null for a null or empty body, which falls into the error branch
                // below.
                ListPrimaryResponseDataClouds listPrimaryResponseDataClouds = new Gson().fromJson(result, ListPrimaryResponseDataClouds.class);
                if (listPrimaryResponseDataClouds != null && listPrimaryResponseDataClouds.getCode() == 200) {
                    List<ListPrimaryResponseDataClouds.DataBean> data = listPrimaryResponseDataClouds.getData();
                    // A 200 response with null or empty data changes nothing: neither the main nor
                    // the error layout is switched.
                    if (!(data == null || data.size() == 0)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                llMain.setVisibility(View.VISIBLE);
                                rlError.setVisibility(View.GONE);
                                initViewPager(data);
                            }
                        });
                    }
                } else {
                    // Any non-200 code, or a body that parsed to null, swaps the main layout for
                    // the error layout with its refresh button.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            llMain.setVisibility(View.GONE);
                            rlError.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Exception e) {
                Logger.i("onFailure", "listprimary:" + e.getMessage());
                // Network failures show the same error layout as a bad response.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        llMain.setVisibility(View.GONE);
                        rlError.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the error screen's refresh button is routed here; it repeats the column query.
        if (v.getId() == R.id.clouds_bt_net_flush) {
            queryListPrimary();
        }
    }

    /**
     * Opens the search screen, the same target as the search box listener in onCreate.
     */
    public void onCloudsSearchClick(View view) {
        Intent intent = new Intent(this, CloudsSearchActivity.class);
        startActivity(intent);
    }


    /**
     * Shows NeedToOpenDialog on the UI thread; show throws IllegalStateException once the
     * activity's state has been saved, and that case is only logged.
     */
    public void shToast() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogFragment dialog = new NeedToOpenDialog();
                try {
                    dialog.show(getSupportFragmentManager(), "needToOpenDialog");
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts the dismissal to the UI thread and clears the field, so calling it again does nothing.
     */
    public void disDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLoadingDialog != null) {
                    CloudsDialogUtils.dismissDialog(context, mLoadingDialog);
                    mLoadingDialog = null;
                }
            }
        });
    }

    /**
     * Maps the exact trimmed tab title to an analytics event name; titles not listed here record
     * nothing.
     */
    private void topOfHomeTabBuriedPoint(String title) {
        switch (title) {
            case "模板素材":
                CloudSdkRecordUtil.onRecordEvent(this, "SDK.Android.Content.template.click");
                break;
            case "小初高":
                CloudSdkRecordUtil.onRecordEvent(this, "SDK.Android.Content.prior.click");
                break;
            case "推荐":
                CloudSdkRecordUtil.onRecordEvent(this, "SDK.Android.Content.recommend.click");
                break;
            case "高考":
                CloudSdkRecordUtil.onRecordEvent(this, "SDK.Android.Content.CollegeEntrance.click");
                break;
            case "考研考证":
                CloudSdkRecordUtil.onRecordEvent(this, "SDK.Android.Content.postgraduate.click");
                break;
            case "咪咕精选":
                CloudSdkRecordUtil.onRecordEvent(this, "SDK.Android.Content.MiGu.click");
                break;
            case "全民健身":
                CloudSdkRecordUtil.onRecordEvent(this, "SDK.Android.Content.bodybuilding.click");
                break;
            case "启蒙教育":
                CloudSdkRecordUtil.onRecordEvent(this, "SDK.Android.Content.formative.click");
                break;
            case "休闲生活":
                CloudSdkRecordUtil.onRecordEvent(this, "SDK.Android.Content.leisure.click");
                break;
            case "职场提升":
                CloudSdkRecordUtil.onRecordEvent(this, "SDK.Android.Content.workplace.click");
                break;
            case "英语":
                CloudSdkRecordUtil.onRecordEvent(this, "SDK.Android.Content.english.click");
                break;
            case "漫画部落":
                CloudSdkRecordUtil.onRecordEvent(this, "SDK.Android.Content.cartoon.click");
                break;
            case "商业财经":
                CloudSdkRecordUtil.onRecordEvent(this, "SDK.Android.Content.finance.click");
                break;
            case "全球通大讲堂":
                CloudSdkRecordUtil.onRecordEvent(this, "SDK.Android.Content.lecture.click");
                break;
            default:
                break;
        }
    }
}
