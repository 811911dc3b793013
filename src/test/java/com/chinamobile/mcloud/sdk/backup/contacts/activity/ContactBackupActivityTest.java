package com.chinamobile.mcloud.sdk.backup.contacts.activity;

import static com.chinamobile.icloud.im.sync.ContactsTestSupport.addContact;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.chinamobile.icloud.im.sync.ContactsTestSupport;
import com.chinamobile.icloud.im.sync.model.Auth;
import com.chinamobile.icloud.im.sync.platform.ContactSyncManager;
import com.chinamobile.mcloud.community.manager.CloudStandIn;
import com.chinamobile.mcloud.community.manager.McsCloudSDK;
import com.chinamobile.mcloud.sdk.backup.R;
import com.chinamobile.mcloud.sdk.backup.activity.NewCloudBackupActivity;
import com.chinamobile.mcloud.sdk.backup.contacts.ContactsLogic;
import com.chinamobile.mcloud.sdk.backup.contacts.IContactsLogic;
import com.chinamobile.mcloud.sdk.backup.contacts.view.SyncTypeDialog;
import com.chinamobile.mcloud.sdk.backup.logic.LogicBuilder;
import com.chinamobile.mcloud.sdk.backup.util.MessageCenter;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkApplication;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkLifeCycleManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.contacts.ContactsServer;

@RunWith(RobolectricTestRunner.class)
public class ContactBackupActivityTest {

    private ContactsServer server;
    private Application app;

    /** screens built by the test; destroyed after it, so the SDK's list of open screens holds none of them */
    private final java.util.List<org.robolectric.android.controller.ActivityController<?>> screens = new java.util.ArrayList<>();

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        org.robolectric.android.controller.ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        screens.add(c);
        return c.get();
    }

    @Before
    public void setUp() throws Exception {
        server = ContactsTestSupport.startServer();
        app = ContactsTestSupport.setUpContacts();
        // the SDK keeps the first Application it is given; each test has a new one
        for (String field : new String[]{"mGlobalContext", "mApplication"}) {
            java.lang.reflect.Field f = CloudSdkApplication.class.getDeclaredField(field);
            f.setAccessible(true);
            f.set(CloudSdkApplication.getInstance(), null);
        }
        // the host signs the user in with the SDK against the cloud stand-in; the sync server takes its token
        CloudStandIn.start();
        CloudStandIn.login("13800000001");
    }

    /** A route starts from the SDK's top activity, or from its application context when none is open. */
    private Intent nextStarted() {
        Activity top = CloudSdkLifeCycleManager.getInstance().getTopActivity();
        Intent next = top == null ? null : Shadows.shadowOf(top).getNextStartedActivity();
        if (next == null) {
            next = Shadows.shadowOf((Application) CloudSdkApplication.getInstance().getGlobalContext()).getNextStartedActivity();
        }
        return next != null ? next : Shadows.shadowOf(app).getNextStartedActivity();
    }

    @After
    public void tearDown() {
        for (org.robolectric.android.controller.ActivityController<?> c : screens) {
            c.pause().stop().destroy();
        }
        server.stop();
    }

    /** The contacts backup screen, opened by McsCloudSDK, backs up the phone book by merge; the finished screen shows the cloud's new count. */
    @Test
    public void backupFromScreen() throws Exception {
        IContactsLogic logic = (IContactsLogic) LogicBuilder.getInstance(app).getLogicByInterfaceClass(IContactsLogic.class);
        for (int i = 0; i < 150 && !logic.preStartContactsAutoSync(); i++) {
            Thread.sleep(100);
        }
        addContact("王五", "13700000005");
        addContact("赵六", "13700000006");
        McsCloudSDK.getInstance().jumpContactsBackUpActivity(app);
        Intent intent = nextStarted();
        assertEquals(ContactBackupActivity.class.getName(), intent.getComponent().getClassName());
        ContactBackupActivity activity = open(ContactBackupActivity.class, intent);

        // what the screen shows right after it has taken the backup's end (its handler is served first)
        String[] atEnd = new String[1];
        Handler end = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == ContactsLogic.MSG_TASK_FINISH) atEnd[0] = ((TextView) activity.findViewById(R.id.tv_synced_contact_count)).getText().toString();
            }
        };
        MessageCenter.getInstance().addHandler(end);
        activity.findViewById(R.id.tv_backup_contact).performClick();
        SyncTypeDialog dialog = (SyncTypeDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_sync_confirm).performClick();
        assertEquals("请选择备份方式", ShadowToast.getTextOfLatestToast());
        ((RadioButton) dialog.findViewById(R.id.rb_sync_merge)).setChecked(true);
        dialog.findViewById(R.id.tv_sync_confirm).performClick();

        TextView tips = activity.findViewById(R.id.tv_top_tips);
        for (int i = 0; i < 300 && !tips.getText().toString().startsWith("备份完成时间"); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(tips.getText().toString(), tips.getText().toString().startsWith("备份完成时间"));
        // the screen as the backup's end left it: the cloud's count after the backup, so none is left "not backed up"
        assertEquals("4", atEnd[0]);
        Auth auth = new Auth();
        auth.setSession("session-1");
        assertEquals(4, ContactSyncManager.getInstance().getRemoteContactCounts(auth));
        MessageCenter.getInstance().removeHandler(end);
        // opened again, the screen starts from the count it kept
        McsCloudSDK.getInstance().jumpContactsBackUpActivity(app);
        ContactBackupActivity again = open(ContactBackupActivity.class, nextStarted());
        assertEquals("4", ((TextView) again.findViewById(R.id.tv_synced_contact_count)).getText().toString());

        activity.findViewById(R.id.rl_view_cloud_contact).performClick();
        CloudContactsActivity cloud = open(CloudContactsActivity.class, Shadows.shadowOf(app).getNextStartedActivity());
        ExpandableListView list = cloud.findViewById(R.id.lv_cloud_contact);
        for (int i = 0; i < 300 && list.getExpandableListAdapter() == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // groups: the empty head group, then L, W, Z
        assertEquals(4, list.getExpandableListAdapter().getGroupCount());
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(3));
    }

    /** The backup hub opens the contacts backup. */
    @Test
    public void hubOpensContactsBackup() {
        NewCloudBackupActivity hub = open(NewCloudBackupActivity.class, null);
        assertEquals("未备份", ((TextView) hub.findViewById(R.id.tv_backup_contacts_state)).getText().toString());
        hub.findViewById(R.id.rl_backup_contacts).performClick();
        Intent next = nextStarted();
        assertEquals(ContactBackupActivity.class.getName(), next.getComponent().getClassName());
    }
}
