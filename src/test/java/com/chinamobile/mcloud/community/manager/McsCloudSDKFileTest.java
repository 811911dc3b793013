package com.chinamobile.mcloud.community.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.chinamobile.mcloud.sdk.base.data.McsContentInfo;
import com.chinamobile.mcloud.community.activity.PreviewStandIn;
import com.chinamobile.mcloud.sdk.trans.TransTestSupport;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** K37: the host's headless file API uploads a file and downloads it back; an unknown file fails. */
@RunWith(RobolectricTestRunner.class)
public class McsCloudSDKFileTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() throws Exception {
        TransTestSupport.stop();
        PreviewStandIn.releaseSdk();
    }

    private static boolean download(String id, String folder) throws Exception {
        CompletableFuture<Boolean> done = new CompletableFuture<>();
        McsCloudSDK.getInstance().downloadFile(id, folder, done::complete);
        return done.get(30, TimeUnit.SECONDS);
    }

    @Test
    public void uploadThenDownload() throws Exception {
        TransTestSupport.start("13800000001");
        File f = tmp.newFile("report.txt");
        Files.write(f.toPath(), "quarterly report".getBytes("UTF-8"));
        CompletableFuture<McsContentInfo> uploaded = new CompletableFuture<>();
        McsCloudSDK.getInstance().uploadFile(f.getPath(), "/", (ok, info) -> uploaded.complete(ok ? info : null));
        McsContentInfo info = uploaded.get(30, TimeUnit.SECONDS);
        assertEquals("report.txt", info.contentName);

        File folder = tmp.newFolder("got");
        assertTrue(download(info.contentID, folder.getPath()));
        assertArrayEquals(Files.readAllBytes(f.toPath()), Files.readAllBytes(new File(folder, "report.txt").toPath()));
        assertFalse(download("no-such-file", folder.getPath()));
    }
}
