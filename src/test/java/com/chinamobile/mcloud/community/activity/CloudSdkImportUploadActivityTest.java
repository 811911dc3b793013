/*
 * Drives the import-from-cloud screen end to end. Each test opens a destination: a share group's
 * file list, a family folder, the family music list, a family album, or the family main screen. It
 * taps the fourth child of that screen's title bar, picks an upload entry in the popup, and opens
 * the CloudSdkImportUploadActivity this starts. It then selects personal files with a long press
 * and a tap, and saves. Results are checked through the toast, through what FamilyService records,
 * and through the refresh of the screen the user came from. Every opened screen is kept so
 * tearDown can shut it down.
 */
package com.chinamobile.mcloud.community.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chinamobile.mcloud.community.R;
import com.chinamobile.mcloud.sdk.common.data.CloudSdkFileInfoModel;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CloudCatalogInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.queryfamilycloud.QueryFamilyCloudRsp;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.common.file.filelist.CloudSdkCommFileListActivity;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkCommonMultiStatusLayout;
import com.chinamobile.mcloud.sdk.family.activity.CloudSdkFamilyFileListActivity;
import com.chinamobile.mcloud.sdk.family.util.FamilyCommonUtil;
import com.chinamobile.mcloud.sdk.family.activity.FamilyAlbumDetailActivity;
import com.chinamobile.mcloud.sdk.family.activity.FamilyMainActivity;
import com.chinamobile.mcloud.sdk.family.activity.UploadPhotoDescriptionActivity;
import com.chinamobile.mcloud.sdk.family.adapter.AlbumDetailAdapter;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.querycloudphoto.QueryCloudPhotoRsp;
import com.chinamobile.mcloud.sdk.trans.util.engine.Glide3Engine;
import com.chinamobile.mcloud.sdk.trans.util.engine.ImageEngineManager;
import com.chinamobile.mcloud.sdk.trans.TransTestSupport;
import com.chinamobile.mcloud.sdk.sharegroup.file.CloudSdkShareGroupFileListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import standin.cloud.FamilyService;

/** Legacy platform: "from the cloud" in a share group's, a family's, its music's or one of its albums' upload window saves two personal files there. */
@RunWith(RobolectricTestRunner.class)
public class CloudSdkImportUploadActivityTest {
    /**
     * Every controller made by open, in opening order.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        // Screens are shut down first. Then the preview service is stopped and the image engine is
        // cleared, which the album test set.
        for (ActivityController<?> s : screens) s.pause().stop().destroy();
        PreviewStandIn.stop();
        ImageEngineManager.getInstance().setImageEngine(null);
    }

    /**
     * Reads names from the activity's adapter items rather than from views. A folder gives
     * catalogName and a file gives contentName. While the adapter is null, the list is empty.
     */
    private static List<String> shown(CloudSdkCommFileListActivity a) {
        List<String> names = new ArrayList<>();
        RecyclerView rv = a.findViewById(R.id.recyclerview_file_list);
        for (int i = 0; rv.getAdapter() != null && i < rv.getAdapter().getItemCount(); i++) {
            CloudSdkFileInfoModel m = a.getAdapterItem(i);
            names.add(m.getCatalogInfo() != null ? m.getCatalogInfo().catalogName : m.getContentInfo().contentName);
        }
        return names;
    }

