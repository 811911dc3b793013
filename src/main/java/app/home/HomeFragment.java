/*
 * Drives the app's home screen: it inflates one cached view, then fills a service grid, a rolling
 * news strip, a banner carousel, a slogan image and a title bar that fades in as the page scrolls.
 * Network work goes through LoginHelper workers keyed by numeric schedule ids. refreshSession
 * posts the request for an id, loadSchedule reads the cached response by endpoint path and updates
 * the views, and onFailed reports errors. onResume starts most ids, and a login broadcast starts
 * id 9. A handwritten-signature flow chains a confirm dialog, worker 11, a certificate request,
 * handler message 4, the SDK's signature capture and an upload as worker 12.
 */
package app.home;

import com.lanmenix.utility.Address;
import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import cn.org.bjca.signet.component.core.bean.results.SignImageResult;
import cn.org.bjca.signet.component.core.enums.SetSignImgType;
import cn.org.bjca.unifysdk.bean.UserBean;
import cn.org.bjca.unifysdk.signet.SignetApi;
import cn.org.bjca.unifysdk.signet.bean.ReqCertResult;
import cn.org.bjca.unifysdk.signet.bean.SignDataResult;
import cn.org.bjca.unifysdk.signet.callback.ReqCertCallBack;
import cn.org.bjca.unifysdk.signet.callback.SetSignImageResultCallBack;
import cn.org.bjca.unifysdk.signet.callback.SignDataResultCallBack;

import com.bumptech.glide.Glide;
import com.lanmenix.easytong.AccountLogin;
import com.lanmenix.easytong.H5Activity;
import com.lanmenix.easytong.Scan;
import com.lanmenix.easytong.Search;
import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.AppInitializer;
import com.lanmenix.utility.AppPreferences;
import com.lanmenix.utility.Constants;
import com.lanmenix.utility.ImageLoader;
import com.lanmenix.utility.LoginHelper;
import com.lanmenix.utility.AutoRollViewData;
import com.lanmenix.utility.RequestParams;
import com.lanmenix.utility.ServiceListController;
import com.lanmenix.utility.StringUtil2;
import com.lanmenix.utility.ToastUtil2;
import com.lanmenix.utility.UrlType;
import com.lanmenix.widget.AutoRollView;
import com.lanmenix.widget.ObservableScrollView;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.ColorPointHintView;

