/*
 * Non-cancellable alert that shows a caller-supplied message with one confirm button. The message
 * is kept from the constructor and applied in onCreate, and the button only dismisses the alert.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanmenix.smartandroid.R;

/**
 *Permission权限没有打开时显示的数据显示框。
 */
public class PermissionAlertDialog extends AlertDialog implements View.OnClickListener{
    private String message;
    public PermissionAlertDialog(Context context, String message) {
        super(context);
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void show() {
        // Only delegates; the layout is built in onCreate, which runs on the first show.
        super.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission_alert);
        Button confirmButton=(Button)findViewById(R.id.permission_alert_confirm);
        TextView messageShower=(TextView)findViewById(R.id.permission_alert_msg);
        confirmButton.setOnClickListener(this);
        messageShower.setText(message);
        // Neither back nor an outside touch closes it, so the confirm button is the only way out.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }
}
