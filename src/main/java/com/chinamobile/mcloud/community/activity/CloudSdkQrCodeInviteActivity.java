/*
 * Shows an invitation QR code for a share group or a family, and lets the user save or share it as
 * an image. The mode comes from the INTENT_CLOUD_TYPE extra: 2 reads a ready invitation code from
 * the intent, and any other value (default 1) first asks the ISBO server for a group invitation
 * URL and takes its last query value as the scene. Either path then fetches a WeChat code image
 * from the CSBO server, decodes it into mQRBitmap and posts MSG_REFRESH_URL so that handleMessage
 * puts it on screen. Share and save render the whole invite card layout, and both refuse to act
 * until mQRBitmap is set.
 */
package com.chinamobile.mcloud.community.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chinamobile.mcloud.community.R;
import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.base.CloudSdkBaseActivity;
import com.chinamobile.mcloud.sdk.base.base.CloudSdkCallback;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.config.Constant;
import com.chinamobile.mcloud.sdk.base.data.McsAccountInfo;
import com.chinamobile.mcloud.sdk.base.data.getInvitationQrCode.McsGenerateInvitationQrCodeReq;
import com.chinamobile.mcloud.sdk.base.data.groupgenerateinvitationurl.McsGroupGenerateInvitationUrlReq;
import com.chinamobile.mcloud.sdk.base.data.groupgenerateinvitationurl.McsGroupGenerateInvitationUrlRsp;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.record.CloudSdkRecordUtil;
import com.chinamobile.mcloud.sdk.base.util.CloudPermissionUtils;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.common.event.ShareGroupFinishEvent;
import com.chinamobile.mcloud.sdk.common.util.CloudSdkViewUtil;
import com.chinamobile.mcloud.sdk.common.util.CloudSdkZxingUtil;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkCommonMultiStatusLayout;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkConfirmDialog;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkTitleBar;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Objects;

@Route(path = "/mcsCommunity/cloudSdk/CloudSdkShareGroupInviteActivity")
public class CloudSdkQrCodeInviteActivity extends CloudSdkBaseActivity {

    /**
     * Page path sent with the scene when fetching the code image in group mode.
     */
    private static final String QRCODE_PAGE_GROUP_INVITEFRIEDNS = "pages/sub_pages/group_audit/index";

    /**
     * Page path sent with the invitation code when fetching the code image in family mode (type
     * 2).
     */
    private static final String QRCODE_PAGE_FAMILY_INVITEFRIEDS = "pages/family/InviteFriends/main";

    /**
     * Handler code for the dialog saying the group is gone. requestInviteInfo's onError sends it
     * for one specific server return code.
     */
    private static final int MSG_GROUP_NOT_IN = 4;

    /**
     * Posted with the fetched or generated bitmap as obj once a code image is ready. A null obj
     * only clears the progress.
     */
    protected final int MSG_REFRESH_URL = 1001;

    private ConstraintLayout mInviteImgLayout;
    private ImageView mIvInvite;
    private TextView mTvGroupName;
    private TextView mTvDownload;
    private TextView mTvShareFriend;
    private TextView mTvTips;

    /**
     * Group mode only: sent as groupID when requesting the invitation URL.
     */
    private String mGroupId;
    private String mGroupName;
    private String mGroupNickName;
    //邀请uri
    private String mInviteUrl;

    private CloudSdkCommonMultiStatusLayout mMultiStatusLayout;

    private CloudSdkTitleBar mTitleBar;

    /**
     * Title shown in 《》 on the invite card and used in the share and save caption. It is the title
     * extra in type 2 and the group name otherwise.
     */
    private String mTitle;
    private String mQrCodeUrl;
    /**
     * Type 2 only: sent as the scene for the family page.
     */
    private String mInvitationCode;
    /**
     * Set by requestQrCode's response callback or by generateQrCode, and null until an image
     * decodes. Share and save treat null as not ready.
     */
    private Bitmap mQRBitmap;

    /**
     * 默认是mcloud
     */
    private int mCloudType = 1;

