/*
 * Runs a home screen fragment. It shows a service grid, a rolling news ticker, a banner pager and
 * a title bar that fades in as the page scrolls, all built from JSON that Utility caches under
 * each request path. onResume first rebuilds the views from that cache. It then passes numeric
 * request codes to utility.startThread. onCommunication sends the request for a code, and
 * onSucceed re-reads the cache and updates the views, sometimes chaining a further request. A
 * login-succeeded broadcast re-requests the service items, and banner page changes pick a title
 * background out of dataBannerBg.
 */
package com.lanmenix.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.lanmenix.adapter.MainGridAdapter;
import com.lanmenix.adapter.ViewPagerAdapter;
import com.lanmenix.easytong.AccountLogin;
import com.lanmenix.easytong.H5Activity;
import com.lanmenix.easytong.R;
import com.lanmenix.easytong.Scan;
import com.lanmenix.easytong.Search;
import com.lanmenix.interfaces.OnCommunicationListener;
import com.lanmenix.interfaces.OnPagerChangeListener;
import com.lanmenix.popwindow.MainNewUpdate;
import com.lanmenix.popwindow.MainPopup;
import com.lanmenix.utility.AutoRollViewData;
import com.lanmenix.utility.Constants;
import com.lanmenix.utility.HttpCommand;
import com.lanmenix.utility.ImageLoader;
import com.lanmenix.utility.MainOperation;
import com.lanmenix.utility.SettingSPUtils;
import com.lanmenix.utility.StatusBarUtil;
import com.lanmenix.utility.StringUtils;
import com.lanmenix.utility.Utility;
import com.lanmenix.widget.AutoRollNews;
import com.lanmenix.widget.ObservableScrollView;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.ColorPointHintView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class MainFg extends Fragment implements View.OnClickListener, OnCommunicationListener, ActivityCompat.OnRequestPermissionsResultCallback, EasyPermissions.PermissionCallbacks, ObservableScrollView.ScrollViewListener, OnPagerChangeListener {
    /**
     * Request codes passed to utility.startThread and switched on in onCommunication and
     * onSucceed, so each value must stay distinct.
     */
    private final static int GET_MAIN_RESOURCE_CODE = 5;
    private final static int GET_NEWS_CODE = 6;
    private final static int GET_RESOURCE_BY_ID_CODE = 7;
    private final static int GET_NEW_UPDATE = 8;
    private final static int GET_SERVICE_INFO_MAIN_CODE = 9;
    private final static int GET_SERVICE_INFO_MORE_CODE = 10;
    private final static int PERMS_REQUEST_CODE_CAMERA = 1001;
    private View rootView;
    private Activity activity;
    private GridView grid;
    private Utility utility;
    private MainGridAdapter adapter;
    /**
     * The same list object is handed to MainOperation and MainGridAdapter, so getServiceData
     * changes it in place instead of replacing it.
     */
    private ArrayList<HashMap<String, String>> dataGrid;
    private ArrayList<HashMap<String, String>> rollNews;
    private ImageLoader imageLoader;
    private ImageView ivSlogan;
    private ImageView scan;
    private TextView etSearch;
    private String[] PERMS_CAMERA = {android.Manifest.permission.CAMERA};
    /**
     * Set by onCommunication; onSucceed ignores results until at least one request has run through
     * it.
     */
    private boolean threadID = false;
    private MainOperation operation;
    /**
     * Created in onResume; the search and scan clicks use it, so they depend on onResume having
     * run first.
     */
    private MainOperation record;
    private MainFgReceive mainFgReceive;
    private AutoRollNews autoRollNews;
    private ObservableScrollView scrollView;
    /**
     * Height of llEmpty measured after layout; the title bar fades from transparent to opaque over
     * this scroll distance.
     */
    private int imageHeight;
    private LinearLayout llEmpty;
    private LinearLayout llTitle;
    /**
     * Grid size after the last rebuild, counting the appended More entry.
     */
    private int lastServiceCnt;
    /**
     * Number of mode-1 banners last put into the pager; it starts at 0.
     */
    private int lastBannerCnt;
    /**
     * Banners kept out of the pager (no extra_parm, or a mode other than 1); onTypeChanged
     * searches them for a title background.
     */
    private ArrayList<HashMap<String, String>> dataBannerBg = new ArrayList<>();
    private ImageView ivTitleBg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores the host activity, which every later step uses as its context.
        if ((activity = getActivity()) == null) {
            return;
        }
        utility = new Utility(activity);
        imageLoader = new ImageLoader(getContext());
        dataGrid = new ArrayList<>();
        rollNews = new ArrayList<>();
        operation = new MainOperation(activity, dataGrid);
        // Fills the ticker list from the cached news response, so the previous news shows before
        // GET_NEWS_CODE returns.
        utility.getJsonListData("/eusp-terminal-message/news/get", rollNews);
        mainFgReceive = new MainFgReceive();
        IntentFilter intentFilter = new IntentFilter("com.lanmenix.data.loginSucceed");
        // Registered on the activity and removed in onDestroy; the two calls must stay paired.
        activity.registerReceiver(mainFgReceive, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and kept, so the views are looked up and the listeners set
        // only on the first call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.acc_main_fragment, container, false);
            grid = rootView.findViewById(R.id.main_fragment_grid);
            ImageView ivMsg = rootView.findViewById(R.id.main_iv_msg);
            ImageView ivAd = rootView.findViewById(R.id.main_iv_ad);
            LinearLayout llIv1 = rootView.findViewById(R.id.main_iv_1);
            LinearLayout llIv2 = rootView.findViewById(R.id.main_iv_2);
            LinearLayout llIv3 = rootView.findViewById(R.id.main_iv_3);
            LinearLayout llIv4 = rootView.findViewById(R.id.main_iv_4);
            ivSlogan = rootView.findViewById(R.id.main_iv_slogan);
            autoRollNews = rootView.findViewById(R.id.main_fg_rolling_news);
            scrollView = rootView.findViewById(R.id.sv_main);
            llEmpty = rootView.findViewById(R.id.main_ll_empty);
            llTitle = rootView.findViewById(R.id.main_ll_title);
            ivTitleBg = rootView.findViewById(R.id.main_title_bg);
            ivAd.setOnClickListener(this);
            llIv1.setOnClickListener(this);
            llIv2.setOnClickListener(this);
            llIv3.setOnClickListener(this);
            llIv4.setOnClickListener(this);
            ivMsg.setOnClickListener(this);

            // Shows the slogan image from the cached static resource; onSucceed repeats this after
            // a fresh GET_MAIN_RESOURCE_CODE response.
            String url = utility.getJsonBasicField("/eusp-unify-terminal/static-resourcre/indexStatic", "propagate_pic");
            if (!StringUtils.isEmpty(url)) {
                imageLoader.DisplayImage(url, ivSlogan);
            }

            etSearch = rootView.findViewById(R.id.main_et_search);
            etSearch.setOnClickListener(this);
            scan = rootView.findViewById(R.id.main_iv_scan);
            scan.setOnClickListener(this);
        }

        // A new adapter is made each time the view is created, but it is bound to the same
        // dataGrid list.
        adapter = new MainGridAdapter(activity, dataGrid, R.layout.home_item, new String[]{"service_name", "Icon"}, new int[]{R.id.home_item_name, R.id.home_item_icon});
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(operation);
        // Because rootView is reused, it may still be attached to an earlier container; Android
        // throws if a view that already has a parent is added again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        if (rollNews != null) {
            showRollNews();
        }

        // Defers the scroll listener until llEmpty has been measured.
        initListeners();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        StatusBarUtil.StatusBarDarkMode(getActivity());
        //添加埋点记录
        record = new MainOperation(getActivity());
        record.addTerminalRecord(Constants.Event1_Home_home_Click, Constants.Event1_Home_home_Click_Name);

        //加载服务项
        getServiceData();

        // Builds the banner pager from cached data before any fresh response arrives.
        setRollPic();

        // A session that is neither logged in nor auto logging in asks for service items at once;
        // otherwise the same request comes from MainFgReceive on the login-succeeded broadcast.
        if (!utility.getIsLogin() && !utility.getIsAutoLogin()) {
            utility.startThread(this, GET_SERVICE_INFO_MAIN_CODE);
        }

        //请求轮播图片
        utility.startThread(this, GET_MAIN_RESOURCE_CODE);
        utility.startThread(this, GET_NEWS_CODE);
        utility.startThread(this, GET_NEW_UPDATE);

        // Login-only requests: personal banners and extra service detail.
        if (utility.getIsLogin()) {
            utility.startThread(this, GET_RESOURCE_BY_ID_CODE);
            utility.startThread(this, GET_SERVICE_INFO_MORE_CODE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mainFgReceive != null) {
            // Undoes the registration made in onCreate.
            activity.unregisterReceiver(mainFgReceive);
        }
    }

    /**
     * Reacts to every broadcast that matches the login-succeeded filter by re-requesting the home
     * service items.
     */
    private class MainFgReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            utility.startThread(MainFg.this, GET_SERVICE_INFO_MAIN_CODE);
        }
    }

    private void initListeners() {
        ViewTreeObserver viewTreeObserver = llEmpty.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Removing itself first makes the measurement and the listener hookup run once. If
                // the height comes out as 0, the fading branch of onScrollChanged is never
                // reached, because it needs 0 < t <= imageHeight.
                llEmpty.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                imageHeight = llEmpty.getHeight();
                scrollView.setScrollViewListener(MainFg.this);
            }
        });
    }

    private void getServiceData() {
        // Clears in place so that the adapter and MainOperation keep seeing the same list.
        dataGrid.clear();
        ArrayList<HashMap<String, String>> serviceInfoData = new ArrayList<>();
        utility.getJsonListData("/eusp-terminal-management/syyysz/v2/getGrszsyyy", serviceInfoData);
        if (serviceInfoData.size() != 0) {
            // Copies at most MAIN_SERVICE_SIZE items in order. With a limit of 7, ten items give
            // the first seven, and three items give all three.
            for (int i = 0; i < Constants.MAIN_SERVICE_SIZE; ++i) {
                if (serviceInfoData.size() > i)
                    dataGrid.add(serviceInfoData.get(i));
            }
        }

        //添加“更多”按钮
        HashMap<String, String> map = new HashMap<>();
        // The More entry, with id -1000, is always appended last, so the grid is never empty and
        // holds at most MAIN_SERVICE_SIZE + 1 entries.
        map.put("service_info_id", "-1000");
        map.put("service_name", getString(R.string.more));
        map.put("is_new", "1");
        dataGrid.add(map);

        // The adapter exists only after onCreateView has run.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Includes the More entry, so the value is at least 1.
        lastServiceCnt =dataGrid.size();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwarding to EasyPermissions lets it call the PermissionCallbacks and the
        // @AfterPermissionGranted method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    /**
     * A denial leaves the screen as it is.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_et_search:
                // Search needs a login; a guest is sent to the login screen and no record is
                // added.
                if (utility.getIsLogin()) {
                    //添加埋点记录
                    record.addTerminalRecord(Constants.Event1_Home_search_Click, Constants.Event1_Home_search_Click_Name);
                    startActivity(new Intent(activity, Search.class));
                } else {
                    Intent intent = new Intent(activity, AccountLogin.class);
                    activity.startActivity(intent);
                }
                break;

            case R.id.main_iv_1:
                // Each of the four tiles opens a URL read from its own field of the cached static
                // resource.
                openNewsH5(utility.getJsonBasicField("/eusp-unify-terminal/static-resourcre/indexStatic", "rsld_url"));
                break;

            case R.id.main_iv_2:
                openNewsH5(utility.getJsonBasicField("/eusp-unify-terminal/static-resourcre/indexStatic", "xqgk_url"));
                break;

            case R.id.main_iv_3:
                openNewsH5(utility.getJsonBasicField("/eusp-unify-terminal/static-resourcre/indexStatic", "szdw_url"));
                break;

            case R.id.main_iv_4:
                openNewsH5(utility.getJsonBasicField("/eusp-unify-terminal/static-resourcre/indexStatic", "xqdt_url"));
                break;

            case R.id.main_iv_ad:
                //点击ad属性的view，进入广告页面
                Intent intent = new Intent(activity, H5Activity.class);
                // The ad page receives its address under the "AdURL" extra, while the other H5
                // openings use "url".
                intent.putExtra("AdURL", "http://portal.school.example/");
                startActivity(intent);
                break;

            case R.id.main_iv_scan:
                // isFastClick returning true means a repeated tap, which is ignored.
                if (utility.isFastClick())
                    return;
                //添加埋点记录
                record.addTerminalRecord(Constants.Event1_Home_scan_Click, Constants.Event1_Home_scan_Click_Name);
                // Scans straight away if the camera is already granted; otherwise it asks, and on
                // a grant EasyPermissions calls startQRScan.
                if (EasyPermissions.hasPermissions(getContext(), PERMS_CAMERA)) {
                    startQRScan();
                } else {
                    EasyPermissions.requestPermissions(this, getString(R.string.perms_camera), PERMS_REQUEST_CODE_CAMERA, PERMS_CAMERA);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onCommunication(int what) {
        // Any unknown code returns false.
        boolean success = false;
        threadID = true;
        String url = "https://appservice.school.example/api";
        String params;
        switch (what) {
            case GET_MAIN_RESOURCE_CODE:
                url = "https://appservice.school.example/api";
                params = "";
                success = utility.requestJsonHttpEncrypt(url, "/eusp-unify-terminal/static-resourcre/indexStatic", params);
                break;

            case GET_NEWS_CODE:
                url = "https://appservice.school.example/api";
                // The news query is built from the fixed arguments "schoolNews" and "1".
                String newsId = HttpCommand.getNews("schoolNews", "1");
                success = utility.requestJsonHttpGetEncrypt(url, "/eusp-terminal-message/news/get", newsId);
                break;

            case GET_RESOURCE_BY_ID_CODE:
                url = "https://appservice.school.example/api";
                // The banner id comes from the cached static resource, so this request relies on
                // GET_MAIN_RESOURCE_CODE; onSucceed chains it after that response.
                String bannerId = utility.getJsonBasicField("/eusp-unify-terminal/static-resourcre/indexStatic", "banner_id");
                params = HttpCommand.getResource(bannerId);
                success = utility.requestJsonHttpEncrypt(url, "/eusp-terminal-resource/resources-config/getByResourcesId", params);
                break;

            case GET_NEW_UPDATE:
                url = "https://appservice.school.example/api";
                params = "";
                success = utility.requestJsonHttpEncrypt(url, "/eusp-terminal-common-management/zdgxtx/getNewZdgxtx", params);
                break;


            case GET_SERVICE_INFO_MAIN_CODE:
                url = "https://appservice.school.example/api";
                // The login token is read from the cached login response.
                String token = utility.getJsonBasicField("/eusp-unify-terminal/app-user/login", "login_token");
                params = HttpCommand.getServiceInfoRecommend(Constants.TERMINAL_ID, token);
                success = utility.requestJsonHttpEncrypt(url, "/eusp-terminal-management/syyysz/v2/getGrszsyyy", params);
                break;

            case GET_SERVICE_INFO_MORE_CODE:
                url = "https://appservice.school.example/api";
                token = utility.getJsonBasicField("/eusp-unify-terminal/app-user/login", "login_token");
                params = HttpCommand.getServiceInfoMore(Constants.TERMINAL_ID, token);
                success = utility.requestJsonHttpEncrypt(url, "/eusp-terminal-management/api/v2/getServiceInfoDetailByTerminalRole", params);
                break;
        }

        return success;
    }

    @Override
    public void onSucceed(int what) {
        // Results are dropped until onCommunication has set threadID.
        if (!threadID) {
            return;
        }

        switch (what) {
            case GET_MAIN_RESOURCE_CODE:
                String url = utility.getJsonBasicField("/eusp-unify-terminal/static-resourcre/indexStatic", "propagate_pic");
                if (!StringUtils.isEmpty(url)) {
                    imageLoader.DisplayImage(url, ivSlogan);
                }

                // A fresh static resource can change the popup mode and the banner list, so both
                // are evaluated again.
                setMainPopup();
                setRollPic();
                if (utility.getIsLogin()) {
                    utility.startThread(MainFg.this, GET_RESOURCE_BY_ID_CODE);
                }
                break;

            case GET_NEWS_CODE:
                utility.getJsonListData("/eusp-terminal-message/news/get", rollNews);
                showRollNews();
                utility.dismissProgressDialog();
                break;

            case GET_RESOURCE_BY_ID_CODE:
                setRollPic();
                break;

            case GET_NEW_UPDATE:
                //第一次创建对话框和备份
                String zdgxtx_bh = utility.getJsonBasicField("/eusp-terminal-common-management/zdgxtx/getNewZdgxtx", "bh");
                // The update dialog shows once for each new bh value. If stored "A" and fetched
                // "B", it shows and "B" is stored, and the next "B" shows nothing. An empty bh
                // never shows it.
                if (!"".equals(zdgxtx_bh)) {
                    if (!zdgxtx_bh.equals(SettingSPUtils.getInstance().getMainNewUpdateId())) {
                        new MainNewUpdate(getContext());
                        SettingSPUtils.getInstance().setMainNewUpdateId(zdgxtx_bh);
                    }
                }
                break;


            case GET_SERVICE_INFO_MAIN_CODE:
                //首页服务项
                getServiceData();
                break;
        }
    }

    @Override
    public void onFailed(int what) {
        // On failure the progress dialog is closed and the views keep their cached data.
        utility.dismissProgressDialog();
    }

    private void showRollNews() {
        // The listener captures this list, so a tapped index maps to the news order at the time of
        // this call.
        final List data = new ArrayList();
        for (HashMap<String, String> map : rollNews) {
            data.add(new AutoRollViewData(map.get("title"), map.get("url")));
        }
        autoRollNews.setViews(data);
        autoRollNews.setOnItemClickListener(new AutoRollNews.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                Intent intent = new Intent(getContext(), H5Activity.class);
                intent.putExtra("url", ((AutoRollViewData) data.get(index)).getUrl());
                startActivity(intent);
            }
        });
    }

    @AfterPermissionGranted(PERMS_REQUEST_CODE_CAMERA)
    private void startQRScan() {
        /* 点击scan属性的view，进入扫描页面 */
        startActivity(new Intent(activity, Scan.class));
    }

    /**
     * 设置主页弹窗
     */
    private void setMainPopup() {
        // popup_pic_extra selects the popup rule. All three rules share one stored show date, and
        // values other than 1, 2 and 3 show nothing.
        String mode = utility.getJsonBasicField("/eusp-unify-terminal/static-resourcre/indexStatic", "popup_pic_extra");
        String popupTime = SettingSPUtils.getInstance().getMainPopupShowedTime();
        switch (mode) {
            case "1":
                //mode1, 每日1次
                if (!Utility.getCurrTime("yyyyMMdd").equals(popupTime)) {
                    new MainPopup(getContext());
                    //第一次创建对话框和备份
                    SettingSPUtils.getInstance().setMainPopupShowTime(Utility.getCurrTime("yyyyMMdd"));
                }
                break;

            case "2":
                //mode2, 距上次展示超过7天时再次展示
                try {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
                    if (!StringUtils.isEmpty(popupTime)) {
                        Date date = simpleDateFormat.parse(popupTime);
                        Date now = new Date(System.currentTimeMillis());
                        // The stored date parses as midnight of that day, and the integer division
                        // truncates. Eight days and three hours gives 8, so the popup shows; seven
                        // days and twenty hours gives 7, so it does not. It shows again from the
                        // eighth day on.
                        long timeInterval = now.getTime() - date.getTime();
                        long dayInterval = timeInterval / (24 * 60 * 60 * 1000);
                        if (dayInterval > 7) {
                            new MainPopup(getContext());
                            //第一次创建对话框和备份
                            SettingSPUtils.getInstance().setMainPopupShowTime(Utility.getCurrTime("yyyyMMdd"));
                        }
                    } else {
                        new MainPopup(getContext());
                        //第一次创建对话框和备份
                        SettingSPUtils.getInstance().setMainPopupShowTime(Utility.getCurrTime("yyyyMMdd"));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;

            case "3":
                //mode3, 仅展示一次
                if (StringUtils.isEmpty(popupTime)) {
                    new MainPopup(getContext());
                    //第一次创建对话框和备份
                    SettingSPUtils.getInstance().setMainPopupShowTime(Utility.getCurrTime("yyyyMMdd"));
                }
                break;
        }
    }

    /**
     * 设置Banner图片
     */
    private void setRollPic() {
        RollPagerView mRollViewPager = rootView.findViewById(R.id.roll_view_pager);
        // Pages change every 10000 ms, with a 500 ms transition.
        mRollViewPager.setPlayDelay(10000);//切换的速度
        mRollViewPager.setAnimationDurtion(500);//动画的速度

        ArrayList<HashMap<String, String>> urlList = new ArrayList<>();
        // Static banners come first and are read from the static_banner field of the cached static
        // resource.
        utility.getJsonListData("/eusp-unify-terminal/static-resourcre/indexStatic", "static_banner", urlList);

        // For a logged-in user, resource banners are appended after them, with resources_url_str
        // renamed to url.
        if (utility.getIsLogin()) {
            ArrayList<HashMap<String, String>> resourceList = new ArrayList<>();
            utility.getJsonListData("/eusp-terminal-resource/resources-config/getByResourcesId", resourceList);
            for (HashMap map : resourceList) {
                HashMap item = new HashMap();
                item.put("url", map.get("resources_url_str"));
                item.put("is_jump", map.get("is_jump"));
                item.put("jump_url", map.get("jump_url"));
                item.put("need_cas_st", map.get("need_cas_st"));
                item.put("cas_service", map.get("cas_service"));
                item.put("extra_parm", map.get("extra_parm"));
                urlList.add(item);
            }
        }

        ArrayList<HashMap<String, String>> urlListFiltered = new ArrayList<>();
        dataBannerBg.clear();
        for (HashMap<String, String> map : urlList) {
            // The mode is the text after the first '-'. "abcdef42-1" goes to the pager, and
            // "abcdef42-2" goes to dataBannerBg. Text with no '-' is taken whole as the mode.
            String ext = map.get("extra_parm");
            if (!StringUtils.isEmpty(ext)) {
                String mode = ext.substring(ext.indexOf("-") + 1);
                if ("1".equals(mode)) {
                    urlListFiltered.add(map);
                } else {
                    dataBannerBg.add(map);
                }
            } else {
                dataBannerBg.add(map);
            }
        }

        // Only the count is compared, so the pager is rebuilt only when the number of mode-1
        // banners changes. Since lastBannerCnt starts at 0, an empty list never installs an
        // adapter.
        int cnt = urlListFiltered.size();
        if (cnt == lastBannerCnt) {
            return;
        } else {
            lastBannerCnt = cnt;
        }

        final ViewPagerAdapter vpAdapter = new ViewPagerAdapter(getContext(), urlListFiltered);
        // Page changes in the pager call back into onTypeChanged.
        vpAdapter.setPagerChangeListener(this);
        mRollViewPager.setAdapter(vpAdapter);

        int color1;
        // With a single banner the focus dot is transparent, so no page indicator appears.
        if (urlListFiltered.size() == 1) {
            color1 = activity.getResources().getColor(R.color.transparent);
        } else {
            color1 = activity.getResources().getColor(R.color.dot_focus);
        }
        int color2 = activity.getResources().getColor(R.color.dot_normal);
        mRollViewPager.setHintView(new ColorPointHintView(activity, color1, color2));
        mRollViewPager.setHintPadding(0, 0, 0, Utility.dp2px(activity, 8));
    }

    /**
     * 通过url打开Html5界面
     */
    private void openNewsH5(String url) {
        Intent intent = new Intent(activity, H5Activity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @Override
    public void onScrollChanged(ObservableScrollView view, int l, int t, int oldl, int oldt) {

        // Three scroll ranges. At the top the title bar is transparent and uses the light icons.
        // Inside imageHeight it fades in. Beyond imageHeight it is opaque white with the dark icon
        // variants.
        if (t <= 0) {
            StatusBarUtil.StatusBarDarkMode(getActivity());
            llTitle.setBackgroundColor(Color.argb(0, 255, 255, 255));
            etSearch.setBackground(getResources().getDrawable(R.drawable.main_search));
            scan.setImageResource(R.drawable.scan);
        } else if (t > 0 && t <= imageHeight) {
            // The alpha grows linearly: with imageHeight 400 and t 100, scale is 0.25 and alpha
            // 63.75, which becomes 63.
            float scale = (float) t / imageHeight;
            float alpha = (255 * scale);
            llTitle.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
        } else {
            StatusBarUtil.StatusBarLightMode(getActivity());
            llTitle.setBackgroundColor(Color.argb(255, 255, 255, 255));
            etSearch.setBackground(getResources().getDrawable(R.drawable.main_search_dark));
            scan.setImageResource(R.drawable.scan_dark);
        }
    }

    @Override
    public void onTypeChanged(int currentType, String value) {
        for (HashMap<String, String> map : dataBannerBg) {
            String ext = map.get("extra_parm");
            // The type is the text from index 6 up to the '-'; checking indexOf >= 6 keeps
            // substring from throwing. For "abcdef42-2" this gives type "42" and mode "2".
            if (!StringUtils.isEmpty(ext) && ext.indexOf("-") >= 6 && value.equals(ext.substring(6, ext.indexOf("-")))) {
                String mode = ext.substring(ext.indexOf("-") + 1);
                if ("2".equals(mode)) {
                    // Each match loads into the same ImageView, so when several banners match, the
                    // last load is the one left showing.
                    Glide.with(this).load(map.get("url")).into(ivTitleBg);
                }
            }
        }
    }
}
