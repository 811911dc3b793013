package com.chinamobile.mcloud.sdk.common.activity.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.chinamobile.mcloud.sdk.base.manager.CloudSdkApplication;
import com.chinamobile.mcloud.sdk.common.R;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkPDSFilePathLayout;
import com.chinamobile.mcloud.sdk.trans.TransTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import standin.cloud.FileTreeProbe;

/** Newer platform: pick a destination folder, creating it on the way, as an upload screen asks for one. */
@RunWith(RobolectricTestRunner.class)
public class CloudSdkPDSChooseFilePathActivityTest {
    private static final String USER = "13800000001";

    /** stops the stand-in and lets the next test's start initialise the SDK with its own application */
    @After
    public void tearDown() throws Exception {
        TransTestSupport.stop();
        // Both fields are cleared on the current instance, and the instance itself is kept.
        for (String field : new String[]{"mGlobalContext", "mApplication"}) {
            java.lang.reflect.Field f = CloudSdkApplication.class.getDeclaredField(field);
            f.setAccessible(true);
            f.set(CloudSdkApplication.getInstance(), null);
        }
    }

    /**
     * Polls up to 300 times, 50 ms apart (about 15 seconds), idling the main looper each round so
     * callbacks posted from network threads run.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // A last idle runs anything still queued, and the assertion fails the test if the
        // condition never held within the limit.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void createFolderAndChooseIt() throws Exception {
        TransTestSupport.start(USER);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudSdkPDSChooseFilePathActivity.class)
                .putExtra("INTENT_CATALOG_ID", "/");
        CloudSdkPDSChooseFilePathActivity a = Robolectric.buildActivity(CloudSdkPDSChooseFilePathActivity.class, intent).setup().get();
        // One row is enough to show the first listing has arrived before the create button is
        // pressed.
        waitFor(() -> a.getFileListAdapter().getItemCount() > 0);

        a.findViewById(R.id.tv_create_folder).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input)).setText("上传");
        dialog.findViewById(R.id.positive).performClick();
        waitFor(() -> FileTreeProbe.names(TransTestSupport.server, USER, "/").contains("上传"));
        CloudSdkPDSFilePathLayout path = a.findViewById(R.id.top_path_layout);
        // The newer path bar's level exposes name, where the legacy one uses catalogName.
        waitFor(() -> "上传".equals(path.getCurrentLevel().name));

        a.findViewById(R.id.btn_confirm).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        assertEquals("上传", result.getStringExtra(CloudSdkPDSChooseFilePathActivity.RESULT_CATALOG_NAME));
        // The returned catalog id must be the one the path bar holds for the folder it entered.
        assertEquals(path.getCurrentCategoryId(), result.getStringExtra(CloudSdkPDSChooseFilePathActivity.RESULT_CATALOG_ID));
    }
}
