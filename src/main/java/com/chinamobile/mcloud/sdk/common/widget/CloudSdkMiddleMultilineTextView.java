/*
 * Text view set by both constructors to at most two lines with a middle ellipsis, so overlong text
 * keeps its start and its end.
 */
package com.chinamobile.mcloud.sdk.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 最多两行、超出时在中间省略的文字（长文件名保留开头和后缀）
 */
public class CloudSdkMiddleMultilineTextView extends AppCompatTextView {

    public CloudSdkMiddleMultilineTextView(Context context) {
        this(context, null);
    }

    public CloudSdkMiddleMultilineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(2);
        setEllipsize(TextUtils.TruncateAt.MIDDLE);
    }
}