    /**
     * Lays the list out on a 1080x1920 area so view holders exist for the visible rows. A position
     * outside them gives null and a NullPointerException.
     */
    private static View row(RecyclerView rv, int position) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** lets the main looper's clock run on (the copy task is first asked about after 3 s) until the condition holds */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 400 rounds, each adding 100 ms of looper time and a 50 ms real sleep: about 40 s
        // of looper time and 20 s of wall time before the final assertion fails.
        for (int i = 0; i < 400 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    private <T extends android.app.Activity> T open(Class<T> screen, Intent intent) {
        // setup brings the screen to resumed and visible before it is handed back.
        ActivityController<T> s = Robolectric.buildActivity(screen, intent).setup();
        screens.add(s);
        return s.get();
    }

    @Test
    public void savesPersonalFilesIntoAGroup() throws Exception {
        PreviewStandIn.start("13800000002");
        Application app = RuntimeEnvironment.getApplication();
        CloudSdkShareGroupFileListActivity group = open(CloudSdkShareGroupFileListActivity.class,
                new Intent(app, CloudSdkShareGroupFileListActivity.class).putExtra("groupId", "2001").putExtra("groupName", "Book club"));
        // The group lists four entries before the import.
        waitFor(() -> shown(group).size() == 4);

        ((ViewGroup) group.findViewById(R.id.titleBar)).getChildAt(3).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_upload_cloud).performClick();
        // Robolectric only records started activities, so the recorded intent is checked and then
        // opened by hand.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(CloudSdkImportUploadActivity.class.getName(), next.getComponent().getClassName());
        CloudSdkImportUploadActivity a = open(CloudSdkImportUploadActivity.class, next);
        RecyclerView rv = a.findViewById(R.id.recyclerview_file_list);
        waitFor(() -> shown(a).containsAll(Arrays.asList("我的文档", "song.mp3", "clip.mp4")));
        TextView save = a.findViewById(R.id.tv_upload);
        // A long press selects the first file, and a plain tap adds the second. Positions are
        // looked up by name so the test does not depend on list order.
        row(rv, shown(a).indexOf("song.mp3")).performLongClick();
        row(rv, shown(a).indexOf("clip.mp4")).performClick();
        save.performClick();
        waitFor(a::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("转存成功"));
        // the group's list, told of the import, now holds the two files
        waitFor(() -> shown(group).containsAll(Arrays.asList("song.mp3", "clip.mp4")));
        // The four entries from before plus the two imported files make six.
        assertEquals(6, shown(group).size());
    }

