/*
 * Bottom sheet that lists question entries through PasswordQuestionAdapter. Item clicks go
 * straight to the caller's listener, and nothing here dismisses the sheet on selection, so the
 * caller closes it through dismiss.
 */
package app.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanmenix.smartandroid.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.service.adapter.PasswordQuestionAdapter;

/**
 * 问题选择的数据显示框。
 */
public class QuestionSelectorDialog {
    private androidx.appcompat.app.AppCompatDialog dialog;
    private PasswordQuestionAdapter adapter;
    public QuestionSelectorDialog(Context context, ArrayList<HashMap<String,String>> questionList, AdapterView.OnItemClickListener listener){
        dialog=new androidx.appcompat.app.AppCompatDialog(context, R.style.AlertTheme);
        dialog.show();
        Window window=dialog.getWindow();
        if(window==null){
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // -1 is MATCH_PARENT: the sheet is full width, anchored to the bottom, and uses the bottom
        // slide animation style.
        layoutParams.width = -1;
        layoutParams.gravity=Gravity.BOTTOM;
        window.setAttributes(layoutParams);
        window.setWindowAnimations(R.style.bottom_appearence);
        window.setContentView(R.layout.pwd_question_selector);
        ListView list=window.findViewById(R.id.pwd_question_list);
        adapter=new PasswordQuestionAdapter(context, questionList);
        list.setAdapter(adapter);
        // Selection is not handled here; the caller's listener receives the ListView, the view,
        // the position and the id.
        list.setOnItemClickListener(listener);
    }

    /**
     * 数据显示框的消失方法。
     */
    public void dismiss(){
        dialog.dismiss();
    }
}
