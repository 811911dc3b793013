/*
 * Tests the family cloud main screen, which each test opens itself through
 * FamilyTestSupport.openFamilyCloud. The first test checks the title with its bracketed count, the
 * two tab labels ("Albums" and "Files") and the album list, then taps an album and opens the
 * detail screen that was started. The second test switches to the Files tab and creates a folder
 * through the title bar's popup and an input prompt. It then checks the opened folder screen, the
 * refreshed list and the server-side listing. Lists fill from asynchronous answers, so every check
 * is preceded by a FamilyTestSupport.await on the condition it needs.
 */
package com.chinamobile.mcloud.sdk.family.activity;

import static com.chinamobile.mcloud.sdk.family.FamilyTestSupport.answerInput;
import static com.chinamobile.mcloud.sdk.family.FamilyTestSupport.names;
import static com.chinamobile.mcloud.sdk.family.FamilyTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chinamobile.mcloud.sdk.common.widget.CloudSdkTitleBar;
import com.chinamobile.mcloud.sdk.family.FamilyTestSupport;
import com.chinamobile.mcloud.sdk.family.R;
import com.chinamobile.mcloud.sdk.family.widget.MainTopTitleBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FamilyMainActivityTest {

    @After
    public void tearDown() throws Exception {
        // There is no setUp: each test starts the support itself by opening the family cloud for
        // its account.
        FamilyTestSupport.stop();
    }

    /** The family cloud opens on its Albums tab: the family's albums show at once, a tap opens one. */
    @Test
    public void albumsShowOnOpening() throws Exception {
        FamilyMainActivity main = FamilyTestSupport.openFamilyCloud("13800000001");
        MainTopTitleBar title = main.findViewById(R.id.ttb_family_main);
        // The title's text is compared in full only once it shows the bracketed count, so the test
        // waits for the opening bracket first.
        FamilyTestSupport.await(() -> title.getLeftTitleTv().getText().toString().contains("("));
        assertEquals("Home(2)", title.getLeftTitleTv().getText().toString());
        assertEquals("相册", ((TextView) main.findViewById(R.id.tv_family_main_photo)).getText().toString());
        assertEquals("文件", ((TextView) main.findViewById(R.id.tv_family_main_file)).getText().toString());

        // The albums tab's list exists only after the pager has created the tab's view, so the
        // lookup waits for it.
        FamilyTestSupport.await(() -> main.findViewById(R.id.recyclerView) != null);
        RecyclerView albums = main.findViewById(R.id.recyclerView);
        FamilyTestSupport.await(() -> names(albums, R.id.tv_album_name).size() == 2);
        assertEquals("[Holiday, Garden]", names(albums, R.id.tv_album_name).toString());
        // Child 1 is the second album row, "Garden" in the order asserted just above.
        tap(albums.getChildAt(1));
        // The shadow hands over the intent the tap started, and FamilyTestSupport.open builds the
        // detail activity from it.
        FamilyAlbumDetailActivity garden = FamilyTestSupport.open(FamilyAlbumDetailActivity.class, shadowOf(main).getNextStartedActivity());
        RecyclerView pictures = garden.findViewById(R.id.recyclerView);
        // the adapter starts with the rows of the album seen last (the shared cache) until this album's answer comes
        FamilyTestSupport.await(() -> names(pictures, R.id.item_group_date).equals(java.util.Collections.singletonList("2026年01月06日")));
        assertEquals("[2026年01月06日]", names(pictures, R.id.item_group_date).toString());
    }

    /** The Files tab lists the family's folders; "new folder" refuses an empty name, makes one and opens it. */
    @Test
    public void filesTabMakesAndOpensAFolder() throws Exception {
        FamilyMainActivity main = FamilyTestSupport.openFamilyCloud("13800000001");
        // the albums tab's view comes with the pager's first layout
        FamilyTestSupport.await(() -> {
            RecyclerView albums = main.findViewById(R.id.recyclerView);
            return albums != null && albums.getAdapter() != null && albums.getAdapter().getItemCount() == 2;
        });
        // Switching tabs works only after the albums list has its two items, which is why the wait
        // above comes first.
        tap(main.findViewById(R.id.ry_family_main_file));
        RecyclerView files = main.findViewById(R.id.recyclerview_file_list);
        // Four entries are expected: two folders followed by two files, in the order asserted
        // next.
        FamilyTestSupport.await(() -> names(files, R.id.tv_item_name).size() == 4);
        assertEquals("[家庭音乐, Documents, plan.txt, song.mp3]", names(files, R.id.tv_item_name).toString());

        MainTopTitleBar title = main.findViewById(R.id.ttb_family_main);
        // Child 3 of the title bar is the control that opens the popup holding the create-folder
        // entry; a change in the bar's child order would move it.
        tap(title.getChildAt(3));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_create_folder));
        // An empty answer is refused with a toast asking for the new folder's name, and nothing is
        // created.
        answerInput("");
        assertEquals("请输入新文件夹的名称", ShadowToast.getTextOfLatestToast());
        answerInput("Letters");
        // The folder is created asynchronously, so the test waits until the screen has queued a
        // start before taking it.
        FamilyTestSupport.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        CloudSdkFamilyFileListActivity letters = FamilyTestSupport.open(CloudSdkFamilyFileListActivity.class, shadowOf(main).getNextStartedActivity());
        CloudSdkTitleBar folderTitle = letters.findViewById(R.id.titleBar);
        assertEquals("Letters", folderTitle.getTvTitle().getText().toString());
        // Besides opening the new folder, the main screen's file list gains an entry for it.
        FamilyTestSupport.await(() -> names(files, R.id.tv_item_name).contains("Letters"));
        // The server-side listing of the family's folder holds the new name as well.
        assertTrue(FamilyTestSupport.family.folderOf("13800000001", "1001", "R1001", 3).contains("Letters"));
    }
}
