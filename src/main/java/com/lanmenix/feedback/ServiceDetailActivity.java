/*
 * Shows read-only details of one service order passed as a HashMap in the "serviceDetail" extra.
 * onCreate binds the views with the evaluation block hidden, then bindData fills them. It maps the
 * status code to a label and, for status "3", reveals the rating image, rating label and comment.
 * The order time is reformatted for display.
 */
package com.lanmenix.feedback;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanmenix.easytong.BaseActivity;
import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.LoginHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class ServiceDetailActivity extends BaseActivity {
    private HashMap<String, String> detail;
    private TextView nameText;
    private TextView stateText;
    private TextView messageText;
    private TextView timeText;
    private ImageView satisfactionImage;
    private TextView satisfactionText;
    private TextView commentText;
    private LinearLayout evaluationLayout;

    /**
     * Status codes "1" to "4" each get a label, and any other code leaves it empty; only "3" shows
     * the evaluation, and "2" is drawn in blue.
     */
    private void bindData() {
        String stateLabel = "";
        String status = detail.get("Status");
        switch (status) {
            case "1":
                stateLabel = "进行中";
                break;
            case "2":
                stateLabel = "已完成";
                break;
            case "3":
                stateLabel = "已评价";
                evaluationLayout.setVisibility(View.VISIBLE);
                String satisfaction = detail.get("Mark");
                setSatisfaction(satisfaction);
                commentText.setText(detail.get("EvaluateContent"));
                break;
            case "4":
                stateLabel = "已取消";
                break;
            default:
                break;
        }
        nameText.setText(detail.get("OrderName"));
        stateText.setText(stateLabel);
        if (status.equals("2")) {
            stateText.setTextColor(getResources().getColor(R.color.service_state_blue));
        }
        // ServiceMessage is rendered as HTML, so its tags become styling instead of showing as
        // text.
        messageText.setText(Html.fromHtml(detail.get("ServiceMessage")));
        String time = formatTime(detail.get("Time"));
        timeText.setText(time);
    }

    /**
     * Parses the "yyyy-MM-dd HH:mm:ss" form and rewrites it as month, day, hour and minute,
     * dropping the year and seconds.
     */
    private String formatTime(String time) {
        // Falls back to the original text when it cannot be parsed
        SimpleDateFormat beforeSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        SimpleDateFormat afterSdf = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);
        Date date;
        String afterTime = time;
        try {
            date = beforeSdf.parse(time);
            afterTime = afterSdf.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return afterTime;
    }

    /**
     * The evaluation block starts hidden; only bindData for status "3" shows it.
     */
    private void initViews() {
        nameText = (TextView) findViewById(R.id.tv_service_name);
        stateText = (TextView) findViewById(R.id.tv_service_state);
        messageText = (TextView) findViewById(R.id.tv_service_message);
        timeText = (TextView) findViewById(R.id.tv_time);
        satisfactionImage = (ImageView) findViewById(R.id.iv_satisfaction);
        satisfactionText = (TextView) findViewById(R.id.tv_satisfaction);
        commentText = (TextView) findViewById(R.id.tv_comment);
        evaluationLayout = (LinearLayout) findViewById(R.id.ll_evaluation);
        evaluationLayout.setVisibility(View.GONE);
    }

    /**
     * Uses the same codes as ServiceCommentActivity's levels, "1" to "4"; any other code leaves
     * the image and text unchanged.
     */
    private void setSatisfaction(String appraise) {
        switch (appraise) {
            case "1":
                satisfactionImage.setImageResource(R.drawable.discontent_selected1);
                satisfactionText.setText("不满");
                break;
            case "2":
                satisfactionImage.setImageResource(R.drawable.general_selected1);
                satisfactionText.setText("一般");
                break;
            case "3":
                satisfactionImage.setImageResource(R.drawable.satisfaction_selected1);
                satisfactionText.setText("满意");
                break;
            case "4":
                satisfactionImage.setImageResource(R.drawable.fabulous_selected1);
                satisfactionText.setText("超赞");
                break;
            default:
                break;
        }
    }

    /**
     * initViews must run before bindData, which writes to the views it looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_detail);
        LoginHelper helper = new LoginHelper(this);
        helper.setTitle("详情");
        detail = (HashMap<String, String>) getIntent().getSerializableExtra("serviceDetail");
        initViews();
        bindData();
    }

}
