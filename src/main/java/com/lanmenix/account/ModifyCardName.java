/*
 * Lets the user rename a card. onCreate fills the form from intent extras, and the commit button
 * checks the text and submits a task. runTask then sends a ModifyCardName request built from the
 * card account number and the entered name. On success the activity registers with the
 * SessionManager and shows a result dialog, and the next SessionManager notification closes the
 * activity through update.
 */
package com.lanmenix.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanmenix.callback.TaskCallback;
import com.lanmenix.util.ActivityHelper;
import com.lanmenix.util.RequestBuilder;
import com.lanmenix.util.SessionManager;
import com.lanmenix.smartandroid.R;

import java.util.Observable;
import java.util.Observer;

public class ModifyCardName extends Activity implements View.OnClickListener, TaskCallback, Observer {
    private EditText name;
    private String cardAccNum;
    private ActivityHelper helper;
    private String cardName;

    @Override
    public boolean runTask(int id) {
        // The id is ignored because this activity submits only one kind of task. cardName was
        // captured in onClick before submitTask, so the request carries the text as it was at
        // commit time.
        String xmlArgs = RequestBuilder.modifyCardName(cardAccNum, cardName);
        return helper.request("ModifyCardName", xmlArgs);
    }

    @Override
    public void onTaskSuccess(int id) {
        // Registering here rather than in onCreate means only a successful rename lets a later
        // SessionManager notification finish the activity.
        SessionManager.getInstance().addObserver(this);
        helper.showResultDialog("\u4fee\u6539\u7ed3\u679c", "\u4fee\u6539\u522b\u540d\u6210\u529f");
    }

    @Override
    public void onTaskFailure(int id) {
        helper.showError();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.modify_card_name_clear:
                name.setText("");
                break;
            case R.id.modify_card_name_commit:
                cardName = name.getText().toString();
                // Only an exactly empty string is rejected; a name of spaces alone is submitted as
                // typed.
                if (cardName.equals("")) {
                    helper.showMessage("\u8bf7\u8f93\u5165\u5361\u7247\u540d\u79f0");
                } else {
                    helper.submitTask(this);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_card_name);
        name = (EditText) findViewById(R.id.modify_card_name_input);
        ImageButton clear = (ImageButton) findViewById(R.id.modify_card_name_clear);
        Button commit = (Button) findViewById(R.id.modify_card_name_commit);
        TextView type = (TextView) findViewById(R.id.modify_card_name_type);
        TextView main = (TextView) findViewById(R.id.modify_card_name_main);
        TextView status = (TextView) findViewById(R.id.modify_card_name_status);

        clear.setOnClickListener(this);
        commit.setOnClickListener(this);

        Intent intent = getIntent();
        name.setText(intent.getStringExtra("CardName"));
        // cardAccNum is not shown on screen but is kept for runTask to put in the request.
        cardAccNum = intent.getStringExtra("CardAccNum");
        type.setText(intent.getStringExtra("CardType"));
        main.setText(intent.getStringExtra("MainOrVice"));
        status.setText(intent.getStringExtra("CardStatus"));

        helper = new ActivityHelper(this);
        helper.setTitle("\u5361\u522b\u540d");
    }

    @Override
    public void update(Observable arg0, Object arg1) {
        finish();
        // Deregistering after finish keeps later notifications from reaching this finished
        // activity.
        arg0.deleteObserver(this);
    }
}
