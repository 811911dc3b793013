/*
 * Runs the screen for creating a share group: the user types a name, picks one of three portrait
 * entries, and submits both to the server. onCreate first overwrites the three Constant portrait
 * URLs with values persisted in preferences, then builds the title bar, the portrait list and the
 * name field in a fixed order. getLocalShareGroupAvatars then writes fixed URLs into the portrait
 * list and saves them back to the same preferences keys, so later launches start from those
 * values. mHeadUrl, mHeadType and mSelectIndex hold the current pick and are read by createGroup.
 * A successful create posts an UpdateShareGroupEvent, opens an invite screen and finishes.
 */
package com.chinamobile.mcloud.sdk.sharegroup;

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
import com.chinamobile.mcloud.sdk.base.data.McsShareGroup;
import com.chinamobile.mcloud.sdk.base.data.creategroup.McsCreateGroupReq;
import com.chinamobile.mcloud.sdk.base.data.creategroup.McsCreateGroupRsp;
import com.chinamobile.mcloud.sdk.base.data.getsharegroupavatars.CloudSdkGroupPortrait;
import com.chinamobile.mcloud.sdk.base.data.getsharegroupavatars.GetShareGroupAvatarsRsp;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.util.ActivityUtil;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.SharePreferencesUtil;
import com.chinamobile.mcloud.sdk.base.util.StringUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.common.event.UpdateShareGroupEvent;
import com.chinamobile.mcloud.sdk.common.util.CloudSdkDialogUtil;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkTextTitleBar;
import com.chinamobile.mcloud.sdk.sharegroup.edit.groupname.CloudSdkGroupPortraitAdapter;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudSdkCreateShareGroupActivity extends ShareGroupBaseActivity {
    /**
     * Message codes for handleMessage; createGroup's error path sends MSG_GROUP_MAX_NUM through
     * mHandler.
     */
    protected final int MSG_ERROR = 1001;
    protected final int MSG_GROUP_MAX_NUM = 1002;
    protected final int MSG_GROUP_DISBAND = 1003;
    /**
     * Used both as the limit passed to the input helper and as the bound checked again when
     * submitting.
     */
    private static final int MAX_GROUP_NAME_LENGTH = 20;

    private CloudSdkTextTitleBar mTitleBar;
    private List<CloudSdkGroupPortrait> mPortraitList;
    private EditText mEtGroupName;
    private RecyclerView rvEditGroupAvatar;
    private CloudSdkGroupPortraitAdapter mPortraitAdapter;
    private String mHeadUrl;
    /**
     * Holds the portraitType of the chosen entry; it is sent as headType, with mHeadUrl as
     * headUrl.
     */
    private int mHeadType;
    /**
     * Index into the portrait list of the current pick. It starts at 0, which matches the entry
     * initRecyclerView marks as selected.
     */
    private int mSelectIndex;
    private ImageView mClearInputIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_sdk_create_share_group);
        // These must run before initRecyclerView, which reads the same Constant fields when it
        // builds the portrait entries.
        Constant.URL_PORTRAIT_TYPE_DOCUMENT = SharePreferencesUtil.getString("SP_URL_PORTRAIT_TYPE_DOCUMENT", Constant.URL_PORTRAIT_TYPE_DOCUMENT);
        Constant.URL_PORTRAIT_TYPE_PIC = SharePreferencesUtil.getString("SP_URL_PORTRAIT_TYPE_PIC", Constant.URL_PORTRAIT_TYPE_PIC);
        Constant.URL_PORTRAIT_TYPE_MEMBER = SharePreferencesUtil.getString("SP_URL_PORTRAIT_TYPE_MEMBER", Constant.URL_PORTRAIT_TYPE_MEMBER);

        initTranslucenceProgress();
        // initTitleBar must come before initGroupName, which disables the title bar's right text
        // through mTitleBar.
        initTitleBar();
        initRecyclerView();
        initGroupName();
        // Runs last because it returns early while mPortraitList or mPortraitAdapter is still
        // null.
        getLocalShareGroupAvatars();
    }

    @Override
    protected void onDestroy() {
        // Hides the keyboard tied to the name field before the base class tears the activity down.
        SystemUtil.hideSoftInput(getActivity(), mEtGroupName);
        super.onDestroy();
    }

    private void focusGroupNameAndShowInput() {
        mEtGroupName.requestFocus();
        SystemUtil.showSoftInput(getActivity(), mEtGroupName);
    }

    private void initGroupName() {
        mClearInputIv = findViewById(R.id.clear_input_iv);
        mEtGroupName = findViewById(R.id.et_group_name);
        // Applies MAX_GROUP_NAME_LENGTH to the field through the helper. The submit handler still
        // checks the length itself.
        SystemUtil.setEditTextInhibitInputSpace(mEtGroupName, MAX_GROUP_NAME_LENGTH);
        // The submit action starts disabled; the watcher enables it once the field holds at least
        // one character.
        mTitleBar.setRightTextEnable(false);
        mEtGroupName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //ignore
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text enables submit, including text made only of spaces. The
                // submit handler therefore checks the trimmed text again.
                mTitleBar.setRightTextEnable(0 != s.length());
                if(s.length() == 0){
                    mClearInputIv.setVisibility(View.GONE);
                }else {
                    mClearInputIv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                //ignore
            }
        });
        // Focus and the keyboard are requested 200 ms later through the view's queue rather than
        // directly inside onCreate.
        mEtGroupName.postDelayed(() -> focusGroupNameAndShowInput(), 200);
        mClearInputIv.setOnClickListener(v -> clearGroupName(v));
    }

    private void clearGroupName(View v) {
        if(mEtGroupName != null){
            // Setting empty text fires the watcher, which disables submit and hides this clear
            // icon.
            mEtGroupName.setText("");
        }
    }

    /**
     * Copies the URL of each of the three local entries into mPortraitList by position and
     * persists it. Index 0 goes to the DOCUMENT key, 1 to PIC and 2 to MEMBER, following
     * saveShareGroupAvatars. The icons in the list are not changed.
     */
    private void getLocalShareGroupAvatars() {
        if (!SystemUtil.isValidContext(getContext()) || mPortraitList == null || mPortraitAdapter == null) {
            return;
        }

        final List<CloudSdkGroupPortrait> avatars = new ArrayList<>();
        CloudSdkGroupPortrait portrait_type = new CloudSdkGroupPortrait();
        portrait_type.portraitType = 0;
        portrait_type.resource = 0;
        portrait_type.selected = false;
        portrait_type.url = "http://cloud-storage.example/d/shareImageSource/avatar_group_img_nor.png";

        CloudSdkGroupPortrait portrait_type_pic = new CloudSdkGroupPortrait();
        portrait_type_pic.portraitType = 0;
        portrait_type_pic.resource = 0;
        portrait_type_pic.selected = false;
        portrait_type_pic.url = "http://cloud-storage.example/d/shareImageSource/avatar_group_img_pic.png";

        CloudSdkGroupPortrait portrait_type_file = new CloudSdkGroupPortrait();
        portrait_type_file.portraitType = 0;
        portrait_type_file.resource = 0;
        portrait_type_file.selected = false;
        portrait_type_file.url = "http://cloud-storage.example/d/shareImageSource/avatar_group_img_file.png";

        avatars.add(portrait_type);
        avatars.add(portrait_type_pic);
        avatars.add(portrait_type_file);
        // The list was just filled with three entries, so this check always passes here.
        if (avatars.size() > 0) {
            for (int i = 0; i < avatars.size(); i++) {
                mPortraitList.get(i).url = avatars.get(i).url;
                saveShareGroupAvatars(i, avatars.get(i).url);
            }
            // Refreshes the head URL for the entry already picked, so a create request uses the
            // URL just written.
            mHeadUrl = avatars.get(mSelectIndex).url;
            // Adapter refresh is posted to the UI thread. The same pattern is used from the
            // network callback below.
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

    /**
     * 请求共享群头像列表
     */
    private void requestShareGroupAvatars() {
        // Fetches portrait URLs from the gateway and applies them the same way the local method
        // does: by index into mPortraitList, saved to preferences, then an adapter refresh.
        UserInfo user = CloudSdkAccountManager.getUserInfo();
        Map<String, String> header = NetworkUtil.constructXMLHeaderWithID(user.getAccount(), user.getToken());
        String url = CloudSdkBaseUrlConfig.BASE_URL_ACTIVITIES + "/gateway/fetch_avatars";

        CloudSdkBaseNetWork.getInstance().requestJson("", url, "", header, new CloudSdkCallback<GetShareGroupAvatarsRsp>(false, false) {
            @Override
            public void onSuccess(GetShareGroupAvatarsRsp rsp, String jsonres, Response okHttpResponse) {

                // The callback can arrive after the activity is gone, so the context and the list
                // are checked again before anything is touched.
                if (!SystemUtil.isValidContext(getContext()) || mPortraitList == null || mPortraitAdapter == null) {
                    return;
                }

                List<CloudSdkGroupPortrait> avatars = rsp.avatars;
                if (avatars != null && avatars.size() > 0) {
                    for (int i = 0; i < avatars.size(); i++) {
                        mPortraitList.get(i).url = avatars.get(i).url;
                        saveShareGroupAvatars(i, avatars.get(i).url);
                    }
                    mHeadUrl = avatars.get(mSelectIndex).url;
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

            @Override
            public void onError(String errorCode, String jsonres, Response response) {
            }
        });
    }

    /**
     * Maps a list position to a preferences key. For example, type 0 goes to DOCUMENT, 1 to PIC,
     * and 2 or any other value to MEMBER. These are the keys onCreate reads back into Constant.
     */
    private void saveShareGroupAvatars(int type, String url) {
        switch (type) {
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
     * Keeps exactly one entry selected. It clears every flag, sets the one at position, then
     * redraws. The URL and type come from the tapped item, while the index is what the avatar
     * loaders later read.
     */
    private void setSelectedPortrait(int position, CloudSdkGroupPortrait item) {
        mHeadUrl = item.url;
        mHeadType = item.portraitType;
        mSelectIndex = position;
        for (CloudSdkGroupPortrait portrait : mPortraitList) {
            portrait.selected = false;
        }
        mPortraitList.get(position).selected = true;
        mPortraitAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a create request from the current user, the given name and the chosen portrait, and
     * posts it as JSON. A progress indicator is shown before the call and hidden on both success
     * and error.
     */
    public void createGroup(final String groupName) {
        UserInfo user = CloudSdkAccountManager.getUserInfo();
        Map<String, String> header = NetworkUtil.constructXMLHeaderWithID(user.getAccount(), user.getToken());
        McsCreateGroupReq createGroupReq = new McsCreateGroupReq();
        McsShareGroup shareGroup = new McsShareGroup();
        McsAccountInfo accountInfo = new McsAccountInfo();
        accountInfo.accountName = user.getAccount();
        // The account type is sent as the fixed string "1".
        accountInfo.accountType = "1";
        shareGroup.accountInfo = accountInfo;
        shareGroup.groupName = groupName;
        shareGroup.headType = mHeadType;
        shareGroup.headUrl = mHeadUrl;
        createGroupReq.groupInfo = shareGroup;
        showProgress();
        String url = CloudSdkBaseUrlConfig.DSDP_ISBO_SERVER + "/isbo/openApi/createGroup";
        String requestBody = JsonUtil.object2JsonString(createGroupReq);
        CloudSdkBaseNetWork.getInstance().requestJson("", url, requestBody, header, new CloudSdkCallback<McsCreateGroupRsp>(false) {
            @Override
            public void onSuccess(McsCreateGroupRsp createGroupRsp, String jsonres, Response okHttpResponse) {
                SystemUtil.hideSoftInput(getContext(), mEtGroupName);
                hideProgress();
                // The event is posted even when the response has no groupInfo. In that case it
                // carries only the name, with no id or head URL.
                UpdateShareGroupEvent updateShareGroupEvent = new UpdateShareGroupEvent();
                updateShareGroupEvent.groupName = groupName;
                McsShareGroup data = createGroupRsp.groupInfo;
                if (data != null) {
                    updateShareGroupEvent.groupId = data.groupID;
                    updateShareGroupEvent.headUrl = data.headUrl;
                    Map<String, Object> param = new HashMap<>();
                    param.put("groupId", data.groupID);
                    param.put("groupName", data.groupName);
                    param.put("groupNickName", data.nickName);
                    // The invite screen is opened only when the server returned group data, using
                    // the server's name and nickname rather than the typed name.
                    ActivityUtil.startActivity("/mcsCommunity/cloudSdk/CloudSdkShareGroupInviteActivity", param);
                }
                EventBus.getDefault().post(updateShareGroupEvent);
                showToast(getString(R.string.created_successfully));
                // Finishing after the event and the toast closes this screen, so back navigation
                // from the invite screen skips it.
                finish();
            }

            @Override
            public void onError(String errorCode, String jsonres, Response response) {
                hideProgress();
                // This one server code is sent to the handler, which shows a single-button dialog.
                // Every other code goes to showErrorToast.
                if (errorCode.equals("1909011512")) {
                    mHandler.sendEmptyMessage(MSG_GROUP_MAX_NUM);
                } else {
                    showErrorToast(errorCode);
                }
            }

            @Override
            public String getDefaultMsg() {
                // Default text for this callback when no message comes from the server; it matches
                // the MSG_ERROR toast.
                return "创建群组失败，请稍后重试";
            }
        });
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_ERROR:
                showToast("创建群组失败，请稍后重试");
                break;
            case MSG_GROUP_MAX_NUM:
                CloudSdkDialogUtil.createSingleDialog(getContext(), "温馨提示", "创建共享群数量已达上限，试试加入别人创建的群吧", "好的，我知道了", null).show();
                break;
            case MSG_GROUP_DISBAND:
                showToast(getString(R.string.cloud_share_cloud_disband));
                break;
            default:
                break;
        }
    }

    public void initRecyclerView() {
        rvEditGroupAvatar = findViewById(R.id.rv_edit_group_avatar);
        // The portrait picker scrolls horizontally.
        rvEditGroupAvatar.setLayoutManager(new LinearLayoutManager(CloudSdkCreateShareGroupActivity.this.getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Arrays.asList gives a fixed-size list. Entries can be changed in place, as the avatar
        // loaders do, but none can be added or removed.
        mPortraitList = Arrays.asList(
                CloudSdkGroupPortrait.create(R.mipmap.icon_cloud_group_type_document, Constant.TYPE_PORTRAIT_DOCUMENT, Constant.URL_PORTRAIT_TYPE_DOCUMENT),
                CloudSdkGroupPortrait.create(R.mipmap.icon_cloud_group_type_picture, Constant.TYPE_PORTRAIT_PICTURE,Constant.URL_PORTRAIT_TYPE_PIC),
                CloudSdkGroupPortrait.create(R.mipmap.icon_cloud_group_type_member, Constant.TYPE_PORTRAIT_MEMBER, Constant.URL_PORTRAIT_TYPE_MEMBER));
        // The first entry is selected by default. Its type and URL seed mHeadType and mHeadUrl, so
        // a create without a tap still sends a portrait.
        mPortraitList.get(0).selected = true;
        mHeadType = mPortraitList.get(0).portraitType;
        mHeadUrl = mPortraitList.get(0).url;
        // Taps on the adapter are routed to setSelectedPortrait with the position and the item.
        mPortraitAdapter = new CloudSdkGroupPortraitAdapter(CloudSdkCreateShareGroupActivity.this.getContext(), (position, item) -> onPortraitSelected(position, item));
        rvEditGroupAvatar.setAdapter(mPortraitAdapter);
        mPortraitAdapter.setData(mPortraitList);
        mPortraitAdapter.notifyDataSetChanged();
    }

    private void onPortraitSelected(int position, CloudSdkGroupPortrait item) {
        setSelectedPortrait(position, item);
    }

    public void initTitleBar() {
        mTitleBar = findViewById(R.id.title_bar);
        SystemUtil.resizeTitleBar(mTitleBar);
        // Makes the status bar translucent and refreshes its text colour; the title bar is resized
        // just above.
        SystemUtil.translucentStatusBar(this);
        SystemUtil.refreshStatusBarTextColor(this, true);
        mTitleBar.setLeftTextClickListener(v -> hideInputAndFinish(v));
        // NoDoubleClickListener is used so repeated taps on submit do not send duplicate create
        // requests.
        mTitleBar.setRightTextClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Trimmed check. For example, "  " has length 2 and enables the button, but trims
                // to empty, so this toast is shown instead.
                if (TextUtils.isEmpty(mEtGroupName.getText().toString().trim())) {
                    showToast("请输入名称");
                    return;
                }
                // The length check uses the untrimmed text, so surrounding spaces count toward the
                // 20-character limit.
                if (mEtGroupName.getText().length() > MAX_GROUP_NAME_LENGTH) {
                    showToast(String.format("请输入少于%d个文字的名称", MAX_GROUP_NAME_LENGTH));
                    return;
                }

                // Text flagged by StringUtil.isErrorCodeStr is rejected with a toast before any
                // request is made.
                if(StringUtil.isErrorCodeStr(mEtGroupName.getText().toString())){
                    Toast.makeText(getContext(), "输入内容包括非法字符，请重新输入！",Toast.LENGTH_SHORT).show();;
                    return;
                }
                SystemUtil.hideSoftInput(getContext(), mEtGroupName);
                // The untrimmed text is sent as the group name.
                createGroup(mEtGroupName.getText().toString());
            }
        });
    }

    /**
     * Back action: hides the keyboard first, then closes the screen without creating anything.
     */
    private void hideInputAndFinish(View v) {
        SystemUtil.hideSoftInput(getActivity(), mEtGroupName);
        finish();
    }
}
