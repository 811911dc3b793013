/*
 * Checks that syncConfig applies the host's SMS and contact auto-backup switches only the first
 * time. A first call with true, true, false turns both on and stores the image switch as off; a
 * second call with false, false, false leaves both on.
 */
package com.chinamobile.mcloud.community.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.chinamobile.icloud.im.sync.platform.ContactSyncManager;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkApplication;
import com.chinamobile.mcloud.sdk.base.util.CloudSdkAesCryptUtil;
import com.chinamobile.mcloud.sdk.base.util.SharePreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class McsCloudSDKSyncConfigTest {

    /** The host's SMS and phone-book backup switches are taken over once. */
    @Test
    public void hostSwitchesTakenOverOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Clears both fields of the CloudSdkApplication singleton by reflection, so init below
        // starts from unset fields and takes this test's application.
        for (String field : new String[]{"mGlobalContext", "mApplication"}) {
            java.lang.reflect.Field f = CloudSdkApplication.class.getDeclaredField(field);
            f.setAccessible(true);
            f.set(CloudSdkApplication.getInstance(), null);
        }
        CloudSdkApplication.getInstance().init(app);
        CloudSdkAccountManager.getUserInfo().setAccount("13800000001");
        CloudSdkAccountManager.getUserInfo().setToken("token-1");
        // The SMS switch's key is the account encrypted with that key string, followed by the
        // suffix; it must equal the key syncConfig writes for this account.
        String smsKey = CloudSdkAesCryptUtil.encrypt("AES_KEY_PLACEHOLDER", "13800000001") + "sms_suto_syn_setting";

        McsCloudSDK.getInstance().syncConfig(true, true, false);
        assertTrue(SharePreferencesUtil.getBoolean(smsKey, false));
        assertTrue(ContactSyncManager.getEnableAutoSync(app));
        // The default is true, so reading false proves the image switch was stored as off.
        assertFalse(app.getSharedPreferences("CCLOUND", Context.MODE_PRIVATE).getBoolean("image_config_auto", true));

        McsCloudSDK.getInstance().syncConfig(false, false, false);
        // Still true after false was passed, so the second call did not overwrite the switches.
        assertTrue(SharePreferencesUtil.getBoolean(smsKey, false));
        assertTrue(ContactSyncManager.getEnableAutoSync(app));
    }
}
