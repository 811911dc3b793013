/*
 * A CheckedTextView with only the constructor used for XML inflation, so it is meant to be
 * declared in layouts.
 */
package com.chinamobile.mcloud.sdk.backup.wechat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

/**
 * 微信备份的文件类型选项（图片、视频、文档、其他），可勾选
 */
public class WeChatBackupFileTypeMenuItem extends CheckedTextView {

    public WeChatBackupFileTypeMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
