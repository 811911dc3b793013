package com.chinamobile.mcloud.sdk.common.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.chinamobile.mcloud.sdk.common.data.McsPDSCreateFolderRsp;
import com.chinamobile.mcloud.sdk.common.data.McsPDSMediaPreviewInfoRsp;
import com.chinamobile.mcloud.sdk.trans.TransTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** The newer-storage file operations through the SDK's presenters against the file stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CloudSdkPDSFilePresenterTest {

    @After
    public void tearDown() {
        TransTestSupport.stop();
    }

    /** the created folder's id, or "error:" + the message */
    private static String createFolder(String name, String parent) throws Exception {
        // Either callback completes the future, so get returns once the presenter answers; no
        // answer within 20 seconds throws TimeoutException and fails the test.
        CompletableFuture<String> result = new CompletableFuture<>();
        new CloudSdkPDSCreateFolderPresenter(new CloudSdkPDSCreateFolderPresenter.LoadResultListener() {
            public void onError(String error) { result.complete("error:" + error); }
            public void onSuccess(McsPDSCreateFolderRsp rsp) { result.complete(rsp.fileId); }
        }).pdsCreateFolder(name, parent);
        return result.get(20, TimeUnit.SECONDS);
    }

    /**
     * Waits up to 20 seconds for one of the futures the test builds itself.
     */
    private static String ok(CompletableFuture<String> result) throws Exception {
        return result.get(20, TimeUnit.SECONDS);
    }

    @Test
    public void createRenameMoveDeleteAndPreview() throws Exception {
        TransTestSupport.start("13800000001");
        String a = createFolder("旅行", "/");
        String b = createFolder("相册", "/");
        // Created folder ids start with "F", so the prefix tells a success apart from an "error:"
        // result.
        assertTrue(a.startsWith("F") && b.startsWith("F"));
        // a clashing or empty name is refused
        assertTrue(createFolder("旅行", "/").startsWith("error:"));
        // An empty name is refused, just like a clash.
        assertTrue(createFolder("", "/").startsWith("error:"));

        // rename; the old name is free again afterwards
        CompletableFuture<String> renamed = new CompletableFuture<>();
        new CloudSdkPDSUpdateFilePresenter(new CloudSdkPDSUpdateFilePresenter.LoadResultListener() {
            public void onError(String toastRes) { renamed.complete("error:" + toastRes); }
            public void onSuccess() { renamed.complete("ok"); }
        }).updateFileName(a, "旅行2024");
        assertEquals("ok", ok(renamed));
        // Creating 旅行 again succeeds, which shows the rename replaced the old name rather than
        // adding a second one.
        assertTrue(createFolder("旅行", "/").startsWith("F"));

        // move 旅行2024 into 相册; then the name is free at the root
        CompletableFuture<String> moved = new CompletableFuture<>();
        new CloudSdkPDSMoveFilePresenter(new CloudSdkPDSMoveFilePresenter.LoadResultListener() {
            public void onError(String msg) { moved.complete("error:" + msg); }
            public void onSuccess() { moved.complete("ok"); }
        }).moveFile(Collections.singletonList(a), b);
        assertEquals("ok", ok(moved));
        // 相册 now holds the moved 旅行2024, so a second folder of that name there is refused, while
        // the root accepts it because the move took it out.
        assertTrue(createFolder("旅行2024", b).startsWith("error:"));
        assertTrue(createFolder("旅行2024", "/").startsWith("F"));

        // delete 相册 into the recycle bin
        CompletableFuture<String> deleted = new CompletableFuture<>();
        new CloudSdkPDSDeleteFilePresenter(new CloudSdkPDSDeleteFilePresenter.LoadResultListener() {
            public void onError(String msg) { deleted.complete("error:" + msg); }
            public void onSuccess() { deleted.complete("ok"); }
        }).deleteFile(Collections.singletonList(b));
        assertEquals("ok", ok(deleted));
        // After the delete, the root accepts 相册 again.
        assertTrue(createFolder("相册", "/").startsWith("F"));

        // a folder has no play address
        CompletableFuture<String> refused = new CompletableFuture<>();
        CloudSdkPDSMediaPreviewInfoPresenter presenter = new CloudSdkPDSMediaPreviewInfoPresenter();
        // Asks for video info on folder a with "t1"; all three callbacks complete the same future,
        // so the message is checked whichever path it takes.
        presenter.getVideoInfo(a, "t1", new LoadResultListener<McsPDSMediaPreviewInfoRsp>() {
            public void onError(String error) { refused.complete(error); }
            public void onSuccess(McsPDSMediaPreviewInfoRsp data) { refused.complete("ok"); }
            public void onException(String exception) { refused.complete(exception); }
        });
        assertEquals("file not found", refused.get(20, TimeUnit.SECONDS));
    }
}
