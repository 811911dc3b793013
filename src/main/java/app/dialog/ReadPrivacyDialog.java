/*
 * Bottom sheet with a read link and a confirm button. Read opens the privacy page in H5Activity
 * and closes the sheet. Confirm reports true and leaves closing to the caller through dismiss.
 */
package app.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lanmenix.easytong.H5Activity;
import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.UrlType;

import app.callback.ToggleListener;

/**
 * 阅读并确认隐私政策的数据显示框。
 */
public class ReadPrivacyDialog implements View.OnClickListener{
    private  androidx.appcompat.app.AppCompatDialog dialog;
    private Context context;
    private ToggleListener callback;
    public ReadPrivacyDialog(Context context, ToggleListener callback){
        this.context=context;
        this.callback=callback;
        dialog=new  androidx.appcompat.app.AppCompatDialog(context, R.style.AlertTheme);
        dialog.show();
        Window window=dialog.getWindow();
        if(window==null){
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        //数据显示框占满屏幕宽度
        layoutParams.width = -1;
        layoutParams.gravity= Gravity.BOTTOM;
        window.setAttributes(layoutParams);
        window.setContentView(R.layout.read_privacy);
        window.setWindowAnimations(R.style.bottom_appearence);
        TextView read=window.findViewById(R.id.read_privacy_read);
        Button confirm=window.findViewById(R.id.read_privacy_confirm);
        read.setOnClickListener(this);
        confirm.setOnClickListener(this);
    }
    public void dismiss(){
        dialog.dismiss();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.read_privacy_read:
                // H5Activity takes the page address in the Url extra and the link kind in UrlType,
                // here the COMMON type number.
                Intent xIntent=new Intent(context, H5Activity.class);
                xIntent.putExtra("Url","https://appservice.example/appsy/yszc/yszc.html");
                xIntent.putExtra("UrlType", UrlType.COMMON.getTypeNum());
                context.startActivity(xIntent);
                // The sheet closes only after the activity has started; no answer reaches the
                // callback on this path.
                dialog.dismiss();
                break;
            default:
                // Any other click, that is confirm, reports true without dismissing; callback must
                // be non-null here.
                callback.onToggled(true);
                break;
        }
    }
}
