/*
 * Checks what CloudSdkJumpManager reports as the last album backup. When logged out it reports the
 * defaults. Once the backup switches are synced, it reports the values stored in shared
 * preferences under the account.
 */
package com.chinamobile.mcloud.community.manager;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkApplication;
import com.chinamobile.mcloud.sdk.base.util.SharePreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlbumLastBackupInfoTest {

    /** The last album-backup state, after the host's switches were taken over; logged out it answers the defaults. */
    @Test
    public void readsLastAlbumBackupState() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Clears the application the SDK kept from an earlier test so that init takes this one.
        for (String field : new String[]{"mGlobalContext", "mApplication"}) {
            java.lang.reflect.Field f = CloudSdkApplication.class.getDeclaredField(field);
            f.setAccessible(true);
            f.set(CloudSdkApplication.getInstance(), null);
        }
        CloudSdkApplication.getInstance().init(app);
        // A one-slot array lets the lambda hand back its answer; the callback must run before
        // getAlbumLastBackupInfo returns, as the asserts follow with no waiting.
        final String[] got = new String[1];
        // An empty token counts as logged out, giving false, 0 and false.
        CloudSdkAccountManager.getUserInfo().setToken("");
        CloudSdkJumpManager.getInstance().getAlbumLastBackupInfo((set, time, pause) -> got[0] = set + " " + time + " " + pause);
        assertEquals("false 0 false", got[0]);

        CloudSdkAccountManager.getUserInfo().setAccount("13800000001");
        CloudSdkAccountManager.getUserInfo().setToken("token-1");
        // Each key is the account followed by a fixed suffix, so these values belong to
        // 13800000001 only.
        SharePreferencesUtil.putLong("13800000001last_photo_backup_success_time", 1700000000000L);
        SharePreferencesUtil.putBoolean("13800000001auto_photo_backup_pause_flag", true);
        CloudSdkSyncBackupManager.syncConfig(true, false, false);
        CloudSdkJumpManager.getInstance().getAlbumLastBackupInfo((set, time, pause) -> got[0] = set + " " + time + " " + pause);
        assertEquals("true 1700000000000 true", got[0]);
    }
}
