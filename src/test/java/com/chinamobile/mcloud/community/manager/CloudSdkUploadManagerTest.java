package com.chinamobile.mcloud.community.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.chinamobile.mcloud.community.activity.PreviewStandIn;
import com.chinamobile.mcloud.sdk.trans.TransTestSupport;
import com.chinamobile.mcloud.sdk.trans.okgo.model.Progress;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** The host uploads an invoice file through McsCloudSDK; a second call within 10 s is refused. */
@RunWith(RobolectricTestRunner.class)
public class CloudSdkUploadManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** the phone's media store, with no pictures in it */
    public static class EmptyMediaStore extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * Every query gets a cursor with the _ID and DATA columns and no rows; the write methods
         * below change nothing.
         */
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @After
    public void tearDown() throws Exception {
        // These are the same two steps as PreviewStandIn.stop, so the next test's init gets its
        // own application.
        TransTestSupport.stop();
        PreviewStandIn.releaseSdk();
    }

    private static CompletableFuture<String> upload(String path) {
        CompletableFuture<String> result = new CompletableFuture<>();
        // Whichever of onError or onFinish fires first fixes the result, and later calls to
        // complete are ignored; onStart and onProgress are not recorded.
        McsCloudSDK.getInstance().startInvoiceMcsUpload(path, "00019700101000000001", new CloudSdkUploadManager.FileTransferUploadCallback() {
            public void onStart() { }
            public void onError(int code, String msg) { result.complete("error " + code); }
            public void onProgress(Progress progress) { }
            public void onFinish() { result.complete("finished"); }
        });
        return result;
    }

    @Test
    public void invoiceUploadAndTooFrequent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Puts EmptyMediaStore at the media store's authority, so queries there see no pictures.
        Robolectric.setupContentProvider(EmptyMediaStore.class, MediaStore.AUTHORITY);
        TransTestSupport.start("13800000002");
        File invoice = tmp.newFile("invoice.pdf");
        Files.write(invoice.toPath(), "invoice 2026-001, 88.00".getBytes("UTF-8"));
        // Moves the main looper's clock 11 s ahead before the first upload, beyond the 10 s
        // window, so only the second call can fall inside it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));

        assertEquals("finished", upload(invoice.getPath()).get(30, TimeUnit.SECONDS));
        // The refusal must come within 5 s, well under the 30 s the real upload may take.
        assertEquals("error 200000004", upload(invoice.getPath()).get(5, TimeUnit.SECONDS));
    }
}
