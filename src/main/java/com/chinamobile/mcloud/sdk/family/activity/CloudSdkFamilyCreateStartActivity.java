/*
 * Shows an entry screen that holds a Map from its launch intent and, on the create tap, opens the
 * create screen in create mode by route. The Map is forwarded as the "data" parameter next to the
 * "type" parameter.
 */
package com.chinamobile.mcloud.sdk.family.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.chinamobile.mcloud.sdk.base.util.ActivityUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.common.activity.CloudSdkBaseActivity1;
import com.chinamobile.mcloud.sdk.family.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CloudSdkFamilyCreateStartActivity extends CloudSdkBaseActivity1 {
    Map data;
    /**
     * The cast makes data a Serializable extra, so a non-serializable Map throws
     * ClassCastException here.
     */
    public static Intent getIntent(Context context, Map data) {
        Intent intent = new Intent(context, CloudSdkFamilyCreateStartActivity.class);
        intent.putExtra("data", (Serializable) data);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.cloud_sdk_family_create_start_activity;
    }

    @Override
    public void initData() {
        super.initData();
        // Calls the activity's own launch intent, not the static factory above.
        Intent intent = getIntent();
        data = (Map) intent.getSerializableExtra("data");
    }

    @Override
    public void initView() {
        super.initView();
        setOnNoDoubleClickListener(new int[]{R.id.ivBack, R.id.tvCreate});
        SystemUtil.resizeTitleBar(findViewById(R.id.rlTop));
        SystemUtil.translucentStatusBar(this);
        SystemUtil.refreshStatusBarTextColor(this, true);
    }

    @Override
    public void onClickNoDouble(View view) {
        super.onClickNoDouble(view);
        if (view.getId() == R.id.ivBack) {
            finish();
        } else if (view.getId() == R.id.tvCreate) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("type", CloudSdkFamilyCreateActivity.TYPE_FAMILY_CREATE);
            params.put("data", data);
            // Path matches the @Route of CloudSdkFamilyCreateActivity. That activity reads the
            // type; this screen stays open.
            ActivityUtil.startActivity("/mcsFamily/cloudSdk/CloudSdkFamilyCreateActivity", params);
        }
    }
}
