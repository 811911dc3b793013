package com.chinamobile.mcloud.sdk.common.activity.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.chinamobile.mcloud.community.activity.PreviewStandIn;
import com.chinamobile.mcloud.sdk.common.R;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkFilePathLayout;
import com.chinamobile.mcloud.sdk.trans.TransTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.cloud.FileTreeProbe;

/** Legacy platform: pick a destination folder, making it on the way (a name the folder already holds is refused). */
@RunWith(RobolectricTestRunner.class)
public class CloudSdkChooseFilePathActivityTest {
    private static final String USER = "13800000002";
    private ActivityController<CloudSdkChooseFilePathActivity> screen;

    @After
    public void tearDown() throws Exception {
        // screen stays null when the test fails before building the activity, so the lifecycle
        // calls are skipped then.
        if (screen != null) screen.pause().stop().destroy();
        PreviewStandIn.stop();
    }

    /**
     * Opens the create-folder dialog, types the name and presses the positive button, then returns
     * without waiting, so callers poll for the outcome.
     */
    private static void newFolder(CloudSdkChooseFilePathActivity a, String name) {
        a.findViewById(R.id.tv_create_folder).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input)).setText(name);
        dialog.findViewById(R.id.positive).performClick();
    }

    @Test
    public void createFolderAndChooseIt() throws Exception {
        PreviewStandIn.start(USER);
        screen = Robolectric.buildActivity(CloudSdkChooseFilePathActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CloudSdkChooseFilePathActivity.class)).setup();
        CloudSdkChooseFilePathActivity a = screen.get();
        // At least three rows must be listed before the create button is used, so the create acts
        // on a loaded root.
        PreviewStandIn.waitFor(() -> a.getFileListAdapter().getItemCount() >= 3);

        newFolder(a, "我的文档");
        PreviewStandIn.waitFor(() -> ShadowToast.getLatestToast() != null);
        // 我的文档 is already in the root listing, so the screen refuses it and shows the failure
        // toast instead of creating a folder.
        assertEquals(a.getString(R.string.Create_failed_please_try_again_later), ShadowToast.getTextOfLatestToast());
        newFolder(a, "上传");
        PreviewStandIn.waitFor(() -> FileTreeProbe.names(TransTestSupport.server, USER, "/").contains("上传"));
        CloudSdkFilePathLayout path = a.findViewById(R.id.top_path_layout);
        // The path bar's current level becomes the new folder, which shows the screen entered the
        // folder after making it.
        PreviewStandIn.waitFor(() -> "上传".equals(path.getCurrentLevel().catalogName));

        a.findViewById(R.id.btn_confirm).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        assertEquals("上传", result.getStringExtra(CloudSdkChooseFilePathActivity.RESULT_CATALOG_NAME));
        // The returned catalog id must equal the id the path bar holds for its current level.
        assertEquals(path.getCurrentCategoryId(), result.getStringExtra(CloudSdkChooseFilePathActivity.RESULT_CATALOG_ID));
    }
}
