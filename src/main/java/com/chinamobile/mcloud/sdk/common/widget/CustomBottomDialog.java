/*
 * A bottom sheet that lets the user order the file list by time or by name. onCreate reads the
 * stored choice from shared preferences, defaulting to name order when nothing is stored, and
 * marks one option as selected. Tapping an option writes the new value, dismisses the dialog and
 * then calls the listener, so the listener can read the new order at once.
 */
package com.chinamobile.mcloud.sdk.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.chinamobile.mcloud.sdk.base.util.SharePreferencesUtil;
import com.chinamobile.mcloud.sdk.common.R;

/**
 * 文件列表排序选择框：按时间或按文件名排序，选择保存在"is_sort_by_file_name"
 */
public class CustomBottomDialog extends Dialog {

    /**
     * Both callbacks fire after the choice is already saved and the dialog has been dismissed.
     */
    public interface OnClickListener {
        void onTimeSortClick();

        void onNameSortClick();
    }

    private OnClickListener mOnClickListener;

    public CustomBottomDialog(Context context) {
        super(context, R.style.CustomConfirmDialog);
    }

    /**
     * Returns this so the call can be chained after the constructor. Each click reads the field
     * when it happens, so the listener may be set before or after show.
     */
    public CustomBottomDialog setOnClickListener(OnClickListener listener) {
        mOnClickListener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cloud_sdk_file_sort);
        Window window = getWindow();
        // The sheet fills the screen width, takes only its content height and sits at the bottom.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        boolean isSortByName = SharePreferencesUtil.getBoolean("is_sort_by_file_name", true);
        TextView timeSort = findViewById(R.id.tv_time_sort);
        TextView nameSort = findViewById(R.id.tv_name_sort);
        timeSort.setSelected(!isSortByName);
        nameSort.setSelected(isSortByName);
        // The steps run in this order: save, dismiss, then notify. A listener that reloads the
        // list therefore already sees the new order.
        timeSort.setOnClickListener(v -> {
            SharePreferencesUtil.putBoolean("is_sort_by_file_name", false);
            dismiss();
            if (mOnClickListener != null) {
                mOnClickListener.onTimeSortClick();
            }
        });
        nameSort.setOnClickListener(v -> {
            SharePreferencesUtil.putBoolean("is_sort_by_file_name", true);
            dismiss();
            if (mOnClickListener != null) {
                mOnClickListener.onNameSortClick();
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }
}
