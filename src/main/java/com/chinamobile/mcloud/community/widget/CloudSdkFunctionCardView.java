/*
 * Builds a card view that shows a scrollable list of cloud functions, a rotating strip with the
 * member text and advert titles, a refresh button and an open-cloud link. The constructor inflates
 * and wires the views only when the SDK is initialized. The first layout pass with a positive
 * width builds the list and calls request(), which fetches advert configs through MainDataManager.
 * Those callbacks rebuild the list from the cached config and then call requestState, which asks
 * CloudSdkCardManager for each item's state. Results return through mCardCallback and are posted
 * to the UI thread, where updateCardState rewrites item names and messages in place. The static
 * CLICK_ID and the isCanRefresh flag decide how much is refreshed and when.
 */
package com.chinamobile.mcloud.community.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.chinamobile.mcloud.community.adapter.CloudSdkCardAdapter;
import com.chinamobile.mcloud.community.manager.CloudSdkCardManager;
import com.chinamobile.mcloud.community.manager.CloudSdkJumpManager;
import com.chinamobile.mcloud.community.manager.CloudSdkLoginManager;
import com.chinamobile.mcloud.community.manager.CloudSdkMiniProgramManager;
import com.chinamobile.mcloud.community.manager.MainDataManager;
import com.chinamobile.mcloud.community.manager.McsCloudSDK;
import com.chinamobile.mcloud.community.manager.PDSActivityManager;
import com.chinamobile.mcloud.community.util.CloudSdkFunctionUtil;
import com.chinamobile.mcloud.sdk.base.base.NoDoubleClickListener;
import com.chinamobile.mcloud.sdk.base.base.NoDoubleItemClickListener;
import com.chinamobile.mcloud.sdk.base.data.McsCatalogInfo;
import com.chinamobile.mcloud.sdk.base.data.McsShareGroup;
import com.chinamobile.mcloud.sdk.base.data.McsUserLatestDynamicInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.DynamicInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.querydynamicinfolist.QueryDynamicInfoListRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.queryfamilycloud.QueryFamilyCloudRsp;
import com.chinamobile.mcloud.sdk.base.data.getAdvert.AdvertInfo;
import com.chinamobile.mcloud.sdk.base.data.getAdvert.McsGetAdvertRsp;
import com.chinamobile.mcloud.sdk.base.data.getdiskinfo.McsDiskInfo;
import com.chinamobile.mcloud.sdk.base.data.getdiskinfo.McsGetDiskInfoRsp;
import com.chinamobile.mcloud.sdk.base.data.getpdsdiskinfo.PDSGetPersonalDiskInfoRsp;
import com.chinamobile.mcloud.sdk.base.data.queryGroupLatestFlag.McsQueryGroupLatestFlagRsp;
import com.chinamobile.mcloud.sdk.base.data.querySubscribeRelation.McsQuerySubscribeRelationRes;
import com.chinamobile.mcloud.sdk.base.data.querySubscribeRelation.McsQuerySubscribeRelationRsp;
import com.chinamobile.mcloud.sdk.base.data.querygroup.McsQueryGroupRsp;
import com.chinamobile.mcloud.sdk.base.data.sdk.McsCloudModuleType;
import com.chinamobile.mcloud.sdk.base.data.sdk.McsLoginInfo;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkApplication;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkLifeCycleManager;
import com.chinamobile.mcloud.sdk.base.record.CloudSdkRecordConstant;
import com.chinamobile.mcloud.sdk.base.record.CloudSdkRecordUtil;
import com.chinamobile.mcloud.sdk.base.util.ActivityUtil;
import com.chinamobile.mcloud.sdk.base.util.Base64Util;
import com.chinamobile.mcloud.sdk.base.util.CloudCacheMemoryUtil;
import com.chinamobile.mcloud.sdk.base.util.CloudSdkAesCryptUtil;
import com.chinamobile.mcloud.sdk.base.util.DateUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.NumberUtil;
import com.chinamobile.mcloud.sdk.base.util.SharePreferencesUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.base.util.UserUtil;
import com.chinamobile.mcloud.sdk.common.R;
import com.chinamobile.mcloud.sdk.common.data.SdkCardFunctionBean;
import com.chinamobile.mcloud.sdk.common.util.CloudSdkDialogUtil;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkIndicatorView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 功能卡片
 */
public class CloudSdkFunctionCardView extends RelativeLayout
{
    /**
     * List of function entries fed by mAdapter; it is also bound to the indicator once the list
     * has more than MAX_COUNT entries.
     */
    private RecyclerView mRecyclerView;
    
    // 家庭动态信息
    private DynamicInfo mFamilyDynamicInfo = null;
    
    /**
     * Uptime in milliseconds of the last refresh that was actually sent. Starting at 0 lets the
     * first click pass once device uptime exceeds the 15 s debounce window.
     */
    private long lastOnExecutionTime = 0;
    
    /**
     * Refresh button. It spins on every accepted click, even when the debounce then skips the
     * request.
     */
    private ImageView imageRefresh;
    
    // 卡片标题
    private String mTitle;
    
    /**
     * Card title text, filled only through setTitle.
     */
    private TextView mTvTitle;
    
    /**
     * Member-benefit text, always the first child of the flipper. Its visibility decides whether
     * requestState queries the subscription, and updateCardState swaps its label.
     */
    private TextView mTvMember;
    
    // 会员权益及广告轮播
    private ViewFlipper mViewFlipper;
    
    // 开通云盘
    private TextView mOpenCloud;
    
    /**
     * Page indicator, shown only when the list holds more than MAX_COUNT entries.
     */
    private CloudSdkIndicatorView mIndicatorView;
    
    /**
     * Adapter whose SdkCardFunctionBean items are changed in place by the update methods before
     * they notify it.
     */
    private CloudSdkCardAdapter mAdapter;
    
    // 广告文字列表
    private List<TextView> mAdvertTvList;
    
    // 判断是否是首次布局
    private boolean isFirstLayout = true;
    
    // 首次可见回调不处理
    private boolean mCardViewVisibility = true;
    
    // 是否允许刷新
    private boolean isCanRefresh = true;
    
    /**
     * Family count from the last family-cloud response, clamped to at least 0. It is read when a
     * family dynamic response arrives to pick between the guide text and the latest-update text.
     */
    private int mFamilyCount = 0;
    
    /**
     * Matches a string made only of CJK ideographs in the range U+4E00 to U+9FA5. setTitle uses it
     * to reject titles that contain letters, digits or punctuation.
     */
    private static final Pattern CHINESE_CHARACTER_PATTERN = Pattern.compile("^[\\u4e00-\\u9fa5]+$");
    
    // 加密存储键用的密钥
    private static final String AES_KEY = "REPLACE_WITH_AES_KEY";
    
    /**
     * Static, so every instance shares it. An item tap stores the tapped id here so the next
     * requestState refreshes only that item and then resets it to 0; a refresh click sets it to 0
     * for a full refresh.
     */
    private static int CLICK_ID = 0;
    
    /**
     * Ids match SdkCardFunctionBean.id for the built-in entries. The FUNCTION_ID values that
     * clicks store in CloudCacheMemoryUtil use a separate numbering; for example, a share group
     * tap stores 2, while ID_SHARE_GROUP is 4.
     */
    public static final int ID_PERSONAL = 1; // 个人云
    public static final int ID_BACKUP = 2; // 手机备份
    public static final int ID_FAMILY = 3; // 家庭云
    public static final int ID_SHARE_GROUP = 4; // 共享群
    /**
     * ID_MEMBER is never an adapter item id here. updateCardState intercepts it and changes only
     * the member text.
     */
    public static final int ID_MEMBER = 5; // 会员权益
    public static final int ID_BACKUP_ALBUM = 6; // 备份相册
    public static final int ID_BACKUP_CONTACTS = 7; // 备份通讯录
    public static final int ID_BACKUP_WECHAT = 8; // 备份微信
    public static final int ID_BACKUP_SMS = 9; // 备份信息
    public static final int ID_MY_CARD = 10; // 我的卡包
    public static final int ID_DISCOVERY = 11; // 开放内容
    
    /**
     * Shared by the refresh button and the open-cloud text. NoDoubleClickListener filters rapid
     * repeat taps, and any tap while logged out goes to the login flow instead.
     */
    private NoDoubleClickListener clickListener = new NoDoubleClickListener()
    {
        @Override
        public void onNoDoubleClick(View v)
        {
            boolean isLogined = McsCloudSDK.getInstance().checkIsLogined();
            if (isLogined)
            {
                int viewId = v.getId();
                if (viewId == R.id.tv_open_cloud)
                {// 开通云盘
                    // The open-cloud target comes from the cached open-cloud advert config; see
                    // handleOpenCloudAdvert.
                    handleOpenCloudJump();
                    CloudSdkRecordUtil.onRecordEvent(getContext(),
                            "SDK.Android.card.mainpage.click.more");
                }
                else if (viewId == R.id.image_refresh)
                {
                    // 点击旋转
                    RotateAnimation rotateAnimation =
                            new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    // One full turn of 1250 ms around the icon's centre. It starts before the
                    // network and debounce checks, so the user always sees feedback.
                    rotateAnimation.setDuration(1250L);
                    imageRefresh.startAnimation(rotateAnimation);
                    // 埋点
                    CloudSdkRecordUtil.onRecordEvent(getContext(),
                            "SDK.Android.card.mainpage.click.refresh");
                    // 毫秒；防抖
                    long minDebounceInterval = 15 * 1000L;
                    // uptimeMillis ignores wall-clock changes. Example: last accepted refresh at
                    // 100000 ms and a click at 110000 ms gives a gap of 10000 ms, below 15000 ms,
                    // so no request is sent.
                    long onExecutionTime = SystemClock.uptimeMillis();
                    // Cleared even when the request is then skipped, so whatever requestState runs
                    // next refreshes every item rather than only the last tapped one.
                    CLICK_ID = 0;
                    
                    if (NetworkUtil.isActiveNetworkAvaliable(getContext()))
                    {
                        // isCanRefresh stays false until requestAdvertForCard reports success or
                        // failure, which blocks overlapping refreshes. lastOnExecutionTime moves
                        // forward only when a request is really sent.
                        if (onExecutionTime - lastOnExecutionTime >= minDebounceInterval && isCanRefresh)
                        {
                            isCanRefresh = false;
                            request();
                            lastOnExecutionTime = onExecutionTime;
                        }
                    }
                    else
                    {
                        // Without a network connection, only the toast is shown; neither the
                        // debounce timer nor isCanRefresh changes.
                        Toast.makeText(getContext(), getContext().getResources()
                                .getString(com.chinamobile.mcloud.community.R.string.comm_network_anomaly), Toast.LENGTH_SHORT).show();
                    }
                }
            }
            else
            {
                startSmsLogin();
            }
        }
    };
    
