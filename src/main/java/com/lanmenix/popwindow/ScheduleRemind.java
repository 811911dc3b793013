/*
 * Shows a schedule reminder 50dp below the top of the screen, filled from a map keyed
 * "ScheduleId", "Title", "Location", "RemindTime", "StartTime" and "EndTime". It formats the
 * event's day and time span, then runs a CountDownTimer for the gap between remind time and start
 * time. The timer relabels the minutes left once a minute and shows "已开始" when it ends. The dialog
 * can't be cancelled, so it closes through its two buttons, which stop the timer and report the
 * button pressed along with the schedule id.
 */
package com.lanmenix.popwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.lanmenix.easytong.R;
import com.lanmenix.interfaces.OnScheduleRemindClickedListener;
import com.lanmenix.utility.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

// 日程提醒弹窗
public class ScheduleRemind implements View.OnClickListener {
    private OnScheduleRemindClickedListener mListener;
    private TextView tvTimer;
    private AppCompatDialog dialog;
    private String scheduleId;
    /**
     * Started in the constructor and cancelled in onClick.
     */
    private CountDownTimer timer;


    public ScheduleRemind(Context context, OnScheduleRemindClickedListener listener, HashMap<String, String> data) {
        mListener = listener;
        dialog = new AppCompatDialog(context, R.style.AlertTheme);
        // Back can't close the reminder, so it stays until a button is pressed.
        dialog.setCancelable(false);
        dialog.show();
        scheduleId = data.get("ScheduleId");

        Window window = dialog.getWindow();
        if(window == null) return;
        window.setContentView(R.layout.schedule_remind);
        WindowManager.LayoutParams param = window.getAttributes();
        param.width = WindowManager.LayoutParams.MATCH_PARENT;
        param.gravity = Gravity.TOP;
        // With TOP gravity, y pushes the dialog down by 50dp converted to pixels.
        param.y = Utility.dp2px(context, 50.0F);
        window.setAttributes(param);

        TextView title = (TextView) window.findViewById(R.id.schedule_remind_tv_title);
        TextView time = (TextView) window.findViewById(R.id.schedule_remind_tv_time);
        TextView location = (TextView) window.findViewById(R.id.schedule_remind_tv_location);
        tvTimer = (TextView) window.findViewById(R.id.schedule_remind_tv_timer);

        title.setText(data.get("Title"));
        time.setText(getRemindTime(data));
        location.setText(data.get("Location"));

        //实例化一个SimpleDateFormat规定时间格式
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        Date d1,d2;
        long diff=0;
        try {
            // The countdown length is StartTime minus RemindTime, both in "yyyy-MM-dd HH:mm:ss",
            // not the time left from now.
            d1 = sdf.parse(data.get("RemindTime"));
            d2 = sdf.parse(data.get("StartTime"));
            // 毫秒ms
            diff = d2.getTime() - d1.getTime();
        } catch (ParseException e) {
            // If either time fails to parse, diff stays 0. The label reads "0分钟后", and a
            // CountDownTimer started with 0 calls onFinish at once, switching to "已开始".
            e.printStackTrace();
        }
        // Integer division gives whole minutes rounded down: a gap of 900,000 ms shows "15分钟后",
        // and 119,999 ms shows "1分钟后".
        tvTimer.setText(diff / (60 * 1000) +"分钟后");
        // Ticks every 60,000 ms. A zero or negative diff, such as a start time before the remind
        // time, goes straight to onFinish.
        timer =new CountDownTimer(diff, 60 * 1000) {
            @Override
            public void onTick(long millUntilFinished) {
                tvTimer.setText(millUntilFinished/(60*1000)+ "分钟后");
            }
            @Override
            public void onFinish() {
                tvTimer.setText("已开始");
            }
        };
        timer.start();

        Button btCheck = (Button) window.findViewById(R.id.schedule_remind_btn_check);
        Button btConfirm = (Button) window.findViewById(R.id.schedule_remind_btn_confirm);
        btCheck.setOnClickListener(this);
        btConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Cancelling the timer here stops further label updates once the dialog is gone.
        dialog.dismiss();
        timer.cancel();
        // With no listener, either button just closes the reminder.
        if(mListener != null){
            // The check button reports true; any other view, in practice the confirm button,
            // reports false.
            if(view.getId() == R.id.schedule_remind_btn_check){
                mListener.onScheduleRemindClicked(true, scheduleId);
            } else {
                mListener.onScheduleRemindClicked(false, scheduleId);
            }
        }
    }

    /**
     * Builds "M月d日 周X HH:mm-HH:mm" from StartTime and EndTime. Date and weekday come from the
     * start only, so a start at 09:00 and an end at 10:30 end in "09:00-10:30". Returns an empty
     * string if either time fails to parse.
     */
    private String getRemindTime(HashMap<String, String> data) {
        String timeText = "";
        String timeStart = data.get("StartTime");
        String timeEnd = data.get("EndTime");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        try {
            Date start = simpleDateFormat.parse(timeStart);
            Date end = simpleDateFormat.parse(timeEnd);
            Calendar c = Calendar.getInstance();
            c.setTime(start);
            // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, hence 1 maps to 周日.
            int day = c.get(Calendar.DAY_OF_WEEK);
            String dayText = "";
            if(day==1) dayText += "周日";
            if(day==2) dayText += "周一";
            if(day==3) dayText += "周二";
            if(day==4) dayText += "周三";
            if(day==5) dayText += "周四";
            if(day==6) dayText += "周五";
            if(day==7) dayText += "周六";
            SimpleDateFormat formatMonth = new SimpleDateFormat("M月d日", Locale.CHINA);
            String month = formatMonth.format(start);
            SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm", Locale.CHINA);
            timeText = month + " " + dayText + " " + formatTime.format(start) + "-" + formatTime.format(end);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeText;
    }
}
