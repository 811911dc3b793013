/*
 * Lists the user's cloud contacts in an expandable list grouped by upper-cased first pinyin
 * letter, with a letter bar that scrolls to a group. onCreate binds the views, gets the contacts
 * logic, wires the listeners, registers mHandler with MessageCenter and shows a progress overlay,
 * then initData decides whether to fetch. Loading is driven by messages: the loaded message asks
 * for sorting, the sorted message builds the groups and shows the list, and the failure message
 * shows a refresh page. The last known cloud count, stored per phone number, decides between
 * fetching and the empty page, both at start and on refresh.
 */
package com.chinamobile.mcloud.sdk.backup.contacts.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.mcloud.sdk.backup.R;
import com.chinamobile.mcloud.sdk.backup.adapter.CloudContactListAdapter;
import com.chinamobile.mcloud.sdk.backup.contacts.ContactsLogic;
import com.chinamobile.mcloud.sdk.backup.contacts.IContactsLogic;
import com.chinamobile.mcloud.sdk.backup.contacts.model.SysAccountMgr;
import com.chinamobile.mcloud.sdk.backup.contacts.utils.ConfigUtil;
import com.chinamobile.mcloud.sdk.backup.contacts.utils.ContactUtil;
import com.chinamobile.mcloud.sdk.backup.contacts.view.CommonMultiStatusLayout;
import com.chinamobile.mcloud.sdk.backup.contacts.view.ConfigurableLetterBar;
import com.chinamobile.mcloud.sdk.backup.contacts.view.MyExpandableListView;
import com.chinamobile.mcloud.sdk.backup.contacts.view.TouchView;
import com.chinamobile.mcloud.sdk.backup.logic.LogicBuilder;
import com.chinamobile.mcloud.sdk.backup.util.MessageCenter;
import com.chinamobile.mcloud.sdk.base.base.CloudSdkBaseActivity;
import com.chinamobile.mcloud.sdk.base.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

/**
 * 云通讯录主界面
 */
public class CloudContactsActivity extends CloudSdkBaseActivity implements View.OnTouchListener {


    private TextView mTitle;
    /**
     * Prefix of the stored key, so each phone number keeps its own last cloud count under
     * phoneNumber + "contacts_last_cloud_num".
     */
    private String phoneNumber = ConfigUtil.getPhoneNumber(this);

    private LinearLayout mNoticeLayout;
    private CommonMultiStatusLayout mStatusLayout;
    private MyExpandableListView mListView;
    private ConfigurableLetterBar mLetterBar;
    private IContactsLogic mContactsLogic;
    /**
     * showContactsList replaces it with the logic's list, overwriting the empty list set in
     * initData.
     */
    private List<SysAccountMgr.ContactEntity> mContactsList = new ArrayList<>();
    /**
     * Maps group index to group key in the order the adapter shows the groups. Index 0 is always
     * the "" group, which createContactsMap leaves empty.
     */
    private List<String> groupPositionList = new ArrayList<>();
    /**
     * Maps a group key to its contacts. It holds exactly the keys in groupPositionList, and the
     * child click handler relies on that to find the clicked contact.
     */
    private Map<String, List<SysAccountMgr.ContactEntity>> mContactsMap = new HashMap<>();
    private CloudContactListAdapter listAdapter;
    /**
     * Sorted, unique letter-bar keys, rebuilt on every showContactsList.
     */
    protected TreeSet<String> firstWords;
    /**
     * Last known number of cloud contacts, loaded from storage in initData and updated by
     * MSG_CLOUD_NUM. A value of 0 or less shows the empty page instead of fetching.
     */
    private int mCloudContactCount;

    private void closeActivity(View view) {
        finish();
    }

    /**
     * Builds groups in first-seen order, after an empty "" group at index 0. null entries are
     * skipped. A first letter is upper-cased, and one above 'Z' goes into "#"; for example, '~'
     * becomes "#".
     */
    private void createContactsMap(List<SysAccountMgr.ContactEntity> contactList) {
        groupPositionList.clear();
        mContactsMap.clear();
        groupPositionList.add("");
        mContactsMap.put("",new ArrayList<>());
        int size = contactList.size();
        for (int i = 0; i < size; i++) {
            if (contactList.get(i) == null)
                continue;
            char firstWord = Character.toUpperCase(contactList.get(i).getFirstPinyin());
            // Digits and other characters up to 'Z' keep their own group, so '7' (code 55) gives
            // group "7". Lower-case letters have already been upper-cased at this point.
            if (firstWord > 'Z') {
                firstWord = '#';
            }
            // A null lookup means the key is new: it gets a list and is appended to
            // groupPositionList. Groups therefore follow the order in which each letter first
            // appears in contactList.
            if (mContactsMap.get(String.valueOf(firstWord)) == null) {
                mContactsMap.put(String.valueOf(firstWord), new ArrayList<>());
                groupPositionList.add(String.valueOf(firstWord));
                mContactsMap.get(String.valueOf(firstWord)).add(contactList.get(i));
            } else {
                mContactsMap.get(String.valueOf(firstWord)).add(contactList.get(i));
            }
        }
    }

