/*
 * Shows a loading dialog whose background animation runs until it is dismissed. show builds a
 * fresh dialog each time, and dismiss stops the animation, closes the dialog and drops it.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanmenix.smartandroid.R;

public class LoadingDialog {
	private RelativeLayout layout;
	private Dialog dialog;
	private Context context;
	private AnimationDrawable animation;
    public LoadingDialog(Context context) {
    	this.context=context;
	};
    public void show() {  
		dialog = new Dialog(context,R.style.Theme_audioDialog);
        View view=LayoutInflater.from(context).inflate(R.layout.dialog_manager,null);
        dialog.setContentView(view);
        layout=(RelativeLayout)view.findViewById(R.id.dm_rl_bg);
        TextView text1=(TextView)view.findViewById(R.id.dm_tv_txt);
        RelativeLayout layout2=(RelativeLayout)view.findViewById(R.id.dm_rl_bg2);
        TextView text2=(TextView)view.findViewById(R.id.dm_tv_txt2);
        // The background of dm_rl_bg must be an AnimationDrawable, or this cast fails.
        animation=(AnimationDrawable)layout.getBackground();
        animation.start();
        dialog.show();
    }
    public void dismiss() {
    	if (animation!=null) {
    		animation.stop();
		}
    	// The guard makes a dismiss before show, or a second dismiss, do nothing; the reference is
    	// cleared only if the dialog was showing.
    	if (dialog != null&&dialog.isShowing()) {  
            dialog.dismiss();  
            dialog=null;
    	}  
    }

}
