/*
 * Checks that initialising the SDK with the test application stores that application as its global
 * context, fills the service-type and device-info headers, and makes screens start by route. The
 * singleton is cleared by reflection first, so the init runs on an instance that no earlier test
 * in this sandbox has set up.
 */
package com.chinamobile.mcloud.sdk.base.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.chinamobile.mcloud.sdk.base.config.Constant;
import com.chinamobile.mcloud.sdk.base.util.ActivityUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class CloudSdkApplicationTest {

    /** The host's start initialises the SDK: context, request headers, the router with its route table. */
    @Test
    public void initFillsContextAndHeaders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        java.lang.reflect.Field instance = CloudSdkApplication.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        // Nulling the static field means the next getInstance call does not return an instance an
        // earlier test initialised with another application.
        instance.set(null, null);
        CloudSdkApplication.getInstance().init(app);
        assertSame(app, CloudSdkApplication.getInstance().getGlobalContext());
        assertEquals("1", Constant.xSvcType);
        assertFalse(Constant.xDeviceInfo.isEmpty());
        // screens are opened by route, from the route table the build generates
        ActivityUtil.startActivity("/mcsBackup/cloudSdk/ContactBackupActivity");
        // Robolectric's application shadow hands back the intent the route launched, and its
        // component must be the contacts-backup activity.
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("com.chinamobile.mcloud.sdk.backup.contacts.activity.ContactBackupActivity", started.getComponent().getClassName());
    }
}
