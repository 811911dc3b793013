/*
 * Robolectric tests of the document preview screen. Both tests share one controller field, which
 * tearDown pauses, stops and destroys before it stops PreviewStandIn. The first test grants
 * all-files access through the AppOps shadow and builds the file record from the id PreviewStandIn
 * lists for readme.txt. It then starts the screen through its route, taps the open button, waits
 * for the download and compares the saved file with the reader's text. The second starts the
 * screen on a local PDF with StrictMode's file-URI check on, then reads the content URI it hands
 * over back through the content resolver.
 */
package com.chinamobile.mcloud.community.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.os.StrictMode;
import android.webkit.MimeTypeMap;

import com.chinamobile.mcloud.community.R;
import com.chinamobile.mcloud.sdk.base.data.getdisk.McsPDSFileInfo;
import com.chinamobile.mcloud.sdk.trans.download.DownloadEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/** Newer platform: the document screen downloads a text file from the stand-in on a tap and the reader shows it. */
@RunWith(RobolectricTestRunner.class)
public class CloudSdkPDSDocumentPreviewActivityTest {
    /**
     * Set by each test once its screen is built, and null if a test fails before that, which is
     * why tearDown checks it first.
     */
    private org.robolectric.android.controller.ActivityController<CloudSdkPDSDocumentPreviewActivity> screen;

    @After
    public void tearDown() throws Exception {
        if (screen != null) screen.pause().stop().destroy();
        PreviewStandIn.stop();
    }

    /** the text the reader view shows */
    public static String shownText(android.view.View v) {
        // Searches depth-first and returns the first TextView's text in child order, even if that
        // text is empty. A group holding an ImageView, a TextView "a" and a TextView "b" gives
        // "a"; a tree with no TextView gives null.
        if (v instanceof android.widget.TextView) return ((android.widget.TextView) v).getText().toString();
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                String t = shownText(((android.view.ViewGroup) v).getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }

    @Test
    public void downloadsAndShowsTheDocument() throws Exception {
        PreviewStandIn.start("13800000001");
        // the user has given the app access to all files (the device's settings screen)
        Application app = RuntimeEnvironment.getApplication();
        // Registers the app's files directory as an external storage directory, so Environment's
        // external-storage lookups resolve to a real folder inside the test.
        ShadowEnvironment.addExternalDir(app.getFilesDir().getPath());
        // The AppOps mode below is keyed by uid and package, so the calling uid is first mapped to
        // the app's package for the two to match.
        int uid = Binder.getCallingUid();
        shadowOf(app.getPackageManager()).setPackagesForUid(uid, app.getPackageName());
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        McsPDSFileInfo doc = new McsPDSFileInfo();
        // Looks the folder up by name, lists it as a name-to-id map and takes the id of
        // readme.txt, so the record points at a file PreviewStandIn serves.
        doc.fileId = PreviewStandIn.list(PreviewStandIn.fileId("我的文档")).get("readme.txt");
        doc.name = "readme.txt";
        doc.fileExtension = "txt";
        doc.category = "doc";
        doc.size = "16";
        // what the file list hands on when a document is tapped
        Map<String, Object> params = new HashMap<>();
        params.put("INTENT_CONTENT_CLASS", doc);
        params.put("INTENT_CLOUD_TYPE", 0);
        com.chinamobile.mcloud.sdk.base.util.ActivityUtil.startActivity("/mcsCommunity/cloudSdk/CloudSdkPDSDocumentPreviewActivity", params);
        // getNextStartedActivity takes the intent that the route call left in the application's
        // queue and removes it; setup runs create, start and resume and makes the screen visible.
        screen = org.robolectric.Robolectric.buildActivity(CloudSdkPDSDocumentPreviewActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        CloudSdkPDSDocumentPreviewActivity preview = screen.get();
        preview.findViewById(R.id.tv_open_other_app).performClick();
        File local = new File(DownloadEvent.PICTURE_PATH, "readme.txt");
        // The wait needs both a non-empty file and a hidden progress view, so the asserts do not
        // run on a partly written file or before the reader has loaded it.
        PreviewStandIn.waitFor(() -> local.length() > 0 && preview.findViewById(R.id.ofp_progress).getVisibility() != android.view.View.VISIBLE);
        assertEquals("hello cloud", new String(Files.readAllBytes(local.toPath()), "UTF-8"));
        assertEquals("hello cloud", shownText(preview.findViewById(R.id.tbs_file_reader)));
    }

    /** a local document the reader cannot show goes to another app as an address that app may read, on Android 7 and later */
    @Test
    public void opensALocalDocumentWithAnotherApp() throws Exception {
        PreviewStandIn.start("13800000001");
        // one process per test run: the provider's roots kept from an earlier test point at that test's storage
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        Application app = RuntimeEnvironment.getApplication();
        File pdf = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "report.pdf"); // where downloads go
        pdf.getParentFile().mkdirs();
        Files.write(pdf.toPath(), "%PDF-1.4 report".getBytes("UTF-8"));
        // Gives the shadow MimeTypeMap a type for the pdf extension, the same type the view intent
        // is later expected to carry.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        Intent local = new Intent(app, CloudSdkPDSDocumentPreviewActivity.class)
                .putExtra(CloudSdkPDSDocumentPreviewActivity.INTENT_LOCAL_FILE_PATH, pdf.getPath());
        screen = org.robolectric.Robolectric.buildActivity(CloudSdkPDSDocumentPreviewActivity.class, local).setup();
        // what Android sets when it starts an app that targets Android 7 or later
        StrictMode.class.getMethod("enableDeathOnFileUriExposure").invoke(null);
        try {
            screen.get().findViewById(R.id.tv_open_other_app).performClick();
        } finally {
            StrictMode.class.getMethod("disableDeathOnFileUriExposure").invoke(null);
        }
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("content", view.getData().getScheme());
        try (InputStream in = app.getContentResolver().openInputStream(view.getData())) {
            assertEquals("%PDF-1.4 report", new String(in.readAllBytes(), "UTF-8"));
        }
    }
}
