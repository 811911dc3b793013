/*
 * Shows a non-cancelable dialog pinned near the top of the screen with a schedule's title, time
 * span and place, plus a whole-minute countdown that ticks once a minute. Either button stops the
 * countdown, closes the dialog and, if a ResultListener was given, answers it with the schedule id
 * and true only for the check button. The data map is read for ScheduleId, Title, StartTime,
 * EndTime, Location and RemindTime.
 */
package app.dialog;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.LoginHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

import app.callback.ResultListener;

/**
 * 日程提醒弹窗: title, time and place of a schedule and the minutes left until it starts. "Check"
 * answers true (open the schedule tab), the other button false; both with the schedule id.
 */
public class ScheduleReminderDialog implements View.OnClickListener {
    private final ResultListener callback;
    private final AppCompatDialog dialog;
    private final String scheduleId;
    private CountDownTimer countDownTimer;

    public ScheduleReminderDialog(Context context, ResultListener callback, HashMap<String, String> data) {
        this.callback = callback;
        scheduleId = data.get("ScheduleId");
        dialog = new AppCompatDialog(context, R.style.AlertTheme);
        // Not cancelable, so back or an outside tap cannot close it; only the two buttons do.
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        // Without a window the constructor stops here, leaving no layout, countdown or button
        // handlers.
        if (window == null) {
            return;
        }
        window.setContentView(R.layout.schedule_remind);
        WindowManager.LayoutParams param = window.getAttributes();
        param.width = WindowManager.LayoutParams.MATCH_PARENT;
        param.gravity = Gravity.TOP;
        // Sits 50 dp below the top edge, converted to pixels for this screen.
        param.y = LoginHelper.dpToPx(context, 50.0F);
        window.setAttributes(param);
        ((TextView) window.findViewById(R.id.schedule_remind_tv_title)).setText(data.get("Title"));
        ((TextView) window.findViewById(R.id.schedule_remind_tv_time)).setText(data.get("StartTime") + " - " + data.get("EndTime"));
        ((TextView) window.findViewById(R.id.schedule_remind_tv_location)).setText(data.get("Location"));
        final TextView timer = window.findViewById(R.id.schedule_remind_tv_timer);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        long diff = 0;
        try {
            // The minutes counted are start minus remind time, not start minus now; if either
            // field is missing or unparsable, diff stays 0, so the label reads 0 and the timer
            // finishes at once.
            diff = format.parse(data.get("StartTime")).getTime() - format.parse(data.get("RemindTime")).getTime();
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
        }
        // Integer division rounds down: a start 15 minutes 40 seconds after the remind time shows
        // 15.
        timer.setText(diff / (60 * 1000) + "分钟后");
        countDownTimer = new CountDownTimer(diff, 60 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timer.setText(millisUntilFinished / (60 * 1000) + "分钟后");
            }

            @Override
            public void onFinish() {
                timer.setText("已开始");
            }
        }.start();
        Button check = window.findViewById(R.id.schedule_remind_btn_check);
        Button confirm = window.findViewById(R.id.schedule_remind_btn_confirm);
        check.setOnClickListener(this);
        confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The timer is stopped before dismissing so its ticks no longer touch the closed dialog's
        // label.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        dialog.dismiss();
        if (callback != null) {
            callback.onResult(view.getId() == R.id.schedule_remind_btn_check, scheduleId);
        }
    }
}
