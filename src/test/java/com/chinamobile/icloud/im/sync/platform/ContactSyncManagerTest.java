/*
 * Runs ContactSyncManager against ContactsServer and the in-memory provider. setUp installs one
 * listener: onSync stores the result and counts down the current latch, and onAuthSession stores
 * the session outcome. await waits on that latch and replaces it, so each sync is awaited on its
 * own latch. The tests cover the three sync modes, token login, the interval alarm, and the
 * automatic upload that a phone book change starts.
 */
package com.chinamobile.icloud.im.sync.platform;

import static com.chinamobile.icloud.im.sync.ContactsTestSupport.addContact;
import static com.chinamobile.icloud.im.sync.ContactsTestSupport.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.chinamobile.icloud.im.sync.ContactsTestSupport;
import com.chinamobile.icloud.im.sync.interval.ContactSyncService;
import com.chinamobile.icloud.im.sync.interval.util.IntervalSP;
import com.chinamobile.icloud.im.sync.model.Auth;
import com.chinamobile.icloud.im.sync.platform.ContactSyncManager.ContactAction;
import com.chinamobile.icloud.im.sync.platform.ContactSyncManager.SyncAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.contacts.ContactsServer;

@RunWith(RobolectricTestRunner.class)
public class ContactSyncManagerTest {

    private ContactsServer server;
    private Application app;
    private ContactSyncManager manager;
    /**
     * Written by the listener and read by the test thread. volatile makes those writes visible
     * across threads.
     */
    private volatile CountDownLatch done;
    private volatile boolean result;
    /**
     * A Boolean, so it stays null until onAuthSession is called.
     */
    private volatile Boolean session;

