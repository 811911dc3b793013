/*
 * Answers four broadcasts that drive contact sync. The interval alarm starts a sync, boot re-arms
 * the next alarm or syncs at once, the contact-change action starts a sync task, and the
 * keep-alive alarm restarts ContactSyncService. In monthly mode (interval setting 3), a stored
 * date 30 days ahead and a skip counter let up to three alarms inside that window pass without
 * syncing.
 */
package com.chinamobile.icloud.im.sync.interval;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.chinamobile.icloud.im.sync.interval.util.IntervalSP;
import com.chinamobile.icloud.im.sync.interval.util.Utility;
import com.chinamobile.icloud.im.sync.model.Auth;
import com.chinamobile.icloud.im.sync.platform.ContactManager;
import com.chinamobile.icloud.im.sync.platform.ContactSyncManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public abstract class IntervalSyncReceiver extends BroadcastReceiver {

    public static final String INTENT_ACTION = "com.chinamobile.rcs.ACTION_SYNC_CONTACT";
    public static final String ALIVE_SERVICE = "";
    /**
     * Used both to write and to parse the monthly window date, so both sides share one pattern.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public IntervalSyncReceiver() {

    }

    /**
     * A null result makes the contact-change action do nothing.
     */
    public  abstract Auth getAuth(Context context);
    /**
     * True only when timetemp parses to a moment later than now, i.e. the 30-day window is still
     * open; null or unparseable text gives false.
     */
    private boolean isexpiretime(String timetemp){
        boolean flag = false;
        if(timetemp == null){
            return flag;
        }
        try {
            Date time = new Date();

            Date tempdata = format.parse(timetemp);
            if(tempdata.after(time)){

                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return  flag;
    }
    @Override
    public void onReceive(Context context, Intent intent) {

        if (ContactSyncManager.debug) {
            if (intent != null) {
                String action = intent.getAction();
            }
        }

        if (intent != null && intent.getAction() != null
                && intent.getAction().equals("com.intent.action.INTERVAL_CONTACT_SYNC_ALARM")) {
            int autoTime = IntervalSP.getAutoSyncInterval(context);
            if(autoTime == 3){  //判断是月
                int tempTime = IntervalSP.getMonthTime(context);

                String timetemp = IntervalSP.getSycMonthDate(context);

                boolean flag = isexpiretime(timetemp);
                boolean isexec = false;
                // Inside the window with fewer than three skips, this alarm is counted and the
                // method returns; e.g. counter 2 becomes 3, and the next alarm in the window
                // proceeds to sync.
                if(tempTime <3 && flag){
                    isexec = true;                                          //此时不执行同步
                }
                if(isexec == true){
                    IntervalSP.saveMonthTime(context,tempTime+1);
                    return;
                }
            }
            Intent repeatIntent = new Intent();
            repeatIntent.setAction("com.intent.action.INTERVAL_CONTACT_SYNC_ALARM");
            // Auth is saved first so that ContactSyncService's worker can fetch it from
            // IntervalSP.
            IntervalSP.saveAuth(context, getAuth(context));
            // A freshly initialised manager syncs at once; an existing one syncs only when
            // ContactManager reports no run in progress.
            if (ContactSyncManager.getInstance() == null) {
                ContactSyncManager.init(context);
                if (Utility.isForbiddenExecuteSyncViaNetwork(context)) {
                    return;
                }
                ContactSyncManager.getInstance().startContactSync(context);

            } else if (!ContactManager.getInstance().isRunning()) {              
                if (Utility.isForbiddenExecuteSyncViaNetwork(context)) {
                    return;
                }
                ContactSyncManager.getInstance().startContactSync(context);
            }
            // Reached unless the network check returned early, even when a running sync meant none
            // was started here; opens a new window 30 days from now and resets the skip counter.
            if(autoTime == 3){  //判断是月

                Calendar c = Calendar.getInstance();
                c.setTime(new Date());
                c.add(Calendar.DATE,30);
                IntervalSP.saveSyncMonthDate(context,format.format(c.getTime()));
                IntervalSP.saveMonthTime(context,0);
            }
        } else if (intent != null && intent.getAction() != null
                && intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            int autoTime = IntervalSP.getAutoSyncInterval(context);

            // A setting of 0 or less skips interval handling, but the service below is still
            // started.
            if (autoTime > 0) {

                boolean forbidden = Utility.isForbiddenExecuteSyncViaNetwork(context);
                long time = IntervalSP.getAutoSyncIntervalTime(context);
                IntervalSP.saveAuth(context, getAuth(context));
                long nextSyncTime = IntervalSP.getAutoSyncNextTime(context);
                boolean isexec = false;
                // The monthly check runs only when sync is allowed and the scheduled time has
                // passed; a skip just counts and blocks the immediate sync below, with no alarm
                // re-armed.
                if(autoTime == 3 && !forbidden && System.currentTimeMillis() >= nextSyncTime){  //判断是月
                    int tempTime = IntervalSP.getMonthTime(context);

                    String timetemp = IntervalSP.getSycMonthDate(context);

                    boolean flag = isexpiretime(timetemp);
                    if(tempTime <3 && flag){  //< 三次
                        isexec = true;                                          //此时不执行同步
                    }
                    if(isexec == true){
                        IntervalSP.saveMonthTime(context,tempTime+1);
                    }
                }
                Date time1 = new Date();                
                // Before the stored time, a one-shot wakeup alarm is armed for it; request code
                // 100 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so a repeated boot
                // replaces the alarm.
                if (time1.getTime() < nextSyncTime){
                    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    // 到下次同步时间再触发定时同步
                    Intent repeatIntent = new Intent();
                    repeatIntent.setAction("com.intent.action.INTERVAL_CONTACT_SYNC_ALARM");
                    repeatIntent.putExtra("title", "定时同步功能开始设定");
                    PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 100, repeatIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    alarmManager.set(AlarmManager.RTC_WAKEUP, nextSyncTime, alarmIntent);
                } 
                else if (!forbidden && !isexec) {
                    if (ContactSyncManager.getInstance() == null)
                        ContactSyncManager.init(context);

                    ContactSyncManager.getInstance().startContactSync(context);
                    if(autoTime == 3){  //判断是月
                        Calendar c = Calendar.getInstance();
                        c.setTime(new Date());
                        c.add(Calendar.DATE,30);
                        IntervalSP.saveSyncMonthDate(context,format.format(c.getTime()));
                        IntervalSP.saveMonthTime(context,0);
                    }
                
                }
            }
            // Started after every boot, whatever the interval setting.
            Intent mService = new Intent(context, ContactSyncService.class);
            context.startService(mService);
        } else if (intent != null && intent.getAction() != null
                && intent.getAction().equals(IntervalSyncReceiver.INTENT_ACTION)) {
            // 启动同步任务
            if (ContactSyncManager.getInstance() == null)
                ContactSyncManager.init(context);

            // Without auth nothing runs; with it, the task runs only while auto sync is enabled,
            // since isprompt stays false.
            Auth auth = getAuth(context);
            if (auth != null) {
                boolean enable = ContactSyncManager.getEnableAutoSync(context);
                boolean isprompt = false;
                if (!isprompt && !enable)
                    return;
                ContactSyncManager.SyncAction syncAction = ContactSyncManager.getAutoSync(context);
                // Marks this run with frequency "-2" before passing it to startSyncTask with the
                // stored auto-sync action.
                auth.setSyncFrequency("-2");
                ContactSyncManager.getInstance().startSyncTask(auth, syncAction);
            }
        }
        else if( intent != null && intent.getAction() != null && intent.getAction().equals(ContactSyncService.KEEP_ALIVE_ALARM)) {
			
            // If the service already runs, this only delivers another onStartCommand, which starts
            // a new activeTask thread there.
            Intent mService = new Intent(context, ContactSyncService.class);
            context.startService(mService);
        }
    }
}
