/*
 * Shows a modal message dialog styled with CloudsMsgDialogStyle, whose inflated layout has a
 * tv_clouds_open view that dismisses the dialog when tapped. CloudsContentOpenActivity.shToast
 * shows it through the fragment manager under a fixed tag.
 */
package com.chinamobile.mcloud.sdk.opencontent.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.chinamobile.mcloud.sdk.opencontent.R;

/**
 * 需要打开提示框
 */
public class NeedToOpenDialog extends DialogFragment {

    private Context mContext;

    private static final String TAG = "NeedToOpenDialog";


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Built as a plain Dialog with a custom style rather than an AlertDialog, so all visible
        // content comes from the inflated layout.
        Dialog dialog = new Dialog(getActivity(), R.style.CloudsMsgDialogStyle);
        View contentView = View.inflate(getActivity(), R.layout.clouds_open_dialog, null);

        contentView.findViewById(R.id.tv_clouds_open)
                .setOnClickListener(view -> {
                            onCloseClick(view);
                        }
                );

        dialog.setContentView(contentView);
        return dialog;
    }

    /**
     * 关闭
     *
     */
    private void onCloseClick(View view) {
        dismiss();
    }
}
