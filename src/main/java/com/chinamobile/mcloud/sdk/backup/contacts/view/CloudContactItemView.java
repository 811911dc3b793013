/*
 * Builds a vertical row of two texts in code, without a layout resource.
 */
package com.chinamobile.mcloud.sdk.backup.contacts.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 云端联系人详情的一行：类别和内容；号码行点击后拨号
 */
public class CloudContactItemView extends LinearLayout {

    private final TextView mTitleView;
    private final TextView mContentView;
    private String mPhone;

    public CloudContactItemView(Context context) {
        this(context, false);
    }

    /**
     * When isPhone is true the whole row dials on click. mPhone is read at click time, so setPhone
     * must be called before the row is tapped.
     */
    public CloudContactItemView(final Context context, boolean isPhone) {
        super(context);
        setOrientation(VERTICAL);
        mTitleView = new TextView(context);
        mContentView = new TextView(context);
        addView(mTitleView);
        addView(mContentView);
        if (isPhone) {
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
            setOnClickListener(v -> context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mPhone))));
        }
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public void setContent(String content) {
        mContentView.setText(content);
    }

    public void setPhone(String phone) {
        mPhone = phone;
    }
}
