/*
 * Drives the SMS backup screens end to end under Robolectric. Messages are inserted into
 * SmsReceiverTest.SmsProvider, registered for the "sms" authority. MainSMSActivity is opened by
 * its route or directly, and taps start manual backup, restore or auto backup while the tests
 * watch the state label and query the cloud through BackupMsg with GetUniMsg. setUp clears
 * CloudSdkApplication's cached context fields, resets logics, starts TransTestSupport for the
 * account, grants READ_SMS and sets the SMS backup status to 0; tearDown destroys every opened
 * screen and undoes these. A screen started by a tap is built from the next started intent, so
 * each tap is followed by its open.
 */
package com.chinamobile.mcloud.sdk.backup.activity;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.Telephony;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.mcloud.sdk.backup.R;
import com.chinamobile.mcloud.sdk.backup.comm.GlobalConfig;
import com.chinamobile.mcloud.sdk.backup.comm.component.observer.NetworkObserver;
import com.chinamobile.mcloud.sdk.backup.comm.sms.NotifySMSDataChange;
import com.chinamobile.mcloud.sdk.backup.sms.SmsReceiverTest;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkApplication;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkLifeCycleManager;
import com.chinamobile.mcloud.sdk.base.util.ActivityUtil;
import com.chinamobile.mcloud.sdk.trans.TransTestSupport;
import com.huawei.mcs.cloud.msg.data.getunimsg.GetUniMsgInput;
import com.huawei.mcs.cloud.msg.operation.BackupMsg;
import com.huawei.mcs.cloud.msg.request.GetUniMsg;