    @Test
    public void savesPersonalFilesIntoAFamily() throws Exception {
        PreviewStandIn.start("13800000002");
        Application app = RuntimeEnvironment.getApplication();
        // The FamilyService attached to the shared server supplies the family record here, and
        // later shows what was saved.
        FamilyService family = (FamilyService) TransTestSupport.server.attachments.get(FamilyService.class);
        // The account's first family becomes the current family before any family screen opens.
        FamilyCommonUtil.setFamilyCloud(JsonUtil.parseJsonObject(family.familiesOf("13800000002"), QueryFamilyCloudRsp.class).familyCloudList.get(0));
        CloudCatalogInfo documents = new CloudCatalogInfo();
        documents.catalogID = "D1001";
        documents.catalogName = "Documents";
        // The folder screen opens on D1001 with full path R1001/D1001. folderOf later reads back
        // the same path.
        CloudSdkFamilyFileListActivity home = open(CloudSdkFamilyFileListActivity.class, new Intent(app, CloudSdkFamilyFileListActivity.class)
                .putExtra("INTENT_PARAM_CLASS", documents).putExtra("INTENT_FULL_ID_PATH", "R1001/D1001"));
        RecyclerView homeList = home.findViewById(R.id.recyclerview_file_list);
        // The folder holds two items before the import.
        waitFor(() -> homeList.getAdapter().getItemCount() == 2);

        // the screen asks for the app's access to the device's storage
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("emulated");
        shadowOf(app.getPackageManager()).setPackagesForUid(android.os.Binder.getCallingUid(), app.getPackageName());
        ((ViewGroup) home.findViewById(R.id.titleBar)).getChildAt(3).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_upload_mcloud).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(CloudSdkImportUploadActivity.class.getName(), next.getComponent().getClassName());
        CloudSdkImportUploadActivity a = open(CloudSdkImportUploadActivity.class, next);
        RecyclerView rv = a.findViewById(R.id.recyclerview_file_list);
        waitFor(() -> shown(a).containsAll(Arrays.asList("我的文档", "song.mp3", "clip.mp4")));
        TextView save = a.findViewById(R.id.tv_upload);
        // a folder can't be picked for a family: nothing is selected
        String idle = save.getText().toString();
        row(rv, shown(a).indexOf("我的文档")).performLongClick();
        assertEquals(idle, save.getText().toString());
        row(rv, shown(a).indexOf("song.mp3")).performLongClick();
        row(rv, shown(a).indexOf("clip.mp4")).performClick();
        // Two selected files appear as a count in the save button's text.
        assertEquals("确认保存到(2)", save.getText().toString());
        save.performClick();
        waitFor(a::isFinishing);
        assertEquals("转存成功", ShadowToast.getTextOfLatestToast());
        // the family's folder, on the stand-in and on the screen the user came from, now holds the two files
        String folder = family.folderOf("13800000002", "1001", "R1001/D1001", 3);
        assertTrue(folder.contains("song.mp3") && folder.contains("clip.mp4"));
        // The home folder list grows from 2 items to 4.
        waitFor(() -> homeList.getAdapter().getItemCount() == 4);
    }

    @Test
    public void savesPersonalMusicIntoTheFamilyMusic() throws Exception {
        PreviewStandIn.start("13800000002");
        Application app = RuntimeEnvironment.getApplication();
        FamilyService family = (FamilyService) TransTestSupport.server.attachments.get(FamilyService.class);
        FamilyCommonUtil.setFamilyCloud(JsonUtil.parseJsonObject(family.familiesOf("13800000002"), QueryFamilyCloudRsp.class).familyCloudList.get(0));
        CloudCatalogInfo music = new CloudCatalogInfo();
        music.catalogID = "FAMILY_FILE_CATALOG_MUSIC";
        music.catalogName = "家庭音乐";
        CloudSdkFamilyFileListActivity home = open(CloudSdkFamilyFileListActivity.class, new Intent(app, CloudSdkFamilyFileListActivity.class)
                .putExtra("INTENT_PARAM_CLASS", music).putExtra(CloudSdkFamilyFileListActivity.INTENT_CATALOG_TYPE, CloudSdkFamilyFileListActivity.TYPE_CATALOG_MUSIC));
        RecyclerView homeList = home.findViewById(R.id.recyclerview_file_list);
        CloudSdkCommonMultiStatusLayout status = home.findViewById(R.id.multi_status_layout);
        // The music list starts in the EMPTY status, so the wait watches the status layout rather
        // than an item count.
        waitFor(() -> status.getStatus() == CloudSdkCommonMultiStatusLayout.Status.EMPTY);

        // The same storage setup as in the folder test, done before the popup's upload entry is
        // tapped.
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("emulated");
        shadowOf(app.getPackageManager()).setPackagesForUid(android.os.Binder.getCallingUid(), app.getPackageName());
        ((ViewGroup) home.findViewById(R.id.titleBar)).getChildAt(3).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_upload_mcloud_music).performClick();
        CloudSdkImportUploadActivity a = open(CloudSdkImportUploadActivity.class, shadowOf(app).getNextStartedActivity());
        RecyclerView rv = a.findViewById(R.id.recyclerview_file_list);
        // the user's own music, wherever it lies in the personal cloud, and nothing else
        waitFor(() -> new HashSet<>(shown(a)).equals(new HashSet<>(Arrays.asList("song.mp3", "tune.mp3"))));
        row(rv, 0).performClick();
        row(rv, 1).performClick();
        assertEquals("确认保存到(2)", ((TextView) a.findViewById(R.id.tv_upload)).getText().toString());
        a.findViewById(R.id.tv_upload).performClick();
        waitFor(a::isFinishing);
        assertEquals("转存成功", ShadowToast.getTextOfLatestToast());
        // The family music is read back with an empty path and the music catalog type.
        String saved = family.folderOf("13800000002", "1001", "", CloudSdkFamilyFileListActivity.TYPE_CATALOG_MUSIC);
        assertTrue(saved.contains("song.mp3") && saved.contains("tune.mp3"));
        // The home music list goes from empty to two items.
        waitFor(() -> homeList.getAdapter().getItemCount() == 2);
    }

    @Test
    public void savesPersonalPicturesIntoAFamilyAlbum() throws Exception {
        PreviewStandIn.start("13800000002");
        Application app = RuntimeEnvironment.getApplication();
        FamilyService family = (FamilyService) TransTestSupport.server.attachments.get(FamilyService.class);
        FamilyCommonUtil.setFamilyCloud(JsonUtil.parseJsonObject(family.familiesOf("13800000002"), QueryFamilyCloudRsp.class).familyCloudList.get(0));
        // The family's second album becomes the current album. Its contents are later read back as
        // P1002.
        FamilyCommonUtil.setCurrentCloudPhoto(JsonUtil.parseJsonObject(family.albumsOf("13800000002", "1001"), QueryCloudPhotoRsp.class).getCloudPhotoList().get(1));
        // The album screen is given an image engine, which tearDown clears.
        ImageEngineManager.getInstance().setImageEngine(new Glide3Engine());
        FamilyAlbumDetailActivity album = open(FamilyAlbumDetailActivity.class, new Intent(app, FamilyAlbumDetailActivity.class));
        RecyclerView albumList = album.findViewById(R.id.recyclerView);
        waitFor(() -> albumList.getAdapter() != null && albumList.getAdapter().getItemCount() > 0);

        org.robolectric.shadows.ShadowEnvironment.addExternalDir("emulated");
        shadowOf(app.getPackageManager()).setPackagesForUid(android.os.Binder.getCallingUid(), app.getPackageName());
        ((ViewGroup) album.findViewById(R.id.tb_album_detail)).getChildAt(3).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_upload_mcloud).performClick();
        CloudSdkImportUploadActivity a = open(CloudSdkImportUploadActivity.class, shadowOf(app).getNextStartedActivity());
        RecyclerView rv = a.findViewById(R.id.recyclerview_file_list);
        // only pictures and videos (and folders) are offered for an album
        waitFor(() -> shown(a).contains("clip.mp4"));
        assertTrue(!shown(a).contains("song.mp3"));
        // Opening the 相册 folder lists exactly its two pictures, in either order.
        row(rv, shown(a).indexOf("相册")).performClick();
        waitFor(() -> shown(a).equals(Arrays.asList("beach.jpg", "hill.jpg")) || shown(a).equals(Arrays.asList("hill.jpg", "beach.jpg")));
        row(rv, 0).performLongClick();
        row(rv, 1).performClick();
        a.findViewById(R.id.tv_upload).performClick();
        waitFor(a::isFinishing);
        assertEquals("转存成功", ShadowToast.getTextOfLatestToast());
        // P1002 ends up with the picture it already had plus the two imported ones.
        String saved = family.contentsOf("P1002");
        assertTrue(saved.contains("rose.jpg") && saved.contains("beach.jpg") && saved.contains("hill.jpg"));
        // the album the user came from, told of the import, shows the three
        waitFor(() -> ((AlbumDetailAdapter) albumList.getAdapter()).getContents().stream().mapToInt(r -> r.contents.size()).sum() == 3);
    }

    @Test
    public void savesPersonalPicturesIntoAnAlbumChosenOnTheFamilyAlbumsTab() throws Exception {
        PreviewStandIn.start("13800000002");
        Application app = RuntimeEnvironment.getApplication();
        FamilyService family = (FamilyService) TransTestSupport.server.attachments.get(FamilyService.class);
        FamilyMainActivity main = open(FamilyMainActivity.class, new Intent(app, FamilyMainActivity.class));
        // Waits until the family main screen shows its recycler view.
        waitFor(() -> main.findViewById(R.id.recyclerView) != null && main.findViewById(R.id.recyclerView).getVisibility() == View.VISIBLE);
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("emulated");
        shadowOf(app.getPackageManager()).setPackagesForUid(android.os.Binder.getCallingUid(), app.getPackageName());
        ((ViewGroup) main.findViewById(R.id.ttb_family_main)).getChildAt(3).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_upload_mcloud).performClick();
        // The import screen is opened from the recorded intent, as in the other tests.
        CloudSdkImportUploadActivity a = open(CloudSdkImportUploadActivity.class, shadowOf(app).getNextStartedActivity());
        RecyclerView rv = a.findViewById(R.id.recyclerview_file_list);
        waitFor(() -> shown(a).contains("相册"));
        row(rv, shown(a).indexOf("相册")).performClick();
        waitFor(() -> shown(a).size() == 2 && shown(a).containsAll(Arrays.asList("beach.jpg", "hill.jpg")));
        row(rv, 0).performLongClick();
        row(rv, 1).performClick();
        a.findViewById(R.id.tv_upload).performClick();
        // no album is known on the Albums tab: the description screen lists the family's albums to pick from
        Intent describe = shadowOf(a).getNextStartedActivityForResult().intent;
        UploadPhotoDescriptionActivity d = open(UploadPhotoDescriptionActivity.class, describe);
        RecyclerView albums = d.findViewById(R.id.recyclerView);
        // The family has two albums to choose from.
        waitFor(() -> albums.getAdapter().getItemCount() == 2);
        d.findViewById(R.id.tv_upload).performClick();
        // Tapping upload before an album is picked only shows the prompt toast.
        assertEquals("请选择相册", ShadowToast.getTextOfLatestToast());
        // Picks the second album, the one read back as P1002.
        row(albums, 1).performClick();
        Thread.sleep(600); // the screen ignores a second tap within half a second
        d.findViewById(R.id.tv_no_description).performClick();
        // Skipping the description finishes the screen with a result.
        assertTrue(d.isFinishing());
        // Robolectric does not deliver results by itself. The description screen's result code and
        // intent are handed to the import screen, which then saves.
        shadowOf(a).receiveResult(describe, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
        waitFor(a::isFinishing);
        assertEquals("转存成功", ShadowToast.getTextOfLatestToast());
        String saved = family.contentsOf("P1002");
        assertTrue(saved.contains("rose.jpg") && saved.contains("beach.jpg") && saved.contains("hill.jpg"));
    }
}
