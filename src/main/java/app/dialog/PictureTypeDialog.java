/*
 * Bottom sheet with camera and choose options. The constructor shows the dialog and wires both
 * options, and a click dismisses it and reports 1 for camera or 2 for choose to the LevelListener.
 */
package app.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanmenix.smartandroid.R;

import app.callback.LevelListener;

/**
 * 图片添加的数据显示框。封装了选取图片来源功能对应的数据显示框的设置。
 */

public class PictureTypeDialog implements View.OnClickListener{

    private androidx.appcompat.app.AppCompatDialog dialog;
    private LevelListener callback;
    public PictureTypeDialog(Context context, LevelListener callback){
        androidx.appcompat.app.AppCompatDialog dialog=new androidx.appcompat.app.AppCompatDialog(context, R.style.AlertTheme);
        dialog.show();
        Window window=dialog.getWindow();
        if(window==null){
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // -1 is MATCH_PARENT, so with BOTTOM gravity the sheet spans the full width along the
        // bottom edge.
        layoutParams.width = -1;
        layoutParams.gravity= Gravity.BOTTOM;
        window.setAttributes(layoutParams);
        window.setWindowAnimations(R.style.bottom_appearence);
        window.setContentView(R.layout.picture_take_type);
        TextView camera= window.findViewById(R.id.picture_take_picker_camera);
        TextView chooser=window.findViewById(R.id.picture_take_picker_choose);
        camera.setOnClickListener(this);
        chooser.setOnClickListener(this);
        this.callback=callback;
        this.dialog=dialog;
    }
    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // With no listener, a click only closes the sheet; a view matching neither id reports
        // nothing.
        if(callback==null){
            return;
        }
        if(v.getId()==R.id.picture_take_picker_camera){
            callback.onLevelChanged(1);
        }else if(v.getId()==R.id.picture_take_picker_choose){
            callback.onLevelChanged(2);
        }
    }
}