import com.chinamobile.icloud.im.sync.ContactsTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainSMSActivityTest {
    /**
     * The account given to TransTestSupport and used as msisdn in cloud queries; a sent message
     * shows it as the sender in the cloud.
     */
    private static final String PHONE = "13800000001";
    private Application app;

    /** screens built by the test; destroyed after it, so the SDK's list of open screens holds none of them */
    private final java.util.List<org.robolectric.android.controller.ActivityController<?>> screens = new java.util.ArrayList<>();

    /**
     * Builds the activity and sets it up fully, keeping its controller so tearDown can destroy it.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        org.robolectric.android.controller.ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        screens.add(c);
        return c.get();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the SDK keeps the first Application it is given; each test has a new one
        for (String field : new String[]{"mGlobalContext", "mApplication"}) {
            java.lang.reflect.Field f = CloudSdkApplication.class.getDeclaredField(field);
            f.setAccessible(true);
            f.set(CloudSdkApplication.getInstance(), null);
        }
        ContactsTestSupport.resetLogics();
        TransTestSupport.start(PHONE);
        // Registers the provider under the "sms" authority so inserts and queries on
        // Telephony.Sms.CONTENT_URI reach it.
        Robolectric.setupContentProvider(SmsReceiverTest.SmsProvider.class, "sms");
        // Only READ_SMS is granted to the application here.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_SMS);
        // Written here and again in tearDown, so no test sees another test's backup status.
        GlobalConfig.getInstance().setSmsBackupStatus(0);
    }

    @After
    public void tearDown() throws Exception {
        for (org.robolectric.android.controller.ActivityController<?> c : screens) {
            // Each controller goes through pause, stop and destroy in that order, the order the
            // activity lifecycle requires.
            c.pause().stop().destroy();
        }
        NetworkObserver.getInstance().unregister(); // the screen registers it and leaves it registered
        ContactsTestSupport.resetLogics();
        NotifySMSDataChange.unregisterContentObserver(app);
        TransTestSupport.stop();
        GlobalConfig.getInstance().setSmsBackupStatus(0);
    }

    /**
     * Inserts one row through the content resolver; type takes a Telephony.Sms message type such
     * as inbox or sent.
     */
    private void addSms(String address, String body, long date, int type) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("body", body);
        values.put("date", date);
        values.put("type", type);
        app.getContentResolver().insert(Telephony.Sms.CONTENT_URI, values);
    }

    /** A route starts from the SDK's top activity, or from its application context when none is open. */
    private Intent nextStarted() {
        // Three sources in turn: the SDK's top activity, then the SDK's global context, then this
        // test's application. The first non-null intent wins, and null means nothing was started.
        Activity top = CloudSdkLifeCycleManager.getInstance().getTopActivity();
        Intent next = top == null ? null : Shadows.shadowOf(top).getNextStartedActivity();
        if (next == null) {
            next = Shadows.shadowOf((Application) CloudSdkApplication.getInstance().getGlobalContext()).getNextStartedActivity();
        }
        return next != null ? next : Shadows.shadowOf(app).getNextStartedActivity();
    }

    private void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds, each draining the main looper and then sleeping 50 ms (about 15 s of
        // sleep); the final idle runs anything posted after the condition turned true.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The SMS backup screen, opened by its route, backs up the chosen conversation by hand, then restores all cloud messages. */
    @Test
    public void backupByHandThenRestoreAll() throws Exception {
        // Three messages in two conversations: one address has a received and a sent message, the
        // other has one received message.
        addSms("13700000003", "Are you coming?", 1709600000000L, Telephony.Sms.MESSAGE_TYPE_INBOX);
        addSms("13700000003", "Yes, at 8", 1709600060000L, Telephony.Sms.MESSAGE_TYPE_SENT);
        addSms("10655", "Your code is 1234", 1709600120000L, Telephony.Sms.MESSAGE_TYPE_INBOX);
        // Started by a route string, so the intent is found with nextStarted rather than from a
        // known activity's shadow.
        ActivityUtil.startActivity("/mcsBackup/cloudSdk/MainSMSActivity");
        Intent intent = nextStarted();
        assertEquals(MainSMSActivity.class.getName(), intent.getComponent().getClassName());
        MainSMSActivity main = open(MainSMSActivity.class, intent);
        // The state label is the second child of progressView; every later check in this test
        // reads it.
        TextView state = (TextView) ((android.view.ViewGroup) main.findViewById(R.id.progressView)).getChildAt(1);
        assertEquals("短彩信\n还未备份过", state.getText().toString());

        main.findViewById(R.id.rl_manual_sync).performClick();
        // The manual sync tap starts ShowLocThreadActivity from main, so its intent is taken from
        // main's shadow.
        ShowLocThreadActivity threads = open(ShowLocThreadActivity.class, Shadows.shadowOf(main).getNextStartedActivity());
        ListView list = threads.findViewById(R.id.lv_thread);
        assertEquals(2, list.getAdapter().getCount());
        // With no conversation checked, the tap only shows a toast.
        threads.findViewById(R.id.tv_backup_selected).performClick();
        assertEquals("请先选择要备份的会话", ShadowToast.getTextOfLatestToast());
        // Item 1 is the two-message conversation, labelled with its address and its count.
        assertEquals("13700000003 (2)", list.getAdapter().getItem(1));
        list.setItemChecked(1, true);
        Thread.sleep(600); // past the double-click guard
        threads.findViewById(R.id.tv_backup_selected).performClick();
        waitFor(() -> "备份成功".equals(state.getText().toString()));
        assertEquals("备份成功", state.getText().toString());

        // The output is read right after send, so the request must be complete when send returns;
        // catalogID takes the conversation's address.
        GetUniMsg cloud = new GetUniMsg(this, null);
        cloud.input = new GetUniMsgInput();
        cloud.input.msisdn = PHONE;
        cloud.input.catalogID = "13700000003";
        BackupMsg.getInstance().send(cloud);
        // Both messages of the chosen conversation are in the cloud; index 1 is the sent one, so
        // the account is its sender.
        assertEquals(2, cloud.output.totalCount);
        assertEquals(PHONE, cloud.output.uniMsgs[1].sender);
        assertEquals("Yes, at 8", cloud.output.uniMsgs[1].content);

        // restore needs the default SMS role; the cloud's other conversations come down, the backed-up ones stay single
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
        // Again waits past the double-click guard before the next tap.
        Thread.sleep(600);
        main.findViewById(R.id.rl_recovery).performClick();
        // Confirms the restore in the dialog through its positive button.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        waitFor(() -> "恢复完成".equals(state.getText().toString()));
        assertEquals("恢复完成", state.getText().toString());
        // Counts local rows of one of the cloud's other conversations by address; the cursor is
        // closed after counting.
        Cursor c = app.getContentResolver().query(Telephony.Sms.CONTENT_URI, new String[]{"address"}, "address=?", new String[]{"10086"}, null);
        assertEquals(2, c.getCount());
        c.close();
        // getTotalCount with 0 gives the total in the local store after the restore; the backed-up
        // conversation must not have come down a second time.
        assertEquals(6, com.chinamobile.mcloud.sdk.backup.util.SMSUtil.getTotalCount(app, 0));
    }

    /** The auto-backup switch backs up every conversation at once, then each new message as the SMS store reports it; the cloud list shows them. */
    @Test
    public void autoBackupFollowsNewMessages() throws Exception {
        addSms("13700000003", "Are you coming?", 1709600000000L, Telephony.Sms.MESSAGE_TYPE_INBOX);
        // Opened directly with a null intent, not by route.
        MainSMSActivity main = open(MainSMSActivity.class, null);
        TextView state = (TextView) ((android.view.ViewGroup) main.findViewById(R.id.progressView)).getChildAt(1);
        // Switching auto backup on starts a full backup at once.
        main.findViewById(R.id.check_auto_sync).performClick();
        waitFor(() -> "备份成功".equals(state.getText().toString()));
        assertEquals("备份成功", state.getText().toString());
        // With auto backup on, the manual sync entry is hidden.
        assertEquals(android.view.View.GONE, main.findViewById(R.id.rl_manual_sync).getVisibility());

        // Dated a minute after now, so it is later than the conversation's first message.
        addSms("13700000003", "On my way", System.currentTimeMillis() + 60000, Telephony.Sms.MESSAGE_TYPE_INBOX);
        // The explicit notifyChange on the SMS URI is what reaches observers registered on it.
        app.getContentResolver().notifyChange(Telephony.Sms.CONTENT_URI, null);
        GetUniMsg cloud = new GetUniMsg(this, null);
        cloud.input = new GetUniMsgInput();
        cloud.input.msisdn = PHONE;
        cloud.input.catalogID = "13700000003";
        // Polls the cloud up to 200 times, draining the looper and sleeping 50 ms before each
        // send, until the conversation holds two messages.
        for (int i = 0; i < 200 && (cloud.output == null || cloud.output.totalCount < 2); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            BackupMsg.getInstance().send(cloud);
        }
        assertEquals(2, cloud.output.totalCount);
        assertEquals("On my way", cloud.output.uniMsgs[1].content);

        Thread.sleep(600); // past the double-click guard
        // The tap starts ShowCloudThreadActivity from main, so its intent is taken from main's
        // shadow.
        main.findViewById(R.id.rl_cloud_sms).performClick();
        ShowCloudThreadActivity list = open(ShowCloudThreadActivity.class, Shadows.shadowOf(main).getNextStartedActivity());
        ListView threads = list.findViewById(R.id.lv_thread);
        // Three cloud threads are expected; item 2 shows the address, the count and the latest
        // body.
        waitFor(() -> threads.getAdapter().getCount() == 3);
        assertEquals("13700000003 (2) On my way", threads.getAdapter().getItem(2));
    }
}
