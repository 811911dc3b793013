/*
 * Drives the family file-list screen in Robolectric, opened on the folder "Documents" with id path
 * R1001/D1001, against the test family service. Before each test, setUp signs in the first account
 * and makes that account's first family current. Each test then reads the folder back from the
 * service through documents() to check what the screen sent. Rows and bottom-menu entries are
 * found by child position, so row(...) lays the list out before every lookup. Every tap goes
 * through tap(...), which also drains the main looper so the screen's reaction has run before the
 * next step.
 */
package com.chinamobile.mcloud.sdk.family.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.CloudCatalogInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.queryfamilycloud.QueryFamilyCloudRsp;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkCommonMultiStatusLayout;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkTitleBar;
import com.chinamobile.mcloud.sdk.common.widget.btm.BottomMenu;
import com.chinamobile.mcloud.sdk.family.FamilyTestSupport;
import com.chinamobile.mcloud.sdk.family.R;
import com.chinamobile.mcloud.sdk.family.util.FamilyCommonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class CloudSdkFamilyFileListActivityTest {
    /**
     * Kept in a field so tearDown can end whatever activity a test built; it stays null when a
     * test fails before building one.
     */
    private ActivityController<CloudSdkFamilyFileListActivity> controller;
    /**
     * The screen's file list, set by each test before any call to row(...).
     */
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        FamilyTestSupport.start("13800000001");
        // The family listing is parsed into the same response type the app uses, and its first
        // family becomes current, since the screen takes the family from there rather than from an
        // intent extra.
        QueryFamilyCloudRsp families = JsonUtil.parseJsonObject(FamilyTestSupport.family.familiesOf("13800000001"), QueryFamilyCloudRsp.class);
        FamilyCommonUtil.setFamilyCloud(families.familyCloudList.get(0));
    }

    @After
    public void tearDown() throws Exception {
        // The activity is paused, stopped and destroyed before the service stops.
        if (controller != null) controller.pause().stop().destroy();
        FamilyTestSupport.stop();
    }

    private String documents() {
        // Folder D1001 of family 1001 as the service now holds it, returned as JSON text so the
        // checks can look for names with contains.
        return FamilyTestSupport.family.folderOf("13800000001", "1001", "R1001/D1001", 3);
    }

    /** a tap a moment after the last one (the screens ignore a tap within half a second of the last) */
    private static void tap(View v, boolean longPress) throws InterruptedException {
        // The sleep lets real time pass on the test thread, which is what the screen compares
        // between taps; idling the looper afterwards runs the work the click posted.
        Thread.sleep(600);
        if (longPress) v.performLongClick(); else v.performClick();
        ShadowLooper.idleMainLooper();
    }

    private View row(int position) {
        // A RecyclerView has no child views until it is measured and laid out; a 1080 by 1920
        // layout leaves room for every row of these short lists, so child index and adapter
        // position match.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position);
    }

    private void answerInput(String text) throws InterruptedException {
        // The name prompt is the latest dialog shown; its field is filled and its positive button
        // tapped.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(com.chinamobile.mcloud.sdk.common.R.id.et_input)).setText(text);
        tap(input.findViewById(com.chinamobile.mcloud.sdk.common.R.id.positive), false);
    }

    /** The Files tab opens "Documents": rename its folder, delete the folder and a file, then a new folder (a blank name refused). */
    @Test
    public void manageFolders() throws Exception {
        CloudCatalogInfo documents = new CloudCatalogInfo();
        documents.catalogID = "D1001";
        documents.catalogName = "Documents";
        // The screen gets the folder to show as a serialized catalog under INTENT_PARAM_CLASS and
        // its full id path under INTENT_FULL_ID_PATH.
        Intent intent = new Intent().putExtra("INTENT_PARAM_CLASS", documents).putExtra("INTENT_FULL_ID_PATH", "R1001/D1001");
        controller = Robolectric.buildActivity(CloudSdkFamilyFileListActivity.class, intent).setup();
        CloudSdkFamilyFileListActivity screen = controller.get();
        list = screen.findViewById(R.id.recyclerview_file_list);
        // Loading is asynchronous; the folder holds two entries, a folder that starts as Recipes
        // and the file bills.txt as row 1.
        FamilyTestSupport.await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());

        // The long press selects the first row; bottom-menu child 4 is the one that prompts for a
        // new name and child 3 the one that deletes, so reordering the menu breaks these taps.
        tap(row(0), true);
        BottomMenu menu = screen.findViewById(R.id.bottom_menu);
        tap(menu.getChildAt(4), false);
        answerInput("Dishes");
        // The rename has reached the service when Dishes is present and Recipes is gone.
        FamilyTestSupport.await(() -> documents().contains("Dishes"));
        assertFalse(documents().contains("Recipes"));

        // The test waits for the list to show the new name, so that row(0) below is the renamed
        // folder and not a stale view.
        FamilyTestSupport.await(() -> ((TextView) row(0).findViewById(R.id.tv_item_name)).getText().toString().equals("Dishes"));
        tap(row(0), true);
        // A plain tap while selecting adds bills.txt, so the confirmed delete removes both entries
        // in one go.
        tap(row(1), false);
        tap(menu.getChildAt(3), false);
        tap(ShadowDialog.getLatestDialog().findViewById(com.chinamobile.mcloud.sdk.common.R.id.positive), false);
        FamilyTestSupport.await(() -> !documents().contains("bills.txt") && !documents().contains("Dishes"));
        assertFalse(documents().contains("bills.txt") || documents().contains("Dishes"));

        CloudSdkTitleBar title = screen.findViewById(R.id.titleBar);
        // Title-bar child 3 opens a popup window whose create-folder item opens the name prompt.
        tap(title.getChildAt(3), false);
        tap(org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_create_folder), false);
        // A single space counts as blank: the screen refuses it with a toast, and the same steps
        // then run again with a real name.
        answerInput(" ");
        assertEquals("请输入新文件夹的名称", ShadowToast.getTextOfLatestToast());
        tap(title.getChildAt(3), false);
        tap(org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_create_folder), false);
        answerInput("Letters");
        FamilyTestSupport.await(() -> documents().contains("Letters"));
        // After the folder is created the title shows its name, so the screen has moved into the
        // new folder.
        FamilyTestSupport.await(() -> "Letters".equals(title.getTvTitle().getText().toString()));
        assertTrue(documents().contains("Letters"));
        assertEquals("Letters", title.getTvTitle().getText().toString());
    }

    /** The retry button of the folder's status view (shown when the network was away) loads that folder again. */
    @Test
    public void retryReloadsTheFolder() throws Exception {
        CloudCatalogInfo documents = new CloudCatalogInfo();
        documents.catalogID = "D1001";
        documents.catalogName = "Documents";
        Intent intent = new Intent().putExtra("INTENT_PARAM_CLASS", documents).putExtra("INTENT_FULL_ID_PATH", "R1001/D1001");
        controller = Robolectric.buildActivity(CloudSdkFamilyFileListActivity.class, intent).setup();
        CloudSdkFamilyFileListActivity screen = controller.get();
        list = screen.findViewById(R.id.recyclerview_file_list);
        FamilyTestSupport.await(() -> list.getAdapter().getItemCount() == 2);

        CloudSdkCommonMultiStatusLayout status = screen.findViewById(R.id.multi_status_layout);
        // The status view is forced into REFRESH, as a failed load would leave it, without cutting
        // the service; idling shows its retry button.
        status.setStatus(CloudSdkCommonMultiStatusLayout.Status.REFRESH);
        ShadowLooper.idleMainLooper();
        tap(status.findViewById(R.id.refresh_btn), false);
        // The status goes back to NONE once the reload finishes, and the reloaded rows match the
        // first load.
        FamilyTestSupport.await(() -> status.getStatus() == CloudSdkCommonMultiStatusLayout.Status.NONE);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("bills.txt", ((TextView) row(1).findViewById(R.id.tv_item_name)).getText().toString());
    }
}
