/*
 * Displays an account panel: it inflates a layout, shows the signed-in account passed through
 * StringUtil.to464, and from its constructor starts three network requests, one for the user's
 * extended info and one each for personal and family disk capacity. Each response callback parses
 * the body, drops missing data or non-success codes, computes a used percentage plus formatted
 * used and total strings, and hands them to an update method through post() so the views are
 * changed on the UI thread. The view fields filled by init are shared by every update method, so
 * init has to run before any request. requestDiskInfo and queryFamilyDiskInfo are further capacity
 * queries that feed the same update methods.
 */
package com.chinamobile.mcloud.community.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.BaseRequestOptions;
import com.chinamobile.mcloud.community.R;
import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CommonAccountInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.ServiceDiskInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.getuserinfo.GetUserInfoReq;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.getuserinfo.GetUserInfoRsp;
import com.chinamobile.mcloud.sdk.base.data.getdiskinfo.McsDiskInfo;
import com.chinamobile.mcloud.sdk.base.data.getdiskinfo.McsGetDiskInfoReq;
import com.chinamobile.mcloud.sdk.base.data.getdiskinfo.McsGetDiskInfoRsp;
import com.chinamobile.mcloud.sdk.base.data.getpdsdiskinfo.PDSGetDiskInfoReq;
import com.chinamobile.mcloud.sdk.base.data.getpdsdiskinfo.PDSGetFamilyDiskInfoRsp;
import com.chinamobile.mcloud.sdk.base.data.getpdsdiskinfo.PDSGetPersonalDiskInfoRsp;
import com.chinamobile.mcloud.sdk.base.data.qryUserExternInfoReq.McsQryUserExternInfoReq;
import com.chinamobile.mcloud.sdk.base.data.qryUserExternInfoReq.McsQryUserExternInfoResObject;
import com.chinamobile.mcloud.sdk.base.data.qryUserExternInfoReq.McsQryUserExternInfoRsp;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.StringUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.base.util.XmlUtil;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkCircleImageView;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkSeekBar;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudSdkMineDialogView extends RelativeLayout {

    /**
     * Looked up once in init and written later from posted runnables.
     */
    private TextView mTvAccount;
    private CloudSdkCircleImageView mImgHeader;
    private TextView mTvPersonalCount;
    private TextView mTvFamilyCount;
    private CloudSdkSeekBar mSeekBarPersonal;
    private CloudSdkSeekBar mSeekBarFamily;
    private ImageView mImgClose;

    public CloudSdkMineDialogView(Context context) {
        this(context, null);
    }

    public CloudSdkMineDialogView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * init comes first because the callbacks post updates that read the fields it fills; the three
     * requests run independently, so their updates may arrive in any order.
     */
    public CloudSdkMineDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        requestHeader();
        queryPDSPersonalDiskInfo();
        queryPDSFamilyDiskInfo();
    }

    private void init() {
        // Inflates with this view as root, so the layout's children hang directly under this
        // RelativeLayout.
        inflate(getContext(), R.layout.widget_mine_dialog_view, this);
        mImgClose = findViewById(R.id.imgClose);
        mImgHeader = findViewById(R.id.imgHeader);
        mTvAccount = findViewById(R.id.tvAccount);
        mTvPersonalCount = findViewById(R.id.tvPersonalCount);
        mTvFamilyCount = findViewById(R.id.tvFamilyCount);
        mSeekBarPersonal = findViewById(R.id.seekBarPersonal);
        mSeekBarFamily = findViewById(R.id.seekBarFamily);
        // Requires a signed-in user, because the account is read immediately for display.
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        String account = userInfo.getAccount();
        mTvAccount.setText(StringUtil.to464(account));
    }

    /**
     * Usable only after construction, since init assigns mImgClose; the caller decides what a tap
     * does.
     */
    public void setImgCloseClickListener(View.OnClickListener listener) {
        mImgClose.setOnClickListener(listener);
    }

    private void requestHeader() {
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        McsQryUserExternInfoReq req = new McsQryUserExternInfoReq();
        req.account = userInfo.getAccount();
        // Posts an XML body built by the request object to the OSE user service, with headers
        // carrying the account and token.
        String url = CloudSdkBaseUrlConfig.BASE_URL_OSE + "/richlifeApp/devapp/saes_user.IUser";
        String requestBody = req.getBody();
        Map<String, String> headers = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());
        CloudSdkBaseNetWork.getInstance().requestXml("", url, requestBody, headers, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failures are only logged: nothing is shown to the user and nothing is retried.
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                // A missing body ends the callback silently.
                if (body == null) return;
                McsQryUserExternInfoRsp rsp = XmlUtil.xml2Object(body.string(), McsQryUserExternInfoRsp.class);
                // resultCode 0 is the only accepted result, and the update is posted only when the
                // nested result object exists.
                if (rsp != null && rsp.resultCode == 0) {
                    McsQryUserExternInfoResObject qryUserExternInfoRsp = rsp.qryUserExternInfoRsp;
                    if (qryUserExternInfoRsp != null)
                        post(() -> updateHeader(qryUserExternInfoRsp));
                }
            }
        });
    }

    /**
     * Loads the portrait URL with Glide, center-cropped into the header view, showing the default
     * user icon while loading and again if the load fails.
     */
    private void updateHeader(McsQryUserExternInfoResObject info) {
        //头像
        BaseRequestOptions options = (RequestBuilder) Glide.with(getContext())
                .load(info.portraitUrl)
                .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop());
        int defaultHeader = com.chinamobile.mcloud.sdk.common.R.mipmap.icon_share_group_mycentre_user;
        ((RequestBuilder) ((RequestBuilder) options.placeholder(defaultHeader)).error(defaultHeader))
                .into(mImgHeader);
    }

    /**
     * Personal-capacity query against the OSE service, with its XML body built by XmlUtil instead
     * of the request object; the result goes to the same personal bar and label.
     */
    private void requestDiskInfo() {
        McsGetDiskInfoReq req = new McsGetDiskInfoReq();
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        req.msisdn = userInfo.getAccount();
        String url = CloudSdkBaseUrlConfig.BASE_URL_OSE + "/richlifeApp/devapp/IUser";
        Map<String, String> headers = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());
        CloudSdkBaseNetWork.getInstance().requestXml("", url, XmlUtil.Object2XmlString(req), headers, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                if (body == null) return;
                McsGetDiskInfoRsp rsp = XmlUtil.xml2Object(body.string(), McsGetDiskInfoRsp.class);
                if (rsp == null || rsp.resultCode != 0)
                    return;
                McsDiskInfo diskInfo = rsp.diskInfo;
                if (diskInfo == null) return;

                long allSize = diskInfo.diskSize;
                // Sizes are multiplied by 1024*1024 before formatSize, so they are treated as
                // megabytes; the math is done in long.
                String formatAllSize = SystemUtil.formatSize(allSize * 1024 * 1024);

                String formatUsedSize = SystemUtil.formatSize((allSize - diskInfo.freeDiskSize) * 1024 * 1024);
                long usedSize = allSize - diskInfo.freeDiskSize;
                // The zero total becomes 1 only after both strings are formatted, so the label
                // still shows the real total while the ratio avoids dividing by zero.
                if (allSize == 0) {
                    allSize = 1;
                }
                // Float division, then truncation: 1536 used of 2048 gives 75, while 5 of 1000
                // gives 0.5, truncated to 0, which the update method raises to 1.
                long progress = (long) ((float) usedSize / (float) allSize * 100);
                post(() -> updateProgress(progress, usedSize, formatUsedSize, formatAllSize));
            }
        });
    }

    /**
     * 查询个人空间的磁盘容量
     */
    private void queryPDSPersonalDiskInfo() {
        PDSGetDiskInfoReq req = new PDSGetDiskInfoReq();
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        // The personal and family PDS queries send the same JSON body, holding the user's domain
        // id, with an Authorization header taken from the account.
        req.userDomainId = userInfo.getUserDomainId();
        String json = JsonUtil.object2JsonString(req);
        String getDiskInfoUrl = CloudSdkBaseUrlConfig.PDS_BASE_URL_AAS + "/user/disk/getPersonalDiskInfo";
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Authorization", userInfo.getAuthorization());

        CloudSdkBaseNetWork.getInstance().requestJson("", getDiskInfoUrl, json, headerMap, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                if (body == null) return;
                PDSGetPersonalDiskInfoRsp rsp = JsonUtil.parseJsonObject(body.string(), PDSGetPersonalDiskInfoRsp.class);
                if (rsp == null || rsp.getData() == null) return;
                // "0000" is the only success code; a missing data object was already rejected
                // above.
                if ("0000".equals(rsp.getCode())) {
                    long ackCapacity = rsp.getData().getDiskSize();
                    long freeCapacity = rsp.getData().getFreeDiskSize();
                    String formatAllSize = SystemUtil.formatSize(ackCapacity * 1024 * 1024);
                    // Used space is total minus free here, whereas the family query reads a used
                    // size directly.
                    long usedSize = ackCapacity - freeCapacity;
                    String formatUsedSize = SystemUtil.formatSize(usedSize * 1024 * 1024);

                    // As in requestDiskInfo, the guard follows the formatting, so only the
                    // percentage sees the substituted 1.
                    if (ackCapacity == 0) {
                        ackCapacity = 1;
                    }

                    // Example: 10240 MB total with 7680 MB free gives 2560 used and progress 25.
                    long progress = (long) ((float) usedSize / (float) ackCapacity * 100);

                    //统计容量
                    post(() -> updateProgress(progress, usedSize, formatUsedSize, formatAllSize));
                }
            }

        });
    }

    /**
     * 查询家庭空间的磁盘容量
     */
    private void queryPDSFamilyDiskInfo() {
        PDSGetDiskInfoReq req = new PDSGetDiskInfoReq();
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        req.userDomainId = userInfo.getUserDomainId();
        String json = JsonUtil.object2JsonString(req);
        String getDiskInfoUrl = CloudSdkBaseUrlConfig.PDS_BASE_URL_AAS + "/user/disk/getFamilyDiskInfo";
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Authorization", userInfo.getAuthorization());

        CloudSdkBaseNetWork.getInstance().requestJson("", getDiskInfoUrl, json, headerMap, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                if (body == null) return;
                PDSGetFamilyDiskInfoRsp rsp = JsonUtil.parseJsonObject(body.string(), PDSGetFamilyDiskInfoRsp.class);
                if (rsp == null || rsp.getData() == null) return;
                if ("0000".equals(rsp.getCode())) {
                    long allSize = rsp.getData().getDiskSize();
                    long usedSize = rsp.getData().getUsedSize();
                    String formatAllSize = SystemUtil.formatSize(allSize * 1024 * 1024);
                    String formatUsedSize = SystemUtil.formatSize(usedSize * 1024 * 1024);
                    if (allSize == 0) allSize = 1;

                    // The family result goes to updateFamilyProgress, so only the family bar and
                    // label change.
                    long progress = (long) ((float) usedSize / (float) allSize * 100);

                    //统计容量
                    post(() -> updateFamilyProgress(progress, usedSize, formatUsedSize, formatAllSize));
                }
            }

        });
    }

    /**
     * 更新UI
     */
    private void updateProgress(long progress, long usedSize, String formatUsedSize, String formatAllSize) {
        //更新进度条
        if (progress < 1 && usedSize > 0) {
            // Non-zero usage that truncated to 0% is shown as 1 so the bar does not look empty;
            // zero usage stays at 0.
            mSeekBarPersonal.setProgressCurrent(1);
        } else {
            mSeekBarPersonal.setProgressCurrent(progress);
        }

        // The label is the two formatted sizes joined by a slash, used size first.
        mTvPersonalCount.setText(String.format("%1$s/%2$s", formatUsedSize, formatAllSize));
    }

    /**
     * 更新家庭空间UI
     */
    private void updateFamilyProgress(long progress, long usedSize, String formatUsedSize, String formatAllSize) {
        //更新进度条
        if (progress < 1 && usedSize > 0) {
            // Same 1% floor as the personal bar, applied to the family bar.
            mSeekBarFamily.setProgressCurrent(1);
        } else {
            mSeekBarFamily.setProgressCurrent(progress);
        }

        mTvFamilyCount.setText(String.format("%1$s/%2$s", formatUsedSize, formatAllSize));
    }

    /**
     * 更新UI
     */
    private void updateProgress(long progress, ServiceDiskInfo diskInfo, String formatUsedSize, String formatAllSize) {
        //更新进度条
        if (progress < 1 && diskInfo.usedSize > 0) {
            // Although it shares the name updateProgress, this ServiceDiskInfo overload writes to
            // the family bar and label, taking the 1% floor decision from diskInfo.usedSize.
            mSeekBarFamily.setProgressCurrent(1);
        } else {
            mSeekBarFamily.setProgressCurrent(progress);
        }

        mTvFamilyCount.setText(String.format("%1$s/%2$s", formatUsedSize, formatAllSize));

    }

    /**
     * 查询用户容量
     */
    private void queryFamilyDiskInfo() {
        // Queries capacity through the PSBO getUserInfo API: one CommonAccountInfo for the current
        // account with accountType "1" is wrapped in a list and sent as JSON, with the same
        // account and token header helper used by the XML requests.
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        CommonAccountInfo commonAccountInfo = new CommonAccountInfo();
        commonAccountInfo.account = userInfo.getAccount();
        commonAccountInfo.accountType = "1";

        List<CommonAccountInfo> list = new ArrayList<>();
        list.add(commonAccountInfo);

        GetUserInfoReq getUserInfoReq = new GetUserInfoReq();
        getUserInfoReq.commonAccountInfoList = list;
        String getDiskInfoUrl = CloudSdkBaseUrlConfig.BASE_URL_PSBO + "/andAlbum/openApi/getUserInfo";
        String json = JsonUtil.object2JsonString(getUserInfoReq);
        Map<String, String> headerMap = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());
        CloudSdkBaseNetWork.getInstance().requestJson("", getDiskInfoUrl, json, headerMap, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Parsed straight from the Response; a null result, a result code other than the
                // string "0", or a missing serviceDiskInfo leaves the views unchanged.
                GetUserInfoRsp rsp = JsonUtil.parseObject(response, GetUserInfoRsp.class);
                if (rsp == null) return;
                if (rsp.result != null && "0".equals(rsp.result.getResultCode()) && null != rsp.serviceDiskInfo) {
                    ServiceDiskInfo serviceDiskInfo = rsp.serviceDiskInfo;
                    //总容量单位MB
                    long allSize = serviceDiskInfo.totalSize;
                    //转化为字节
                    String formatAllSize = SystemUtil.formatSize(allSize * 1024 * 1024);
                    //已用容量单位MB
                    String formatUsedSize = SystemUtil.formatSize(serviceDiskInfo.usedSize * 1024 * 1024);
                    // Same order as the other queries: the strings use the real total, and only
                    // the percentage divides by the substituted 1.
                    if (allSize == 0) {
                        allSize = 1;
                    }
                    //计算进度
                    long progress = (long) ((float) serviceDiskInfo.usedSize / (float) allSize * 100);
                    //统计容量
                    post(() -> updateProgress(progress, serviceDiskInfo, formatUsedSize, formatAllSize));
                }

            }

        });
    }
}
