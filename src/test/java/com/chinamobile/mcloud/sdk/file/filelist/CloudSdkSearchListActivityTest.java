/*
 * Opens the picture and document lists through McsCloudSDK's public calls and checks what the
 * search screens show from the server that PreviewStandIn starts. The user number decides which
 * screen class opens. Every screen built through next is kept in screens, so tearDown destroys
 * them all before stopping the server. The sharing test reuses the row helper from
 * CloudSdkFileListActivityTest.
 */
package com.chinamobile.mcloud.sdk.file.filelist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.chinamobile.mcloud.community.activity.PreviewStandIn;
import com.chinamobile.mcloud.community.manager.McsCloudSDK;
import com.chinamobile.mcloud.sdk.common.data.CloudSdkFileInfoModel;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkCommonMultiStatusLayout;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkTitleBar;
import com.chinamobile.mcloud.sdk.file.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** Both platforms: the picture and document lists of the public calls, from the stand-in's search by type; newer platform: share a link from the list. */
@RunWith(RobolectricTestRunner.class)
public class CloudSdkSearchListActivityTest {
    /**
     * Several screens can be open in one test, and they are destroyed in the order they were
     * opened.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> s : screens) s.pause().stop().destroy();
        PreviewStandIn.stop();
    }

    private static List<String> shown(CloudSdkSearchListActivity a) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < a.getFileListAdapter().getItemCount(); i++) {
            CloudSdkFileInfoModel m = a.getAdapterItem(i);
            // A file row gives its content name and any other row gives its catalog name.
            names.add(m.getContentInfo() != null ? m.getContentInfo().contentName : m.getCatalogInfo().catalogName);
        }
        return names;
    }

    private <T extends android.app.Activity> T next(Application app, Class<T> screen) {
        // Consumes the next recorded activity start, so it must follow the SDK call that starts
        // the screen.
        ActivityController<T> s = Robolectric.buildActivity(screen, shadowOf(app).getNextStartedActivity()).setup();
        screens.add(s);
        return s.get();
    }

    @Test
    public void picturesAndDocuments() throws Exception {
        PreviewStandIn.start("13800000002");
        Application app = RuntimeEnvironment.getApplication();
        // With user 13800000002 the picture call opens CloudSdkSearchListActivity.
        McsCloudSDK.getInstance().jumpImageListActivity();
        CloudSdkSearchListActivity pictures = next(app, CloudSdkSearchListActivity.class);
        PreviewStandIn.waitFor(() -> shown(pictures).size() == 2);
        assertEquals(Arrays.asList("beach.jpg", "hill.jpg"), shown(pictures));
        // Besides the names, the type carried by the row is checked: 1 for the first picture.
        assertEquals(1L, pictures.getAdapterItem(0).getContentInfo().contentType);

        McsCloudSDK.getInstance().jumpDocListActivity();
        CloudSdkSearchListActivity documents = next(app, CloudSdkSearchListActivity.class);
        PreviewStandIn.waitFor(() -> shown(documents).size() == 3);
        // The document list gathers files from different folders, the card files and notes.txt,
        // and shows them in name order.
        assertEquals(Arrays.asList("bank-card.pdf", "bus-card.pdf", "notes.txt"), shown(documents));
        assertEquals("文档", ((CloudSdkTitleBar) documents.findViewById(R.id.titleBar)).getTvTitle().getText().toString());
    }

    @Test
    public void newerPlatformPicturesAndShareALink() throws Exception {
        PreviewStandIn.start("13800000001");
        Application app = RuntimeEnvironment.getApplication();
        McsCloudSDK.getInstance().jumpImageListActivity();
        // With user 13800000001 the same call opens CloudSdkPDSSearchListActivity.
        CloudSdkPDSSearchListActivity a = next(app, CloudSdkPDSSearchListActivity.class);
        List<String> names = new ArrayList<>();
        // names is rebuilt on each poll and sorted afterwards, because the order of the two
        // pictures is not fixed.
        PreviewStandIn.waitFor(() -> {
            names.clear();
            for (int i = 0; i < a.getFileListAdapter().getItemCount(); i++) names.add(a.getAdapterItem(i).name);
            return names.size() == 2;
        });
        java.util.Collections.sort(names);
        assertEquals(Arrays.asList("cat.jpg", "photo1.jpg"), names);

        // select both, "share", confirm: the link and its code are on the clipboard and the link opens the two
        androidx.recyclerview.widget.RecyclerView rv = a.findViewById(R.id.recyclerview_file_list);
        // A long press starts selection on row 0 and the tap adds row 1. Child 1 of the bottom
        // menu is share.
        CloudSdkFileListActivityTest.row(rv, 0).performLongClick();
        CloudSdkFileListActivityTest.row(rv, 1).performClick();
        ((com.chinamobile.mcloud.sdk.common.widget.btm.BottomMenu) a.findViewById(R.id.bottom_menu)).getChildAt(1).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.chinamobile.mcloud.sdk.common.R.id.positive).performClick();
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) app.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        PreviewStandIn.waitFor(clipboard::hasPrimaryClip);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // Uses the same slicing as CloudSdkFileListActivityTest: the link runs from index 3 to the
        // first space, and the code is the last four characters.
        String url = copied.substring(3, copied.indexOf(' ')) + "?pwd=" + copied.substring(copied.length() - 4);
        List<String> opened = Arrays.asList(PreviewStandIn.get(url).split("\n"));
        java.util.Collections.sort(opened);
        assertEquals(Arrays.asList("cat.jpg", "photo1.jpg"), opened);
    }

    @Test
    public void newerPlatformRefreshButtonReloadsTheList() throws Exception {
        PreviewStandIn.start("13800000001");
        Application app = RuntimeEnvironment.getApplication();
        McsCloudSDK.getInstance().jumpImageListActivity();
        CloudSdkPDSSearchListActivity a = next(app, CloudSdkPDSSearchListActivity.class);
        List<String> names = new ArrayList<>();
        // Returns the shared names list itself, refilled on each call.
        Callable<List<String>> shown = () -> {
            names.clear();
            for (int i = 0; i < a.getFileListAdapter().getItemCount(); i++) names.add(a.getAdapterItem(i).name);
            return names;
        };
        PreviewStandIn.waitFor(() -> shown.call().size() == 2);

        // a picture is renamed elsewhere; the refresh button of the status view shows the list anew, once
        PreviewStandIn.pds("/file/update", "{\"fileId\":\"" + a.getAdapterItem(0).fileId + "\",\"name\":\"renamed.jpg\"}");
        CloudSdkCommonMultiStatusLayout status = a.findViewById(R.id.multi_status_layout);
        // The status is set so that the refresh button is in place to be tapped.
        status.setStatus(CloudSdkCommonMultiStatusLayout.Status.REFRESH);
        status.findViewById(R.id.refresh_btn).performClick();
        PreviewStandIn.waitFor(() -> shown.call().contains("renamed.jpg"));
        // The count stays at two, which shows the reload replaces the rows rather than adding the
        // new listing to the old one.
        assertEquals(2, shown.call().size());
    }
}
