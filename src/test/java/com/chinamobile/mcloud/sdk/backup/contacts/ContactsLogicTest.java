/*
 * Exercises IContactsLogic, built by LogicBuilder, against a ContactsServer started for each test.
 * It follows the logic's progress through messages that MessageCenter delivers to a main-looper
 * Handler registered in setUp. await drains the main looper and scans the recorded messages,
 * removing the one it returns, so each message is consumed once. The first test logs in, backs up
 * by merge, restores, and loads and sorts the cloud contacts. The second checks that PushService
 * is started and uploads after a local contact change.
 */
package com.chinamobile.mcloud.sdk.backup.contacts;

import static com.chinamobile.icloud.im.sync.ContactsTestSupport.addContact;
import static com.chinamobile.icloud.im.sync.ContactsTestSupport.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.chinamobile.icloud.im.sync.ContactsTestSupport;
import com.chinamobile.icloud.im.sync.model.Auth;
import com.chinamobile.icloud.im.sync.platform.ContactSyncManager;
import com.chinamobile.mcloud.sdk.backup.logic.LogicBuilder;
import com.chinamobile.mcloud.sdk.backup.util.MessageCenter;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.contacts.ContactsServer;

@RunWith(RobolectricTestRunner.class)
public class ContactsLogicTest {

    private ContactsServer server;
    private Application app;
    /**
     * Synchronized because await reads and removes while the handler adds. handleMessage stores a
     * copy from Message.obtain because the looper recycles the original after dispatch.
     */
    private final List<Message> messages = java.util.Collections.synchronizedList(new ArrayList<>());
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            messages.add(Message.obtain(msg));
        }
    };

    @Before
    public void setUp() throws Exception {
        // The server starts before the contacts are set up. The SDK is then initialised with this
        // test's Application, and only after that is the handler added.
        server = ContactsTestSupport.startServer();
        app = ContactsTestSupport.setUpContacts();
        CloudSdkApplication.getInstance().init(app);
        MessageCenter.getInstance().addHandler(handler);
    }

    @After
    public void tearDown() {
        // After this, MessageCenter no longer delivers to this test's handler.
        MessageCenter.getInstance().removeHandler(handler);
        server.stop();
    }

    private Message await(int what) throws InterruptedException {
        return await(what, -1);
    }

    /** Waits for a message (with the given arg1, or any when -1); a sync started before the test may finish late. */
    private Message await(int what, int arg1) throws InterruptedException {
        // Up to 300 rounds of about 50 ms each. Each round scans a copy of the list, so removing
        // the match does not disturb the iteration.
        for (int i = 0; i < 300; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            for (Message m : new ArrayList<>(messages)) {
                if (m.what == what && (arg1 < 0 || m.arg1 == arg1)) {
                    messages.remove(m);
                    return m;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no message " + what);
    }

    /** Logs in to the contacts server with the cloud login's token; true once the logic holds a session. */
    private boolean login(IContactsLogic logic, String account, String token) throws InterruptedException {
        // Sets account and token on the shared user info. It then retries preStartContactsAutoSync
        // up to 40 times, 150 ms apart (about 6 s); false after that means no session.
        CloudSdkAccountManager.getUserInfo().setAccount(account);
        CloudSdkAccountManager.getUserInfo().setToken(token);
        for (int i = 0; i < 40; i++) {
            if (logic.preStartContactsAutoSync()) {
                return true;
            }
            Thread.sleep(150);
        }
        return false;
    }

    /** Back up (merge) and restore contacts, then view the cloud contacts, with the cloud login's token. */
    @Test
    public void backupRestoreAndCloudContacts() throws Exception {
        IContactsLogic logic = (IContactsLogic) LogicBuilder.getInstance(app).getLogicByInterfaceClass(IContactsLogic.class);
        // A wrong token must never give a session, while the right one must within the retries.
        assertFalse(login(logic, "13800000002", "wrong-token"));
        assertTrue(login(logic, "13800000001", "token-1"));
        Auth auth = new Auth();
        // The session value used to ask the server for remote counts.
        auth.setSession("session-1");

        addContact("王五", "13700000005");
        addContact("赵六", "13700000006");
        // Waits up to 15 s for any running contacts job, such as one started by login, to end
        // before clearing messages, so a late finish is not taken for this task's.
        for (int i = 0; i < 300 && logic.getContactsRunning(); i++) {
            Thread.sleep(50);
        }
        messages.clear();
        // This finish is matched on arg1 1 and the restore's on arg1 2, so one task's finish is
        // not taken for the other's.
        logic.addToTaskMgr(IContactsLogic.TYPE_BACKUP_MERGE, 2);
        await(ContactsLogic.MSG_TASK_FINISH, 1);
        // Polled because the server's count may lag the finish message; four is expected once the
        // two added contacts are backed up.
        for (int i = 0; i < 200 && ContactSyncManager.getInstance().getRemoteContactCounts(auth) != 4; i++) {
            Thread.sleep(50);
        }
        assertEquals(4, ContactSyncManager.getInstance().getRemoteContactCounts(auth));

        logic.addToTaskMgr(IContactsLogic.TYPE_RECOVER, 4);
        await(ContactsLogic.MSG_TASK_FINISH, 2);
        // names() joins the phone book's names with commas; after the restore it holds four names.
        assertEquals("张三,李四,王五,赵六", names());

        // Loading and sorting each have their own message and are awaited in turn; after sorting,
        // the list starts with the name expected first.
        logic.getCloudContacts(4);
        await(ContactsLogic.MSG_CLOUD_CONTACTS_LOADED);
        logic.sortContacts(logic.getContactsList());
        await(ContactsLogic.MSG_CLOUD_CONTACTS_SORTED);
        assertEquals("李四", logic.getContactsList().get(0).getDisplayName());
        assertEquals("[13900000002]", logic.getContactsList().get(0).getFriendMobile().toString());
    }

    /** The backup module starts PushService, which uploads after the phone book changes. */
    @Test
    public void pushServiceSyncsAfterLocalChange() throws Exception {
        // The first service started on the application must be PushService.
        assertEquals(PushService.class.getName(),
                Shadows.shadowOf(app).getNextStartedService().getComponent().getClassName());
        Auth auth = new Auth();
        auth.setSession("session-2");
        // A session is saved and upload auto-sync enabled before the service is created.
        ContactSyncManager.saveAuth(app, auth);
        ContactSyncManager.setEnableAutoSync(app, true, ContactSyncManager.SyncAction.CONTACT_UPLOAD);
        // create() runs only onCreate; no start command is sent.
        Robolectric.buildService(PushService.class).create();
        addContact("王五", "13700000005");
        // Advances the main looper 11 s of virtual time, so delayed work posted after the change
        // runs.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // Then polls up to 15 s of real time until the remote count reaches one.
        for (int i = 0; i < 300 && ContactSyncManager.getInstance().getRemoteContactCounts(auth) != 1; i++) {
            Thread.sleep(50);
        }
        assertEquals(1, ContactSyncManager.getInstance().getRemoteContactCounts(auth));
    }
}
