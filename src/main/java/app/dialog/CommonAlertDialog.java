/*
 * Wraps an AppCompatDialog that shows a title, a message and two buttons, and reports the choice
 * through a ToggleListener: the confirm button reports true and any other click reports false. The
 * basic constructor shows the dialog first and then sets the content view, width and texts on its
 * window. The longer constructor calls the basic one and then relabels the buttons.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lanmenix.smartandroid.R;

import app.callback.ToggleListener;

/**
 * AlertDialog类型数据显示框。封装了AlertDialog类型数据显示框的构造方法以及单击事件的监听方法。
 */
public class CommonAlertDialog implements View.OnClickListener{
    private Button confirmButton;
    private Button cancelButton;
    private final androidx.appcompat.app.AppCompatDialog dialog;
    private final ToggleListener callback;

    /**
     * 弹窗类型的构造函数。
     * @param context 上下文对象。
     * @param title 弹窗标题，为空时不显示。
     * @param cancelable 点击弹窗外部时是否关闭弹窗。
     * @param message 弹窗中将要显示的信息。
     * @param callback 构造一个回调方法用以处理弹窗的单击事件。
     */
    public CommonAlertDialog(Context context, boolean cancelable, String title, String message, ToggleListener callback){

        this.callback=callback;
        dialog = new androidx.appcompat.app.AppCompatDialog(context, R.style.AlertTheme);
        dialog.setCanceledOnTouchOutside(cancelable);
        //显示dialog
        dialog.show();
        Window window=dialog.getWindow();
        if(window==null){
            return;
        }
        window.setContentView(R.layout.common_alert);
        //为Window添加宽度属性
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // -1 is MATCH_PARENT, so the dialog spans the screen width.
        layoutParams.width = -1;
        window.setAttributes(layoutParams);
        //查找控件并初始化
        TextView alertTitle=window.findViewById(R.id.common_alert_title);
        TextView alertMessage=window.findViewById(R.id.common_alert_msg);
        confirmButton=window.findViewById(R.id.common_alert_confirm_bt);
        cancelButton=window.findViewById(R.id.common_alert_cancle_bt);

        alertTitle.setText(title);
        alertMessage.setText(message);

        // A null or empty title hides the title view entirely rather than leaving a blank row.
        if(title == null || "".equals(title)){
            alertTitle.setVisibility(View.GONE);
        }
        //添加监听
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public CommonAlertDialog(Context context, boolean cancelable, String title, String message, ToggleListener callback, String cancelText, String confirmText){
        // The buttons are looked up in the basic constructor, so relabelling them has to follow
        // that call.
        this(context,cancelable,title,message,callback);
        //设置按钮文字
        cancelButton.setText(cancelText);
        confirmButton.setText(confirmText);
    }

    /**
     * 设置OnClick事件触发时要调用的回调函数。
     * @param v OnClick事件中的View类型参数。通过判断View的类型来确定单击了哪个按钮，然后通过回调函数传回确定键是否被单击。
     */
    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the callback runs, for either button; without a callback,
        // a click only closes the dialog.
        dialog.dismiss();
        if(v.getId()==R.id.common_alert_confirm_bt&&callback!=null){
            callback.onToggled(true);
        } else if(callback!=null){
            callback.onToggled(false);
        }
    }
}