    /**
     * Receives results from CloudSdkCardManager. Each success path goes through notifyState, which
     * posts to the UI thread, so the adapter is changed on that thread whatever thread calls back.
     */
    private CloudSdkCardManager.CloudSdkCardCallback mCardCallback = new CloudSdkCardManager.CloudSdkCardCallback()
    {
        @Override
        public void onFamilyCloudSuccess(QueryFamilyCloudRsp rsp)
        {
            // 更新家庭文件数和提示文字
            notifyState(ID_FAMILY, rsp);
        }
        
        @Override
        public void onFamilyCloudFailed()
        {
            // A failed family query still recomputes the unread dots, so the family item's dot
            // stays correct without fresh data.
            addFamilyCount();
            isHasNoRead();
        }
        
        @Override
        public void onFamilyDynamicSuccess(QueryDynamicInfoListRsp rsp)
        {
            // 更新家庭提示文字内容
            notifyState(ID_FAMILY, rsp);
        }
        
        @Override
        public void onFamilyDynamicFailed()
        {
        }
        
        @Override
        public void onDiskInfoSuccess(McsGetDiskInfoRsp rsp)
        {
            // 1 is ID_PERSONAL; the regular disk-info response fills the used-space message.
            notifyState(1, rsp);
        }
        
        @Override
        public void onDiskInfoFailed()
        {
        }
        
        @Override
        public void onGroupSuccess(McsQueryGroupLatestFlagRsp rsp)
        {
            // The latest-flag result only redraws the item. The group list request that follows
            // supplies the name and message, and it is sent on failure too, so the item still
            // updates.
            notifyState(ID_SHARE_GROUP, rsp);
            
            // 请求群组列表接口
            requestGroupInfo();
        }
        
        @Override
        public void onGroupFailed()
        {
            requestGroupInfo();
        }
        
        @Override
        public void onGroupInfoSuccess(McsQueryGroupRsp rsp)
        {
            notifyState(ID_SHARE_GROUP, rsp);
        }
        
        @Override
        public void onGroupInfoFailed()
        {
            // A failed group list request leaves the item's name and message as they were.
            addShareGroupCount();
        }
        
        @Override
        public void onTmpTicketSuccess()
        {
        }
        
        @Override
        public void onTmpTicketFailed()
        {
        }
        
        @Override
        public void onDiskInfoSuccess(PDSGetPersonalDiskInfoRsp rsp)
        {
            // Same target as the other disk-info result; updateCardState tells the two response
            // types apart with instanceof.
            notifyState(1, rsp);
        }

        @Override
        public void onSubscribeRelationSuccess(McsQuerySubscribeRelationRsp resp) {
            // Routed to ID_MEMBER, which updateCardState handles before it searches the list.
            notifyState(ID_MEMBER, resp);
        }

        @Override
        public void onSubscribeRelationFailed() {
            // Passing null makes updateCardState treat the user as a non-member and show the plain
            // member label.
            notifyState(ID_MEMBER, null);
        }
    };
    
    public CloudSdkFunctionCardView(Context context)
    {
        // Both shorter constructors chain into the three-argument one, so each path runs the same
        // SDK check.
        this(context, null);
    }
    
