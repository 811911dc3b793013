/*
 * Creates a Dialog themed with FasdkCustomDialog. It sets no content view, so callers supply the
 * layout.
 */
package com.chinamobile.mcloud.sdk.family.movie.common.custom;

import android.app.Dialog;
import android.content.Context;

import com.chinamobile.mcloud.sdk.family.R;

/**
 * 手机端提示对话框
 */
public class PhoneCustomDialog extends Dialog {

    public PhoneCustomDialog(Context context) {
        super(context, R.style.FasdkCustomDialog);
    }
}
