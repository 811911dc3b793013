package com.chinamobile.mcloud.sdk.sharegroup.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.chinamobile.mcloud.community.manager.McsCloudSDK;
import com.chinamobile.mcloud.sdk.common.widget.btm.BottomMenu;
import com.chinamobile.mcloud.sdk.family.FamilyTestSupport;
import com.chinamobile.mcloud.sdk.sharegroup.CloudSdkShareGroupActivity;
import com.chinamobile.mcloud.sdk.sharegroup.R;
import com.chinamobile.mcloud.sdk.sharegroup.move.CloudSdkSGMoveFileActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The share-group list opened by the SDK's public call, a group's files, renaming a group folder. */
@RunWith(RobolectricTestRunner.class)
public class CloudSdkShareGroupFileListActivityTest {

    /**
     * Each test starts its own sign-in, so only the stop is shared.
     */
    @After
    public void tearDown() throws Exception {
        FamilyTestSupport.stop();
    }

    /**
     * findViewHolderForAdapterPosition returns holders only for rows that have been laid out, so
     * the list is measured and laid out as a 1080×1920 screen first; a row that falls outside that
     * height would have no holder and this would throw.
     */
    private static View row(RecyclerView rv, int position) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads the adapter rather than the views, so it works before layout; folders report their
     * catalogName and files report their contentName.
     */
    private static List<String> shown(CloudSdkShareGroupFileListActivity a) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < a.getFileListAdapter().getItemCount(); i++) {
            names.add(a.getAdapterItem(i).getCatalogInfo() != null ? a.getAdapterItem(i).getCatalogInfo().catalogName
                    : a.getAdapterItem(i).getContentInfo().contentName);
        }
        return names;
    }

    @Test
    public void listGroupsBrowseAndRenameFolder() throws Exception {
        FamilyTestSupport.start("13800000001");
        Application app = RuntimeEnvironment.getApplication();
        // The public call only starts an activity on the application; the test reads that intent
        // and builds the screen from it.
        McsCloudSDK.getInstance().jumpShareGroupActivity(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CloudSdkShareGroupActivity.class.getName(), intent.getComponent().getClassName());

        // both of Alice's groups are listed
        Activity groups = Robolectric.buildActivity(CloudSdkShareGroupActivity.class, intent).setup().get();
        RecyclerView list = groups.findViewById(R.id.recyclerView);
        // Polls until the adapter exists and holds both groups, because the listing arrives
        // asynchronously.
        FamilyTestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());

        // tapping "Book club" opens its files: two folders and two files
        Thread.sleep(600); // the group list drops taps closer than 500 ms apart
        // Row 0 is "Book club", the group whose id 2001 is checked on the next started intent.
        row(list, 0).performClick();
        Intent open = shadowOf(groups).getNextStartedActivity();
        assertEquals("2001", open.getStringExtra("groupId"));
        CloudSdkShareGroupFileListActivity a = Robolectric.buildActivity(CloudSdkShareGroupFileListActivity.class, open).setup().get();
        // The group's root holds four entries, two folders and two files.
        FamilyTestSupport.await(() -> shown(a).size() == 4);
        assertTrue(shown(a).containsAll(Arrays.asList("Novels", "Poems", "list.txt", "cover.jpg")));

        // select "Poems", bottom menu "rename", type the new name; the stand-in and the list show it
        RecyclerView rv = a.findViewById(R.id.recyclerview_file_list);
        // A long press selects the row and brings up the bottom menu.
        row(rv, shown(a).indexOf("Poems")).performLongClick();
        ((BottomMenu) a.findViewById(R.id.bottom_menu)).getChildAt(4).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input)).setText("Verse");
        dialog.findViewById(R.id.positive).performClick();
        // The rename completes asynchronously, so the test waits for the new name to appear in the
        // list.
        FamilyTestSupport.await(() -> shown(a).contains("Verse"));
        assertTrue(shown(a).contains("Verse"));
        // The old name must be gone, so this was a rename and not an added copy.
        assertTrue(!shown(a).contains("Poems"));
    }

    /** A group file renamed to an empty name is refused; it keeps its name and is not renamed to its suffix */
    @Test
    public void renameFileToEmptyNameRefused() throws Exception {
        FamilyTestSupport.start("13800000001");
        // Opens the file list directly with the same extras that a tap in the group list produces.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CloudSdkShareGroupFileListActivity.class).putExtra("groupId", "2001").putExtra("groupName", "Book club");
        CloudSdkShareGroupFileListActivity a = Robolectric.buildActivity(CloudSdkShareGroupFileListActivity.class, open).setup().get();
        FamilyTestSupport.await(() -> shown(a).size() == 4);
        RecyclerView rv = a.findViewById(R.id.recyclerview_file_list);
        row(rv, shown(a).indexOf("list.txt")).performLongClick();
        ((BottomMenu) a.findViewById(R.id.bottom_menu)).getChildAt(4).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input)).setText("");
        dialog.findViewById(R.id.positive).performClick();
        // Waits for either outcome: a toast for the refusal, or a list entry named ".txt" if the
        // empty name had been sent with the suffix kept.
        FamilyTestSupport.await(() -> ShadowToast.getLatestToast() != null || shown(a).contains(".txt"));
        assertEquals("请输入新文件夹的名称", ShadowToast.getTextOfLatestToast());
        // The file still shows its original name.
        assertTrue(shown(a).contains("list.txt"));
    }

    /** Select a group file, "move", open a folder in the move screen, confirm; the file now lies in that folder */
    @Test
    public void moveFileIntoGroupFolder() throws Exception {
        FamilyTestSupport.start("13800000001");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CloudSdkShareGroupFileListActivity.class).putExtra("groupId", "2001").putExtra("groupName", "Book club");
        CloudSdkShareGroupFileListActivity a = Robolectric.buildActivity(CloudSdkShareGroupFileListActivity.class, open).setup().get();
        FamilyTestSupport.await(() -> shown(a).size() == 4);
        RecyclerView rv = a.findViewById(R.id.recyclerview_file_list);
        row(rv, shown(a).indexOf("list.txt")).performLongClick();
        ((BottomMenu) a.findViewById(R.id.bottom_menu)).getChildAt(2).performClick();
        ShadowActivity.IntentForResult move = shadowOf(a).getNextStartedActivityForResult();

        // The move screen is built from the same intent the list screen recorded.
        CloudSdkSGMoveFileActivity m = Robolectric.buildActivity(CloudSdkSGMoveFileActivity.class, move.intent).setup().get();
        RecyclerView mrv = m.findViewById(R.id.recyclerview_file_list);
        // The move screen shows two entries at the root where the list shows four, and zero inside
        // "Novels" even though that folder holds a file, so it shows only folders.
        FamilyTestSupport.await(() -> mrv.getAdapter().getItemCount() == 2);
        Thread.sleep(400);
        // Picks whichever of the two rows is "Novels", because their order is not assumed.
        row(mrv, m.getAdapterItem(0).getCatalogInfo().catalogName.equals("Novels") ? 0 : 1).performClick();
        // An item count of zero means the move screen has entered "Novels".
        FamilyTestSupport.await(() -> mrv.getAdapter().getItemCount() == 0);
        // Confirming moves the selected file into the folder now open.
        m.findViewById(R.id.btn_confirm).performClick();
        FamilyTestSupport.await(m::isFinishing);
        assertTrue(m.isFinishing());

        // Robolectric does not route the result back, so the move screen's result code is handed
        // to the list screen, which then reloads.
        shadowOf(a).receiveResult(move.intent, shadowOf(m).getResultCode(), null);
        // Three entries are left at the root once the file has moved out.
        FamilyTestSupport.await(() -> shown(a).size() == 3);
        assertTrue(!shown(a).contains("list.txt"));
        Thread.sleep(400); // taps closer than 300 ms apart are dropped as double taps
        row(rv, shown(a).indexOf("Novels")).performClick();
        FamilyTestSupport.await(() -> shown(a).contains("list.txt"));
        // Inside "Novels" the moved file sits beside the file that was already there.
        assertTrue(shown(a).containsAll(Arrays.asList("list.txt", "chapter1.txt")));
    }
}
