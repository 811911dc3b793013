/*
 * Dialog that asks how to back up contacts and reports the choice as one of two int constants, or
 * -1 when no known option is checked. Confirm only reports the choice, while cancel reports and
 * then closes the dialog. Both listeners are optional and are called only when set.
 */
package com.chinamobile.mcloud.sdk.backup.contacts.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.RadioGroup;

import com.chinamobile.mcloud.sdk.backup.R;

/**
 * 选择通讯录备份方式：覆盖备份（1122331）或合并备份（1122334），未选择时回调-1
 */
public class SyncTypeDialog extends Dialog {

    public static final int TYPE_COVER = 1122331;
    public static final int TYPE_MERGE = 1122334;

    public interface OnSyncTypeListener {
        void onSyncType(int syncType);
    }

    public interface OnCancelListener {
        void onCancel(int keyCode);
    }

    private OnSyncTypeListener mListener;
    private OnCancelListener mCancelListener;

    public SyncTypeDialog(Context context) {
        super(context);
    }

    public void setListener(OnSyncTypeListener listener) {
        mListener = listener;
    }

    public void setCancelListener(OnCancelListener listener) {
        mCancelListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sync_type);
        final RadioGroup group = findViewById(R.id.rg_sync_type);
        // Confirm leaves the dialog open, so the listener has to close it after a choice.
        findViewById(R.id.tv_sync_confirm).setOnClickListener(v -> {
            int checked = group.getCheckedRadioButtonId();
            // Any other checked id gives -1, including the -1 that getCheckedRadioButtonId returns
            // when nothing is checked.
            int type = checked == R.id.rb_sync_cover ? TYPE_COVER : checked == R.id.rb_sync_merge ? TYPE_MERGE : -1;
            if (mListener != null) {
                mListener.onSyncType(type);
            }
        });
        findViewById(R.id.tv_sync_cancel).setOnClickListener(v -> {
            if (mCancelListener != null) {
                // KEYCODE_UNKNOWN tells the listener that the cancel button was used and not the
                // back key.
                mCancelListener.onCancel(KeyEvent.KEYCODE_UNKNOWN);
            }
            dismiss();
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key notifies the cancel listener with KEYCODE_BACK, and the default Dialog
        // handling still runs afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK && mCancelListener != null) {
            mCancelListener.onCancel(keyCode);
        }
        return super.onKeyDown(keyCode, event);
    }
}
