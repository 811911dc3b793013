/*
 * Shows backup state by setting the view's solid background color. Each show method replaces the
 * previous color, and nothing else is drawn, so the last call decides what the user sees.
 */
package com.chinamobile.mcloud.sdk.backup.wechat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 微信备份状态图：默认灰色，备份中蓝色，失败或暂停红色，完成绿色
 */
public class WeChatBackupStatusView extends View {

    public WeChatBackupStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showDefaultStatus() {
        setBackgroundColor(0xFFBDBDBD);
    }

    public void showProgressBackupStatus() {
        setBackgroundColor(0xFF3478F6);
    }

    public void showBackupFailStaus() {
        setBackgroundColor(0xFFE53935);
    }

    public void showBackupSucceedStatus() {
        setBackgroundColor(0xFF43A047);
    }
}
