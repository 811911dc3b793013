/*
 * Welcome popup whose picture and tap target come from indexStatic data fields read through a
 * LoginHelper. It shows a server image with Glide or a bundled drawable and offers a close icon.
 * When jumping is enabled, a tap on the picture opens the jump page in H5Activity and closes the
 * popup.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lanmenix.easytong.H5Activity;
import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.UrlType;
import com.lanmenix.utility.LoginHelper;

public class WelcomeDialog implements View.OnClickListener {
    private Context context;
    private androidx.appcompat.app.AppCompatDialog dialog;
    private LoginHelper serverInfo;
    public WelcomeDialog(Context context){
        this.context=context;
        // The context must be an Activity for this cast.
        serverInfo=new LoginHelper((Activity)(this.context));
        dialog=new androidx.appcompat.app.AppCompatDialog(context, R.style.AlertTheme);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window=dialog.getWindow();
        if(window==null){
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        //数据显示框占满屏幕宽度
        layoutParams.width = -1;
        layoutParams.gravity= Gravity.CENTER;
        window.setAttributes(layoutParams);
        window.setWindowAnimations(R.style.bottom_appearence);
        window.setContentView(R.layout.welcome_2020);
        ImageView close=window.findViewById(R.id.welcome_close);
        close.setOnClickListener(this);
        ImageView icon1=window.findViewById( R.id.iv_welcome_main);
        String pic_url=serverInfo.getDataField("/eusp-unify-terminal/static-resourcre/indexStatic","popup_pic");
        // An empty popup_pic falls back to the bundled welcome_main drawable; otherwise Glide
        // loads the address into the view asynchronously.
        if("".equals(pic_url)){
            icon1.setImageResource(R.drawable.welcome_main);
        }else {
            com.bumptech.glide.Glide.with(context).load(pic_url).into(icon1);

        }
        // The picture is clickable only when popup_pic_need_jump is exactly the string 1;
        // otherwise only the close icon acts.
        if("1".equals(serverInfo.getDataField("/eusp-unify-terminal/static-resourcre/indexStatic","popup_pic_need_jump"))){
            icon1.setOnClickListener(this);

        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.welcome_close:
                dialog.dismiss();
                break;
            case R.id.iv_welcome_main:
                Intent xIntent=new Intent(context, H5Activity.class);
                // The jump address is read at click time, and the popup closes after the activity
                // starts.
                xIntent.putExtra("Url",serverInfo.getDataField("/eusp-unify-terminal/static-resourcre/indexStatic","popup_pic_jump_url"));
                xIntent.putExtra("UrlType", UrlType.COMMON.getTypeNum());
                context.startActivity(xIntent);
                dialog.dismiss();
                break;
            default:
                break;
        }
    }
}
