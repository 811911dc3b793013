/*
 * Fixes the confirm dialog to the FasdkCustomDialog style and the fasdk_quit_confirm_dialog
 * layout. setConfirmDialog only forwards to setOnPositiveListener.
 */
package com.chinamobile.mcloud.sdk.family.movie.common.custom;

import android.content.Context;

import com.chinamobile.mcloud.sdk.family.R;

/**
 * 权限说明对话框：说明需要的权限，确定后去设置
 */
public class CustomRightsDialog extends CustomConfirmDialog {

    public CustomRightsDialog(Context context) {
        super(context, R.style.FasdkCustomDialog, R.layout.fasdk_quit_confirm_dialog);
    }

    public void setConfirmDialog(android.view.View.OnClickListener listener) {
        setOnPositiveListener(listener);
    }
}