    public CloudSdkFunctionCardView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }
    
    public CloudSdkFunctionCardView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        
        // With the SDK uninitialized, init never runs and the view fields stay null. Each
        // lifecycle override repeats this check so it never touches them.
        if (!McsCloudSDK.getInstance().checkSdkInitialized())
        {
            Logger.e("==CloudSdkFunctionCardView.Constructor==", "卡片使用错误(SDK未初始化)");
            return;
        }
        
        init();
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        // First real load happens here rather than in the constructor, because the adapter needs
        // the measured width.
        super.onLayout(changed, l, t, r, b);
        
        if (!McsCloudSDK.getInstance().checkSdkInitialized())
        {
            Logger.e("==CloudSdkFunctionCardView.onLayout==", "卡片使用错误(SDK未初始化)");
            return;
        }
        
        if (isFirstLayout)
        {
            // 宽度为0表示尚未布局完成
            int width = r - l;
            // A zero width means layout is not final; isFirstLayout stays true so the next pass
            // tries again.
            if (width <= 0)
            {
                return;
            }
            isFirstLayout = false;
            
            if (null != mAdapter)
            {
                // The adapter gets the card width before the list is built.
                mAdapter.setWith(width);
            }
            
            // The list is built from cached config first, then request() fetches fresh config and
            // states. request's callbacks rebuild the list again.
            initFunctionList();
            request();
        }
    }
    
    @Override
    protected void onVisibilityChanged(View changedView, int visibility)
    {
        // Also called when an ancestor's visibility changes, so the code reads this view's own
        // getVisibility() instead of relying only on the argument.
        super.onVisibilityChanged(changedView, visibility);
        
        if (!McsCloudSDK.getInstance().checkSdkInitialized())
        {
            Logger.e("==CloudSdkFunctionCardView.onVisibilityChanged==", "卡片使用错误(SDK未初始化)");
            return;
        }
        
        if (getVisibility() != View.VISIBLE)
        {
            // Any non-visible state closes the page-load record opened in init.
            CloudSdkRecordUtil.onPagePauseSimple(getContext(), "SDK.Android.card.mainpage.load");
        }
        else
        {
            // 首次可见回调不处理
            if (mCardViewVisibility)
            {
                // The first time the card is visible, onLayout already loads it, so this flag
                // skips a duplicate load once.
                mCardViewVisibility = false;
            }
            else if (visibility == VISIBLE && !CloudSdkApplication.isAppRun)
            {
                // Runs only while CloudSdkApplication.isAppRun is false. Logged out, the list is
                // rebuilt to its initial form; logged in, states and unread dots are refreshed and
                // the lifecycle manager is told the app is in the foreground.
                if (!CloudSdkRecordConstant.Business.isLogined())
                {
                    // 初始化状态，未登录
                    initFunctionList();
                    requestState();
                }
                else
                {
                    requestState();
                    isHasNoRead();
                    CloudSdkLifeCycleManager.getInstance().appIsForeground();
                }
            }
            else if (visibility == INVISIBLE)
            {
                // This view is still VISIBLE here, so the INVISIBLE value belongs to an ancestor.
                // Clearing isAppRun lets the next VISIBLE callback refresh.
                CloudSdkApplication.isAppRun = false;
            }
        }
    }
    
    private void showIndicatorView(List<SdkCardFunctionBean> functionList)
    {
        // With MAX_COUNT 3, lists of 0 to 3 entries hide the indicator and a list of 4 shows it
        // and binds it to the list.
        if (null == functionList || functionList.isEmpty() || functionList.size() <= MAX_COUNT)
        {
            mIndicatorView.setVisibility(GONE);
            return;
        }
        
        mIndicatorView.setVisibility(VISIBLE);
        mIndicatorView.bindRecyclerView(mRecyclerView);
    }
    
    private void init()
    {
        // Inflation must come first; every findViewById below reads from the inflated layout.
        inflate(getContext(), R.layout.widget_function_card_view, this);
        
        // 刷新按钮
        imageRefresh = findViewById(R.id.image_refresh);
        imageRefresh.setOnClickListener(clickListener);
        
        mTvTitle = findViewById(R.id.tv_title);
        
        mViewFlipper = findViewById(R.id.vf_card_view);
        // The flipper starts with the member text only and is stopped until getAdvertList supplies
        // advert titles.
        mTvMember = createMemberTv();
        mViewFlipper.addView(mTvMember);
        mViewFlipper.stopFlipping();
        
        // 开通云盘文字
        mOpenCloud = findViewById(R.id.tv_open_cloud);
        // 功能列表
        mRecyclerView = findViewById(R.id.recyclerView);
        mIndicatorView = findViewById(R.id.card_view_indicator_view);
        
        // 开通云盘
        mOpenCloud.setOnClickListener(clickListener);
        // Turning off change animations stops notifyItemChanged from cross-fading an item each
        // time a state response updates it.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator)mRecyclerView.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
        
        mAdapter = new CloudSdkCardAdapter();
        // 卡片功能列表点击事件
        mAdapter.setOnItemClickListener(new NoDoubleItemClickListener()
        {
            @Override
            public void onNoDoubleItemClick(View view, int position)
            {
                if (McsCloudSDK.getInstance().checkIsLogined())
                {
                    SdkCardFunctionBean item = mAdapter.getItem(position);
                    if (null == item)
                    {
                        return;
                    }
                    
                    // type 0 is a built-in function chosen by id, type 1 opens a web link, and
                    // type 2 opens a mini program. The types come from updateFunctionList.
                    if (item.type == 0)
                    {
                        // Set before switching away so that, when the card comes back,
                        // requestState refreshes only this item. Server-defined ids of type 1 and
                        // 2 are not stored.
                        CLICK_ID = item.id;
                        
                        switch (item.id)
                        {
                            case ID_PERSONAL:
                                // 个人文件列表
                                PDSActivityManager.startPersonalFileList();
                                CloudSdkRecordUtil.onRecordEvent(getContext(),
                                        "SDK.Android.card.mainpage.click.pcloud");
                                // Screens reached from the card read FUNCTION_ID from
                                // CloudCacheMemoryUtil; its value for the personal cloud is 1.
                                CloudCacheMemoryUtil.put("FUNCTION_ID", 1);
                                break;
                            
                            case ID_BACKUP:
                                // 手机备份
                                onItemBackupClick();
                                
                                break;
                            
                            case ID_FAMILY:
                                // 家庭云列表
                                if (McsCloudSDK.getInstance().isFamilyAlbumMovie())
                                {
                                    // 影集
                                    ActivityUtil.startActivity("/mcsFamily/cloudSdk/FamilyMovieActivity");
                                }
                                else
                                {
                                    Map<String, Object> dynamicMap = new HashMap<>(1);
                                    // Passes the newest family dynamic from the last dynamic
                                    // response, or null if none has arrived yet.
                                    dynamicMap.put("INTENT_FAMILY_DYNAMIC_INFO", mFamilyDynamicInfo);
                                    ActivityUtil.startActivity("/mcsFamily/cloudSdk/FamilyMainActivity", dynamicMap);
                                }
                                
                                CloudSdkRecordUtil.onRecordEvent(getContext(),
                                        "SDK.Android.card.mainpage.click.fcloud");
                                CloudCacheMemoryUtil.put("FUNCTION_ID", 3);
                                break;
                            case ID_SHARE_GROUP:
                                // 共享群组
                                ActivityUtil.startActivity("/mcsShareGroup/cloudSdk/CloudSdkShareGroupActivity");
                                CloudSdkRecordUtil.onRecordEvent(getContext(),"SDK.Android.card.mainpage.click.share.center");
                                CloudCacheMemoryUtil.put("FUNCTION_ID", 2);
                                break;

                            case ID_BACKUP_ALBUM:
                                //备份相册
                                if(!isPDSUser()){
                                    ActivityUtil.startActivity("/mcsBackup/cloudSdk/ImageBackupActivity");
                                }else{
                                    ActivityUtil.startActivity("/mcsBackup/cloudSdk/PDSImageBackupActivity");
                                }
                                CloudSdkRecordUtil.onRecordEvent(getContext(),"SDK.Android.backup.mainpage.click.album");
                                CloudCacheMemoryUtil.put("FUNCTION_ID", 7);
                                break;
                            case ID_BACKUP_CONTACTS:
                                //备份通讯录
                                ActivityUtil.startActivity("/mcsBackup/cloudSdk/ContactBackupActivity");
                                CloudSdkRecordUtil.onRecordEvent(getContext(),"SDK.Android.backup.mainpage.click.address");
                                CloudCacheMemoryUtil.put("FUNCTION_ID", 8);
                                break;
                            case ID_BACKUP_WECHAT:
                                //备份微信
                                if(!isPDSUser()){
                                    ActivityUtil.startActivity("/mcsBackup/cloudSdk/WeChatBackupActivity");
                                }else{
                                    ActivityUtil.startActivity("/mcsBackup/cloudSdk/PDSWeChatBackupActivity");
                                }
                                CloudSdkRecordUtil.onRecordEvent(getContext(),"SDK.Android.backup.mainpage.click.wechat");
                                CloudCacheMemoryUtil.put("FUNCTION_ID", 9);
                                break;
                            case ID_BACKUP_SMS:
                                //备份短信
                                ActivityUtil.startActivity("/mcsBackup/cloudSdk/MainSMSActivity");
                                CloudSdkRecordUtil.onRecordEvent(getContext(),"SDK.Android.backup.mainpage.click.message");
                                CloudCacheMemoryUtil.put("FUNCTION_ID", 10);
                                break;
                            case ID_MY_CARD: // 我的卡包
                                // Opens the file list directly on a fixed catalog id and name. The
                                // extra flags ask the list to finish on back and skip the
                                // transition.
                                McsCatalogInfo catalogInfo = new McsCatalogInfo();
                                catalogInfo.catalogName = "我的卡包";
                                catalogInfo.catalogID = "00019700101000000288";
                                Map<String, Object> dynamicMap = new HashMap<>();
                                dynamicMap.put("INTENT_PARAM_CLASS", catalogInfo);
                                dynamicMap.put("INTENT_BACK_FINISH", true);
                                dynamicMap.put("INTENT_NEED_TRANS", false);
                                ActivityUtil.startActivity("/mcsFile/cloudSdk/CloudSdkFileListActivity",dynamicMap);
                                CloudSdkRecordUtil.onRecordEvent(getContext(),"SDK.Android.card.mainpage.click.mycard");
                                CloudCacheMemoryUtil.put("FUNCTION_ID", 11);
                                break;
                            case ID_DISCOVERY: // 开放内容
                                CloudSdkRecordUtil.onRecordEvent(getContext(),"SDK.Android.card.mainpage.click.content");
                                ActivityUtil.startActivity("/opencontent/ui/CloudsContentOpenActivity");
                                CloudCacheMemoryUtil.put("FUNCTION_ID", 12);
                                break;
                            default:
                                break;
                        }
                    }
                    else if (item.type == 1)
                    {
                        // resetToken returns null for an empty link, and then nothing opens.
                        String url = resetToken(item.linkUrl);
                        if (null != url)
                        {
                            Map<String, Object> params = new HashMap<>();
                            params.put("URL", url);
                            ActivityUtil.startActivity("/mcsCommon/cloudSdk/CloudSdkWebViewActivity", params);
                        }
                    }
                    else if (item.type == 2)
                    {
                        CloudSdkRecordUtil.onRecordEvent(getContext(),
                                "SDK.Android.card.mainpage.click.mini", "id: " + item.id);
                        // The mini-program manager gets the item's tips and the token-filled link,
                        // which may be null when the link is empty.
                        CloudSdkMiniProgramManager.getInstance()
                                .onFunctionMiniProgramClick(getContext(), true, item.tips, resetToken(item.linkUrl));
                    }
                }
                else
                {
                    startSmsLogin();
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        
        CloudSdkRecordUtil.onPageLoad("SDK.Android.card.mainpage.load");
        
        initDataBase();
    }
    
    private void initDataBase()
    {
        // Each database file named after the plain account is renamed to the encrypted account
        // name. The check on the old main file means the renames run only while a plain-named file
        // still exists.
        String userAccount = CloudSdkAccountManager.getUserInfo().getAccount();
        String userAccountNew = CloudSdkAesCryptUtil.encryptSpSymbols(AES_KEY, userAccount);
        
        String oldFilePath = getContext().getDatabasePath(userAccount + "_auto_sync.db").getPath();
        File oldDatabaseFile = new File(oldFilePath);
        if (oldDatabaseFile.exists())
        {
            File newDatabaseFile =
                    new File(getContext().getDatabasePath(userAccountNew + "_auto_sync.db").getPath());
            renameFile(oldDatabaseFile, newDatabaseFile);
            // The -shm and -wal files are SQLite's WAL side files. They move with the main file so
            // the renamed database keeps any writes not yet checkpointed.
            renameFile(new File(getContext().getDatabasePath(userAccount + "_auto_sync.db-shm").getPath()),
                    new File(getContext().getDatabasePath(userAccountNew + "_auto_sync.db-shm").getPath()));
            renameFile(new File(getContext().getDatabasePath(userAccount + "_auto_sync.db-wal").getPath()),
                    new File(getContext().getDatabasePath(userAccountNew + "_auto_sync.db-wal").getPath()));
        }
        
        // This store has no .db suffix; its side files are named by appending -shm and -wal
        // directly to the base name.
        oldFilePath = getContext().getDatabasePath("STORE_DB" + userAccount).getPath();
        oldDatabaseFile = new File(oldFilePath);
        if (oldDatabaseFile.exists())
        {
            File newDatabaseFile = new File(
                    getContext().getDatabasePath("STORE_DB" + userAccountNew).getPath());
            renameFile(oldDatabaseFile, newDatabaseFile);
            
            renameFile(new File(getContext().getDatabasePath("STORE_DB" + userAccount + "-shm").getPath()),
                    new File(getContext().getDatabasePath("STORE_DB" + userAccountNew + "-shm").getPath()));
            
            renameFile(new File(getContext().getDatabasePath("STORE_DB" + userAccount + "-wal").getPath()),
                    new File(getContext().getDatabasePath("STORE_DB" + userAccountNew + "-wal").getPath()));
        }
        
        // Only the main file is moved for this database; no side files are renamed.
        oldFilePath = getContext().getDatabasePath("sdkUser_" + userAccount + ".db").getPath();
        oldDatabaseFile = new File(oldFilePath);
        if (oldDatabaseFile.exists())
        {
            File newDatabaseFile =
                    new File(getContext().getDatabasePath("sdkUser_" + userAccountNew + ".db").getPath());
            renameFile(oldDatabaseFile, newDatabaseFile);
        }
    }
    
    private void initViewFlipper()
    {
        // Creates a flipper with the flipper in/out animations and a 3000 ms flip interval and
        // stores it in mViewFlipper.
        mViewFlipper = new ViewFlipper(getContext());
        mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.cloud_sdk_flipper_in));
        mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.cloud_sdk_flipper_out));
        mViewFlipper.setFlipInterval(3000);
    }
    
    private void renameFile(File oldFile, File newFile)
    {
        try
        {
            // File.renameTo reports failure by returning false rather than throwing. In either
            // case the file keeps its old name, and the caller goes on to the next rename.
            oldFile.renameTo(newFile);
        }
        catch (Exception e)
        {
        }
    }
    
    /**
     * Number of entries the card shows without needing the page indicator.
     */
    private static final int MAX_COUNT = 3;
    
    private TextView createMemberTv()
    {
        // White background, blue 10 sp text; a tap opens the member web page through
        // CloudSdkJumpManager.
        TextView textView = new TextView(getContext());
        textView.setBackgroundColor(Color.parseColor("#ffffff"));
        textView.setText(R.string.comm_sdk_member);
        textView.setTextColor(Color.parseColor("#0060E6"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        textView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 点击会员权益
                CloudSdkJumpManager.getInstance().jumpMemberWeb();
                CloudSdkRecordUtil.onRecordEvent(getContext(),
                        "SDK.Android.card.mainpage.click.vip");
            }
        });
        return textView;
    }
    
    private TextView createAdvertTv(AdvertInfo info)
    {
        TextView textView = new TextView(getContext());
        textView.setBackgroundColor(Color.parseColor("#ffffff"));
        // Blue is the default when the advert gives no colour. Color.parseColor throws on a bad
        // colour string; that is caught and logged, and the text keeps the TextView's default
        // colour.
        String fontColor = "#0060E6";
        if(!TextUtils.isEmpty(info.fontColor)){
            fontColor = info.fontColor;
        }
        try{
            textView.setTextColor(Color.parseColor(fontColor));
        }catch (Exception e){
            Logger.e(getClass().getName(),e.getMessage());
        }
        // Advert titles are kept to one line and cut with an ellipsis at the end so each fits the
        // strip.
        textView.setLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        if(!TextUtils.isEmpty(info.title)){
            textView.setText(info.title);
        }
        textView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                CloudSdkRecordUtil.onRecordEvent(getContext(),
                        "SDK.Android.card.mainpage.click.ads");
                // Placeholders in the advert link are filled per click, so the current login token
                // is used. An empty link opens nothing.
                String url = resetToken(info.linkUrl);
                if (null!=url){
                    Map<String,Object> params = new HashMap<>();
                    params.put("URL",url);
                    ActivityUtil.startActivity("/mcsCommon/cloudSdk/CloudSdkWebViewActivity", params);
                }
            }
        });
        return textView;
    }
    /**
     *
     * @Description 更新卡片标题
     * @param title
     */
    public void setTitle(String title)
    {
        // The three checks run in order, and any failure shows the default name and a toast.
        // Example: "云盘" passes; an empty title fails the first check; a seven-character title
        // fails the second; "ABC" fails the Chinese-only pattern.
        if (TextUtils.isEmpty(title))
        {
            mTvTitle.setText(getResources().getText(R.string.comm_sdk_name));
            Logger.e(getClass().getName(), "标题不能为空");
            Toast.makeText(getContext(), "标题不能为空", Toast.LENGTH_SHORT).show();
        }
        else if (title.length() > 6)
        {
            mTvTitle.setText(getResources().getText(R.string.comm_sdk_name));
            Logger.e(getClass().getName(), "标题长度不能大于6个字符");
            Toast.makeText(getContext(), "标题长度不能大于6个字符", Toast.LENGTH_SHORT).show();
        }
        else if (!CHINESE_CHARACTER_PATTERN.matcher(title).matches())
        {
            mTvTitle.setText(getResources().getText(R.string.comm_sdk_name));
            Logger.e(getClass().getName(), "标题必须全部都是汉字");
            Toast.makeText(getContext(), "标题必须全部都是汉字", Toast.LENGTH_SHORT).show();
        }
        else
        {
            mTvTitle.setText(title);
        }
    }
    
    /**
     *
     * @Description 重置
     *              <p>
     */
    private void resetState()
    {
        // Used by request() when logged out. Every message is cleared, and names go back to their
        // base labels with zero counts for family and share group. Items with any other id get an
        // empty name.
        if (null == mAdapter)
        {
            return;
        }
        
        List<SdkCardFunctionBean> data = mAdapter.getData();
        for (SdkCardFunctionBean item : data)
        {
            String tv = "";
            item.message = "";
            switch (item.id)
            {
                case ID_PERSONAL:
                    tv = "个人云";
                    break;
                case ID_BACKUP:
                    tv = "手机备份";
                    break;
                case ID_FAMILY:
                    tv = "家庭云：0个";
                    break;
                case ID_SHARE_GROUP:
                    tv = "共享群：0个";
                    break;
            }
            item.name = tv;
        }
        
        showIndicatorView(data);
        if (mAdapter != null)
        {
            mAdapter.setData(data);
            mAdapter.notifyDataSetChanged();
        }
        
        // Logged-out cards hide the member text; updateFunctionList decides its visibility again
        // on the next rebuild.
        mTvMember.setVisibility(View.GONE);
    }
    
    private void addFamilyCount()
    {
    }
    
    private void addShareGroupCount()
    {
    }
    
    private void getAdvertList()
    {
        // On success with adverts, the advert text views are rebuilt from scratch. The flipper is
        // rebuilt in both cases, so an empty response keeps whatever advert list was built before.
        MainDataManager.getInstance().getCardAdvert(new MainDataManager.AdvertCallback()
        {
            @Override
            public void onSuccess(McsGetAdvertRsp rsp)
            {
                if (rsp != null && rsp.advertInfos != null && !rsp.advertInfos.isEmpty())
                {
                    if (mAdvertTvList == null)
                    {
                        mAdvertTvList = new ArrayList<>();
                    }else{
                        mAdvertTvList.clear();
                    }
                    for (AdvertInfo advertInfo : rsp.advertInfos)
                    {
                        TextView textView = createAdvertTv(advertInfo);
                        mAdvertTvList.add(textView);
                    }
                }
                post(() -> updateViewFlipper());
            }
            // handleViewFlipper removes and re-adds views, so it must run on the UI thread; the
            // post above provides that.
            private void updateViewFlipper(){
                handleViewFlipper();
            }
            
            @Override
            public void onFailed()
            {
            
            }
        });
    }
    
    private void handleViewFlipper(){
        // Removing all children first is needed because mTvMember is re-added each time, and
        // addView throws if the child still has a parent.
        mViewFlipper.removeAllViews();
        // The member text is always the first child. Flipping starts only when at least one advert
        // follows it, so a lone member text never animates.
        if (mAdvertTvList!=null&&!mAdvertTvList.isEmpty()){
            mViewFlipper.addView(mTvMember);
    
            for (TextView advertTv : mAdvertTvList)
            {
                mViewFlipper.addView(advertTv);
            }
            mViewFlipper.startFlipping();
        }else{
            mViewFlipper.addView(mTvMember);
            mViewFlipper.stopFlipping();
        }
    }
    
    private void handleOpenCloudJump()
    {
        // Reads the cached open-cloud config synchronously and handles it on the UI thread.
        McsGetAdvertRsp resp =
                MainDataManager.getInstance().getAdvertForCardOpenCloud();
        post(() -> handleOpenCloudAdvert(resp));
    }
    
    private void handleOpenCloudAdvert(McsGetAdvertRsp resp){
        // Without config, the tap opens the main page, normal or PDS, through PDSActivityManager
        // and stores FUNCTION_ID 0.
        if (resp == null || resp.advertInfos == null || resp.advertInfos.isEmpty())
        {
            PDSActivityManager.start("/mcsMain/cloudSdk/CloudSdkMainActivity", "/mcsMain/cloudSdk/CloudSdkPDSMainActivity");
            CloudCacheMemoryUtil.put("FUNCTION_ID", 0);
            return;
        }
        
        if (!McsCloudSDK.getInstance().checkIsLogined())
        {
            return;
        }
        
        // The loop ends after its first pass, so only the first advert decides the target.
        // linkType "0" is a module title, "1" a web link and "2" a mini program.
        for (AdvertInfo item : resp.advertInfos)
        {
            if ("0".equals(item.linkType))
            {
                if ("MOD_BACKUP".equals(item.title))
                {
                    // 备份
                    onItemBackupClick();
                }
                else if ("MOD_FAMILY".equals(item.title))
                {
                    // 家庭云
                    if (McsCloudSDK.getInstance().isFamilyAlbumMovie())
                    {
                        // 影集
                        ActivityUtil.startActivity("/mcsFamily/cloudSdk/FamilyMovieActivity");
                    }
                    else
                    {
                        ActivityUtil.startActivity("/mcsFamily/cloudSdk/FamilyMainActivity");
                    }
    
                    CloudCacheMemoryUtil.put("FUNCTION_ID", 3);
                }
                else if ("MOD_FILE".equals(item.title))
                {
                    // 个人云
                    if(!isPDSUser()){
                        ActivityUtil.startActivity("/mcsFile/cloudSdk/CloudSdkFileListActivity");
                    }else{
                        ActivityUtil.startActivity("/mcsFile/cloudSdk/CloudSdkPDSFileListActivity");
                    }
                    
                    CloudCacheMemoryUtil.put("FUNCTION_ID", 1);
                }
                else if ("MOD_SHAREGROUP".equals(item.title))
                {
                    // 共享群组
                    ActivityUtil.startActivity("/mcsShareGroup/cloudSdk/CloudSdkShareGroupActivity");
                    CloudCacheMemoryUtil.put("FUNCTION_ID", 2);
                }
                else if ("MOD_HOME".equals(item.title))
                {
                    // 首页
                    PDSActivityManager.start("/mcsMain/cloudSdk/CloudSdkMainActivity", "/mcsMain/cloudSdk/CloudSdkPDSMainActivity");
                    CloudCacheMemoryUtil.put("FUNCTION_ID", 0);
                }
            }
            else if ("1".equals(item.linkType))
            {
                String url = resetToken(item.linkUrl);
                if (null != url)
                {
                    Map<String, Object> params = new HashMap<>();
                    params.put("URL", url);
                    ActivityUtil.startActivity("/mcsCommon/cloudSdk/CloudSdkWebViewActivity", params);
                }
            }
            else if ("2".equals(item.linkType)){
                CloudSdkRecordUtil.onRecordEvent(getContext(),
                        "SDK.Android.card.mainpage.click.mini", "id: " + item.id);
                CloudSdkMiniProgramManager.getInstance()
                        .onFunctionMiniProgramClick(getContext(), true, item.tips, resetToken(item.linkUrl));
            }
            break;
        }
    }
    
    /**
     * 刷新手机备份时间提示
     */
    private void doMobileBackup()
    {
        // Posted so the adapter items are read and changed on the UI thread.
        post(() -> refreshBackupTimeMessage());
    }
    
    private void refreshBackupTimeMessage(){
        // Each backup time is looked up first under the key built from the encrypted account. When
        // that yields 0, the key built from the plain account is tried.
        long smsdatetime_key = SharePreferencesUtil.getLong("sms_the_lastest_operate_time" + CloudSdkAesCryptUtil.encrypt(AES_KEY, CloudSdkAccountManager.getUserInfo().getAccount()),0);
        if (smsdatetime_key == 0){
            smsdatetime_key = SharePreferencesUtil.getLong("sms_the_lastest_operate_time" + CloudSdkAccountManager.getUserInfo().getAccount(),0);
        }
        long wexin_time = SharePreferencesUtil.getLong(CloudSdkAesCryptUtil.encrypt(AES_KEY, CloudSdkAccountManager.getUserInfo().getAccount()) + "wechat_backup_sp_key_backup_succeed_time", 0);
        if (wexin_time == 0){
            wexin_time = SharePreferencesUtil.getLong(CloudSdkAccountManager.getUserInfo().getAccount() + "wechat_backup_sp_key_backup_succeed_time", 0);
        }
        // Unlike the other three, this key encrypts the account together with the suffix, and its
        // plain-account fallback repeats the account twice.
        long contact_time_key = SharePreferencesUtil.getLong(CloudSdkAesCryptUtil.encrypt(AES_KEY, CloudSdkAccountManager.getUserInfo().getAccount() + "contacts_the_lastest_operate_time"),0);
        if (contact_time_key == 0){
            //旧的备份key
            contact_time_key = SharePreferencesUtil.getLong(CloudSdkAccountManager.getUserInfo().getAccount() + CloudSdkAccountManager.getUserInfo().getAccount() + "contacts_the_lastest_operate_time",0);
        }
        long photoTime = SharePreferencesUtil.getLong(CloudSdkAesCryptUtil.encrypt(AES_KEY, CloudSdkAccountManager.getUserInfo().getAccount()) + "last_photo_backup_time", 0);
        if (photoTime == 0){
            photoTime = SharePreferencesUtil.getLong(CloudSdkAccountManager.getUserInfo().getAccount() + "last_photo_backup_time", 0);
        }
        Logger.i(getClass().getName(),"photoTime:" + photoTime);
        List<Long> timeContainer = new ArrayList<>();
        timeContainer.add(smsdatetime_key);
        timeContainer.add(wexin_time);
        timeContainer.add(contact_time_key);
        timeContainer.add(photoTime);
        // minTime becomes the smallest positive time, the oldest of the backups that have run;
        // zeros count as never backed up. Example: SMS 0, WeChat 1000, contacts 500, photos 2000
        // gives 500, from contacts.
        long minTime = 0;
        for (long time : timeContainer){
            if (time>0&&(minTime==0||time<minTime)){
                minTime = time;
            }
        }
        // Only the first ID_BACKUP item is updated; the break below ends the scan after it.
        List<SdkCardFunctionBean> functionList = mAdapter.getData();
        for (SdkCardFunctionBean item: functionList){
            if (item.id == ID_BACKUP){
                int days = DateUtil.getDays(minTime);
                // No backup time at all shows nothing when logged out and the not-backed-up text
                // when logged in. A difference of 0 days shows backed-up-today.
                if (minTime==0){
                    if (!CloudSdkRecordConstant.Business.isLogined()){
                        item.message = "";
                    }else{
                        item.message = "未备份";
                    }
                }else if (days==0){
                    item.message = "今日已备份";
                }else{
                    // The category is found by equality in the order SMS, WeChat, contacts,
                    // photos, so on equal times the earlier one in that order is named.
                    String catalog = "";
                    if (minTime==smsdatetime_key){
                        catalog = "短彩信";
                    }else if (minTime==wexin_time){
                        catalog = "微信文件";
                    }else if (minTime==contact_time_key){
                        catalog = "通讯录";
                    }else if (minTime==photoTime){
                        catalog = "相册";
                    }
                    item.message = String.format("%1$s已有%2$s天未备份",catalog,days);
                }
                // Unread dots are recomputed here, and that call posts the adapter refresh, which
                // also shows the new message.
                isHasNoRead();
                break;
            }
        }
    }
    
    /**
     * Marks only the first item with the given id. The adapter is not notified here; isHasNoRead
     * posts that once after all the updates.
     */
    private void setNoRead(int id)
    {
        if (null == mAdapter)
        {
            return;
        }
        List<SdkCardFunctionBean> data = mAdapter.getData();
        for (SdkCardFunctionBean item : data)
        {
            if (item.id == id)
            {
                item.isRead = false;
                break;
            }
        }
    }
    
    /**
     * Mirror of setNoRead; it clears the red dot for the first item with the id, and the caller
     * handles notification.
     */
    private void setRead(int id)
    {
        if (null == mAdapter)
        {
            return;
        }
        List<SdkCardFunctionBean> data = mAdapter.getData();
        for (SdkCardFunctionBean item : data)
        {
            if (item.id == id)
            {
                item.isRead = true;
                break;
            }
        }
    }
    
    /**
     *
     * @Description 查询群组状态
     * @return void
     */
    public void requestGroupInfo()
    {
        // Results come back on mCardCallback as onGroupInfoSuccess or onGroupInfoFailed.
        CloudSdkCardManager.getInstance().requestGroupInfo(mCardCallback);
    }
    
    /**
     *
     * @Description 查询家庭状态
     *              <p>
     */
    public void queryFamilyCloud()
    {
        // A successful result updates the family count. When the count is above 0, that result
        // leads to queryFamilyDynamic.
        CloudSdkCardManager.getInstance().queryFamilyCloud(mCardCallback);
    }
    
    /**
     *
     * @Description 查询个人磁盘信息
     * @return void
     */
    private void requestDiskInfo()
    {
        // Regular disk-info request; its response type is McsGetDiskInfoRsp.
        CloudSdkCardManager.getInstance().requestDiskInfo(mCardCallback);
    }
    /**
     *
     * @Description 查询新信息
     * @return void
     */
    private void requestMessage()
    {
        CloudSdkCardManager.getInstance().requestMessage(mCardCallback);
    }
    /**
     *
     * @Description 查询家庭动态信息
     *              <p>
     */
    private void queryFamilyDynamic()
    {
        // Sent only from updateCardState once the family count is known to be positive.
        CloudSdkCardManager.getInstance().queryFamilyDynamic(mCardCallback);
    }
    /**
     *
     * @Description 通知状态
     * @param id
     * @param object
     * @return void
     */
    private void notifyState(final int id, final Object object)
    {
        // Results can arrive before the adapter exists only if init was skipped; they are then
        // dropped.
        if (null == mAdapter)
        {
            return;
        }
        
        // Posting keeps every adapter change on the UI thread and after any list rebuild already
        // queued.
        post(() -> updateCardState(id, object));
    }
    
    /**
     *
     * @Description 请求全部数据
     * @return void
     */
    public void request()
    {
        // Logged in, the three advert configs are fetched; their callbacks rebuild the list, the
        // open-cloud text and the flipper. Logged out, the card is only reset, and isCanRefresh is
        // not set back to true in this path.
        if (McsCloudSDK.getInstance().checkIsLogined())
        {
            // 请求卡片功能列表广告
            requestAdvertForCard();
            
            requestAdvertForCardOpenCloud();
            
            getAdvertList();
        }
        else
        {
            resetState();
        }
    }
    
    private void onItemBackupClick(){
        ActivityUtil.startActivity("/mcsBackup/cloudSdk/NewCloudBackupActivity");
        CloudSdkRecordUtil.onRecordEvent(getContext(),
                "SDK.Android.card.mainpage.click.backup.center");
        // Backup centre taps store FUNCTION_ID 6, from both the list and the open-cloud config.
        CloudCacheMemoryUtil.put("FUNCTION_ID", 6);
    }
    
    /**
     * Returns null for a null or empty path, and otherwise returns the link with its placeholders
     * filled.
     */
    private String resetToken(String path)
    {
        if (TextUtils.isEmpty(path))
        {
            return null;
        }
        
        String ssoToken = CloudSdkAccountManager.getUserInfo().getToken();
        
        String link = path;
        
        // Only the first token placeholder found, checked in this order, is replaced, and only
        // when a token exists. Example: "a?t=#token#&s=#source#" becomes the token plus
        // "s=android". A link with both #ssotoken# and #token# keeps #token#.
        if (link.contains("#ssotoken#"))
        {
            if (null != ssoToken)
            {
                link = link.replace("#ssotoken#", ssoToken);
            }
        }
        else if (link.contains("#token#"))
        {
            if (null != ssoToken)
            {
                link = link.replace("#token#", ssoToken);
            }
        }
        else if (link.contains("#rcstoken#"))
        {
            if (null != ssoToken)
            {
                link = link.replace("#rcstoken#", ssoToken);
            }
        }
        else if (link.contains("#rcsToken#"))
        {
            if (null != ssoToken)
            {
                link = link.replace("#rcsToken#", ssoToken);
            }
        }
        
        // String.replace changes every occurrence, so a placeholder used twice is filled twice.
        if (link.contains("#source#"))
        {
            link = link.replace("#source#", "android");
        }
        if (link.contains("#account#"))
        {
            link = link.replace("#account#", CloudSdkAccountManager.getUserInfo().getAccount());
        }
        
        if (link.contains("#accountbase64#"))
        {
            String accountBase64 = "";
            try
            {
                // An encoding failure or an empty result leaves #accountbase64# in the link as it
                // is.
                accountBase64 = Base64Util.encrypt(CloudSdkAccountManager.getUserInfo().getAccount().getBytes());
            }
            catch (Exception e)
            {
            }
            if (null != accountBase64 && accountBase64.length() > 0)
            {
                link = link.replace("#accountbase64#", accountBase64);
            }
        }
        return link;
    }
    
    public void initFunctionList(){
        // Reads the cached card config, so the list can be built before or without a network
        // response.
        McsGetAdvertRsp resp = MainDataManager.getInstance().getAdvertForCard();
        post(()->updateFunctionList(resp));
    }
    private void updateFunctionList(McsGetAdvertRsp resp){
        // A new list is built each time and replaces the adapter's data, so nothing from the
        // previous list carries over.
        List<SdkCardFunctionBean> initAdapterList = new ArrayList<>();
        // isHavaP4 drives the member text's visibility. It stays true only where the config
        // includes MOD_MEMBER_CENTER or the login info grants MEMBER or ALL.
        boolean isHavaP4 = true;
        if (null != resp && null != resp.advertInfos && !resp.advertInfos.isEmpty())
        {
            // A config with entries fixes the order and content of the list, and the member text
            // is then hidden unless MOD_MEMBER_CENTER appears.
            isHavaP4 = false;
            for (AdvertInfo item : resp.advertInfos)
            {
                if ("0".equals(item.linkType))
                {
                    if ("MOD_BACKUP".equals(item.title))
                    {
                        safeAddFunction(initAdapterList,CloudSdkFunctionUtil.getFunctionBean(McsCloudModuleType.BACKUP));
                    }else if ("MOD_FAMILY".equals(item.title)){
                        safeAddFunction(initAdapterList,CloudSdkFunctionUtil.getFunctionBean(McsCloudModuleType.FAMILY));
                    }else if ("MOD_FILE".equals(item.title)){
                        safeAddFunction(initAdapterList,CloudSdkFunctionUtil.getFunctionBean(McsCloudModuleType.FILE));
                    }else if ("MOD_MEMBER_CENTER".equals(item.title)){
                        isHavaP4 = true;
                    }else if ("MOD_SHAREGROUP".equals(item.title)){
                        safeAddFunction(initAdapterList,CloudSdkFunctionUtil.getFunctionBean(McsCloudModuleType.SHARE_GROUP));
                    }else if ("MOD_BACKUP_ALBUM".equals(item.title)){
                        safeAddFunction(initAdapterList,CloudSdkFunctionUtil.getFunctionBean(McsCloudModuleType.BACKUP_ALBUM));
                    }else if ("MOD_BACKUP_CONTACTS".equals(item.title)){
                        safeAddFunction(initAdapterList,CloudSdkFunctionUtil.getFunctionBean(McsCloudModuleType.BACKUP_CONTACTS));
                    }else if ("MOD_BACKUP_WECHAT".equals(item.title)){
                        safeAddFunction(initAdapterList,CloudSdkFunctionUtil.getFunctionBean(McsCloudModuleType.BACKUP_WECHAT));
                    }else if ("MOD_BACKUP_SMS".equals(item.title)){
                        safeAddFunction(initAdapterList,CloudSdkFunctionUtil.getFunctionBean(McsCloudModuleType.BACKUP_SMS));
                    }else if ("MOD_MY_CARD".equals(item.title)){
                        safeAddFunction(initAdapterList, CloudSdkFunctionUtil.getFunctionBean(McsCloudModuleType.MY_CARD));
                    }else if ("MOD_DISCOVERY".equals(item.title)){
                        safeAddFunction(initAdapterList, CloudSdkFunctionUtil.getFunctionBean(McsCloudModuleType.DISCOVERY));
                    }
                }
                else if ("1".equals(item.linkType))
                {
                    SdkCardFunctionBean bean = new SdkCardFunctionBean();
                    bean.type = 1;
                    bean.name = item.title;
                    bean.message = item.content;
                    bean.imgUrl = item.imgUrl;
                    bean.linkUrl = item.linkUrl;
                    // Config entries of types 1 and 2 take their numeric id from the advert id
                    // string, parsed by NumberUtil.
                    bean.id = NumberUtil.parseInt(item.id);
                    safeAddFunction(initAdapterList, bean);
                }
                else if ("2".equals(item.linkType)){
                    SdkCardFunctionBean bean = new SdkCardFunctionBean();
                    bean.type = 2;
                    bean.name = item.title;
                    bean.message = item.content;
                    bean.imgUrl = item.imgUrl;
                    bean.linkUrl = item.linkUrl;
                    bean.tips = item.tips;
                    bean.id = NumberUtil.parseInt(item.id);
                    safeAddFunction(initAdapterList, bean);
                }
            }
        }
        else
        {
            // Without config, the list follows the login module types. Missing or empty types give
            // the full default list of ten entries.
            McsLoginInfo loginInfo = CloudSdkLoginManager.getInstance().getLoginInfo();
            if (loginInfo == null || loginInfo.getCloudModuleTypes() == null
                    || loginInfo.getCloudModuleTypes().length == 0)
            {
                safeAddFunction(initAdapterList, CloudSdkFunctionUtil.getFunctionBean(McsCloudModuleType.FILE));
                safeAddFunction(initAdapterList, CloudSdkFunctionUtil.getFunctionBean(McsCloudModuleType.BACKUP));
                safeAddFunction(initAdapterList, CloudSdkFunctionUtil.getFunctionBean(McsCloudModuleType.FAMILY));
                safeAddFunction(initAdapterList, CloudSdkFunctionUtil.getFunctionBean(McsCloudModuleType.SHARE_GROUP));
                safeAddFunction(initAdapterList, CloudSdkFunctionUtil.getFunctionBean(McsCloudModuleType.BACKUP_ALBUM));
                safeAddFunction(initAdapterList, CloudSdkFunctionUtil.getFunctionBean(McsCloudModuleType.BACKUP_CONTACTS));
                safeAddFunction(initAdapterList, CloudSdkFunctionUtil.getFunctionBean(McsCloudModuleType.BACKUP_WECHAT));
                safeAddFunction(initAdapterList, CloudSdkFunctionUtil.getFunctionBean(McsCloudModuleType.BACKUP_SMS));
                safeAddFunction(initAdapterList, CloudSdkFunctionUtil.getFunctionBean(McsCloudModuleType.MY_CARD));
                safeAddFunction(initAdapterList, CloudSdkFunctionUtil.getFunctionBean(McsCloudModuleType.DISCOVERY));
            }
            else
            {
                boolean isAllPermission = false;
                boolean isMemberPermission = false;
                // ALL ends the scan and grants both the full list and the member text; otherwise
                // MEMBER anywhere in the array grants the member text.
                for (McsCloudModuleType module : loginInfo.getCloudModuleTypes())
                {
                    if (module == McsCloudModuleType.ALL)
                    {
                        isAllPermission = true;
                        isMemberPermission = true;
                        break;
                    }
                    if(module == McsCloudModuleType.MEMBER){
                        isMemberPermission = true;
                    }
                }
                
                if (isAllPermission)
                {
                    safeAddFunction(initAdapterList, CloudSdkFunctionUtil.getFunctionBean(McsCloudModuleType.FILE));
                    safeAddFunction(initAdapterList, CloudSdkFunctionUtil.getFunctionBean(McsCloudModuleType.BACKUP));
                    safeAddFunction(initAdapterList, CloudSdkFunctionUtil.getFunctionBean(McsCloudModuleType.FAMILY));
                    safeAddFunction(initAdapterList, CloudSdkFunctionUtil.getFunctionBean(McsCloudModuleType.SHARE_GROUP));
                    safeAddFunction(initAdapterList, CloudSdkFunctionUtil.getFunctionBean(McsCloudModuleType.BACKUP_ALBUM));
                    safeAddFunction(initAdapterList, CloudSdkFunctionUtil.getFunctionBean(McsCloudModuleType.BACKUP_CONTACTS));
                    safeAddFunction(initAdapterList, CloudSdkFunctionUtil.getFunctionBean(McsCloudModuleType.BACKUP_WECHAT));
                    safeAddFunction(initAdapterList, CloudSdkFunctionUtil.getFunctionBean(McsCloudModuleType.BACKUP_SMS));
                    safeAddFunction(initAdapterList, CloudSdkFunctionUtil.getFunctionBean(McsCloudModuleType.MY_CARD));
                    safeAddFunction(initAdapterList, CloudSdkFunctionUtil.getFunctionBean(McsCloudModuleType.DISCOVERY));
                }
                else
                {
                    // Entries keep the order of the module array; safeAddFunction drops any module
                    // whose bean comes back null.
                    for (McsCloudModuleType module : loginInfo.getCloudModuleTypes())
                    {
                        safeAddFunction(initAdapterList, CloudSdkFunctionUtil.getFunctionBean(module));
                    }
                }
                isHavaP4 = isMemberPermission;
            }
        }
        if (mTvMember != null)
        {
            // Checked because updateFunctionList can run from initFunctionList posts issued before
            // or after init.
            mTvMember.setVisibility((isHavaP4)?VISIBLE:GONE);
        }
        
        
        if (mAdapter != null)
        {
            // The indicator is decided from the new list before the adapter gets it.
            showIndicatorView(initAdapterList);
            mAdapter.setData(initAdapterList);
            mAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Null lists and null beans are skipped, so unmapped module types leave no gap in the list.
     */
    private void safeAddFunction(List<SdkCardFunctionBean> list, SdkCardFunctionBean item){
        if (list!=null&&item!=null){
            list.add(item);
        }
    }
    
    private void requestAdvertForCard(){
        MainDataManager.getInstance().requestAdvertForCard(new MainDataManager.AdvertCallback()
        {
            @Override
            public void onSuccess(McsGetAdvertRsp rsp)
            {
                // Both outcomes re-enable refresh and rebuild the list from the cache.
                // requestState is posted after initFunctionList's own post, and posts run in
                // order, so it walks the new list.
                isCanRefresh = true;
                initFunctionList();
                post(() -> requestState());
            }
            
            @Override
            public void onFailed()
            {
                isCanRefresh = true;
                initFunctionList();
                post(() -> requestState());
            }
        });
    }
    
    private void requestAdvertForCardOpenCloud(){
        MainDataManager.getInstance().requestAdvertForCardOpenCloud(new MainDataManager.AdvertCallback()
        {
            @Override
            public void onSuccess(McsGetAdvertRsp rsp)
            {
                // Success and failure both re-read the cache, so a failed request shows whatever
                // config was cached before.
                readOpenCloudText();
            }
            
            @Override
            public void onFailed()
            {
                readOpenCloudText();
            }
        });
    }
    
    private void readOpenCloudText(){
        McsGetAdvertRsp resp = MainDataManager.getInstance().getAdvertForCardOpenCloud();
        post(()->updateOpenCloudText(resp));
    }
    
    private void updateOpenCloudText(McsGetAdvertRsp resp){
        // With no config, the link shows the default open-cloud text; when logged out, the current
        // text is kept.
        if (null == resp || null == resp.advertInfos || resp.advertInfos.isEmpty())
        {
            if (mOpenCloud != null)
            {
                mOpenCloud.setText(getResources().getString(R.string.comm_sdk_open_cloud));
            }
            return;
        }
        
        if (!McsCloudSDK.getInstance().checkIsLogined())
        {
            return;
        }
        
        // Only the first advert's content is used; the loop ends after one pass.
        for (AdvertInfo item : resp.advertInfos)
        {
            if (mOpenCloud != null)
            {
                mOpenCloud.setText(item.content);
            }
            break;
        }
    }
    
    private void updateCardState(int id, Object obj){
        // 5 is ID_MEMBER. A subscription response with at least one contract subscription shows
        // the member-rights label; anything else, including null, shows the plain member label.
        if (id == 5){
            boolean isMember = false;
            if (obj instanceof McsQuerySubscribeRelationRsp){
                McsQuerySubscribeRelationRsp resp = (McsQuerySubscribeRelationRsp)obj;
                McsQuerySubscribeRelationRes querySubscribeRelationRes = resp.querySubscribeRelationResp;
                if (querySubscribeRelationRes !=null&&querySubscribeRelationRes.contractSubscriptions!=null&&!querySubscribeRelationRes.contractSubscriptions.isEmpty()){
                    isMember = true;
                }
            }
            mTvMember.setText(getContext().getResources().getString(isMember?R.string.comm_sdk_member_right:R.string.comm_sdk_member));
            return;
        }

        // Only the first item whose id matches is handled; the break at the end of the loop body
        // ends the search after it.
        List<SdkCardFunctionBean> data = mAdapter.getData();
        for (int i = 0, count = data.size(); i < count; i++)
        {
            SdkCardFunctionBean item = data.get(i);
            if (item.id != id)
            {
                continue;
            }
            
            if (item.id == ID_PERSONAL)
            {
                // Used space is diskSize minus freeDiskSize, multiplied by 1024 twice before
                // formatting. Example: 10240 and 2048 give 8192, then 8589934592. The message is
                // also saved for later display.
                if (obj instanceof McsGetDiskInfoRsp)
                {
                    McsDiskInfo diskInfo = ((McsGetDiskInfoRsp)obj).diskInfo;
                    item.message =
                            String.format("已用空间：%1$s", SystemUtil.formatSize((diskInfo.diskSize - diskInfo.freeDiskSize)* 1024L * 1024L));
                    SharePreferencesUtil.putString("function_card_personal_message",
                            item.message);
                    mAdapter.notifyItemChanged(i);
                }else if (obj instanceof PDSGetPersonalDiskInfoRsp){
                    PDSGetPersonalDiskInfoRsp diskInfoRsp = (PDSGetPersonalDiskInfoRsp) obj;
                    item.message =
                            String.format("已用空间：%1$s", SystemUtil.formatSize((diskInfoRsp.getData().getDiskSize() - diskInfoRsp.getData().getFreeDiskSize())* 1024L * 1024L));
                    SharePreferencesUtil.putString("function_card_personal_message",
                            item.message);
                    mAdapter.notifyItemChanged(i);
                }
            }
            else if (item.id == ID_SHARE_GROUP)
            {
                // A latest-flag response only redraws the item; the group list response that
                // follows fills its name and message.
                if (obj instanceof McsQueryGroupLatestFlagRsp)
                {
                    mAdapter.notifyItemChanged(i);
                }
                else if (obj instanceof McsQueryGroupRsp)
                {
                    McsQueryGroupRsp rsp = (McsQueryGroupRsp)obj;
                    item.name = String.format("共享群：%1$s个", rsp.totalAmount);
                    // Zero groups show the guide text. Otherwise the group whose latest dynamic
                    // has the greatest createTime supplies the message.
                    if (rsp.totalAmount == 0)
                    {
                        // 暂无群组时展示引导文字
                        item.message = "创建群组后轻松共享各类文件";
                    }
                    else if (null != rsp.groupList && !rsp.groupList.isEmpty())
                    {
                        String message = "最近更新：暂无";
                        long maxTime = 0;
                        for (McsShareGroup groupInfo : rsp.groupList)
                        {
                            McsUserLatestDynamicInfo dynamicInfo = groupInfo.userLatestDynamicInfo;
                            if (null == dynamicInfo)
                            {
                                continue;
                            }
                            
                            // Groups without dynamic info are skipped. If no group has a positive
                            // time, the message stays at the no-update text.
                            long tempTime = NumberUtil.parseLong(dynamicInfo.createTime);
                            if (tempTime > maxTime)
                            {
                                McsUserLatestDynamicInfo latestDynamicInfo = groupInfo.userLatestDynamicInfo;
                                String groupName = groupInfo.groupName;
                                message = String.format("《%1$s》新增%2$s个文件",
                                        null != groupName ? groupName : "",
                                        TextUtils.isEmpty(latestDynamicInfo.contentAmount) ? ""
                                                : latestDynamicInfo.contentAmount);
                                maxTime = tempTime;
                            }
                        }
                        
                        item.message = message;
                    }
                    else
                    {
                        item.message = "最近更新：暂无";
                    }
                    
                    SharePreferencesUtil.putString("function_card_share_group_name", item.name);
                    SharePreferencesUtil.putString("function_card_share_group_message", item.message);
                    mAdapter.notifyItemChanged(i);
                }
            }
            else if (item.id == ID_FAMILY)
            {
                if (obj instanceof QueryDynamicInfoListRsp)
                {
                    QueryDynamicInfoListRsp family = (QueryDynamicInfoListRsp)obj;
                    // mFamilyCount comes from the family-cloud response that triggered this
                    // request. A zero count shows the guide text, and a non-positive totalCount
                    // shows the no-update text.
                    if (mFamilyCount == 0)
                    {
                        // 暂无家庭时展示引导文字
                        item.message = "创建家庭后轻松共享各类文件";
                    }
                    else if (family.totalCount <= 0)
                    {
                        // 暂无新动态的时候，展示空数据
                        item.message = "最近更新：暂无";
                    }
                    else if (null != family.dynamicInfoList && !family.dynamicInfoList.isEmpty())
                    {
                        // Only the newest dynamic is shown. It is also kept in mFamilyDynamicInfo
                        // so a tap on the family item passes it to the family screen.
                        DynamicInfo dynamicInfo = family.dynamicInfoList.get(0);
                        mFamilyDynamicInfo = dynamicInfo;
                        
                        String nickname = "";
                        // The cloud nickname is preferred, then the nickname. When both are empty,
                        // the message starts directly with the content.
                        if (!TextUtils.isEmpty(dynamicInfo.cloudNickName))
                        {
                            nickname = dynamicInfo.cloudNickName;
                        }
                        else if (!TextUtils.isEmpty(dynamicInfo.nickname))
                        {
                            nickname = dynamicInfo.nickname;
                        }
                        
                        String msgContent = dynamicInfo.msgCotent;
                        // An upload count replaces the raw content. Example: cloudName A,
                        // totalCount 3 and catalogType 1 give an upload text for 3 photos in 《A》;
                        // any other catalogType counts files.
                        if (dynamicInfo.totalCount > 0)
                        {
                            String unit = "个文件";
                            if (dynamicInfo.catalogType == 1)
                            {
                                unit = "张照片";
                            }
                            
                            msgContent =
                                    String.format("在《%1$s》%2$s", dynamicInfo.cloudName, "上传了" + dynamicInfo.totalCount + unit);
                        }
                        
                        item.message = String.format("%1$s%2$s", nickname, msgContent);
                    }
                    mAdapter.notifyItemChanged(i);
                }
                else if (obj instanceof QueryFamilyCloudRsp)
                {
                    // Negative counts are clamped to 0, so the name never shows a negative number.
                    // The dynamic request is sent only when at least one family exists.
                    mFamilyCount = ((QueryFamilyCloudRsp)obj).totalCount;
                    mFamilyCount = Math.max(mFamilyCount, 0);
                    item.name = String.format("家庭：%1$s个", mFamilyCount);
                    if (mFamilyCount <= 0)
                    {
                        // 暂无家庭云时展示引导文字
                        item.message = "创建家庭云后轻松共享各类文件";
                    }
                    mAdapter.notifyItemChanged(i);
                    
                    // 请求家庭动态列表
                    if (mFamilyCount > 0)
                    {
                        queryFamilyDynamic();
                    }
                    
                }
                
                // Saved after either family response, so the stored name and message follow the
                // latest update.
                SharePreferencesUtil.putString("function_card_family_name", item.name);
                
                SharePreferencesUtil.putString("function_card_family_message", item.message);
            }else if (item.id == ID_BACKUP_ALBUM
                    || item.id == ID_BACKUP_CONTACTS
                    || item.id == ID_BACKUP_WECHAT
                    || item.id == ID_BACKUP_SMS) {
                // Each backup item reads its own last-backup time with the same
                // encrypted-then-plain key fallback as refreshBackupTimeMessage. Contacts instead
                // use getEncryptionLong2 with the account and suffix.
                long photoTime = 0;
                if (item.id == ID_BACKUP_ALBUM){
                    photoTime = SharePreferencesUtil.getLong(CloudSdkAesCryptUtil.encrypt(AES_KEY, CloudSdkAccountManager.getUserInfo().getAccount()) + "last_photo_backup_time", 0);
                    if (photoTime == 0){
                        photoTime = SharePreferencesUtil.getLong(CloudSdkAccountManager.getUserInfo().getAccount() + "last_photo_backup_time", 0);
                    }
                }else if (item.id == ID_BACKUP_CONTACTS){
                    photoTime = SharePreferencesUtil.getEncryptionLong2(getContext(),
                            CloudSdkAccountManager.getUserInfo().getAccount() + "contacts_the_lastest_operate_time", 0);
                }else if (item.id == ID_BACKUP_WECHAT){
                    photoTime = SharePreferencesUtil.getLong(CloudSdkAesCryptUtil.encrypt(AES_KEY, CloudSdkAccountManager.getUserInfo().getAccount()) + "wechat_backup_sp_key_backup_succeed_time", 0);
                    if (photoTime == 0){
                        photoTime = SharePreferencesUtil.getLong(CloudSdkAccountManager.getUserInfo().getAccount() + "wechat_backup_sp_key_backup_succeed_time", 0);
                    }
                }else if (item.id == ID_BACKUP_SMS){
                    //短信备份
                    photoTime = SharePreferencesUtil.getLong("sms_the_lastest_operate_time" + CloudSdkAesCryptUtil.encrypt(AES_KEY, CloudSdkAccountManager.getUserInfo().getAccount()), 0);
                    if (photoTime == 0){
                        photoTime = SharePreferencesUtil.getLong("sms_the_lastest_operate_time" + CloudSdkAccountManager.getUserInfo().getAccount(), 0);
                    }
                }
                Logger.i(getClass().getName(),"photoTime:" + photoTime + " type:" + item.id);
                // Without a recorded backup the message is left unchanged. Otherwise it shows
                // month and day in the China locale; for example, a time on 3 March formats as
                // 03月03日.
                if (photoTime > 0){
                    String message = "";
                    SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日", Locale.CHINA);
                    try {
                        message = "最后一次备份:"+sdf.format(new Date(photoTime));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    item.message = String.format("%s",message);
                    mAdapter.notifyItemChanged(i);
                }
            }
            // Ends the scan after the first matching item; duplicate ids further down the list are
            // not updated.
            break;
        }
    }

    private void updateReadStatus(String preTime, String endTime, int id){
        // The dot appears whenever the stored date differs from today's yyyyMMdd string.
        if (!endTime.equals(preTime)){// 需要变成红点了
            setNoRead(id);
        }else {
            setRead(id);
        }
    }
    
    /**
     *
     * @Description 根据不同阶段缓存更新为未读状态
     *              <p>
     */
    private void isHasNoRead(){
        // The default "100" can never equal an eight-digit date, so an item with no stored date
        // always shows a dot.
        String tempFamilyDate = SharePreferencesUtil.getString("key_card_family_cloud_date", "100");
        String tempShareGroupDate = SharePreferencesUtil.getString("key_card_share_group_date", "100");
        String tempBackupDate = SharePreferencesUtil.getString("key_card_mobile_backup_date", "100");

        String tempAlbumBackupDate = SharePreferencesUtil.getString("key_card_album_backup_date", "100");
        String tempContactBackupDate = SharePreferencesUtil.getString("key_card_contact_backup_date", "100");
        String tempWechatBackupDate = SharePreferencesUtil.getString("key_card_wechat_backup_date", "100");
        String tempSmsBackupDate = SharePreferencesUtil.getString("key_card_sms_backup_date", "100");

        String nowDateString = DateUtil.format(System.currentTimeMillis(),"yyyyMMdd");
        // Logged out, every date is set to today, so all dots are cleared.
        if (!McsCloudSDK.getInstance().checkIsLogined())
        {
            tempFamilyDate = nowDateString;
            tempShareGroupDate = nowDateString;
            tempBackupDate = nowDateString;
            tempSmsBackupDate = nowDateString;
            tempWechatBackupDate = nowDateString;
            tempContactBackupDate = nowDateString;
            tempAlbumBackupDate = nowDateString;
        }
        updateReadStatus(tempFamilyDate, nowDateString, ID_FAMILY);
        updateReadStatus(tempShareGroupDate, nowDateString, ID_SHARE_GROUP);
        updateReadStatus(tempBackupDate, nowDateString, ID_BACKUP);
        updateReadStatus(tempAlbumBackupDate, nowDateString, ID_BACKUP_ALBUM);
        updateReadStatus(tempContactBackupDate, nowDateString, ID_BACKUP_CONTACTS);
        updateReadStatus(tempWechatBackupDate, nowDateString, ID_BACKUP_WECHAT);
        updateReadStatus(tempSmsBackupDate, nowDateString, ID_BACKUP_SMS);
        // setRead and setNoRead only change flags, so one posted notifyDataSetChanged redraws
        // every dot.
        post(() -> notifyAdapterDataChanged());
    }
    
    private void notifyAdapterDataChanged(){
        if (null != mAdapter)
        {
            mAdapter.notifyDataSetChanged();
        }
    }
    
    private void requestState(){
        if (null != mAdapter)
        {
            // CLICK_ID 0 refreshes every item on the card. Otherwise only the tapped item is
            // queried, and then CLICK_ID goes back to 0.
            if (CLICK_ID == 0)
            {
                List<SdkCardFunctionBean> list = mAdapter.getData();
                for (SdkCardFunctionBean item : list)
                {
                    switch (item.id)
                    {
                        case ID_FAMILY:
                            // 判断是否有家庭云
                            queryFamilyCloud();
                            break;
                        case ID_SHARE_GROUP:
                            // 查询群组信息
                            requestGroupInfo();
                            break;
                        case ID_PERSONAL:
                            // 查询个人信息
                            requestPDSDiskInfo();
                            break;
                        case ID_BACKUP_ALBUM:
                            // 查询备份相册时间
                            notifyState(ID_BACKUP_ALBUM,null);
                            break;
                        case ID_BACKUP_CONTACTS:
                            // 查询备份通讯录时间
                            notifyState(ID_BACKUP_CONTACTS,null);
                            break;
                        case ID_BACKUP_WECHAT:
                            notifyState(ID_BACKUP_WECHAT,null);
                            break;
                        case ID_BACKUP_SMS:
                            notifyState(ID_BACKUP_SMS,null);
                            break;
                        default:
                            break;
                    }
                }

                // The subscription is queried only when the member text is visible, which
                // updateFunctionList decides.
                if (null != mTvMember&&mTvMember.getVisibility() == View.VISIBLE){
                    // 查询会员状态
                    requestSubscribeRelation();
                }
            }
            else
            {
                // 查询卡片状态
                switch (CLICK_ID)
                {
                    case ID_PERSONAL:
                        requestPDSDiskInfo();
                        break;
                    case ID_FAMILY:
                        queryFamilyCloud();
                        break;
                    case ID_SHARE_GROUP:
                        requestGroupInfo();
                        break;
                    // A my-card tap re-queries disk info. Any id without its own case, including
                    // backup ids and server-defined ids, refreshes all four backup items.
                    case ID_MY_CARD:
                        requestPDSDiskInfo();
                        break;
                    default:
                        notifyState(ID_BACKUP_ALBUM,null);
                        notifyState(ID_BACKUP_CONTACTS,null);
                        notifyState(ID_BACKUP_WECHAT,null);
                        notifyState(ID_BACKUP_SMS,null);

                }
                
                CLICK_ID = 0;
            }
        }
        // The backup summary is refreshed on every call, in full or targeted mode alike.
        doMobileBackup();
    }

    private void requestSubscribeRelation(){
        CloudSdkCardManager.getInstance().requestSubscribeRelation(mCardCallback);
    }

    private void requestPDSDiskInfo(){
        CloudSdkCardManager.getInstance().requestPDSDiskInfo(mCardCallback);
    }
    
    private void startSmsLogin()
    {
        // These two flags block the login page. With an Activity context the matching dialog is
        // shown; the unregister dialog wins when both are set.
        boolean isUnRegister =
                SharePreferencesUtil.getBoolean("cloud_sdk_login_unregister", false);
        boolean isCloseService =
                SharePreferencesUtil.getBoolean("cloud_sdk_service_closed", false);
        
        if (isUnRegister && getContext() instanceof Activity)
        {
            CloudSdkDialogUtil.showUnRegisterDialog((Activity)getContext());
        }
        else if (isCloseService && getContext() instanceof Activity)
        {
            CloudSdkDialogUtil.showCloseServiceDialog((Activity)getContext());
        }
        else if (isUnRegister || isCloseService)
        {
            // 这两种情况不跳转手机号登录页面
        }
        else
        {
            ActivityUtil.startActivity("/mcsCommunity/cloudSdk/CloudSdkSmsLoginActivity");
        }
    }

    /**
     * Static delegate to UserUtil, used to choose between the normal and PDS variants of screens.
     */
    public static boolean isPDSUser(){
        return UserUtil.isPDSUser();
    }
}
