/*
 * Shows one cloud contact that arrives as the serializable extra "cloud_contact". The name goes
 * into a header text view, and each other field becomes a row appended to a vertical container.
 * Rows appear in the order onCreate calls the fill methods: mobile, home, work and other numbers,
 * then work, home and other mail, then a single department row. Telephone rows use the
 * two-argument item constructor and also get the number through setPhone, while mail and
 * department rows use the one-argument constructor. The screen handles no messages.
 */
package com.chinamobile.mcloud.sdk.backup.contacts.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.mcloud.sdk.backup.R;
import com.chinamobile.mcloud.sdk.backup.contacts.model.SysAccountMgr;
import com.chinamobile.mcloud.sdk.backup.contacts.view.CloudContactItemView;
import com.chinamobile.mcloud.sdk.base.base.CloudSdkBaseActivity;

import java.util.List;

/**
 * 云通讯录详情界面
 */
public class CloudContactDetailActivity extends CloudSdkBaseActivity {

    private TextView mTitle;
    private LinearLayout mContainer;
    private TextView mTvName;
    /**
     * Read in onCreate before any fill method runs. Every fill method dereferences it, so the
     * launching intent must carry the extra.
     */
    private SysAccountMgr.ContactEntity mContactEntity;

    /**
     * Back-button target. The view argument is unused.
     */
    private void closeActivity(View view) {
        finish();
    }

    /**
     * Adds one row titled 手机 for each mobile number, and nothing for a null or empty list. The
     * loop fetches the list a second time, so both calls must return the same entries.
     */
    private void friendMobile() {
        List<String> tempList = mContactEntity.getFriendMobile();
        if (tempList != null && tempList.size() > 0) {
            for (String str : mContactEntity.getFriendMobile()) {
                CloudContactItemView item = new CloudContactItemView(this, true);
                item.setPhone(str);
                item.setTitle("手机");
                item.setContent(str);
                mContainer.addView(item);
            }
        }
    }

    /**
     * Mail rows only set a title and content; no phone is attached.
     */
    private void homeMail() {
        List<String> tempList = mContactEntity.getHomeMail();
        if (tempList != null && tempList.size() > 0) {
            for (String str : tempList) {
                CloudContactItemView item = new CloudContactItemView(this);
                item.setTitle("住宅邮箱");
                item.setContent(str);
                mContainer.addView(item);
            }
        }
    }

    /**
     * Like the other telephone rows, each number is passed both as the phone and as the shown
     * content.
     */
    private void homeTel() {
        List<String> tempList = mContactEntity.getHomeTel();
        if (tempList != null && tempList.size() > 0) {
            for (String str : tempList) {
                CloudContactItemView item = new CloudContactItemView(this, true);
                item.setTitle("住宅号码");
                item.setPhone(str);
                item.setContent(str);
                mContainer.addView(item);
            }
        }
    }

    /**
     * Must run before the fill methods, because it binds mTvName and mContainer. The top bar is
     * recolored grey with a bold black title. The back button is optional in the layout and is
     * wired only if it is found.
     */
    private void initView() {
        mTitle = (TextView) findViewById(R.id.tv_title);
        mTitle.setText(R.string.cloud_contact_detail_title);
        findViewById(R.id.top_bar).setBackgroundColor(getResources().getColor(R.color.background_grey));
        mTitle.setTextColor(getResources().getColor(R.color.black));
        mTitle.setTypeface(Typeface.DEFAULT_BOLD);
        mTvName = (TextView) findViewById(R.id.tv_contact_name);
        mContainer = (LinearLayout) findViewById(R.id.ll_container);
        // 返回
        ImageButton ibBack = (ImageButton) findViewById(R.id.ib_back);
        if (ibBack != null) {
            ibBack.setOnClickListener(view -> closeActivity(view));
        }
    }

    /**
     * Joins all positions with no separator into one 部门 row. For example, ["Sales", "East"] shows
     * "SalesEast". With no positions, no row is added.
     */
    private void orgPosition() {
        StringBuilder strbr = new StringBuilder();
        List<String> orgPosition = mContactEntity.getOrgPosition();
        if (orgPosition != null && orgPosition.size() > 0) {
            for (String str : orgPosition) {
                strbr.append(str);
            }
            CloudContactItemView item = new CloudContactItemView(this);
            item.setTitle("部门");
            item.setContent(strbr.toString());
            mContainer.addView(item);
        }
    }

    private void otherMail() {
        List<String> tempList = mContactEntity.getotherMail();
        if (tempList != null && tempList.size() > 0) {
            for (String str : tempList) {
                CloudContactItemView item = new CloudContactItemView(this);
                item.setTitle("其他邮箱");
                item.setContent(str);
                mContainer.addView(item);
            }
        }
    }

    private void otherTel() {
        List<String> tempList = mContactEntity.getotherTel();
        if (tempList != null && tempList.size() > 0) {
            for (String str : tempList) {
                CloudContactItemView item = new CloudContactItemView(this, true);
                item.setTitle("其他号码");
                item.setPhone(str);
                item.setContent(str);
                mContainer.addView(item);
            }
        }
    }

    /**
     * A null name leaves the text view as the layout set it.
     */
    private void setDisplayName() {
        String name = mContactEntity.getDisplayName();
        if (name != null) {
            mTvName.setText(name);
        }
    }

    private void workMail() {
        List<String> tempList = mContactEntity.getworkMail();
        if (tempList != null && tempList.size() > 0) {
            for (String str : tempList) {
                CloudContactItemView item = new CloudContactItemView(this);
                item.setTitle("工作邮箱");
                item.setContent(str);
                mContainer.addView(item);
            }
        }
    }

    private void workTel() {
        List<String> tempList = mContactEntity.getworkTel();
        if (tempList != null && tempList.size() > 0) {
            for (String str : tempList) {
                CloudContactItemView item = new CloudContactItemView(this, true);
                item.setTitle("工作号码");
                item.setPhone(str);
                item.setContent(str);
                mContainer.addView(item);
            }
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_contacts_detail_layout);
        Intent intent = getIntent();
        mContactEntity = (SysAccountMgr.ContactEntity) intent.getSerializableExtra("cloud_contact");
        // The name and rows are filled only after initView. Each fill method appends to the end of
        // mContainer, so the call order below fixes the order of rows on screen.
        initView();
        setDisplayName();
        friendMobile();
        homeTel();
        workTel();
        otherTel();
        workMail();
        homeMail();
        otherMail();
        orgPosition();
    }

    /**
     * Left empty, so messages delivered to this screen are ignored.
     */
    @Override
    protected void handleMessage(Message msg) {

    }


}