    /**
     * 获取连系人失败调用，显示数据加载失败页
     */
    private void getContactFailed() {
        // Switches to the refresh page and hides the list and the letter bar. The refresh button
        // then retries getCloudContacts.
        mStatusLayout.setStatus(CommonMultiStatusLayout.Status.REFRESH);
        mStatusLayout.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        mLetterBar.setVisibility(View.GONE);
        hideProgress();
    }

    private void initData() {
        mContactsList = new ArrayList<>();
        // Reads back the count a previous MSG_CLOUD_NUM stored for this phone number, and passes
        // it on to getCloudContacts.
        int lastCloudContactNum = ConfigUtil.LocalConfigUtil.getEncryptionInt(this, phoneNumber + "contacts_last_cloud_num");
        mCloudContactCount = lastCloudContactNum;
        if (mCloudContactCount > 0) {
            // 获取云通讯录列表
            mContactsLogic.getCloudContacts(lastCloudContactNum);
        } else {
            showEmptey();
        }
    }

    private void initListener() {
        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // groupPosition indexes groupPositionList, the same list the adapter received in
                // setList, so the key found here matches the clicked group.
                List<SysAccountMgr.ContactEntity> contactEntityList = mContactsMap.get(groupPositionList.get(groupPosition));
                SysAccountMgr.ContactEntity contact = contactEntityList.get(childPosition);
                Logger.d("", "onChildClick: contact" + contact.toString());
                Intent intent = new Intent();
                Bundle parameters = new Bundle();
                // The contact is stored under "cloud_contact", the key CloudContactDetailActivity
                // reads.
                parameters.putSerializable("cloud_contact", contact);
                intent.setClass(CloudContactsActivity.this, CloudContactDetailActivity.class);
                intent.putExtras(parameters);
                startActivity(intent);
                return true;
            }
        });

        // 字母表滑动事件
        mLetterBar.setOnTouchLeterChangeListener(new TouchView.OnTouchLeterChangeListener() {
            @Override
            public void onTouchLeterStart(String leter) {
                jumpToSelected(leter);
            }

            @Override
            public void onTouchLeterMove(String leter) {
                jumpToSelected(leter);
            }

            @Override
            public void onTouchLeterEnd(String leter) {
                jumpToSelected(leter);
            }
        });

        // 刷新按钮
        mStatusLayout.setRefreshBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the current mCloudContactCount, which MSG_CLOUD_NUM may have changed since
                // initData.
                if (mCloudContactCount > 0) {
                    mContactsLogic.getCloudContacts(mCloudContactCount);
                } else {
                    showEmptey();
                }
            }
        });
    }

    private void initLogic() {
        mContactsLogic = (IContactsLogic) LogicBuilder.getInstance(this).getLogicByInterfaceClass(IContactsLogic.class);
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.tv_title);
        mTitle.setText(R.string.cloud_contact_title);
        findViewById(R.id.top_bar).setBackgroundColor(getResources().getColor(R.color.background_grey));
        mTitle.setTextColor(getResources().getColor(R.color.black));
        mTitle.setTypeface(Typeface.DEFAULT_BOLD);
        mNoticeLayout = (LinearLayout) findViewById(R.id.ll_cloud_contact_notice);
        mStatusLayout = (CommonMultiStatusLayout) findViewById(R.id.status_layout);
        mStatusLayout.setVisibility(View.VISIBLE);
        mListView = (MyExpandableListView) findViewById(R.id.lv_cloud_contact);
        //去掉滚动条
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setOnTouchListener(this);

        mLetterBar = (ConfigurableLetterBar) findViewById(R.id.lb_cloud_contact);
    }

    /**
     * Ignores a null letter and a letter the adapter cannot find (index -1). listAdapter is
     * assigned in showContactsList, the same method that makes the letter bar visible.
     */
    private void jumpToSelected(String pos) {
        if (pos == null)
            return;

        int position = listAdapter.getIndexPos(pos);

        if (position != -1) {
            mListView.setSelectedGroup(listAdapter.getIndexPos(pos));
        }
    }

    private void showContactsList() {
        mContactsList = mContactsLogic.getContactsList();

        if (mContactsList.size() > 0) {
            createContactsMap(mContactsList);

            // The adapter is created and attached once and then reused on later loads; only its
            // data is replaced.
            if (listAdapter == null) {
                listAdapter = new CloudContactListAdapter(this, mListView);
                mListView.setAdapter(listAdapter);
            }

            View headerView = LayoutInflater.from(this).inflate(R.layout.adapter_cloud_contact_group_item_layout, mListView, false);
            mListView.setHeaderView(headerView);
            listAdapter.setList(mContactsMap, groupPositionList);
            listAdapter.notifyDataSetChanged();
            // All groups are expanded, so every contact shows without tapping a header.
            mListView.expandAllGroups();

            // Letter bar entries are the group keys: first pinyin letters upper-cased, with those
            // above 'Z' as "#", made unique and sorted by the TreeSet. For example, 'b', 'A', 'b'
            // gives [A, B].
            firstWords = new TreeSet<>();
            ArrayList<String> pinyinList = new ArrayList<>();
            for (SysAccountMgr.ContactEntity contactModel : mContactsList) {
                char firstWord = Character.toUpperCase(contactModel.getFirstPinyin());
                firstWords.add(firstWord > 'Z' ? "#" : String.valueOf(firstWord));
            }
            pinyinList.addAll(firstWords);
            mLetterBar.setWords(pinyinList);

            mListView.setVisibility(View.VISIBLE);
            mLetterBar.setVisibility(View.VISIBLE);
            mStatusLayout.setVisibility(View.GONE);
            mNoticeLayout.setVisibility(View.VISIBLE);
        } else {
            showEmptey();
        }
        // Runs in both branches. showEmptey also hides the progress, so the overlay is gone either
        // way.
        hideProgress();
    }

    /**
     * Shows the empty image and prompt in the status layout and hides the list, the letter bar and
     * the notice.
     */
    private void showEmptey() {
        mStatusLayout.setStatus(CommonMultiStatusLayout.Status.EMPTY);
        mStatusLayout.setEmptyImageResource(R.drawable.groupempty_img);
        mStatusLayout.setEmptyText(getString(R.string.cloud_contact_without_contact_prompt));
        mStatusLayout.setEmptyTextVisible(View.VISIBLE);
        mStatusLayout.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);

        mLetterBar.setVisibility(View.GONE);
        mNoticeLayout.setVisibility(View.GONE);
        hideProgress();
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            // Asks for the freshly loaded list to be sorted. The list is built only when
            // MSG_CLOUD_CONTACTS_SORTED comes back.
            case ContactsLogic.MSG_CLOUD_CONTACTS_LOADED:
                mContactsLogic.sortContacts(mContactsLogic.getContactsList());
                break;

            case ContactsLogic.MSG_CLOUD_CONTACTS_FAILED:
                getContactFailed();
                break;

            case ContactsLogic.MSG_CLOUD_CONTACTS_SORTED:
                showContactsList();
                break;

            // 获取云通讯录列表个数
            case ContactUtil.MSG_CLOUD_NUM:
                // A negative arg1 is ignored and the old count stays, so -1 leaves 25 in place. A
                // 0 is stored, and the next refresh then shows the empty page.
                int cloudCount = msg.arg1;
                if (cloudCount >= 0) {
                    mCloudContactCount = cloudCount;
                    ConfigUtil.LocalConfigUtil.putEncryptionInt(this, phoneNumber + "contacts_last_cloud_num", mCloudContactCount);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_contacts_layout);
        initView();
        // initLogic must run before initData, which calls mContactsLogic.
        initLogic();
        initListener();
        // 返回
        ImageButton ibBack = (ImageButton) findViewById(R.id.ib_back);
        if (ibBack != null) {
            ibBack.setOnClickListener(view -> closeActivity(view));
        }
        // mHandler is registered with MessageCenter before initData starts a fetch.
        MessageCenter.getInstance().addHandler(mHandler);
        initTranslucenceProgress();
        showProgress();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Returns false so that the list still handles every touch itself.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