    /**
     * MSG_REFRESH_URL displays the mQRBitmap field rather than msg.obj, so the image shown is
     * whatever the field holds when the message is handled. Progress is hidden in both branches.
     */
    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_REFRESH_URL:
                if (msg.obj != null) {
                    mIvInvite.setImageBitmap(mQRBitmap);
                    hideProgress();
                } else {
                    hideProgress();
                }
                break;
            case MSG_GROUP_NOT_IN: {
                // Single-button dialog. The positive click posts ShareGroupFinishEvent on the
                // default EventBus and then closes this screen.
                CloudSdkConfirmDialog dialog = new CloudSdkConfirmDialog(this);
                dialog.setTitle(getString(R.string.comm_sdk_tips))
                        .setMessage(getString(R.string.community_group_not_exists))
                        .setSingle(true)
                        .setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                            @Override
                            public void onPositiveClick() {
                                EventBus.getDefault().post(new ShareGroupFinishEvent());
                                finish();
                            }

                            @Override
                            public void onNegtiveClick() {

                            }
                        }).show();
                break;
            }
        }
    }

    /**
     * Must run after initView, which assigns the two text views these listeners attach to.
     */
    public void initListener() {
        mTvShareFriend.setOnClickListener(this::shareQrCode);
        mTvDownload.setOnClickListener(this::saveQrCodeToGallery);
    }

    /**
     * Type 2 requires a non-empty invitationCode and finishes the screen otherwise. In group mode
     * the title becomes the group name.
     */
    public void initParam(Intent intent) {
        mCloudType = intent.getIntExtra("INTENT_CLOUD_TYPE", 1);

        if (mCloudType == 2) {
            mTitle = intent.getStringExtra("title");
            mQrCodeUrl = intent.getStringExtra("qrCodeUrl");
            mInvitationCode = intent.getStringExtra("invitationCode");
            if (TextUtils.isEmpty(mInvitationCode)) {
                showToast("未获取到信息，请稍后重试");
                finish();
            }
        } else {
            // 群组
            mGroupId = intent.getStringExtra("groupId");
            mGroupName = intent.getStringExtra("groupName");
            mGroupNickName = intent.getStringExtra("groupNickName");
            mTitle = mGroupName;
        }
    }

    /**
     * Called from initView. It assigns mTitleBar, which initView then gives a mode-specific title.
     */
    public void initTitleBar() {
        mTitleBar = (CloudSdkTitleBar) findViewById(R.id.title_bar);

        SystemUtil.resizeTitleBar(mTitleBar);
        SystemUtil.translucentStatusBar(this);
        SystemUtil.refreshStatusBarTextColor(this, true);

        mTitleBar.setBackClickListener(this::onBackClick);
    }

    /**
     * Reads mCloudType and mTitle, so initParam must run first. The refresh button retries only
     * requestInviteInfo, which is the group path.
     */
    public void initView() {
        initDefaultProgress();
        mIvInvite = findViewById(R.id.iv_invite);
        mTvGroupName = findViewById(R.id.tv_group_name);
        mTvDownload = findViewById(R.id.tv_download);
        mTvShareFriend = findViewById(R.id.tv_share_friend);
        mTvTips = findViewById(R.id.tv_tips);
        mInviteImgLayout = findViewById(R.id.cl_invite_img);
        mMultiStatusLayout = findViewById(R.id.multi_status_layout);
        mMultiStatusLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.common_color_white));
        initTitleBar();

        if (mCloudType == 2) {
            mTvTips.setText(getString(R.string.press_sweep_join_mcloud_family));
            mTitleBar.setTitle(getString(R.string.invite_member));
        } else {
            mTitleBar.setTitle(getString(R.string.share_group_invite_friends));
            mTvTips.setText(getString(R.string.press_sweep_join_mcloud_share_group));
        }

        mMultiStatusLayout.setRefreshBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestInviteInfo();
            }
        });

        // Wraps the title in book-title marks, e.g. a group named Hiking shows as 《Hiking》.
        mTvGroupName.setText("《" + mTitle + "》");
    }

    /**
     * The order matters: parameters, then views, then listeners. Type 2 fetches the code image
     * straight from the invitation code. Group mode first asks for an invitation URL, and that
     * request's callback then fetches the image.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_sdk_qr_code_invite);
        Intent intent = getIntent();
        if (intent == null) {
            showToast("未获取到信息，请稍后重试");
            finish();
            return;
        }
        initParam(intent);
        initView();
        initListener();

        if (mCloudType == 2) {
            requestQrCode(mInvitationCode, QRCODE_PAGE_FAMILY_INVITEFRIEDS);
            mMultiStatusLayout.setStatus(CloudSdkCommonMultiStatusLayout.Status.NONE);
        } else {
            requestInviteInfo();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports a page-load record each time the screen resumes, not only when it is first
        // created.
        CloudSdkRecordUtil.onPageLoad("SDK.Android.share.center.mainpage.invite.load");
    }

    /**
     * Asks for storage read and write permission first; if denied, it toasts and opens the app
     * settings page. Once granted and a code exists, it snapshots mInviteImgLayout, so the shared
     * image holds the title and QR image together, captioned with mTitle. Only type 1 records the
     * click event.
     */
    private void shareQrCode(View view) {
        CloudPermissionUtils.permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).callback(new CloudPermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                if (mQRBitmap == null) {
                    showToast(getString(R.string.no_group_information_obtained_please_try_again_later));
                    return;
                }
                Bitmap bitmap = CloudSdkViewUtil.getBitmapFromView(mInviteImgLayout);
                SystemUtil.shareImage(getContext(), bitmap, "邀请加入[" + mTitle + "]");
                if (mCloudType == 1) {
                    CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.share.center.mainpage.click.wechat.invite");
                }
            }

            @Override
            public void onDenied() {
                showToast("需要获取存储权限,以正常使用分享功能。");
                CloudPermissionUtils.launchAppDetailsSettings();
            }
        }).request();
    }

    /**
     * Uses the same permission and readiness checks as shareQrCode. The snapshot is written to the
     * gallery, and an IOException from the save becomes a failure toast.
     */
    private void saveQrCodeToGallery(View view) {
        CloudPermissionUtils.permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).callback(new CloudPermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                if (mQRBitmap == null) {
                    showToast(getString(R.string.no_group_information_obtained_please_try_again_later));
                    return;
                }
                try {
                    Bitmap bitmap = CloudSdkViewUtil.getBitmapFromView(mInviteImgLayout);
                    SystemUtil.saveBitmap2Gallery(getContext(), bitmap, "邀请加入[" + mTitle + "]");
                    showToast(getString(R.string.save_successfully_please_go_to_the_album_to_view));
                } catch (IOException e) {
                    e.printStackTrace();
                    showToast(getString(R.string.save_failed_please_try_again_later));
                }
            }

            @Override
            public void onDenied() {
                showToast("需要获取存储权限,以正常使用保存图片功能。");
                CloudPermissionUtils.launchAppDetailsSettings();
            }
        }).request();
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Starts group mode. No INTENT_CLOUD_TYPE extra is set, so initParam falls back to 1.
     */
    public static void launch(Context activity, String groupId,
                              String groupName, String groupNickName) {
        Intent intent = new Intent(activity, CloudSdkQrCodeInviteActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("groupName", groupName);
        intent.putExtra("groupNickName", groupNickName);
        activity.startActivity(intent);
    }

    /**
     * 生成二维码
     */
    public void generateQrCode(String inviteurl) {
        // Builds the code image locally instead of fetching it. An 800 by 800 code encodes
        // inviteurl with a logo decoded at 420 by 420: the mini-program icon for type 2 and the
        // full icon otherwise. It then posts MSG_REFRESH_URL in the same way requestQrCode does.
        int iconId = R.mipmap.icon_mcloud_full;
        if (mCloudType == 2) {
            iconId = R.mipmap.icon_mcloud_mini_program;
        }

        mQRBitmap = CloudSdkZxingUtil.createLogoQRCodeBitmap(
                inviteurl,
                800, 800, "UTF-8",
                "H", "1",
                Color.BLACK, Color.WHITE,
                SystemUtil.decodeBitmapFromRes(getResources(), iconId, 420, 420),
                0.3f);

        Message message = mHandler.obtainMessage(MSG_REFRESH_URL, mQRBitmap);
        mHandler.sendMessage(message);
    }

    /**
     * 请求邀请信息
     */
    public void requestInviteInfo() {
        // Asks the ISBO server for a WeChat-channel invitation URL for mGroupId on behalf of the
        // signed-in account. The headers are built from that account's name and token.
        McsGroupGenerateInvitationUrlReq urlReq = new McsGroupGenerateInvitationUrlReq();

        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        McsAccountInfo inviter = new McsAccountInfo();
        inviter.accountName = userInfo.getAccount();
        inviter.accountType = "1";
        urlReq.inviter = inviter;
        urlReq.groupID = mGroupId;
        urlReq.channelType = Constant.TYPE_INVITATION_CHANNEL_WX;
        Map<String, String> header = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());
        String url = CloudSdkBaseUrlConfig.DSDP_ISBO_SERVER + "/isbo/openApi/generateInvitationUrl";
        String reqStr = JsonUtil.object2JsonString(urlReq);
        // The loading state stays until a callback replaces it.
        mMultiStatusLayout.setStatus(CloudSdkCommonMultiStatusLayout.Status.LOADING);
        CloudSdkBaseNetWork.getInstance().requestJson("", url, reqStr, header,
                new CloudSdkCallback<McsGroupGenerateInvitationUrlRsp>(false) {

            @Override
            public void onError(String returnCode, String msg, Response response) {
                hideProgress();
                // The REFRESH state exposes the refresh button, whose click calls this method
                // again.
                mMultiStatusLayout.setStatus(CloudSdkCommonMultiStatusLayout.Status.REFRESH);
                // Two return codes get their own handling: one shows a toast, and the other posts
                // MSG_GROUP_NOT_IN so the dialog runs through handleMessage. Any other code goes
                // to showErrorToast.
                if (returnCode.equals("1909011536")) {
                    showToast("邀请方式不支持");
                } else if (returnCode.equals("1909011503")) {
                    //显示群主已解散，
                    mHandler.sendEmptyMessage(MSG_GROUP_NOT_IN);
                } else {
                    showErrorToast(returnCode);
                }
            }

            @Override
            public void onSuccess(McsGroupGenerateInvitationUrlRsp result, String msg, Response response) {
                mInviteUrl = result.invitationUrl;
                // Only a URL containing msgId goes on to fetch a code. An empty URL, or one
                // without msgId, just clears the loading state and leaves mQRBitmap null.
                if (!TextUtils.isEmpty(mInviteUrl)
                        && mInviteUrl.contains("msgId")) {

                    // The scene is everything after the last '=', e.g. ...?msgId=5f3a gives 5f3a.
                    // If another parameter followed msgId, its value would be taken instead.
                    String scene = mInviteUrl.substring(mInviteUrl.lastIndexOf("=") + 1, mInviteUrl.length());

                    requestQrCode(scene, QRCODE_PAGE_GROUP_INVITEFRIEDNS);

                } else {
                    mMultiStatusLayout.setStatus(CloudSdkCommonMultiStatusLayout.Status.NONE);
                }
            }
        });
    }

    /**
     * 请求二维码图片
     *
     * @param scene
     * @param path
     */
    public void requestQrCode(String scene, String path) {
        // Asks the CSBO WeChat code endpoint for an image of the given page, with scene as its
        // parameter and width 280. The response body is decoded directly as an image.
        McsGenerateInvitationQrCodeReq urlReq = new McsGenerateInvitationQrCodeReq();

        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        McsAccountInfo inviter = new McsAccountInfo();
        inviter.accountName = userInfo.getAccount();
        inviter.accountType = "1";
        urlReq.scene = scene;
        urlReq.page = path;
        urlReq.width = "280";

        Map<String, String> header = NetworkUtil.constructQrCodeHeader(userInfo.getAccount(), userInfo.getToken());
        String url = CloudSdkBaseUrlConfig.DSDP_CSBO_SERVER + "/csbo/api/wechat/getacode";
        String reqStr = JsonUtil.object2JsonString(urlReq);
        mMultiStatusLayout.setStatus(CloudSdkCommonMultiStatusLayout.Status.LOADING);
        CloudSdkBaseNetWork.getInstance().requestJson("", url, reqStr, header, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure only clears the loading state to NONE, unlike
                // requestInviteInfo's error path, which shows REFRESH.
                hideProgress();
                mMultiStatusLayout.setStatus(CloudSdkCommonMultiStatusLayout.Status.NONE);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // If the body is missing, requireNonNull throws and mQRBitmap stays null, so share
                // and save keep refusing.
                mQRBitmap = null;

                InputStream inputStream = Objects.requireNonNull(response.body()).byteStream();
                // BitmapFactory returns null for bytes it cannot decode, and the posted message
                // then only hides progress.
                mQRBitmap = BitmapFactory.decodeStream(inputStream);

                Message message = mHandler.obtainMessage(MSG_REFRESH_URL, mQRBitmap);
                mHandler.sendMessage(message);
                mMultiStatusLayout.setStatus(CloudSdkCommonMultiStatusLayout.Status.NONE);
            }
        });
    }

    /**
     * The "invitationCode" extra is the qrCodeUrl's invitationCode parameter, as the family
     * screens build the URL. In type 2, initParam closes the screen when that extra is empty.
     */
    public static void launch(Context activity, int cloudType,
                              String title, String qrCodeUrl) {
        Intent intent = new Intent(activity, CloudSdkQrCodeInviteActivity.class);
        intent.putExtra("INTENT_CLOUD_TYPE", cloudType);
        intent.putExtra("title", title);
        intent.putExtra("qrCodeUrl", qrCodeUrl);
        intent.putExtra("invitationCode", Uri.parse(qrCodeUrl).getQueryParameter("invitationCode"));
        activity.startActivity(intent);
    }
}
