/*
 * Shows the progress of opening a file, with a progress bar, a percent label, a file icon and a
 * caption that joins the file name and its readable size. Callers set each part on its own. The
 * bar value and the percent text are not linked, so both must be updated to stay in step.
 */
package com.chinamobile.mcloud.sdk.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chinamobile.mcloud.sdk.base.data.McsContentInfo;
import com.chinamobile.mcloud.sdk.base.data.getdisk.McsPDSFileInfo;
import com.chinamobile.mcloud.sdk.base.util.NumberUtil;
import com.chinamobile.mcloud.sdk.common.R;
import com.chinamobile.mcloud.sdk.common.util.CloudSdkStringUtil;

/**
 * Description : 打开文件时的进度条
 */
public class CloudSdkOpenFileProgressBar extends FrameLayout {

    /**
     * Assigned in initContext, which both constructors call, so every setter can rely on these
     * being set.
     */
    private ProgressBar progressBar;
    private TextView tvProcess;
    private ImageView imageCover;
    private TextView tvFileName;

    public CloudSdkOpenFileProgressBar(Context context) {
        super(context);
        initContext(context);
    }

    public CloudSdkOpenFileProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContext(context);
    }

    public int getProgress() {
        return progressBar.getProgress();
    }

    protected void initContext(Context context) {
        // The layout is inflated with a null parent, so the XML root's layout_ attributes are not
        // applied, and addView gives it FrameLayout default params instead.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_cloud_sdk_download_process_bar, null);
        addView(view);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_loading_process);
        imageCover = (ImageView) view.findViewById(R.id.iv_file_icon);
        tvProcess = (TextView) view.findViewById(R.id.tv_current_progress);
        tvFileName = (TextView) view.findViewById(R.id.tv_file_name);
    }

    public void setCoverImageDrawable(int resourceId) {
        imageCover.setImageResource(resourceId);
    }

    /**
     * Fills the same format resource with the content name and contentSize turned into a readable
     * size.
     */
    public void setFileName(McsContentInfo info) {
        /** 拼接 文件名称 + 文件大小 */
        String fileSize = NumberUtil.readableFileSize(info.contentSize);
        String content = CloudSdkStringUtil.safeStringFormat(getContext(), R.string.cloud_preview_file_name, info.contentName, fileSize);
        tvFileName.setText(content);
    }

    /**
     * Same caption as the McsContentInfo overload, built from this type's name and size fields.
     */
    public void setFileName(McsPDSFileInfo info) {
        String fileSize = NumberUtil.readableFileSize(info.size);
        String content = CloudSdkStringUtil.safeStringFormat(getContext(), R.string.cloud_preview_file_name, info.name, fileSize);
        tvFileName.setText(content);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    /**
     * Shows the text as given, with no formatting added.
     */
    public void setTvProcess(String percent) {
        tvProcess.setText(percent);
    }

}
