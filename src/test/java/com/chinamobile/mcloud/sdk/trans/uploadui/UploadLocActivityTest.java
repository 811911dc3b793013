/*
 * Drives the upload screens under Robolectric. Media comes from LocalMediaStore; a screen is
 * opened either from McsCloudSDK's upload popup or directly with an Intent carrying an upload
 * param. Items are ticked through the title bar and sent, and the result is checked by asking the
 * local server's /hcy/file/list endpoint for a folder's contents. setUp installs the provider,
 * sets an active Wi-Fi network, adds an external dir and allows all-files access; a test may
 * override these before acting. waitFor polls the main looper until background work shows up on
 * screen or on the server.
 */
package com.chinamobile.mcloud.sdk.trans.uploadui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chinamobile.mcloud.community.manager.McsCloudSDK;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.common.data.PDSUploadFileParam;
import com.chinamobile.mcloud.sdk.common.data.UploadFileParam;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkTitleBar;
import com.chinamobile.mcloud.sdk.file.filelist.CloudSdkFileListActivity;
import com.chinamobile.mcloud.sdk.trans.R;
import com.chinamobile.mcloud.sdk.trans.TransTestSupport;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Local pictures, videos, music and documents chosen on the upload screens go into a cloud folder of the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UploadLocActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Registers a fresh provider with no rows before every test.
        LocalMediaStore.install();
        setNetwork(ConnectivityManager.TYPE_WIFI);
        ShadowEnvironment.addExternalDir("sdcard");
        // All-files access is allowed by default; the permission test switches it off again.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    @After
    public void tearDown() {
        TransTestSupport.stop();
    }

    /**
     * A negative type clears the active network, so the app sees no connection; any other type
     * installs a connected network of that type.
     */
    private void setNetwork(int type) {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Runs up to 200 rounds of idling the main looper and then sleeping 100 ms, about 20 seconds
     * in all. Idling lets callbacks posted from background work run, and the final assert reports
     * a condition that never became true.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** name -> size of the items the stand-in holds in a folder of the signed-in user */
    private static Map<String, String> cloudFolder(String parentId) {
        try {
            Request request = new Request.Builder().url(TransTestSupport.server.url() + "/hcy/file/list")
                    .header("Authorization", CloudSdkAccountManager.getUserInfo().getAuthorization())
                    .post(RequestBody.create(MediaType.parse("application/json"), "{\"parentFileId\":\"" + parentId + "\"}")).build();
            String body = new OkHttpClient().newCall(request).execute().body().string();
            Map<String, String> items = new HashMap<>();
            for (JsonElement e : JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data").getAsJsonArray("items")) {
                items.put(e.getAsJsonObject().get("name").getAsString(), e.getAsJsonObject().get("size").getAsString());
            }
            return items;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static int listed(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Gives 0 while the list has no adapter yet, so waitFor can poll a screen that is still
        // loading.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** tick every item with the title bar's select-all, then press upload; returns the upload button's label */
    private static String selectAllAndUpload(Activity activity) {
        CloudSdkTitleBar titleBar = activity.findViewById(R.id.titleBar);
        titleBar.getTvRightText().performClick();
        TextView upload = activity.findViewById(R.id.tv_upload);
        String label = upload.getText().toString();
        upload.performClick();
        return label;
    }

    @Test
    public void picturesFromTheUploadWindowGoToTheCloudRoot() throws Exception {
        TransTestSupport.start("13800000001");
        LocalMediaStore.add("images", "sea.jpg", "image/jpeg", "blue sea pixels");
        LocalMediaStore.add("images", "hill.jpg", "image/jpeg", "green hill pixels");
        // A bare host activity is enough for the popup to attach to.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // the upload window's picture entry opens the picture screen of a newer-storage user
        McsCloudSDK.getInstance().jumpUploadWindow(host);
        View window = shadowOf(app).getLatestPopupWindow().getContentView();
        window.findViewById(com.chinamobile.mcloud.community.R.id.ll_upload_picture).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picture screen's start may be recorded on the host or on the application, so both
        // are checked.
        Intent next = shadowOf(host).getNextStartedActivity();
        if (next == null) next = shadowOf(app).getNextStartedActivity();
        assertEquals(CloudSdkPDSUploadLocPictureActivity.class.getName(), next.getComponent().getClassName());

        // both pictures of the album under one day, selected and uploaded
        Activity screen = Robolectric.buildActivity(CloudSdkPDSUploadLocPictureActivity.class, next).setup().get();
        // Three entries for two pictures: by the test's comment, both sit under one day, so the
        // extra entry is that day's row.
        waitFor(() -> listed(screen) == 3);
        // The count in the label is 2, so the extra row in the list is not counted as a selection.
        assertEquals("上传(2)", selectAllAndUpload(screen));
        waitFor(() -> cloudFolder("/").containsKey("sea.jpg") && cloudFolder("/").containsKey("hill.jpg"));
        // "15" is the byte length of "blue sea pixels", the text written for sea.jpg.
        assertEquals("15", cloudFolder("/").get("sea.jpg"));
        assertTrue(screen.isFinishing());
    }

    /** Without all-files access: the upload window's picture entry checks the storage permission and opens the picture screen */
    @Test
    public void picturesEntryWithoutAllFilesAccessOpensThePictureScreen() throws Exception {
        TransTestSupport.start("13800000001");
        // Removes all-files access; granting read and write storage instead must still lead to the
        // picture screen.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        McsCloudSDK.getInstance().jumpUploadWindow(host);
        View window = shadowOf(app).getLatestPopupWindow().getContentView();
        window.findViewById(com.chinamobile.mcloud.community.R.id.ll_upload_picture).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(host).getNextStartedActivity();
        if (next == null) next = shadowOf(app).getNextStartedActivity();
        assertEquals(CloudSdkPDSUploadLocPictureActivity.class.getName(), next.getComponent().getClassName());
    }

    /** With the legacy storage: "new folder" in the upload window creates the folder and opens the file list inside it */
    @Test
    public void newFolderFromTheUploadWindowIsOpened() throws Exception {
        TransTestSupport.start("13800000002");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        McsCloudSDK.getInstance().jumpUploadWindow(host);
        View window = shadowOf(app).getLatestPopupWindow().getContentView();
        window.findViewById(com.chinamobile.mcloud.community.R.id.ll_upload_newfile).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The popup's new-folder entry opens a name dialog, which is filled and confirmed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(com.chinamobile.mcloud.community.R.id.edit_content)).setText("旅行");
        dialog.findViewById(com.chinamobile.mcloud.community.R.id.tv_sure).performClick();
        // Creating the folder is asynchronous; the file list starts only once the server replies.
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        CloudSdkFileListActivity list = Robolectric.buildActivity(CloudSdkFileListActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // The file list's path text must end with the new folder's name.
        waitFor(() -> "所在位置：旅行".equals(list.getFormatPathText()));
    }

    /** With the legacy storage: the video screen opened from a file list; without a network nothing is sent */
    @Test
    public void videosGoToTheLegacyCloudButNotWithoutNetwork() throws Exception {
        TransTestSupport.start("13800000002");
        LocalMediaStore.add("video", "trip.mp4", "video/mp4", "frames of a trip");
        LocalMediaStore.add("video", "cat.mp4", "video/mp4", "frames of a cat");
        UploadFileParam param = new UploadFileParam();
        // A legacy catalog id, carried by UploadFileParam rather than its PDS counterpart.
        param.catalogId = "00019700101000000001";
        param.catalogName = "文件";
        Intent intent = new Intent(app, CloudSdkUploadLocVideoActivity.class).putExtra("INTENT_PARAM_CLASS", param);
        Activity screen = Robolectric.buildActivity(CloudSdkUploadLocVideoActivity.class, intent).setup().get();
        // Three entries for two videos, the same one extra row as in the picture test.
        waitFor(() -> listed(screen) == 3);

        // With no active network the upload must stop at a toast and leave the screen open.
        setNetwork(-1);
        selectAllAndUpload(screen);
        assertEquals("网络异常，请检查网络后重试", ShadowToast.getTextOfLatestToast());
        assertTrue(!screen.isFinishing());

        setNetwork(ConnectivityManager.TYPE_WIFI);
        // Only the upload button is pressed again, so the selection made before must have been
        // kept.
        screen.findViewById(R.id.tv_upload).performClick();
        waitFor(() -> cloudFolder("/").containsKey("trip.mp4") && cloudFolder("/").containsKey("cat.mp4"));
        // "16" is the byte length of "frames of a trip".
        assertEquals("16", cloudFolder("/").get("trip.mp4"));
    }

    /** Music into the folder given by the caller */
    @Test
    public void musicGoesIntoTheChosenFolder() throws Exception {
        TransTestSupport.start("13800000001");
        // Finds the fileId of the root folder with this name; folder stays null if the listing has
        // no such entry.
        String folder = null;
        Request request = new Request.Builder().url(TransTestSupport.server.url() + "/hcy/file/list")
                .header("Authorization", CloudSdkAccountManager.getUserInfo().getAuthorization())
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"parentFileId\":\"/\"}")).build();
        for (JsonElement e : JsonParser.parseString(new OkHttpClient().newCall(request).execute().body().string())
                .getAsJsonObject().getAsJsonObject("data").getAsJsonArray("items")) {
            if ("我的文档".equals(e.getAsJsonObject().get("name").getAsString())) folder = e.getAsJsonObject().get("fileId").getAsString();
        }
        LocalMediaStore.add("audio", "song.mp3", "audio/mpeg", "do re mi");
        LocalMediaStore.add("audio", "tune.mp3", "audio/mpeg", "fa so la ti");
        PDSUploadFileParam param = new PDSUploadFileParam();
        param.catalogId = folder;
        param.catalogName = "我的文档";
        Intent intent = new Intent(app, CloudSdkPDSUploadLocMusicActivity.class).putExtra("INTENT_PARAM_CLASS", param);
        Activity screen = Robolectric.buildActivity(CloudSdkPDSUploadLocMusicActivity.class, intent).setup().get();
        // Two entries for two songs: unlike pictures and videos, this list adds no extra row.
        waitFor(() -> listed(screen) == 2);
        // The path label shows the catalogName passed in the param.
        assertEquals("我的文档", ((TextView) screen.findViewById(R.id.tv_dir_path)).getText().toString());
        selectAllAndUpload(screen);
        // A final copy of folder, so the lambdas below can capture it.
        String target = folder;
        waitFor(() -> cloudFolder(target).containsKey("song.mp3") && cloudFolder(target).containsKey("tune.mp3"));
        // Nothing went to the root, so the catalogId was honoured.
        assertNull(cloudFolder("/").get("song.mp3"));
    }

    /** The PDF filter shows only the PDF; that one document is uploaded */
    @Test
    public void documentsFilteredByTypeAreUploaded() throws Exception {
        TransTestSupport.start("13800000001");
        LocalMediaStore.add("file", "report.pdf", "application/pdf", "%PDF report");
        LocalMediaStore.add("file", "sheet.xls", "application/vnd.ms-excel", "cells");
        PDSUploadFileParam param = new PDSUploadFileParam();
        param.catalogId = "/";
        Intent intent = new Intent(app, CloudSdkPDSUploadLocFileActivity.class).putExtra("INTENT_PARAM_CLASS", param);
        Activity screen = Robolectric.buildActivity(CloudSdkPDSUploadLocFileActivity.class, intent).setup().get();
        // Both documents show before any filter is chosen.
        waitFor(() -> listed(screen) == 2);
        screen.findViewById(R.id.filter_pdf).performClick();
        waitFor(() -> listed(screen) == 1);
        // With the filter on, select-all ticks only the one visible PDF.
        assertEquals("上传(1)", selectAllAndUpload(screen));
        waitFor(() -> cloudFolder("/").containsKey("report.pdf"));
        // The hidden spreadsheet was not sent.
        assertNull(cloudFolder("/").get("sheet.xls"));
    }

    /** With a filter on, the title bar's cancel clears the whole selection; pressed again it closes the screen */
    @Test
    public void cancelUnderAFilterClearsEverySelectedDocument() throws Exception {
        TransTestSupport.start("13800000001");
        LocalMediaStore.add("file", "report.pdf", "application/pdf", "%PDF report");
        LocalMediaStore.add("file", "sheet.xls", "application/vnd.ms-excel", "cells");
        PDSUploadFileParam param = new PDSUploadFileParam();
        param.catalogId = "/";
        Intent intent = new Intent(app, CloudSdkPDSUploadLocFileActivity.class).putExtra("INTENT_PARAM_CLASS", param);
        Activity screen = Robolectric.buildActivity(CloudSdkPDSUploadLocFileActivity.class, intent).setup().get();
        waitFor(() -> listed(screen) == 2);
        CloudSdkTitleBar titleBar = screen.findViewById(R.id.titleBar);
        // Select-all runs before the filter, so both documents are ticked, including the one the
        // filter then hides.
        titleBar.getTvRightText().performClick();
        screen.findViewById(R.id.filter_pdf).performClick();
        waitFor(() -> listed(screen) == 1);

        // The title bar's first child acts as cancel. A count of zero shows the hidden spreadsheet
        // was unticked too, and the upload label loses its count.
        titleBar.getChildAt(0).performClick();
        assertEquals("已选中0项", titleBar.getTvTitle().getText().toString());
        assertEquals("上传", ((TextView) screen.findViewById(R.id.tv_upload)).getText().toString());
        // A second press with nothing selected closes the screen.
        titleBar.getChildAt(0).performClick();
        assertTrue(screen.isFinishing());
    }
}