import app.service.adapter.BannerAdapter;
import app.service.adapter.HomeServiceAdapter;
import app.callback.MessageListener;
import app.callback.ChoiceListener;
import app.callback.ToggleListener;
import app.callback.ScheduleCallback;
import app.log.AppLog;
import app.dialog.CommonAlertDialog;
import app.dialog.UpdateDialog;
import app.dialog.WelcomeDialog;
import app.dialog.ScanHelper;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment 
        implements  View.OnClickListener,
                    ScheduleCallback,
                    ActivityCompat.OnRequestPermissionsResultCallback,
                    EasyPermissions.PermissionCallbacks,
                    ObservableScrollView.ScrollListener,
                    MessageListener,
                    ChoiceListener,
                    ToggleListener{

    /**
     * Inflated only on the first onCreateView and reused after that, so the child views found from
     * it keep their listeners across view recreation.
     */
    private View rootView;
    private ImageView sloganView;
    private ImageView titleBgView;
    private GridView serviceGrid;
    private AutoRollView newsRoller;
    /**
     * Recreated in every onResume; onClick and onChoiceMade use it to record usage before acting.
     */
    private ServiceListController tracker;
    /**
     * Built in onCreate over the same serviceList instance, so it sees the entries that
     * refreshServices later adds in place.
     */
    private ServiceListController serviceItemClickListener;
    private LoginHelper dataManager;
    private LoginReceiver loginReceiver;
    private Activity activity;
    /**
     * Becomes true on the first refreshSession call; until then loadSchedule ignores every id.
     */
    private boolean dataRequested = false;
    private ImageLoader imageLoader;

    /**
     * Mutated in place and never reassigned, because the grid adapter and the click controller
     * both hold this reference.
     */
    private ArrayList<HashMap<String, String>> serviceList;
    private HomeServiceAdapter serviceAdapter;
    /**
     * Pre-filled from cached data in onCreate so onCreateView can show news before schedule 6
     * returns.
     */
    private ArrayList<HashMap<String, String>> newsList;
    
    private String[] cameraPermissions = {Manifest.permission.CAMERA};
    /**
     * Size of the carousel list last applied by refreshBanner; it starts at 0, so an empty first
     * result returns before any adapter is set.
     */
    private int bannerCount = 0;
    /**
     * Banners whose extra_parm suffix is not "1"; refreshBanner rebuilds it, and onMessage
     * searches it for a title background.
     */
    private ArrayList<HashMap<String, String>> otherBanners = new ArrayList<>();
    private ObservableScrollView scrollView;
    private LinearLayout emptyLayout;
    private LinearLayout titleLayout;
    private TextView searchView;
    private ImageView scanButton;
    /**
     * Measured height of the empty spacer layout; onScrollChanged fades the title bar over this
     * scroll distance.
     */
    private int headerHeight;
    private ScanHelper scanHelper;

    /**
     * Filled by loadMsspId from the SDK's first local user, or by a successful certificate
     * request.
     */
    private String msspId;
    private SignetApi signetApi;
    /**
     * Set to 1 by onToggled; only then does a successful certificate request go on to capture a
     * signature image.
     */
    private int pendingAction;
    /**
     * Image source returned by the SDK's signature capture; schedule 12 uploads it.
     */
    private String signImageSrc;
    private String authCode;

    /**
     * Handles only what == 4, which runs setSignPicture on this handler's Looper (the thread that
     * built the fragment). msg.obj is ignored; the msspId field is read instead.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 4) {
                setSignPicture();
            }
        }
    };


    /**
     * Before the first layout pass getHeight returns 0, so the height is read inside a one-shot
     * global-layout listener. The scroll listener is attached only after headerHeight is set, so
     * onScrollChanged never works from the initial zero. This runs on every onCreateView and
     * registers a fresh listener each time.
     */
    private void measureHeader() {
        ViewTreeObserver vto = emptyLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                emptyLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                headerHeight = emptyLayout.getHeight();
                scrollView.setScrollViewListener(HomeFragment.this);
            }
        });
    }

    /**
     * Opens any page URL in H5Activity with the COMMON url type; the four tiles in onClick pass
     * URLs read from indexStatic here.
     */
    private void openUrl(String url) {
        //打开链接的界面
        Intent intent = new Intent(activity, H5Activity.class);
        intent.putExtra("Url", url);
        intent.putExtra("UrlType", UrlType.COMMON.getTypeNum());
        startActivity(intent);
    }

    /**
     * Message.obtain reuses a pooled Message; the only type handled is 4, sent by
     * requestCertificate.
     */
    private void sendMessage(int messageType, String content) {
        Message message = Message.obtain();
        message.what = messageType;
        message.obj = content;
        messageHandler.sendMessage(message);
    }

    /**
     * Reached from loadSchedule case 11 after the signature user-info request succeeds. It reads
     * auth_code from that cached response, wraps it in a JSON envelope with operType and version,
     * and hands it to SignetApi.reqCert.
     */
    private void requestCertificate() {
        AppLog.logDebug("手写签章下载证书");
        authCode = dataManager.getDataField(
                "/eusp-terminal-signature-center/signatureCenter/mySignatureUserInfo",
                "auth_code");

        // If building the JSON throws, this stays empty and is still passed to reqCert; the log
        // line below then prints "empty".
        String tmpString1 = "";
        try {
            JSONObject tmpJSONObject = new JSONObject();
            tmpJSONObject.put("operType", "ActiveUser");
            tmpJSONObject.put("version", "2.0");
            tmpJSONObject.put("data", authCode);
            tmpString1 = tmpJSONObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Logs only whether the payload was built, not the code itself.
        AppLog.logDebug("authCode: " + (tmpString1.isEmpty() ? "empty" : "set"));
        signetApi.reqCert(activity,
                tmpString1,
                "",
                new ReqCertCallBack() {
                    @Override
                    public void onReqCert(ReqCertResult reqCertResult) {
                        AppLog.logDebug("手写签章证书申请："
                                + reqCertResult.toString());
                        // The code treats only the all-zero error code as success; any other code
                        // shows the SDK's error message.
                        if ("0x00000000".equals(reqCertResult.getErrCode())) {
                            msspId = reqCertResult.getMsspID();
                            ToastUtil2.show("证书密码重置成功！");
                            // pendingAction 1 comes from onToggled, so a confirmed download
                            // continues into signature capture via handler message 4.
                            if (pendingAction == 1) {
                                sendMessage(4, msspId);
                            }
                        } else {
                            ToastUtil2.show("证书密码修改失败：" + reqCertResult.getErrMsg());
                        }
                    }
                }
        );
    }

    /**
     * Opens the SDK's handwriting capture for the current msspId. In the callback the resulting
     * image source is stored, and worker 12 uploads it; loadSchedule case 12 and onFailed case 12
     * report the outcome.
     */
    private void setSignPicture() {
        signetApi.setSignPic(activity,
                msspId,
                SetSignImgType.SET_HANDWRITING,
                new SetSignImageResultCallBack() {
                    @Override
                    public void onSignImageResult(SignImageResult signImageResult) {
                        AppLog.logDebug("设置手写签章完成："
                                + signImageResult.toString());
                        signImageSrc = signImageResult.getSignImageSrc();
                        dataManager.startWorker(HomeFragment.this,
                                12);
                    }
                }
        );
    }

    /**
     * popup_pic_extra from the indexStatic response selects the welcome-popup rule. "3" shows it
     * once ever, "2" shows it when more than 7 days have passed, and "1" shows it once per
     * calendar day. Any other value shows nothing. Each time the popup is shown, today's yyyyMMdd
     * is stored as the last show time.
     */
    private void showPopupIfNeeded() {
        String tmpString = dataManager.getDataField("/eusp-unify-terminal/static-resourcre/indexStatic", "popup_pic_extra");
        String latestShowTime = AppPreferences.getInstance().getMainPopupShowTime();
        switch (tmpString) {
            // Mode "3": shown only while no show time has ever been stored.
            case "3":
                //从未显示过时，显示弹框
                if (StringUtil2.isEmpty(latestShowTime)) {
                    new WelcomeDialog(getContext());
                    AppPreferences.getInstance().setMainPopupShowTime
                            (LoginHelper.formatNow("yyyyMMdd"));
                }
                break;
            // Mode "2": the stored day parses to its midnight and is compared with the current
            // instant.
            case "2":
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
                Date popTime;
                try {
                    // With no stored time there is nothing to parse, so the popup is shown at once
                    // and the break skips the date math.
                    if (StringUtil2.isEmpty(latestShowTime)) {
                        new WelcomeDialog(getContext());
                        AppPreferences.getInstance().setMainPopupShowTime
                                (LoginHelper.formatNow("yyyyMMdd"));
                        break;
                    }
                    popTime = sdf.parse(latestShowTime);
                    Date now = new Date(System.currentTimeMillis());
                    //计算相差天数
                    long days = (now.getTime() - popTime.getTime()) / (1000 * 60 * 60 * 24);
                    // The millisecond difference divided by 86,400,000 truncates to whole days: 7
                    // days and some hours gives 7, so nothing is shown, and the popup first
                    // reappears on the eighth day.
                    if (days > 7) {
                        new WelcomeDialog(getContext());
                        AppPreferences.getInstance().setMainPopupShowTime
                                (LoginHelper.formatNow("yyyyMMdd"));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            // Mode "1": the string comparison of today's yyyyMMdd with the stored value makes it
            // show at most once per calendar day.
            case "1":
                //判断当前日期是否是弹出弹框的日期
                if (!LoginHelper.formatNow("yyyyMMdd").equals(latestShowTime)) {
                    new WelcomeDialog(getContext());
                    AppPreferences.getInstance().setMainPopupShowTime(
                            LoginHelper.formatNow("yyyyMMdd")
                    );
                }
                break;
            case "":
            default:
                break;
        }
    }

    /**
     * Merges the static banners from indexStatic with, when logged in, the online banners from
     * schedule 7. The online entries are remapped onto the same keys the static entries use. Each
     * banner then goes either to the carousel or to otherBanners.
     */
    private void refreshBanner() {
        RollPagerView bannerContainer = rootView.findViewById(R.id.roll_view_pager);
        // The carousel advances every 10 s with a 500 ms page animation.
        bannerContainer.setPlayDelay(10000);
        bannerContainer.setAnimationDurtion(500);

        ArrayList<HashMap<String, String>> bannerList = new ArrayList<>();

        dataManager.fetchDataArray(
                "/eusp-unify-terminal/static-resourcre/indexStatic",
                "static_banner",
                bannerList
        );

        // The online list comes from the schedule 7 response, which is only requested while logged
        // in.
        if (dataManager.isLoggedIn()) {
            ArrayList<HashMap<String, String>> onLineBannerList = new ArrayList<>();
            dataManager.fetchDataList("/eusp-terminal-resource/resources-config/getByResourcesId", onLineBannerList);
            for (HashMap<String, String> bannerHashMap: onLineBannerList) {
                HashMap<String, String> tmpBannerHashMap = new HashMap<>();
                tmpBannerHashMap.put("url", bannerHashMap.get("resources_url_str"));
                tmpBannerHashMap.put("is_jump", bannerHashMap.get("is_jump"));
                tmpBannerHashMap.put("jump_url", bannerHashMap.get("jump_url"));
                tmpBannerHashMap.put("need_cas_st", bannerHashMap.get("need_cas_st"));
                tmpBannerHashMap.put("cas_service", bannerHashMap.get("cas_service"));
                tmpBannerHashMap.put("extra_parm", bannerHashMap.get("extra_parm"));
                bannerList.add(tmpBannerHashMap);
            }
        }

        ArrayList<HashMap<String, String>> goodBannerList = new ArrayList<>();
        otherBanners.clear();
        for (HashMap<String, String> bannerHashMap: bannerList) {

            String tmpExtra = bannerHashMap.get("extra_parm");
            String extraString = "";
            if (!StringUtil2.isEmpty(tmpExtra)) {
                // The text after the first "-" decides placement: suffix "1" goes to the carousel.
                // With no dash, indexOf gives -1, so the whole value is compared to "1".
                extraString = tmpExtra.substring(tmpExtra.indexOf("-") + 1);
                if ("1".equals(extraString)) {
                    goodBannerList.add(bannerHashMap);
                    continue;
                }
            }
            otherBanners.add(bannerHashMap);
        }

        int length = goodBannerList.size();
        // The adapter is rebuilt only when the carousel count differs from the previous call; with
        // the same count the current adapter stays, even if entries changed.
        if (length == bannerCount) {
            return;
        }

        bannerCount = length;

        BannerAdapter bannerAdapter = new BannerAdapter(getContext(), goodBannerList);
        bannerAdapter.setListener(this);
        bannerContainer.setAdapter(bannerAdapter);

        int focusColor, normalColor;
        // With a single banner the focused dot is drawn transparent, so the indicator does not
        // highlight a position.
        if (goodBannerList.size() == 1) {
            focusColor = activity.getResources().getColor(R.color.transparent);
        } else {
            focusColor = activity.getResources().getColor(R.color.dot_focus);
        }

        normalColor = activity.getResources().getColor(R.color.dot_normal);
        bannerContainer.setHintView(new ColorPointHintView(activity,
                focusColor,
                normalColor));
        // The hint dots sit 8 dp above the bottom edge, converted to pixels for the current
        // density.
        bannerContainer.setHintPadding(0, 0, 0,
                LoginHelper.dpToPx(activity, 8.0F));
    }

    /**
     * Converts each newsList map into a title/url pair for the roller. The click listener captures
     * this exact items list, so a position maps to the URL shown at setViews time.
     */
    private void refreshNews() {
        List<AutoRollViewData> items = new ArrayList<>();
        for (HashMap<String, String> map : newsList) {
            items.add(new AutoRollViewData(map.get("title"), map.get("url")));
        }
        newsRoller.setViews(items);

        newsRoller.setOnItemClickListener(new AutoRollView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                //打开链接的界面
                Intent intent = new Intent(getContext(), H5Activity.class);
                intent.putExtra("Url", items.get(position).getUrl());
                intent.putExtra("UrlType", UrlType.COMMON.getTypeNum());
                startActivity(intent);
            }
        });
    }

    /**
     * EasyPermissions calls this method again once request code 1001 is granted, matching the
     * request made in onChoiceMade.
     */
    @AfterPermissionGranted(1001)
    private void startQRScan() {
        startActivity(new Intent(activity, Scan.class));
    }

    /**
     * Takes the SDK's first local user; when the list is empty msspId keeps its previous value,
     * which may still be null.
     */
    private void loadMsspId() {
        List<UserBean> userList = SignetApi.getInstance(activity).getUserList(activity).getUserList();
        if (userList.size() > 0) {
            msspId = userList.get(0).getMsspID();
        }
    }

    /**
     * Rebuilds serviceList from the cached schedule 9 response: at most MAIN_SERVICE_SIZE entries,
     * then a synthetic "more" entry with id -1000. For example, 10 cached items with a limit of 7
     * leave 8 entries; an empty response leaves only "more".
     */
    private void refreshServices() {
        serviceList.clear();

        ArrayList<HashMap<String, String>> tmpServiceList = new ArrayList<>();
        dataManager.fetchDataList("/eusp-terminal-management/syyysz/v2/getGrszsyyy", tmpServiceList);
        if (tmpServiceList.size() != 0) {
            for (int i = 0; i < Constants.MAIN_SERVICE_SIZE; i++) {
                // Stops early when the response has fewer items than the limit.
                if (tmpServiceList.size() <= i) {
                    break;
                }
                serviceList.add(tmpServiceList.get(i));
            }
        }

        HashMap<String, String> itemMap = new HashMap<>();
        itemMap.put("service_info_id", "-1000");
        itemMap.put("service_name", getString(R.string.more));
        itemMap.put("is_new", "1");
        serviceList.add(itemMap);

        // serviceAdapter is null before the first onCreateView; the grid then gets the filled list
        // when the adapter is created.
        if (serviceAdapter != null) {
            serviceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Choice 1 records the scan event and opens the scanner, asking for the camera permission
     * first if needed. Choice 2 sends logged-out users to login; otherwise it signs a scanned QR
     * payload. The two listed error codes open a dialog offering to download the signing
     * certificate, with this fragment as its listener. Other results only toast the SDK message.
     */
    @Override
    public void onChoiceMade(int choiceType) {
        if (choiceType == 1) {
            tracker.submitTerminalRecord(Constants.MainQRScan, Constants.paramsMainQRScan);
            if (EasyPermissions.hasPermissions(getContext(), cameraPermissions)) {
                startQRScan();
            } else {
                EasyPermissions.requestPermissions(this,
                        getString(R.string.perms_camera),
                        1001,
                        cameraPermissions);
            }
        } else if (choiceType == 2) {
            if (!dataManager.isLoggedIn()) {
                Intent intent = new Intent(activity, AccountLogin.class);
                activity.startActivity(intent);
            } else {
                // Refreshes msspId from the SDK's local user list so signing uses the current
                // user.
                loadMsspId();
                SignetApi.getInstance(activity).qrSignData(
                        activity,
                        msspId,
                        "",
                        false,
                        new SignDataResultCallBack() {
                            @Override
                            public void onSignResult(SignDataResult signResult) {
                                AppLog.logInfo(signResult.toString());
                                if (signResult.getErrCode().equals("0x14300001") ||
                                        signResult.getErrCode().equals("0x12200001")) {
                                    //未下载签名证书
                                    new CommonAlertDialog(
                                            activity,
                                            false,
                                            "本地无证书",
                                            "是否去下载签名证书？",
                                            HomeFragment.this,
                                            "取消",
                                            "确认");
                                } else {
                                    ToastUtil2.show(signResult.getErrMsg());
                                }
                            }
                        }
                );
            }
        }
    }

    /**
     * Looks through the non-carousel banners for one whose location matches content. The location
     * is the part of extra_parm from character 6 up to the first dash, and the suffix is what
     * follows the dash. For example, "abcdef5-2" with content "5" gives location "5" and suffix
     * "2", so that banner's image is loaded into the title background.
     */
    @Override
    public void onMessage(int messageType, String content) {
        for (HashMap<String, String> bannerHashMap: otherBanners) {
            String tmpExtra = bannerHashMap.get("extra_parm");
            if (!StringUtil2.isEmpty(tmpExtra)) {
                // A dash before index 6, or no dash (-1), would make the substring range invalid,
                // so such entries are skipped.
                if (tmpExtra.indexOf("-") < 6) {
                    continue;
                }
                String locationString = tmpExtra.substring(6, tmpExtra.indexOf("-"));
                if (!content.equals(locationString)) {
                    continue;
                }
                String needToShowString = tmpExtra.substring(tmpExtra.indexOf("-") + 1);
                if ("2".equals(needToShowString)) {
                    Glide.with(this).load(bannerHashMap.get("url")).into(titleBgView);
                }
            }
        }
    }

    /**
     * Three bands of scroll offset t: at or above the top, the light style and transparent bar;
     * within the header, a partly opaque white bar; past the header, the dark style and an opaque
     * bar.
     */
    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int l, int t, int oldl, int oldt) {
        if (t <= 0) {
            AppInitializer.setStatusBarLight(getActivity());
            titleLayout.setBackgroundColor(Color.argb(0, 255, 255, 255));
            searchView.setBackground(getResources().getDrawable(R.drawable.main_search));
            scanButton.setImageResource(R.drawable.scan);
        } else if (t > 0 && t <= headerHeight) {
            // Alpha is scaled linearly: with headerHeight 400 and t 100, s is 0.25 and alpha is 63
            // after truncating 63.75.
            float s = (float) t / headerHeight;
            int alpha = (int) (255 * s);
            titleLayout.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
        } else {
            AppInitializer.setStatusBarDark(getActivity());
            titleLayout.setBackgroundColor(Color.argb(255, 255, 255, 255));
            searchView.setBackground(getResources().getDrawable(R.drawable.main_search_dark));
            scanButton.setImageResource(R.drawable.scan_dark);
        }
    }

    /**
     * Called with true when the download is confirmed. It marks the signature capture as pending
     * and starts worker 11, whose success leads to requestCertificate.
     */
    @Override
    public void onToggled(boolean performDownload) {
        if (performDownload) {
            pendingAction = 1;
            dataManager.startWorker(this, 11);
        }
    }

    /**
     * Applies the cached response for each schedule id to the UI; ids without a case here, such as
     * 10, do nothing.
     */
    @Override
    public void loadSchedule(int scheduleId) {
        if (!dataRequested) {
            return;
        }
        switch (scheduleId) {
            case 7:
                refreshBanner();
                break;

            case 9:
                refreshServices();
                break;

            // The indexStatic response feeds the slogan, the popup rule and the static banners.
            // When logged in it also chains schedule 7, so the online banners are merged in a
            // second refreshBanner pass.
            case 5:
                String propagatePicUrl = dataManager.getDataField("/eusp-unify-terminal/static-resourcre/indexStatic", "propagate_pic");
                if (!StringUtil2.isEmpty(propagatePicUrl)) {
                    imageLoader.load(propagatePicUrl, sloganView);
                }
                showPopupIfNeeded();
                refreshBanner();
                if (dataManager.isLoggedIn()) {
                    dataManager.startWorker(this, 7);
                }
                break;

            case 6:
                // Re-reads the news response into the same newsList before rebinding the roller.
                dataManager.fetchDataList("/eusp-terminal-message/news/get", newsList);
                refreshNews();
                dataManager.dismissProgressDialog();
                break;

            case 8:
                // bh from the update response is compared with the last stored value, so the
                // update dialog appears once per new value, and an empty bh skips it.
                String appMajorVersion = dataManager.getDataField("/eusp-terminal-common-management/zdgxtx/getNewZdgxtx", "bh");
                if (!"".equals(appMajorVersion)) {
                    if (!appMajorVersion.equals(AppPreferences.getInstance().getMainNewUpdateId())) {
                        new UpdateDialog(getContext());
                        AppPreferences.getInstance().setMainNewUpdateId(appMajorVersion);
                    }
                }
                break;

            case 11:
                requestCertificate();
                break;

            case 12:
                ToastUtil2.showToast("设置签名图片成功", 1);
                break;
        }
    }

    /**
     * The search box opens Search only for logged-in users and sends others to login. The four
     * tiles open URLs from indexStatic fields. The scan button ignores the second tap of a double
     * click before starting ScanHelper.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.main_et_search:
                if (dataManager.isLoggedIn()) {
                    tracker.submitTerminalRecord(Constants.MainSearch, Constants.paramsMainSearch);
                    startActivity(new Intent(activity, Search.class));
                } else {
                    Intent intent = new Intent(activity, AccountLogin.class);
                    activity.startActivity(intent);
                }
                break;
            case R.id.main_iv_ad:
                Intent intent2 = new Intent(activity, H5Activity.class);
                intent2.putExtra("Url", "http://ad.campus.example/");
                intent2.putExtra("UrlType", UrlType.ADVERTISEMENT.getTypeNum());
                startActivity(intent2);
                break;
            case R.id.main_iv_1:
                openUrl(dataManager.getDataField("/eusp-unify-terminal/static-resourcre/indexStatic", "rsld_url"));
                break;
            case R.id.main_iv_2:
                openUrl(dataManager.getDataField("/eusp-unify-terminal/static-resourcre/indexStatic", "xqgk_url"));
                break;
            case R.id.main_iv_3:
                openUrl(dataManager.getDataField("/eusp-unify-terminal/static-resourcre/indexStatic", "szdw_url"));
                break;
            case R.id.main_iv_4:
                openUrl(dataManager.getDataField("/eusp-unify-terminal/static-resourcre/indexStatic", "xqdt_url"));
                break;

            case R.id.main_iv_scan:
                if (dataManager.isDoubleClick()) {
                    return;
                }
                scanHelper.startScan();
                break;
        }
    }

    /**
     * Without an attached activity every field stays unset and nothing else runs. Otherwise it
     * creates the helpers, pre-fills newsList from cached data, and registers the login-success
     * receiver that onDestroy unregisters.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        if (activity == null) {
            return;
        }
        dataManager = new LoginHelper(activity);
        imageLoader = new ImageLoader(getContext());

        serviceList = new ArrayList<>();
        newsList = new ArrayList<>();

        serviceItemClickListener = new ServiceListController(activity, serviceList);
        dataManager.fetchDataList("/eusp-terminal-message/news/get", newsList);

        loginReceiver = new LoginReceiver();
        IntentFilter intentFilter = new IntentFilter("com.lanmenix.data.loginSucceed");
        activity.registerReceiver(loginReceiver, intentFilter);

        signetApi = SignetApi.getInstance(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Views are looked up and wired only on first inflation; later calls reuse them.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.acc_main_fragment, container, false);

            serviceGrid = rootView.findViewById(R.id.main_fragment_grid);
            ImageView messageView = rootView.findViewById(R.id.main_iv_msg);
            ImageView advertisement = rootView.findViewById(R.id.main_iv_ad);
            LinearLayout linearLayout1 = rootView.findViewById(R.id.main_iv_1);
            LinearLayout linearLayout2 = rootView.findViewById(R.id.main_iv_2);
            LinearLayout linearLayout3 = rootView.findViewById(R.id.main_iv_3);
            LinearLayout linearLayout4 = rootView.findViewById(R.id.main_iv_4);
            sloganView = rootView.findViewById(R.id.main_iv_slogan);
            newsRoller = rootView.findViewById(R.id.main_fg_rolling_news);
            scrollView = rootView.findViewById(R.id.sv_main);
            emptyLayout = rootView.findViewById(R.id.main_ll_empty);
            titleLayout = rootView.findViewById(R.id.main_ll_title);
            titleBgView = rootView.findViewById(R.id.main_title_bg);

            advertisement.setOnClickListener(this);
            linearLayout1.setOnClickListener(this);
            linearLayout2.setOnClickListener(this);
            linearLayout3.setOnClickListener(this);
            linearLayout4.setOnClickListener(this);

            messageView.setOnClickListener(this);
            String propagatePicUrl = dataManager.getDataField("/eusp-unify-terminal/static-resourcre/indexStatic", "propagate_pic");
            if (!StringUtil2.isEmpty(propagatePicUrl)) {
                imageLoader.load(propagatePicUrl, sloganView);
            }

            searchView = rootView.findViewById(R.id.main_et_search);
            searchView.setOnClickListener(this);

            scanButton = rootView.findViewById(R.id.main_iv_scan);
            scanButton.setOnClickListener(this);

            scanHelper = new ScanHelper(activity, scanButton, this);
        }

        // A new adapter is bound on every call, over the shared serviceList.
        serviceAdapter = new HomeServiceAdapter(
                activity,
                serviceList,
                R.layout.home_item,
                new String[]{"service_name", "Icon"},
                new int[]{R.id.home_item_name, R.id.home_item_icon});
        serviceGrid.setAdapter(serviceAdapter);
        serviceGrid.setOnItemClickListener(serviceItemClickListener);

        //已缓存的rootView先从旧的父布局移除
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A cached view may still have a parent from an earlier creation, and Android rejects
        // adding a view that already has one.
        if (parent != null) {
            parent.removeView(rootView);
        }

        if (newsList != null) {
            refreshNews();
        }

        // Re-measures the header each time the view is returned, since the layout may have
        // changed.
        measureHeader();
        return rootView;
    }

    /**
     * Builds and posts the request for a schedule id and returns the post result; unknown ids
     * return false. It also sets dataRequested, which lets loadSchedule act. Ids 11 and 12 use the
     * encrypted XML post, id 6 the async post, and ids 9, 10, 11 and 12 read login_token from the
     * cached login response.
     */
    @Override
    public boolean refreshSession(int scheduleId) {
        String tmpParams;
        dataRequested = true;
        switch (scheduleId) {
            case 7:
                // banner_id from the cached indexStatic response selects which online resources
                // are fetched, so schedule 5 data should already be present.
                tmpParams = RequestParams.resourceParams(dataManager.getDataField("/eusp-unify-terminal/static-resourcre/indexStatic", "banner_id"));
                return dataManager.postTask(
                        Address.SERVER_GATEWAY,
                        "/eusp-terminal-resource/resources-config/getByResourcesId",
                        tmpParams);
            case 9:
                String tmpLoginToken = dataManager.getDataField("/eusp-unify-terminal/app-user/login", "login_token");
                tmpParams = RequestParams.terminalTokenParams(Constants.terminalCode, tmpLoginToken);
                return dataManager.postTask(
                        Address.SERVER_GATEWAY,
                        "/eusp-terminal-management/syyysz/v2/getGrszsyyy",
                        tmpParams);
            case 5:
                return dataManager.postTask(
                        Address.SERVER_GATEWAY,
                        "/eusp-unify-terminal/static-resourcre/indexStatic",
                        "");
            case 6:
                //获取首页轮转新闻
                tmpParams = RequestParams.searchPageParams("schoolNews", "1");
                return dataManager.postTaskAsync(
                        Address.SERVER_GATEWAY,
                        "/eusp-terminal-message/news/get",
                        tmpParams);
            case 8:
                //自动更新与提醒
                return dataManager.postTask(
                        Address.SERVER_GATEWAY,
                        "/eusp-terminal-common-management/zdgxtx/getNewZdgxtx",
                        "");
            case 10:
                String tmpLoginToken3 = dataManager.getDataField("/eusp-unify-terminal/app-user/login", "login_token");
                String tmpParams3 = RequestParams.terminalSessionParams(Constants.terminalCode, tmpLoginToken3);
                return dataManager.postTask(
                        Address.SERVER_GATEWAY,
                        "/eusp-terminal-management/api/v2/getServiceInfoDetailByTerminalRole",
                        tmpParams3);

            case 11:
                tmpParams = RequestParams.loginTokenJsonParams(
                        dataManager.getDataField("/eusp-unify-terminal/app-user/login", "login_token")
                );
                return dataManager.postXmlEncrypted(Address.SERVER_GATEWAY, "/eusp-terminal-signature-center/signatureCenter/mySignatureUserInfo", tmpParams);

            // Sends the image source captured by setSignPicture together with the login token.
            case 12:
                tmpParams = RequestParams.faceImageParams(
                        dataManager.getDataField("/eusp-unify-terminal/app-user/login", "login_token"),
                        signImageSrc
                );
                return dataManager.postXmlEncrypted(Address.SERVER_GATEWAY, "/eusp-terminal-signature-center/signatureCenter/mySginImgSave", tmpParams);
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; loginReceiver is null only when onCreate returned
        // early.
        if (loginReceiver != null) {
            activity.unregisterReceiver(loginReceiver);
        }
    }

    /**
     * Always closes the progress dialog, but shows a server message only for the signature steps
     * 11 and 12.
     */
    @Override
    public void onFailed(int scheduleId) {
        dataManager.dismissProgressDialog();
        switch (scheduleId) {
            case 12:
                ToastUtil2.show("签章照片保存失败："
                        + dataManager.getMessage("/eusp-terminal-signature-center/signatureCenter/mySginImgSave"));
                break;

            case 11:
                ToastUtil2.showToast("下证校验登录失败："
                        + dataManager.getMessage("/eusp-terminal-signature-center/signatureCenter/mySignatureUserInfo"), 1);
                break;

            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result to EasyPermissions is what triggers the @AfterPermissionGranted
        // method for code 1001.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * First redraws services and banners from cached data, then schedules fresh requests. Schedule
     * 9 runs here only when neither logged in nor auto-login is on; otherwise the login broadcast
     * starts it. Schedules 7 and 10 need a logged-in user.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppInitializer.setStatusBarLight(getActivity());
        tracker = new ServiceListController(getActivity());
        tracker.submitTerminalRecord(Constants.MainHome, Constants.paramsMainHome);
        
        refreshServices();
        refreshBanner();
        if (!dataManager.isLoggedIn() && !dataManager.isAutoLogin()) {
            dataManager.startWorker(this, 9);
        }

        dataManager.startWorker(this, 5);
        dataManager.startWorker(this, 6);
        dataManager.startWorker(this, 8);
        if (dataManager.isLoggedIn()) {
            dataManager.startWorker(this, 7);
            dataManager.startWorker(this, 10);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }

    /**
     * A denied camera permission leaves the scan without further action.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
    }

    /**
     * Listens for the login-success broadcast registered in onCreate and reloads the personal
     * service list as schedule 9.
     */
    private class LoginReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            dataManager.startWorker(HomeFragment.this, 9);
        }
    }
}
