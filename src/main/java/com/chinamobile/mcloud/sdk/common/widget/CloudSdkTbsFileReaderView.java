/*
 * Shows a plain text file inside this frame. displayFile accepts only existing .txt or .log files,
 * reads the whole file as UTF-8 and puts the text in a scrolling text view built on first use. A
 * false result covers both unsupported types and read failures. onStopDisplay removes the views,
 * so the next displayFile builds them again.
 */
package com.chinamobile.mcloud.sdk.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.chinamobile.mcloud.sdk.base.util.Logger;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * 文档阅读视图。原视图包装的第三方文档阅读内核（TBS）不可得：这里只能显示纯文本文件（txt/log），
 * 其他格式 displayFile 返回 false，由预览页提示用其他应用打开。
 */
public class CloudSdkTbsFileReaderView extends FrameLayout {
    private static final String TAG = "CloudSdkTbsFileReaderView";
    private TextView mTextView;

    public CloudSdkTbsFileReaderView(Context context) {
        super(context);
    }

    public CloudSdkTbsFileReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean displayFile(File file) {
        if (file == null || !file.isFile()) {
            return false;
        }
        // The extension is checked on the lowercased name, so ".TXT" also passes.
        String name = file.getName().toLowerCase();
        if (!name.endsWith(".txt") && !name.endsWith(".log")) {
            return false;
        }
        try {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            if (mTextView == null) {
                ScrollView scrollView = new ScrollView(getContext());
                mTextView = new TextView(getContext());
                // 16 dp in pixels: at density 2.0 this is 32 px.
                int padding = (int) (16 * getResources().getDisplayMetrics().density);
                mTextView.setPadding(padding, padding, padding, padding);
                scrollView.addView(mTextView);
                addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            mTextView.setText(text);
            return true;
        } catch (Exception e) {
            // Any read error is logged and reported as false, and text shown earlier stays in
            // place.
            Logger.e(TAG, "displayFile: " + e);
            return false;
        }
    }

    /** 停止显示：清空内容，背景还原为窗口背景 */
    public void onStopDisplay(Drawable background) {
        removeAllViews();
        // Cleared so that displayFile creates a new scroll view instead of writing to a removed
        // one.
        mTextView = null;
        setBackground(background);
    }
}
