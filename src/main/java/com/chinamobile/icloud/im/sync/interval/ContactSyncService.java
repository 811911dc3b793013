/*
 * A background service that watches the contacts provider and turns bursts of changes into one
 * sync request. The observer posts a message delayed 10 seconds, cancelling any still pending. The
 * handler then broadcasts the sync action IntervalSyncReceiver handles, unless network sync is
 * forbidden. Each start command also runs a worker thread asking for remote contact counts, and a
 * daily keep-alive alarm broadcast makes the receiver start this service again.
 */
package com.chinamobile.icloud.im.sync.interval;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.chinamobile.icloud.im.sync.interval.util.IntervalSP;
import com.chinamobile.icloud.im.sync.interval.util.Utility;
import com.chinamobile.icloud.im.sync.model.Auth;
import com.chinamobile.icloud.im.sync.platform.ContactManager;
import com.chinamobile.icloud.im.sync.platform.ContactSyncManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ContactSyncService extends Service {
	
	private static final String TAG = "ContactSyncService";
	private Thread mTaskThread;
	public final static String KEEP_ALIVE_ALARM = "com.chinamobile.im.KEEP_ALIVE_SERVICE";
	
    private ContactChangedHandler mChangedHandler = new ContactChangedHandler();
    private ContactChangedObserverImpl observer = new ContactChangedObserverImpl(mChangedHandler);
    private static final int CONTACT_CHANGED_START = 1;
    
    private static long changed = 0;
    
    
    /**
     * 获取通话记录
     */
    private static long getLastCallLog(Context context) {
        // Queries the newest call-log row, with "limit 1" appended to the sort order, and computes
        // its end as start date plus duration seconds times 1000; that value is only touched in
        // debug mode.
        long s = System.currentTimeMillis();
        Cursor cursor = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss S");

        cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, "", new String[] {},
                android.provider.CallLog.Calls.DEFAULT_SORT_ORDER + " limit 1");

        try {
            if (cursor != null) {
                cursor.moveToFirst();
                do {
                    long lastTime;
                    int dateIndex = cursor.getColumnIndex(CallLog.Calls.DATE);
                    int durationIndex = cursor.getColumnIndex(CallLog.Calls.DURATION);
                    // A missing column counts as 0 instead of failing the read.
                    long durationTime = durationIndex == -1 ? 0 : cursor.getLong(durationIndex) * 1000;
                    long date = dateIndex == -1 ? 0 : cursor.getLong(dateIndex);
                    lastTime = durationTime + date;

					if (ContactSyncManager.debug) {
						cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));

						new Date(date);
						new Date(lastTime);
					}
                } while (cursor.moveToNext());
                cursor.close();
            }
        }
        catch (Exception e) {
        }
        finally {
            if (cursor != null)
                cursor.close();
        }
		if (ContactSyncManager.debug) {
			long e = System.currentTimeMillis();
			String cost = "查询耗时 :" + (e - s);
		}
        // The fixed result divided by 1000 in handleMessage gives 3000 seconds, which passes its
        // 30-second test.
        return 3000000;

    }
	
    @Override
    public void onCreate() {
    	super.onCreate();
    	init();
    }
    
    
    /**
     * Observing descendants of the data URI as well means any contact row change reaches the
     * observer; the keep-alive alarm is then scheduled.
     */
    private void init() {
		ContentResolver resolver = getContentResolver();
		resolver.registerContentObserver(ContactsContract.Data.CONTENT_URI, true, observer);
		initAlarm();
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	if(observer!=null) {
			ContentResolver resolver = getContentResolver();
			resolver.unregisterContentObserver(observer);
    	}
    	// Drops a pending debounced message so the handler does not broadcast after the service is
    	// gone.
    	mChangedHandler.removeMessages(CONTACT_CHANGED_START);
    	mTaskThread = null;
    }
    
	private void initAlarm() {
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent();
		i.setAction(KEEP_ALIVE_ALARM);
		// Request code 91000 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so setting the
		// alarm again replaces it instead of adding another.
		PendingIntent sender = PendingIntent.getBroadcast(this, 91000, i, PendingIntent.FLAG_UPDATE_CURRENT);
		
        // The trigger time evaluates to 0, already past, so the first alarm fires at once and then
        // repeats every 86,400,000 ms (24 hours), waking the device.
        am.setRepeating(AlarmManager.RTC_WAKEUP, 0 / 1000, (24 * 60 * 60 * 1000), sender);
	}
    
	private class ContactChangedHandler extends Handler {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);			
			long last = ContactSyncService.getLastCallLog(ContactSyncService.this);
			last = Math.abs(last);
			long sec = last / 1000;
			// Only a value above 30 seconds leads to the sync broadcast; anything smaller ends the
			// message with no action.
			if (sec > 30) {
				// 下发变更请求
				if (ContactSyncManager.getInstance() == null)
					ContactSyncManager.init(ContactSyncService.this);

				if (Utility.isForbiddenExecuteSyncViaNetwork(ContactSyncService.this)) {
					return;
				}
				// Same action as IntervalSyncReceiver.INTENT_ACTION, so that receiver starts the
				// sync task.
				Intent contactChanged = new Intent("com.chinamobile.rcs.ACTION_SYNC_CONTACT");
				sendBroadcast(contactChanged);
			} else {
				if (ContactSyncManager.debug) {
					String info = "打电话引起的联系人变更 :" + last;
					return;
				}
			}
		}
	}
	class ContactChangedObserverImpl extends ContentObserver { 

		public ContactChangedObserverImpl(Handler handler) {
			super(handler);
		}

		@Override 
		public void onChange(boolean selfChange, Uri uri) { 
			// The platform's default version forwards to onChange(boolean), so both callback forms
			// reach the debounce below.
			super.onChange(selfChange, uri);
		}
		private Message msg;
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			boolean enable = IntervalSP.getEnableAutoSync(ContactSyncService.this);
			if(enable) {
				if(msg!=null) {
					// A message still in the future is cancelled, so a burst yields one handling
					// 10 seconds after the last change; changes at 0 s and 4 s give a single
					// message at 14 s.
					long delayMills = msg.getWhen() - SystemClock.uptimeMillis();
					if(delayMills>0) {
						mChangedHandler.removeMessages(CONTACT_CHANGED_START);
					} 
				}
				msg = mChangedHandler.obtainMessage(CONTACT_CHANGED_START);
				mChangedHandler.sendMessageDelayed(msg, 10*1000);
			}
		}
	}
	
	/**
	 * Makes sure both managers are initialised, then asks for remote counts only when stored auth
	 * exists; any exception is printed and the thread ends.
	 */
	private Runnable activeTask = new Runnable()
	{
		public void run()
		{
			try
			{
				if(ContactManager.getInstance() == null)
					ContactManager.init(getApplicationContext());
				Auth auth = IntervalSP.fetchAuth(ContactSyncService.this);
				if(auth!=null)
				{
				    if(ContactSyncManager.getInstance() == null)
				        ContactSyncManager.init(getApplicationContext());
				    ContactSyncManager.getInstance().getRemoteContactCounts(auth);
				}

			} catch (Exception e) {
                e.printStackTrace();
            }
		}
	};
    
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		mTaskThread = null;
		// Every start command, including those from the keep-alive alarm, runs activeTask on a new
		// thread; START_STICKY asks the system to recreate the service if it is killed.
		mTaskThread = new Thread(activeTask);
		mTaskThread.start();
		return START_STICKY;
	}
    
	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null makes the service start-only; it cannot be bound.
		return null;
	}

}
