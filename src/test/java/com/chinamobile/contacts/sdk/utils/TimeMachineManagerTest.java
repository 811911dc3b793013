/*
 * Tests TimeMachineManager's cloud version history against ContactsServer. setUp uploads twice, so
 * the server holds two versions: one with two contacts, then one that adds a third. One test lists
 * the versions, inspects the first, restores it and deletes versions, checking the string each
 * call returns. The other test toggles the reminder switch. startServer runs before the sync
 * classes are set up, so the sync URL property is already in place when they read it.
 */
package com.chinamobile.contacts.sdk.utils;

import static com.chinamobile.icloud.im.sync.ContactsTestSupport.addContact;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.chinamobile.contacts.sdk.model.TimeDetailChild;
import com.chinamobile.contacts.sdk.model.TimeDetailGroup;
import com.chinamobile.contacts.sdk.model.TimeItem;
import com.chinamobile.icloud.im.sync.ContactsTestSupport;
import com.chinamobile.icloud.im.sync.model.Auth;
import com.chinamobile.icloud.im.sync.platform.ContactSyncManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.contacts.ContactsServer;

@RunWith(RobolectricTestRunner.class)
public class TimeMachineManagerTest {

    /**
     * The session sent with every call. The server accepts it, while "bad" in reminderSwitch is
     * refused.
     */
    private static final String KEY = "session-2";
    private ContactsServer server;
    private TimeMachineManager tm;

    @Before
    public void setUp() throws Exception {
        server = ContactsTestSupport.startServer();
        Application app = ContactsTestSupport.setUpContacts();
        ContactSyncManager.init(app);
        tm = TimeMachineManager.getInstance(app);
        // two cloud versions: two contacts uploaded, then a third
        addContact("王五", "13700000005");
        addContact("赵六", "13700000006");
        upload();
        addContact("钱七", "13700000007");
        upload();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Blocks until onSync fires for an upload under KEY, and fails the test after 20 seconds. Each
     * call installs a new listener with its own latch, replacing the one set before.
     */
    private static void upload() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        ContactSyncManager.getInstance().setContactSyncListener(new SyncDone(done));
        Auth auth = new Auth();
        auth.setSession(KEY);
        ContactSyncManager.getInstance().startSyncTask(auth, ContactSyncManager.SyncAction.CONTACT_UPLOAD);
        assertTrue(done.await(20, TimeUnit.SECONDS));
    }

    /** List versions, what changed, restore, delete. */
    @Test
    public void listDetailRestoreAndDeleteVersions() {
        List<TimeItem> items = new ArrayList<>();
        // Returns the version count as a string and fills items newest first. Index 0 is the
        // second upload (1 added, 3 after). Index 1 is the first upload, whose id is kept for the
        // later calls.
        assertEquals("2", tm.getRecoveryListNew(items, "imsi", "aid", KEY, "salt", "cid"));
        assertEquals("1", items.get(0).getAdd_count());
        assertEquals("3", items.get(0).getAfter_count());
        String first = items.get(1).getVersion_id();

        List<TimeDetailGroup> groups = new ArrayList<>();
        List<List<TimeDetailChild>> children = new ArrayList<>();
        // Groups and children are parallel lists: children.get(i) holds the entries of
        // groups.get(i). For the first version, group 0 is an add, and its first child is the
        // first contact added in setUp.
        assertEquals("2", tm.getRecoveryDetailListNew("imsi", "aid", groups, children, KEY, "salt", "cid", first));
        assertEquals("add", groups.get(0).getOp_type());
        assertEquals("王五", children.get(0).get(0).getRawContact().getStructuredName().getValue());

        // Restoring the first version brings the cloud back to two contacts, as the remote count
        // shows. An unknown version id gives an empty string rather than an exception.
        assertEquals("success", tm.recoveryContactNew("imsi", "aid", KEY, "salt", "cid", first));
        Auth auth = new Auth();
        auth.setSession(KEY);
        assertEquals(2, ContactSyncManager.getInstance().getRemoteContactCounts(auth));
        assertEquals("", tm.recoveryContactNew("imsi", "aid", KEY, "salt", "cid", "no-such-version"));

        // Deleting by id returns "success". An empty id array returns the "no version selected"
        // message instead.
        assertEquals("success", tm.deleteTimeMachineListItem(KEY, "salt", "imsi", "aid", new String[]{first}));
        assertEquals("no version selected", tm.deleteTimeMachineListItem(KEY, "salt", "imsi", "aid", new String[0]));
        assertEquals("2", tm.deleteAllTimeMachineList(KEY, "salt", "imsi", "aid"));
        // Cleared so the entries from the first listing are not left in the list passed in again.
        items.clear();
        assertEquals("0", tm.getRecoveryListNew(items, "imsi", "aid", KEY, "salt", "cid"));
    }

    /** The reminder switch. */
    @Test
    public void reminderSwitch() {
        // Open and close take a phone number, while the state query takes the session. The query
        // reads "0" after closing and "1" after opening, and an unknown session is answered
        // "session invalid".
        assertEquals("success", tm.closeTimeMachineFunction("imsi", "aid", "13800000002", "salt"));
        assertEquals("0", tm.queryTimeMachineSwitchState(KEY, "salt", "imsi", "aid"));
        assertEquals("success", tm.openTimeMachineFunction("imsi", "aid", "13800000002", "salt"));
        assertEquals("1", tm.queryTimeMachineSwitchState(KEY, "salt", "imsi", "aid"));
        assertEquals("session invalid", tm.queryTimeMachineSwitchState("bad", "salt", "imsi", "aid"));
    }

    /**
     * A listener that only counts down its latch in onSync, whatever the result. The other
     * callbacks do nothing, and both read/write checks return true.
     */
    private static class SyncDone implements ContactSyncManager.ContactSyncListener {
        private final CountDownLatch done;

        SyncDone(CountDownLatch done) {
            this.done = done;
        }

        public void onSync(Auth auth, ContactSyncManager.SyncAction action, boolean result) {
            done.countDown();
        }

        public void onPreExecuteAuthSession(Auth auth) { }
        public void onThrowException(Auth auth, ContactSyncManager.SyncAction action, Exception e) { }
        public void onRunning() { }
        public void onProgress(Auth auth, ContactSyncManager.ContactAction action, int max, int progress) { }
        public void onExecuting(Auth auth, ContactSyncManager.SyncAction action) { }
        public void onAuthSession(Auth auth, boolean result) { }
        public void onSyncFailData(List files) { }
        public void onHttpResponeText(String msedLoc, String responeText) { }
        public boolean isContactCanReadAndWrite() { return true; }
        public boolean isReContactCanReadAndWrite() { return true; }
    }
}
