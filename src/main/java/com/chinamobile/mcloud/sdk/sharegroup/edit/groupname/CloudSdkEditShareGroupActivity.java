/*
 * Lets the user rename a share group and pick one of three preset avatars, then submits both in
 * one update-group request. The caller passes the group id, current name and current avatar URL as
 * extras. initData reads them and reloads the three slot URLs from SharedPreferences.
 * initRecyclerView builds the three-slot portrait list and matches the incoming URL to a starting
 * slot, then getLocalShareGroupAvatars replaces each slot's URL with a fixed one and saves it.
 * Typing and portrait taps toggle the title bar's right action by comparing the current name and
 * slot against their starting values. Save validates the name, posts the request, and on success
 * returns the new name and posts update events.
 */
package com.chinamobile.mcloud.sdk.sharegroup.edit.groupname;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.base.CloudSdkCallback;
import com.chinamobile.mcloud.sdk.base.base.NoDoubleClickListener;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.config.Constant;
import com.chinamobile.mcloud.sdk.base.data.McsAccountInfo;
import com.chinamobile.mcloud.sdk.base.data.getsharegroupavatars.CloudSdkGroupPortrait;
import com.chinamobile.mcloud.sdk.base.data.getsharegroupavatars.GetShareGroupAvatarsRsp;
import com.chinamobile.mcloud.sdk.base.data.updategroup.McsUpdateGroupReq;
import com.chinamobile.mcloud.sdk.base.data.updategroup.McsUpdateGroupRsp;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.SharePreferencesUtil;
import com.chinamobile.mcloud.sdk.base.util.StringUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.common.event.ShareGroupFinishEvent;
import com.chinamobile.mcloud.sdk.common.event.UpdateShareGroupEvent;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkConfirmDialog;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkTextTitleBar;
import com.chinamobile.mcloud.sdk.sharegroup.CloudSdkGroupEvent;
import com.chinamobile.mcloud.sdk.sharegroup.R;
import com.chinamobile.mcloud.sdk.sharegroup.ShareGroupBaseActivity;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class CloudSdkEditShareGroupActivity extends ShareGroupBaseActivity {
    private RecyclerView rvEditGroupAvatar;
    private CloudSdkGroupPortraitAdapter mPortraitAdapter;
    /**
     * Fixed-size list from Arrays.asList with three slots: index 0 document, 1 picture, 2 member.
     * Elements are changed in place (url, selected), but the list cannot grow; the adapter shows
     * this same list.
     */
    private List<CloudSdkGroupPortrait> mPortraitList;
    private CloudSdkTextTitleBar mTitleBar;
    private EditText mEtGroupName;
    private ImageView mClearInputIv;
    /**
     * Original name from the intent, set to "" when the extra is absent; it stays unchanged and is
     * the baseline for detecting an edited name.
     */
    private String mGroupName;
    private String mGroupId;
    /**
     * URL sent as headUrl and carried in the update event; it starts as the intent extra and is
     * replaced by the selected slot's URL.
     */
    private String mHeadUrl;
    private int mHeadType;
    /**
     * The what value sent through mHandler so that handleMessage shows the group-missing dialog.
     */
    private static final int MSG_GROUP_NOT_IN = 4;
    /**
     * Enforced twice: the text watcher truncates to this length, and the Save handler checks it
     * again.
     */
    private static final int MAX_GROUP_NAME_LENGTH = 20;
    /**
     * Slot index from 0 to 2 that follows taps; Save is enabled whenever it differs from
     * mDefaultHeadIndex.
     */
    private int mCurrentHeadIndex;
    /**
     * Slot matched from the incoming URL in initRecyclerView; it does not change afterwards.
     */
    private int mDefaultHeadIndex;


    /**
     * Starts without a result; the extra keys must match the ones initData reads.
     */
    public static void launch(Context context, String groupId, String groupName, String headUrl) {
        Intent intent = new Intent(context, CloudSdkEditShareGroupActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("groupName", groupName);
        intent.putExtra("headUrl", headUrl);
        context.startActivity(intent);
    }

    /**
     * Same extras as launch; on success the activity returns RESULT_OK with the new name under
     * "groupName".
     */
    public static void launchForResult(Activity activity, int requestCode, String groupId, String groupName, String headUrl) {
        Intent intent = new Intent(activity, CloudSdkEditShareGroupActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("groupName", groupName);
        intent.putExtra("headUrl", headUrl);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_sdk_edit_share_group);
        // initData must run first, because initRecyclerView reads mHeadUrl and the Constant URLs
        // it loads.
        initData();
        initView();
        //优先更新本地化数据源
        getLocalShareGroupAvatars();
    }

    /**
     * Any extra that is absent leaves its field null, except the group name, which becomes "".
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mGroupId = intent.getStringExtra("groupId");
            mGroupName = intent.getStringExtra("groupName");
            mHeadUrl = intent.getStringExtra("headUrl");
            // Non-null so that the later mGroupName.equals(...) calls in the watcher and
            // refreshSelectHeadEnable have a receiver.
            if (mGroupName == null) {
                mGroupName = "";
            }
        }
        // Overwrites the static Constant URLs with the values saved by saveShareGroupAvatars,
        // falling back to the current value when a key is unset; initRecyclerView builds its slots
        // from them.
        Constant.URL_PORTRAIT_TYPE_DOCUMENT = SharePreferencesUtil.getString("SP_URL_PORTRAIT_TYPE_DOCUMENT", Constant.URL_PORTRAIT_TYPE_DOCUMENT);
        Constant.URL_PORTRAIT_TYPE_PIC = SharePreferencesUtil.getString("SP_URL_PORTRAIT_TYPE_PIC", Constant.URL_PORTRAIT_TYPE_PIC);
        Constant.URL_PORTRAIT_TYPE_MEMBER = SharePreferencesUtil.getString("SP_URL_PORTRAIT_TYPE_MEMBER", Constant.URL_PORTRAIT_TYPE_MEMBER);
    }

    private void initView() {
        initTranslucenceProgress();
        // The title bar must exist before the name watcher can fire, because onTextChanged calls
        // mTitleBar.
        initTitleBar();
        initRecyclerView();
        initGroupName();
    }

    private void initGroupName() {
        mEtGroupName = findViewById(R.id.et_group_name);
        mClearInputIv = findViewById(R.id.clear_input_iv);
        // Text is set before the listener is added, so the initial name does not run the watcher;
        // the cursor is placed at the end.
        mEtGroupName.setText(mGroupName);
        mEtGroupName.setSelection(mEtGroupName.length());
        mEtGroupName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // While typing, Save is enabled only for a non-empty name when either the name
                // differs from the original or the avatar choice differs from the starting one.
                mTitleBar.setRightTextEnable(s.length() != 0 && (mCurrentHeadIndex != mDefaultHeadIndex || !mGroupName.equals(s.toString())));
                if (s.length() == 0) {//隐藏清除按钮，因为字符串已空
                    mClearInputIv.setVisibility(View.GONE);
                } else {
                    mClearInputIv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Removes spaces, CR and LF, then keeps the first 20 characters; "my group"
                // becomes "mygroup", and a 25-character name keeps only its first 20.
                String nameStr = s.toString();
                if (nameStr.contains(" ") || nameStr.contains("\r") || nameStr.contains("\n")) {
                    nameStr = nameStr.replaceAll(" ", "").replaceAll("\r", "").replaceAll("\n", "");
                }
                // 如果字符串大于最大字数上限
                if (nameStr.length() > MAX_GROUP_NAME_LENGTH) {
                    // 截取头部最大字数范围内的字符串
                    nameStr = nameStr.substring(0, MAX_GROUP_NAME_LENGTH);
                }
                // 光标定位在修改后的群组名字的尾部
                if (!s.toString().equals(nameStr)) {
                    // setText runs the watcher again; the second pass finds nothing to change and
                    // skips setText, which stops the loop.
                    mEtGroupName.setText(nameStr);
                    mEtGroupName.setSelection(mEtGroupName.getText().length());
                }
            }
        });
        // Focuses the field and opens the keyboard after 200 ms rather than during onCreate.
        mEtGroupName.postDelayed(() -> showGroupNameInput(), 200);
        mClearInputIv.setOnClickListener(v -> clearGroupName(v));
    }

    private void showGroupNameInput() {
        mEtGroupName.requestFocus();
        SystemUtil.showSoftInput(getContext(), mEtGroupName);
    }

    /**
     * Setting empty text runs the watcher, which hides this clear icon and disables Save.
     */
    private void clearGroupName(View v) {
        if (mEtGroupName != null)
            mEtGroupName.setText("");
    }

    private void initTitleBar() {
        mTitleBar = findViewById(R.id.title_bar);
        SystemUtil.resizeTitleBar(mTitleBar);
        SystemUtil.translucentStatusBar(this);
        SystemUtil.refreshStatusBarTextColor(this, true);
        mTitleBar.setLeftImgClickListener(v -> onBackClick(v));
        mTitleBar.setRightTextClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Checks run in order: blank after trim, then length over 20, then
                // StringUtil.isErrorCodeStr; only when all three pass is the keyboard hidden and
                // the untrimmed text sent.
                if (TextUtils.isEmpty(mEtGroupName.getText().toString().trim())) {
                    showToast("请输入名称");
                } else if (mEtGroupName.getText().length() > MAX_GROUP_NAME_LENGTH) {
                    showToast(String.format("请输入少于%d个文字的名称", MAX_GROUP_NAME_LENGTH));
                } else if (StringUtil.isErrorCodeStr(mEtGroupName.getText().toString())) {
                    Toast.makeText(getContext(), "输入内容包括非法字符，请重新输入！", Toast.LENGTH_SHORT).show();
                } else {
                    SystemUtil.hideSoftInput(getContext(), mEtGroupName);
                    requestEditGroup(mEtGroupName.getText().toString());
                }
            }
        });
        // Save starts disabled and is enabled only by an edit or an avatar change.
        mTitleBar.setRightTextEnable(false);
    }

    /**
     * Finishes without setResult, so a caller using launchForResult receives RESULT_CANCELED.
     */
    private void onBackClick(View view) {
        mEtGroupName.clearFocus();
        SystemUtil.hideSoftInput(getContext(), mEtGroupName);
        finish();
    }

    /**
     * Adapter callback; it passes the tapped position and portrait straight on.
     */
    private void onPortraitSelected(int position, CloudSdkGroupPortrait portrait) {
        setSelectedPortrait(position, portrait);
    }

    /**
     * Copies the tapped slot's index, URL and type, clears every selected flag and then sets one,
     * so only the tapped slot is marked before the full redraw.
     */
    private void setSelectedPortrait(int position, CloudSdkGroupPortrait portrait) {
        mCurrentHeadIndex = position;
        mHeadUrl = portrait.url;
        mHeadType = portrait.portraitType;
        for (CloudSdkGroupPortrait sdkGroupPortrait : mPortraitList) {
            sdkGroupPortrait.selected = false;
        }
        // position must be within 0–2; the fixed-size list throws for any other index.
        mPortraitList.get(position).selected = true;
        mPortraitAdapter.notifyDataSetChanged();
        refreshSelectHeadEnable();
    }

    /**
     * Enabled if the slot differs from the starting one, otherwise if the text differs from the
     * original name. Example: start at slot 1, tap 0, and it is enabled; tap 1 again with the name
     * unchanged, and it is disabled. An empty name is still rejected by the Save handler.
     */
    private void refreshSelectHeadEnable() {
        boolean enable = mCurrentHeadIndex != mDefaultHeadIndex ? true : false;
        if (!enable) {
            enable = !mGroupName.equals(mEtGroupName.getText().toString());
        }
        mTitleBar.setRightTextEnable(enable);
    }

    public void initRecyclerView() {
        rvEditGroupAvatar = findViewById(R.id.rv_edit_group_avatar);
        // Horizontal strip of the three avatar choices.
        rvEditGroupAvatar.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        //默认资源图像url地址
        mPortraitList = Arrays.asList(
                CloudSdkGroupPortrait.create(R.mipmap.icon_cloud_group_type_document, Constant.TYPE_PORTRAIT_DOCUMENT, Constant.URL_PORTRAIT_TYPE_DOCUMENT),
                CloudSdkGroupPortrait.create(R.mipmap.icon_cloud_group_type_picture, Constant.TYPE_PORTRAIT_PICTURE, Constant.URL_PORTRAIT_TYPE_PIC),
                CloudSdkGroupPortrait.create(R.mipmap.icon_cloud_group_type_member, Constant.TYPE_PORTRAIT_MEMBER, Constant.URL_PORTRAIT_TYPE_MEMBER)
        );
        // A switch on a null String throws NullPointerException, so null becomes "".
        if (mHeadUrl == null) {
            mHeadUrl = "";
        }
        // Each slot accepts four incoming URLs (two paths, each over http and https); any other
        // value, including "", falls back to slot 0.
        switch (mHeadUrl) {
            case "https://images.example/private_share/groupavatar_pic.png":
            case "http://images.example/private_share/groupavatar_pic.png":
            case "https://images.example/d/shareImageSource/avatar_group_img_pic.png":
            case "http://images.example/d/shareImageSource/avatar_group_img_pic.png":
                mDefaultHeadIndex = 1;
                break;
            case "https://images.example/private_share/groupavatar_file.png":
            case "http://images.example/private_share/groupavatar_file.png":
            case "https://images.example/d/shareImageSource/avatar_group_img_nor.png":
            case "http://images.example/d/shareImageSource/avatar_group_img_nor.png":
                mDefaultHeadIndex = 0;
                break;
            case "https://images.example/private_share/groupavatar_video.png":
            case "http://images.example/private_share/groupavatar_video.png":
            case "https://images.example/d/shareImageSource/avatar_group_img_file.png":
            case "http://images.example/d/shareImageSource/avatar_group_img_file.png":
                mDefaultHeadIndex = 2;
                break;
            default:
                mDefaultHeadIndex = 0;
                break;
        }
        // The current slot starts equal to the default, so Save stays disabled until something
        // changes.
        mCurrentHeadIndex = mDefaultHeadIndex;
        mHeadType = mPortraitList.get(mCurrentHeadIndex).portraitType;
        // Marks the starting choice before the adapter first binds the list.
        mPortraitList.get(mCurrentHeadIndex).selected = true;
        // Taps on the adapter come back through onPortraitSelected.
        mPortraitAdapter = new CloudSdkGroupPortraitAdapter(getContext(), this::onPortraitSelected);
        rvEditGroupAvatar.setAdapter(mPortraitAdapter);
        mPortraitAdapter.setData(mPortraitList);
        mPortraitAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the request from the account name (account type "1"), the new name, the group id and
     * the selected avatar type and URL. It sends it as JSON to DSDP_ISBO_SERVER plus the
     * updateGroup path, with headers built from the account and token.
     */
    private void requestEditGroup(String groupName) {
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        Map<String, String> headers = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());
        McsUpdateGroupReq req = new McsUpdateGroupReq();
        McsAccountInfo account = new McsAccountInfo();
        account.accountName = userInfo.getAccount();
        account.accountType = "1";
        req.accountInfo = account;
        req.groupName = groupName;
        // mHeadType and mHeadUrl both start from the slot matched in initRecyclerView, and both
        // follow the portrait that is tapped.
        req.headType = mHeadType;
        req.groupID = mGroupId;
        req.headType = mHeadType;
        req.headUrl = mHeadUrl;
        // Progress shows until one of the callbacks hides it.
        showProgress();
        String url = CloudSdkBaseUrlConfig.DSDP_ISBO_SERVER + "/isbo/openApi/updateGroup";
        String content = JsonUtil.object2JsonString(req);
        CloudSdkBaseNetWork.getInstance().requestJson("", url, content, headers, new CloudSdkCallback<McsUpdateGroupRsp>(false) {
            @Override
            public String getDefaultMsg() {
                // Fallback message for failures, read from the modification-failed string
                // resource.
                return getString(R.string.modification_failed_please_try_again_later);
            }

            @Override
            public void onSuccess(McsUpdateGroupRsp data, String desc, Response response) {
                Intent intent = new Intent();
                intent.putExtra("groupName", groupName);
                setResult(RESULT_OK, intent);
                CloudSdkGroupEvent eventBus = new CloudSdkGroupEvent("com.chinamobile.mcloud.sdk.sharegroup.setting.EditShareGroup");
                EventBus.getDefault().post(eventBus);
                UpdateShareGroupEvent updateEvent = new UpdateShareGroupEvent();
                updateEvent.groupId = mGroupId;
                updateEvent.headUrl = mHeadUrl;
                updateEvent.groupName = groupName;
                EventBus.getDefault().post(updateEvent);
                showToast("已修改");
                // finish only schedules teardown, so hideProgress still runs on this instance
                // afterwards.
                finish();
                hideProgress();
            }

            @Override
            public void onError(String errorCode, String msg, Response response) {
                hideProgress();
                if (errorCode.equals("1909011503")) {
                    // Sent through mHandler so that the dialog is built in handleMessage.
                    mHandler.sendEmptyMessage(MSG_GROUP_NOT_IN);
                } else {
                    showErrorToast(errorCode);
                }
            }
        });
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case MSG_GROUP_NOT_IN:
                new CloudSdkConfirmDialog(this).setTitle(getString(R.string.comm_sdk_tips)).setMessage(getString(R.string.share_group_not_exists)).setSingle(true).setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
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

    /**
     * 请求接口获取群组头像url
     */
    private void requestShareGroupAvatars(){
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        Map<String, String> headers = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());
        String url = CloudSdkBaseUrlConfig.BASE_URL_ACTIVITIES + "/gateway/fetch_avatars";
        CloudSdkBaseNetWork.getInstance().requestJson("", url, "", headers, new CloudSdkCallback<GetShareGroupAvatarsRsp>(false,false) {
            @Override
            public void onSuccess(GetShareGroupAvatarsRsp data, String desc, Response response) {
                if (SystemUtil.isValidContext(getContext()) && mPortraitList != null && mPortraitAdapter != null) {
                    List<CloudSdkGroupPortrait> list = data.avatars;
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            mPortraitList.get(i).url = list.get(i).url;
                            saveShareGroupAvatars(i, list.get(i).url);
                        }
                        mHeadUrl = list.get(mCurrentHeadIndex).url;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mPortraitAdapter != null) {
                                    mPortraitAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(String errorCode, String msg, Response response) {
            }
        });
    }


    /**
     * 保存后台头像信息
     */
    private void saveShareGroupAvatars(int index, String url) {
        // Index 0 and index 1 have their own keys, and every other index goes to the member key.
        // initData reads these keys on the next launch.
        switch (index) {
            case 0:
                SharePreferencesUtil.putString("SP_URL_PORTRAIT_TYPE_DOCUMENT", url);
                break;
            case 1:
                SharePreferencesUtil.putString("SP_URL_PORTRAIT_TYPE_PIC", url);
                break;
            default:
                SharePreferencesUtil.putString("SP_URL_PORTRAIT_TYPE_MEMBER", url);
                break;
        }
    }


    /**
     * 获取本地资源头像
     */
    private void getLocalShareGroupAvatars() {
        // Runs only when the context is valid and initView has created the list and adapter, which
        // onCreate ensures by calling initView first.
        if (SystemUtil.isValidContext(getContext()) && mPortraitList != null && mPortraitAdapter != null) {
                // Three fixed portraits in slot order 0, 1, 2; only their url is copied, and their
                // type, resource and selected fields are not used.
                List<CloudSdkGroupPortrait> list = new ArrayList<>();
                CloudSdkGroupPortrait town_document = new CloudSdkGroupPortrait();
                town_document.portraitType=0;
                town_document.resource=0;
                town_document.selected=false;
                town_document.url = "http://images.example/d/shareImageSource/avatar_group_img_nor.png";
                CloudSdkGroupPortrait town_pic = new CloudSdkGroupPortrait();
                town_pic.portraitType=0;
                town_pic.resource=0;
                town_pic.selected=false;
                town_pic.url = "http://images.example/d/shareImageSource/avatar_group_img_pic.png";
                CloudSdkGroupPortrait town_member = new CloudSdkGroupPortrait();
                town_member.portraitType=0;
                town_member.resource=0;
                town_member.selected=false;
                town_member.url = "http://images.example/d/shareImageSource/avatar_group_img_file.png";
                list.add(town_document);
                list.add(town_pic);
                list.add(town_member);
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        // Replaces each slot's URL and saves it, so the next initData loads these
                        // same URLs into Constant.
                        mPortraitList.get(i).url = list.get(i).url;
                        saveShareGroupAvatars(i, list.get(i).url);
                    }
                    // The request now sends the current slot's fixed URL instead of the extra; for
                    // example, an incoming URL matched to slot 1 is replaced by slot 1's URL here.
                    mHeadUrl = list.get(mCurrentHeadIndex).url;

                    // Called from onCreate on the UI thread, so runOnUiThread runs the redraw
                    // immediately.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mPortraitAdapter != null) {
                                mPortraitAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        }
    }
