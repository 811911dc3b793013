/*
 * Bottom sheet that lists password questions. It appears as soon as it is constructed, binds the
 * given rows to a PasswordQuestionAdapter in a ListView and passes item clicks straight to the
 * caller's listener. Nothing here closes the sheet on an item click, so the caller must call
 * dismiss().
 */
package com.lanmenix.popwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatDialog;

import app.service.adapter.PasswordQuestionAdapter;
import com.lanmenix.easytong.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PasswordQuestionSelector {

    private PasswordQuestionAdapter adapter;
    private AppCompatDialog dialog;

    public PasswordQuestionSelector(Context context, ArrayList<HashMap<String, String>> data,
                                    AdapterView.OnItemClickListener listener) {

        AppCompatDialog alertDialog = new AppCompatDialog(context, R.style.AlertTheme);
        // dialog is stored before the window check, so dismiss() still works if the layout could
        // not be set.
        dialog = alertDialog;
        alertDialog.show();
        Window window = alertDialog.getWindow();
        if (window == null) return;

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.bottom_appearence);
        window.setContentView(R.layout.pwd_question_selector);
        ListView listView = window.findViewById(R.id.pwd_question_list);
        adapter = new PasswordQuestionAdapter(context, data);
        listView.setAdapter(adapter);
        // The caller's listener receives the clicked position and can use it to find the matching
        // row in data.
        listView.setOnItemClickListener(listener);
    }

    public void dismiss(){
        dialog.dismiss();
    }
}
