/*
 * Result screen that shows a title and message from the launching intent, plus a prompt, unit and
 * value block when a Promt extra is present. The success button, the title back view and system
 * back each pass this activity to OptObservable through setTask, and onComplete closes the screen.
 */
package com.lanmenix.easytong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.OptObservable;

import app.callback.CompletionListener;

public class SuccessActivity extends BaseActivity implements View.OnClickListener, CompletionListener {
    /**
     * The info block stays hidden unless Promt is non-null. Unit and value are then shown as
     * given, and either may be null.
     */
    private void showInfo(Intent intent) {
        String promt = intent.getStringExtra("Promt");
        if (promt != null) {
            findViewById(R.id.success_info).setVisibility(View.VISIBLE);
            String unit = intent.getStringExtra("Unit");
            String valueText = intent.getStringExtra("Value");
            TextView promtView = findViewById(R.id.success_info_promt);
            TextView unitView = findViewById(R.id.success_info_msg);
            TextView valueView = findViewById(R.id.success_info_value);
            promtView.setText(promt);
            unitView.setText(unit);
            valueView.setText(valueText);
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first, and setTask still passes it to OptObservable.
        super.onBackPressed();
        OptObservable.getInstance().setTask(this);
    }

    @Override
    public void onClick(View view) {
        OptObservable.getInstance().setTask(this);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.success);
        Button button = findViewById(R.id.success_back);
        TextView msgView = findViewById(R.id.success_msg);
        Intent intent = getIntent();
        setTitleText(intent.getStringExtra("Title"));
        msgView.setText(intent.getStringExtra("Msg"));
        button.setOnClickListener(this);
        showInfo(intent);
    }

    @Override
    public void onComplete() {
        finish();
    }

    /**
     * Also binds the title's back view to onClick, so it behaves like the success button.
     */
    public void setTitleText(String text) {
        TextView backView = findViewById(R.id.success_title_back);
        TextView titleView = findViewById(R.id.success_title);
        titleView.setText(text);
        backView.setOnClickListener(this);
    }
}
