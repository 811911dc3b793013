/*
 * Exercises CloudSdkPDSFileListActivity and CloudSdkPDSMoveFileActivity against the file service
 * that TransTestSupport starts for one user. Each test checks both the visible list and the server
 * tree, read through FileTreeProbe. Each test starts TransTestSupport itself. The local waitFor
 * runs pending main-looper work between polls so posted UI updates happen while the test waits.
 * tearDown clears the SDK's application fields so the next test's start can set them again.
 */
package com.chinamobile.mcloud.sdk.file.filelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.chinamobile.mcloud.community.manager.McsCloudSDK;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkApplication;
import com.chinamobile.mcloud.sdk.common.widget.btm.BottomMenu;
import com.chinamobile.mcloud.sdk.file.move.CloudSdkPDSMoveFileActivity;
import com.chinamobile.mcloud.sdk.file.R;
import com.chinamobile.mcloud.sdk.trans.TransTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.cloud.FileTreeProbe;

/** Newer platform: the personal file list opened by the SDK's public call, against the file stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CloudSdkPDSFileListActivityTest {
    private static final String USER = "13800000001";

    /** stops the stand-in and lets the next test's start initialise the SDK with its own application */
    @After
    public void tearDown() throws Exception {
        TransTestSupport.stop();
        // Both fields are cleared by reflection on the CloudSdkApplication instance. setAccessible
        // lets non-public fields be written. If a field is renamed, getDeclaredField throws
        // NoSuchFieldException and the teardown fails.
        for (String field : new String[]{"mGlobalContext", "mApplication"}) {
            java.lang.reflect.Field f = CloudSdkApplication.class.getDeclaredField(field);
            f.setAccessible(true);
            f.set(CloudSdkApplication.getInstance(), null);
        }
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Runs up to 300 rounds of due main-looper tasks, each followed by a 50 ms sleep, about 15
        // s in all. A final idle and the assert turn a timeout into a test failure.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    private static List<String> shown(CloudSdkPDSFileListActivity a) {
        List<String> names = new ArrayList<>();
        // Rows of this screen carry their name directly, for folders and files alike.
        for (int i = 0; i < a.getFileListAdapter().getItemCount(); i++) names.add(a.getAdapterItem(i).name);
        return names;
    }

    private static View row(RecyclerView rv, int position) {
        rv.measure(0, 0);
        // Laid out on a 1080 by 1920 area so that view holders exist for the visible positions.
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** types into the latest input dialog and taps its positive button */
    private static void answer(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input)).setText(text);
        dialog.findViewById(R.id.positive).performClick();
    }

    @Test
    public void browseCreateRenameDelete() throws Exception {
        TransTestSupport.start(USER);
        Application app = RuntimeEnvironment.getApplication();
        // With this user the SDK's public call starts CloudSdkPDSFileListActivity.
        McsCloudSDK.getInstance().jumpFileActivity(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CloudSdkPDSFileListActivity.class.getName(), intent.getComponent().getClassName());
        CloudSdkPDSFileListActivity a = Robolectric.buildActivity(CloudSdkPDSFileListActivity.class, intent).setup().get();
        RecyclerView rv = a.findViewById(R.id.recyclerview_file_list);

        // the root lists the user's folder and file; opening the folder lists its two files
        waitFor(() -> shown(a).containsAll(Arrays.asList("我的文档", "photo1.jpg")));
        Thread.sleep(400); // taps closer than 300 ms apart are dropped as double taps
        row(rv, shown(a).indexOf("我的文档")).performClick();
        // Either order of the two files is accepted.
        waitFor(() -> shown(a).equals(Arrays.asList("plan.doc", "readme.txt")) || shown(a).equals(Arrays.asList("readme.txt", "plan.doc")));
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(() -> shown(a).contains("photo1.jpg"));

        // "new folder" from the upload window; an empty name is refused, a new one is created and opened
        View upload = ((ViewGroup) a.findViewById(R.id.titleBar)).getChildAt(3);
        upload.performClick();
        View window = shadowOf(app).getLatestPopupWindow().getContentView();
        window.findViewById(R.id.ll_upload_newfile).performClick();
        List<String> before = FileTreeProbe.names(TransTestSupport.server, USER, "/");
        answer("");
        // No toast is checked here. The pause gives any create request time to reach the server
        // before the tree is compared.
        Thread.sleep(500);
        assertEquals(before, FileTreeProbe.names(TransTestSupport.server, USER, "/"));
        // The window view captured earlier is used again after reopening. iv_cancel closes the
        // window before it is opened once more for the real name.
        upload.performClick();
        window.findViewById(R.id.iv_cancel).performClick();
        upload.performClick();
        window.findViewById(R.id.ll_upload_newfile).performClick();
        answer("旅行");
        waitFor(() -> FileTreeProbe.names(TransTestSupport.server, USER, "/").contains("旅行"));
        // The new folder is opened and is empty. The path prefix is stripped so only the folder
        // name is compared.
        waitFor(() -> shown(a).isEmpty() && "旅行".equals(a.getFormatPathText().replace("所在位置：", "")));
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(() -> shown(a).contains("旅行"));

        // select the folder, bottom menu "rename", type the new name
        BottomMenu menu = a.findViewById(R.id.bottom_menu);
        // In this bottom menu, child 4 is rename, child 3 is delete and child 2 is move.
        row(rv, shown(a).indexOf("旅行")).performLongClick();
        menu.getChildAt(4).performClick();
        answer("旅行2024");
        // The rename must reach the server tree first and then the list.
        waitFor(() -> FileTreeProbe.names(TransTestSupport.server, USER, "/").contains("旅行2024"));
        waitFor(() -> shown(a).contains("旅行2024"));

        // select the picture, "delete", confirm: it goes to the recycle bin and leaves the list
        row(rv, shown(a).indexOf("photo1.jpg")).performLongClick();
        menu.getChildAt(3).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.chinamobile.mcloud.sdk.common.R.id.positive).performClick();
        waitFor(() -> !FileTreeProbe.names(TransTestSupport.server, USER, "/").contains("photo1.jpg"));
        waitFor(() -> !shown(a).contains("photo1.jpg"));
        // The other folder and the renamed one both survive the deletion.
        assertTrue(FileTreeProbe.names(TransTestSupport.server, USER, "/").containsAll(Arrays.asList("我的文档", "旅行2024")));
    }

    /** Select a file, "move", pick a folder in the move screen, confirm; the list drops the moved file */
    @Test
    public void moveIntoFolder() throws Exception {
        TransTestSupport.start(USER);
        // Built from a default intent, and it still lists the root, where photo1.jpg lies.
        CloudSdkPDSFileListActivity a = Robolectric.buildActivity(CloudSdkPDSFileListActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.recyclerview_file_list);
        waitFor(() -> shown(a).contains("photo1.jpg"));
        row(rv, shown(a).indexOf("photo1.jpg")).performLongClick();
        ((BottomMenu) a.findViewById(R.id.bottom_menu)).getChildAt(2).performClick();
        // Move is started for a result. Its intent builds the move screen and later receives the
        // result.
        ShadowActivity.IntentForResult move = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CloudSdkPDSMoveFileActivity.class.getName(), move.intent.getComponent().getClassName());

        ActivityController<CloudSdkPDSMoveFileActivity> mc = Robolectric.buildActivity(CloudSdkPDSMoveFileActivity.class, move.intent).setup();
        CloudSdkPDSMoveFileActivity m = mc.get();
        RecyclerView mrv = m.findViewById(R.id.recyclerview_file_list);
        // Waits for the move screen's first listing.
        waitFor(() -> mrv.getAdapter().getItemCount() > 0);
        // moving into the folder it already lies in is refused
        m.findViewById(R.id.btn_confirm).performClick();
        // The refused confirm leaves the picture in the root.
        assertTrue(FileTreeProbe.names(TransTestSupport.server, USER, "/").contains("photo1.jpg"));
        // Stays -1 if the folder is missing, and row then fails. If the name appears twice, the
        // last match is used.
        int folder = -1;
        for (int i = 0; i < mrv.getAdapter().getItemCount(); i++) if ("我的文档".equals(m.getAdapterItem(i).name)) folder = i;
        // Waits past the 300 ms double-tap window that the confirm tap started.
        Thread.sleep(400);
        row(mrv, folder).performClick();
        // Here the move screen lists files too. The folder's listing is recognised by having at
        // least two items whose first item has a parent other than the root.
        waitFor(() -> mrv.getAdapter().getItemCount() >= 2 && !"/".equals(m.getAdapterItem(0).parentFileId));
        m.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> m.isFinishing());
        // After confirming, the adapter still shows the folder's contents, so the first item's
        // parent id is the folder's id.
        String docs = m.getAdapterItem(0).parentFileId;
        assertTrue(FileTreeProbe.names(TransTestSupport.server, USER, docs).contains("photo1.jpg"));
        assertTrue(!FileTreeProbe.names(TransTestSupport.server, USER, "/").contains("photo1.jpg"));

        // Returning the result makes the list screen drop the moved file while keeping the folder.
        shadowOf(a).receiveResult(move.intent, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
        waitFor(() -> !shown(a).contains("photo1.jpg") && shown(a).contains("我的文档"));
    }
}
