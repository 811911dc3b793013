package com.chinamobile.mcloud.sdk.sharegroup.file;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.os.Process;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chinamobile.mcloud.community.activity.PreviewStandIn;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkTitleBar;
import com.chinamobile.mcloud.sdk.family.FamilyTestSupport;
import com.chinamobile.mcloud.sdk.sharegroup.R;
import com.chinamobile.mcloud.sdk.trans.TransTestSupport;
import com.chinamobile.mcloud.sdk.trans.uploadui.CloudSdkUploadLocPictureActivity;
import com.chinamobile.mcloud.sdk.trans.uploadui.LocalMediaStore;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

@RunWith(RobolectricTestRunner.class)
public class ShareGroupUploadTest {
    /**
     * Holds every controller this test builds; tearDown needs them to run each screen through
     * pause, stop and destroy.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalMediaStore.install();
        ShadowEnvironment.addExternalDir("sdcard");
        // Without this op granted, the picture picker would not be able to read the seeded files.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        PreviewStandIn.start("13800000002");
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> s : screens) s.pause().stop().destroy();
        PreviewStandIn.stop();
    }

    /** name -> bytes of the files the stand-in holds in a folder of group 2001 */
    private static Map<String, String> groupFolder(String catalogId) {
        try {
            // Basic credentials of the form "phone:<number>" for the same member the test signed
            // in as.
            String auth = Base64.getEncoder().encodeToString("phone:13800000002".getBytes(StandardCharsets.UTF_8));
            Request request = new Request.Builder().url(TransTestSupport.server.url() + "/isbo/openApi/queryGroupContentList")
                    .header("Authorization", "Basic " + auth)
                    .post(RequestBody.create(MediaType.parse("application/json"), "{\"groupID\":\"2001\",\"catalogID\":\"" + catalogId + "\"}")).build();
            JsonObject result = JsonParser.parseString(new OkHttpClient().newCall(request).execute().body().string())
                    .getAsJsonObject().getAsJsonObject("getGroupContentResult");
            Map<String, String> files = new HashMap<>();
            for (JsonElement e : result.getAsJsonArray("contentList")) {
                String id = e.getAsJsonObject().get("contentID").getAsString();
                // The stored data of each file is read back as text, so the comparison is against
                // the strings given to LocalMediaStore.add.
                files.put(e.getAsJsonObject().get("contentName").getAsString(), PreviewStandIn.get(TransTestSupport.server.url() + "/standin-data/group/" + id));
            }
            return files;
        } catch (Exception e) {
            // Any network or parse failure becomes a test failure rather than an empty map.
            throw new AssertionError(e);
        }
    }

    private static int listed(RecyclerView list) {
        // Returns 0 while the adapter is still null, so the awaits can poll from the moment a
        // screen is created.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** A member opens the group's "Novels" folder, picks two local pictures from the upload window; both arrive in that folder. */
    @Test
    public void uploadPicturesIntoAGroupFolder() throws Exception {
        LocalMediaStore.add("images", "sea.jpg", "image/jpeg", "blue sea pixels");
        LocalMediaStore.add("images", "hill.jpg", "image/jpeg", "green hill pixels");
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<CloudSdkShareGroupFileListActivity> group = Robolectric.buildActivity(CloudSdkShareGroupFileListActivity.class,
                new Intent(app, CloudSdkShareGroupFileListActivity.class).putExtra("groupId", "2001").putExtra("groupName", "Book club")).setup();
        screens.add(group);
        RecyclerView files = group.get().findViewById(R.id.recyclerview_file_list);
        // Four entries at the group's root, as the file list test also sees.
        FamilyTestSupport.await(() -> listed(files) == 4);
        files.measure(0, 0);
        files.layout(0, 0, 1080, 1920);
        // Position 0 is the "Novels" folder, which holds one file before the upload.
        files.findViewHolderForAdapterPosition(0).itemView.performClick();
        FamilyTestSupport.await(() -> listed(files) == 1);

        ((ViewGroup) group.get().findViewById(R.id.titleBar)).getChildAt(3).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_upload_picture).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        ActivityController<CloudSdkUploadLocPictureActivity> pick = Robolectric.buildActivity(CloudSdkUploadLocPictureActivity.class, next).setup();
        screens.add(pick);
        RecyclerView pictures = pick.get().findViewById(R.id.recyclerView);
        // With the two pictures added, the picker's adapter reports three items.
        FamilyTestSupport.await(() -> listed(pictures) == 3);
        ((CloudSdkTitleBar) pick.get().findViewById(R.id.titleBar)).getTvRightText().performClick();
        TextView upload = pick.get().findViewById(R.id.tv_upload);
        // After the right title button has been tapped, the upload button counts 2 selected items.
        assertEquals("上传(2)", upload.getText().toString());
        upload.performClick();

        // SD1 is the catalog the test expects the opened folder to have; three files means the one
        // already there plus the two uploads.
        FamilyTestSupport.await(() -> groupFolder("SD1").size() == 3);
        assertEquals("blue sea pixels", groupFolder("SD1").get("sea.jpg"));
        assertEquals("green hill pixels", groupFolder("SD1").get("hill.jpg"));
    }
}
