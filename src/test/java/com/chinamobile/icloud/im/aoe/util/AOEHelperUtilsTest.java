/*
 * Tests device identity and push setup against ContactsServer. getDeviceId must be non-empty and
 * the same on a second call. registerDevice must report success through its callback. An
 * AOECallback init must end in a recorded token bind, and pushed data must be rebroadcast as an
 * intent carrying the payload.
 */
package com.chinamobile.icloud.im.aoe.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.chinamobile.icloud.im.sync.ContactsTestSupport;
import com.chinamobile.icloud.im.sync.platform.ContactSyncManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.contacts.ContactsServer;

@RunWith(RobolectricTestRunner.class)
public class AOEHelperUtilsTest {

    private ContactsServer server;

    @Before
    public void setUp() throws Exception {
        server = ContactsTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A stable device id, device registration, push token bind and push message broadcast. */
    @Test
    public void deviceIdRegistrationAndPush() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String id = ContactSyncManager.getDeviceId(app);
        assertFalse(id.isEmpty());
        // The second call must give back the same id, so the id is stable across calls.
        assertEquals(id, ContactSyncManager.getDeviceId(app));

        final CountDownLatch reg = new CountDownLatch(1);
        // A one-element array lets the lambda write the outcome, because a lambda can only capture
        // effectively final locals.
        final boolean[] ok = new boolean[1];
        ContactSyncManager.registerDevice(app, "1.0", "mcontact_sdk_huawei", (action, sus) -> {
            ok[0] = sus;
            reg.countDown();
        }, null);
        assertTrue(reg.await(20, TimeUnit.SECONDS));
        assertTrue(ok[0]);

        AOECallback callback = new AOECallback();
        callback.setContext(app);
        callback.onInit(0, "aoi-token-1");
        // The bind completes later, so this polls up to 200 times at 100 ms, about 20 s, before
        // the final assertion.
        for (int i = 0; i < 200 && !AOEHelperUtils.is_bind_success(app); i++) {
            Thread.sleep(100);
        }
        assertTrue(AOEHelperUtils.is_bind_success(app));
        assertEquals("aoi-token-1", AOEHelperUtils.getAoiToken(app));

        // onNotifyData is expected to broadcast at once. The first recorded broadcast must carry
        // the notify action and the payload bytes under resultMsg.
        callback.onNotifyData(0, "new contacts".getBytes());
        Intent pushed = Shadows.shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.aoe.AOESERVICE.NotifyData", pushed.getAction());
        assertEquals("new contacts", new String(pushed.getByteArrayExtra("resultMsg")));
    }
}
