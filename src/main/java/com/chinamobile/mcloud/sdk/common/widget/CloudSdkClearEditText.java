/*
 * A text field paired with a clear button, both inflated from one layout into this LinearLayout. A
 * text watcher shows the clear icon while the field has text and hides it when the field is empty.
 * Tapping the icon empties the field, which in turn hides the icon through the same watcher.
 */
package com.chinamobile.mcloud.sdk.common.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chinamobile.mcloud.sdk.common.R;

public class CloudSdkClearEditText extends LinearLayout {
    private EditText mEtGroupName;
    private ImageView mClearInputIv;

    /**
     * Every constructor ends in init, so the layout and listeners exist however the view is
     * created.
     */
    public CloudSdkClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CloudSdkClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CloudSdkClearEditText(Context context) {
        super(context);
        init(context);
    }

    private void onClearClick(View view) {
        if (mEtGroupName != null) {
            // Setting empty text fires onTextChanged with length 0, which hides the clear icon. No
            // separate visibility update is needed here.
            mEtGroupName.setText("");
        }
    }

    public void init(Context context) {
        // Passing this as the root attaches the inflated views directly as children of this
        // layout.
        inflate(getContext(), R.layout.widget_clear_edittext, this);
        mEtGroupName = findViewById(R.id.et_group_name);
        mClearInputIv = findViewById(R.id.iv_clear_input);
        mClearInputIv.setOnClickListener(this::onClearClick);
        mEtGroupName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The watcher only reacts to changes, so until the first edit the icon's
                // visibility is whatever the layout declares.
                if (s.length() == 0) {
                    mClearInputIv.setVisibility(View.GONE);
                } else {
                    mClearInputIv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}
