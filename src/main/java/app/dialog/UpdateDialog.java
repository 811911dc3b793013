/*
 * Two update notices share one click handler. The four-argument constructor shows a
 * non-cancellable dialog with the version and notes, whose two buttons dismiss it and report true
 * or false. The one-argument constructor creates a LoginHelper from the context, which must be an
 * Activity, and fills a notice from its getNewZdgxtx data fields: the update time, whether a more
 * link shows, and HTML content. Its close and yes buttons only dismiss, and more opens the linked
 * page in H5Activity. Each constructor sets up only the fields its own buttons use.
 */
package app.dialog;

import app.callback.ToggleListener;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmenix.easytong.H5Activity;
import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.UrlType;
import com.lanmenix.utility.LoginHelper;

/**
 * 程序升级功能中程序有更新时的更新说明数据显示框。
 */
public class UpdateDialog implements View.OnClickListener{
    private androidx.appcompat.app.AppCompatDialog dialog;
    private Context context;
    private LoginHelper serverInfo;
    private ToggleListener callback;

    /**
     * 版本升级提示框: the new version and its notes; "update" answers true, "close" false. Only
     * the two buttons close it.
     */
    public UpdateDialog(Context context, ToggleListener callback, String version, String msg){
        this.context=context;
        this.callback=callback;
        dialog=new androidx.appcompat.app.AppCompatDialog(context, R.style.AlertTheme);
        dialog.setCancelable(false);
        dialog.show();
        Window window=dialog.getWindow();
        if(window==null){
            return;
        }
        window.setContentView(R.layout.update_alert_dialog);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = -1;
        window.setAttributes(layoutParams);
        ((TextView) window.findViewById(R.id.update_alert_dialog_version)).setText(version);
        ((TextView) window.findViewById(R.id.update_alert_dialog_msg)).setText(msg);
        window.findViewById(R.id.update_alert_dialog_confirm_bt).setOnClickListener(this);
        window.findViewById(R.id.update_alert_dialog_close_bt).setOnClickListener(this);
    }

    public UpdateDialog(Context context){
        this.context=context;
        // The cast needs an Activity context; LoginHelper supplies the server fields read below.
        serverInfo=new LoginHelper((Activity)this.context);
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
        window.setContentView(R.layout.main_new_update);
        Button ok=window.findViewById(R.id.main_new_update_yes);
        ok.setOnClickListener(this);
        ImageView close=window.findViewById(R.id.main_new_update_close);
        close.setOnClickListener(this);
        Button more=window.findViewById(R.id.main_new_update_more);
        more.setOnClickListener(this);
        TextView date=window.findViewById(R.id.main_new_update_time);
        String dateTime=serverInfo.getDataField("/eusp-terminal-common-management/zdgxtx/getNewZdgxtx","gxsj");
        // The gxsj value must be at least ten characters long, or substring throws; only its first
        // ten characters are shown.
        dateTime=dateTime.substring(0,10);
        date.setText(dateTime);
        // Only a sftz value of exactly the string 1 keeps the more button and its splitter;
        // anything else, null included, hides both.
        if(!"1".equals(serverInfo.getDataField("/eusp-terminal-common-management/zdgxtx/getNewZdgxtx","sftz"))){
            more.setVisibility(View.GONE);
            window.findViewById(R.id.main_new_update_split).setVisibility(View.GONE);
        }
        TextView content=window.findViewById(R.id.main_new_update_content);
        // gxnr is parsed as HTML, so tags in it render as styled text.
        Spanned str=Html.fromHtml(serverInfo.getDataField("/eusp-terminal-common-management/zdgxtx/getNewZdgxtx","gxnr"));
        content.setText(str);
    }
    @Override
    public void onClick(View v) {
        // Ids from both layouts share this switch; only the first two cases use callback, and only
        // the more case uses serverInfo.
        switch (v.getId()){
            case R.id.update_alert_dialog_confirm_bt:
            case R.id.update_alert_dialog_close_bt:
                dialog.dismiss();
                // Reports true for the update button and false for close, after dismissing.
                callback.onToggled(v.getId() == R.id.update_alert_dialog_confirm_bt);
                break;
            case R.id.main_new_update_close:
            case R.id.main_new_update_yes:
                dialog.dismiss();
                break;
            case R.id.main_new_update_more:
                // tzdz supplies the page address, and it is read again at click time rather than
                // stored.
                dialog.dismiss();
                Intent xIntent=new Intent(context, H5Activity.class);
                xIntent.putExtra("Url",serverInfo.getDataField("/eusp-terminal-common-management/zdgxtx/getNewZdgxtx","tzdz"));
                xIntent.putExtra("UrlType", UrlType.COMMON.getTypeNum());
                context.startActivity(xIntent);
                break;
            default:
                break;
        }

    }
}