    @Before
    public void setUp() throws Exception {
        server = ContactsTestSupport.startServer();
        app = ContactsTestSupport.setUpContacts();
        ContactSyncManager.init(app);
        manager = ContactSyncManager.getInstance();
        manager.setContactSyncListener(new ContactSyncManager.ContactSyncListener() {
            public void onPreExecuteAuthSession(Auth auth) { }
            public void onThrowException(Auth auth, SyncAction action, Exception e) { }
            public void onSync(Auth auth, SyncAction action, boolean r) { result = r; done.countDown(); }
            public void onRunning() { }
            public void onProgress(Auth auth, ContactAction action, int max, int progress) { }
            public void onExecuting(Auth auth, SyncAction action) { }
            public void onAuthSession(Auth auth, boolean r) { session = r; }
            public void onSyncFailData(List files) { }
            public void onHttpResponeText(String msedLoc, String responeText) { }
            public boolean isContactCanReadAndWrite() { return true; }
            public boolean isReContactCanReadAndWrite() { return true; }
        });
        // The first latch. await replaces it after every wait.
        done = new CountDownLatch(1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Auth auth(String session) {
        Auth auth = new Auth();
        auth.setSession(session);
        return auth;
    }

    /**
     * Fails if onSync doesn't come within 20 s. The latch is replaced before returning, so the
     * next sync cannot be satisfied by this one's count.
     */
    private boolean await() throws InterruptedException {
        assertTrue(done.await(20, TimeUnit.SECONDS));
        done = new CountDownLatch(1);
        return result;
    }

    private boolean sync(Auth auth, SyncAction action) throws InterruptedException {
        manager.startSyncTask(auth, action);
        return await();
    }

    /** Upload, merge-download and overwrite-download; counts on the phone and on the server. */
    @Test
    public void syncModesMoveContactsBetweenPhoneAndCloud() throws Exception {
        addContact("王五", "13700000005");
        addContact("赵六", "137-0000-0006");
        // Uploading the two local contacts under session-2 gives that cloud a count of 2.
        assertTrue(sync(auth("session-2"), SyncAction.CONTACT_UPLOAD));
        assertEquals(2, manager.getRemoteContactCounts(auth("session-2")));

        // session-1's cloud holds two other contacts. An append download adds them to the local
        // two, giving four sorted names. A plain download then leaves only the cloud's two.
        assertTrue(sync(auth("session-1"), SyncAction.CONTACT_DOWNLOAD_APPEND));
        assertEquals("张三,李四,王五,赵六", names());
        assertEquals(4, ContactSyncManager.getLocalContactCounts(app));

        assertTrue(sync(auth("session-1"), SyncAction.CONTACT_DOWNLOAD));
        assertEquals("张三,李四", names());

        // An unknown session fails the sync, the auth callback reports FALSE, and the remote count
        // comes back as -1.
        assertFalse(sync(auth("no-such-session"), SyncAction.CONTACT_UPLOAD));
        assertEquals(Boolean.FALSE, session);
        assertEquals(-1, manager.getRemoteContactCounts(auth("no-such-session")));
    }

    /** Token login fills the session; a wrong token is refused. */
    @Test
    public void loginByTokenGivesSession() throws Exception {
        Auth auth = new Auth();
        // The count of 2 expects one onPostExecute per login call, success or failure. Both calls
        // share this task.
        final CountDownLatch login = new CountDownLatch(2);
        AbAsyncTask task = new AbAsyncTask() {
            public void onPostExecute(String msgId, Auth a) { login.countDown(); }
        };
        manager.loginByOtherToken(auth, "token-1", "sms", "13800000001", null, task);
        Auth wrong = new Auth();
        manager.loginByOtherToken(wrong, "bad", "sms", "13800000001", null, task);
        assertTrue(login.await(20, TimeUnit.SECONDS));
        // The successful login fills the given Auth in place. The refused one stays
        // unauthenticated and carries the server's message.
        assertEquals("session-1", auth.getSession());
        assertTrue(auth.isAuth());
        assertFalse(wrong.isAuth());
        assertEquals("invalid token", wrong.getMessage());
    }

    /** The interval alarm is armed, syncs at once, and its broadcast syncs again through the receiver. */
    @Test
    public void intervalSyncArmsAlarmAndSyncsWhenItFires() throws Exception {
        addContact("王五", "13700000005");
        Auth auth = auth("session-2");
        ContactSyncManager.saveAuth(app, auth);
        // Starting the interval sync uploads once straight away, which the await below catches.
        ContactSyncManager.startIntervalSync(app, auth, SyncAction.CONTACT_UPLOAD,
                ContactSyncManager.IntervalAction.INTERVAL_SYNC_ONE_DAY, 0);
        assertTrue(await());
        AlarmManager am = app.getSystemService(AlarmManager.class);
        long at = Shadows.shadowOf(am).getNextScheduledAlarm().triggerAtTime;
        // The next alarm must fall about 24 h (86 400 000 ms) after now, within a minute. The
        // stored interval reads 1 for the one-day choice.
        assertTrue(Math.abs(at - System.currentTimeMillis() - 24 * 3600 * 1000L) < 60000);
        assertEquals(1, IntervalSP.getAutoSyncInterval(app));
        assertEquals(1, manager.getRemoteContactCounts(auth));

        addContact("赵六", "13700000006");
        // The broadcast is delivered on the main looper, so idling it lets the receiver start the
        // second upload. That upload raises the remote count from 1 to 2.
        app.sendBroadcast(new Intent(ContactSyncManager.CONTACT_SYNC_ALARM));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(await());
        assertEquals(2, manager.getRemoteContactCounts(auth));
    }

    /** A change in the phone book makes ContactSyncService ask for an automatic upload. */
    @Test
    public void localChangeTriggersAutoSync() throws Exception {
        Auth auth = auth("session-2");
        ContactSyncManager.saveAuth(app, auth);
        // The saved auth and the auto-sync flag are set before the service is created and before
        // the phone book changes.
        ContactSyncManager.setEnableAutoSync(app, true, SyncAction.CONTACT_UPLOAD);
        Robolectric.buildService(ContactSyncService.class).create();
        addContact("王五", "13700000005");
        // Runs the main looper's clock on by 11 s, so any delayed sync request the change posted
        // there comes due.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(await());
        assertEquals(1, manager.getRemoteContactCounts(auth));
    }
}
