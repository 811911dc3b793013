/*
 * Drives the SDK's personal, family and share-group file calls end to end. Each test logs a number
 * in through CloudStandIn, lists folders, uploads a temporary file and lists again to find it,
 * then downloads it into a fresh folder and compares the bytes. list and await turn callback-style
 * calls into blocking ones: they complete a CompletableFuture from the callback and wait at most
 * 30 seconds, so a callback that never fires fails with a timeout instead of hanging. Each success
 * is checked next to its failure path: an unknown folder, family, group or file, and an empty
 * upload.
 */
package com.chinamobile.mcloud.community.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.chinamobile.mcloud.community.activity.PreviewStandIn;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.data.McsCatalogInfo;
import com.chinamobile.mcloud.sdk.base.data.McsContentInfo;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.common.data.McsPDSFileDetailRsp;
import com.chinamobile.mcloud.sdk.trans.TransferUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * The host's headless file API, after the host's SSO login: personal folders listed a page at a time, a file
 * uploaded and downloaded back (both platforms); the same for a family's files and a share group's files.
 */
@RunWith(RobolectricTestRunner.class)
public class McsCloudSDKFileTest {
    /**
     * A fresh directory for each test holds the files to upload and the download targets, so names
     * like report.txt and got can repeat across tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * One singleton serves every test, so each test's user comes only from setUp and the login
     * call inside the test.
     */
    private final McsCloudSDK sdk = McsCloudSDK.getInstance();

    @Before
    public void setUp() throws Exception {
        // Runs before TransferUtil.init in every test; the exact file sets asserted below hold
        // only if no earlier test's upload is still listed.
        CloudStandIn.restart();
        // the host's start prepares the transfers
        TransferUtil.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        // Releases the SDK so the next test's setUp can initialise it again.
        PreviewStandIn.releaseSdk();
    }

    /** a list call's answer: null when it failed, else "folders" and "files" by name to id */
    private interface ListCall {
        /**
         * The call must invoke the callback it is handed exactly once; list waits for that single
         * answer.
         */
        void call(CloudSdkJumpManager.McsGetFileDiskCallback callback);
    }

    /**
     * Turns one listing callback into a map keyed "folders" and "files", each from name to
     * catalogID, or into null when the callback reports failure. Names are map keys, so two
     * entries with the same name collapse into one. A callback that never answers makes get throw
     * TimeoutException after 30 seconds.
     */
    private static Map<String, Map<String, String>> list(ListCall call) throws Exception {
        CompletableFuture<Map<String, Map<String, String>>> done = new CompletableFuture<>();
        // The callback may run on another thread; completing the future hands the result to the
        // waiting test thread.
        call.call((ok, folders, files) -> {
            if (!ok) {
                // Returning here keeps the loops below away from folder and file lists that a
                // failed call may not supply.
                done.complete(null);
                return;
            }
            Map<String, Map<String, String>> answer = new HashMap<>();
            answer.put("folders", new HashMap<>());
            answer.put("files", new HashMap<>());
            for (McsCatalogInfo f : folders) answer.get("folders").put(f.catalogName, f.catalogID);
            // Files arrive as McsCatalogInfo too, so their id is catalogID; the upload test later
            // compares it with contentID.
            for (McsCatalogInfo f : files) answer.get("files").put(f.catalogName, f.catalogID);
            done.complete(answer);
        });
        return done.get(30, TimeUnit.SECONDS);
    }

    /**
     * Generic bridge for upload and download calls: the lambda passes the future into the SDK
     * callback and the test thread waits up to 30 seconds. Boolean callers write
     * this.<Boolean>await because the lambda alone does not fix T.
     */
    private <T> T await(Consumer<CompletableFuture<T>> call) throws Exception {
        CompletableFuture<T> done = new CompletableFuture<>();
        call.accept(done);
        return done.get(30, TimeUnit.SECONDS);
    }

    /**
     * Creates the file in this test's temporary folder and writes the text as UTF-8; newFile
     * throws if the name already exists there.
     */
    private File file(String name, String text) throws Exception {
        File f = tmp.newFile(name);
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        return f;
    }

    /**
     * Opens a downloaded file by the name it was saved under, for downloads that are given a
     * target name.
     */
    private static byte[] read(File folder, String name) throws Exception {
        return Files.readAllBytes(new File(folder, name).toPath());
    }

    /** lists the root and a folder of two files (a page of one each), uploads into that folder and downloads back */
    private void personalDisk(String phone, String root, String folder, String... twoFiles) throws Exception {
        // The account's platform decides which root id is used on the next line.
        CloudStandIn.login(phone);
        // A null root is the legacy case, whose root id is the user id followed by
        // MCS_FILE_CATALOG_ROOT; the newer platform is passed "/" directly.
        String rootId = root != null ? root : sdk.getUserInfo().getUserId() + CloudSdkBaseUrlConfig.MCS_FILE_CATALOG_ROOT;
        // Finds the folder by name among the root's first 20 entries; a missing name gives a null
        // id to the listings below.
        String folderId = list(cb -> sdk.getFileDisk(1, 20, rootId, cb)).get("folders").get(folder);
        Map<String, Map<String, String>> all = list(cb -> sdk.getFileDisk(1, 20, folderId, cb));
        // Both sides compare as sets, so order does not matter, but the folder must hold exactly
        // these two names.
        assertEquals(new TreeSet<>(Arrays.asList(twoFiles)), all.get("files").keySet());
        // With page size 1, page 1 and page 2 each give one file. Their union must equal the full
        // set, so an overlap or a skipped entry fails. For example, readme.txt from one page and
        // plan.doc from the other.
        List<String> paged = new ArrayList<>(list(cb -> sdk.getFileDisk(1, 1, folderId, cb)).get("files").keySet());
        paged.addAll(list(cb -> sdk.getFileDisk(2, 1, folderId, cb)).get("files").keySet());
        assertEquals(new TreeSet<>(Arrays.asList(twoFiles)), new TreeSet<>(paged));
        // An unknown folder id must make the callback report failure, which list turns into null.
        assertNull(list(cb -> sdk.getFileDisk(1, 20, "no-such-folder", cb)));

        File f = file("report.txt", "quarterly report of " + phone);
        // A failed upload completes with null, so the contentName check below then throws
        // NullPointerException rather than an assertion error.
        McsContentInfo info = await(done -> sdk.uploadFile(f.getPath(), folderId, (ok, i) -> done.complete(ok ? i : null)));
        assertEquals("report.txt", info.contentName);
        // The id the upload returned must equal the id that the folder listing now shows for
        // report.txt.
        assertEquals(info.contentID, list(cb -> sdk.getFileDisk(1, 20, folderId, cb)).get("files").get("report.txt"));
        File got = tmp.newFolder("got");
        // Downloads into an empty folder, so the one file there can be compared without knowing
        // its saved name.
        assertTrue(this.<Boolean>await(done -> sdk.downloadFile(info.contentID, got.getPath(), done::complete)));
        // the one file in the folder (the legacy platform's download knows no name)
        assertArrayEquals(Files.readAllBytes(f.toPath()), Files.readAllBytes(got.listFiles()[0].toPath()));
        // An unknown content id must complete with false.
        assertFalse(this.<Boolean>await(done -> sdk.downloadFile("no-such-file", got.getPath(), done::complete)));
    }

    @Test
    public void personalDiskNewerPlatform() throws Exception {
        // Newer platform: the root is given as "/".
        personalDisk("13800000001", "/", "我的文档", "readme.txt", "plan.doc");
    }

    @Test
    public void personalDiskLegacy() throws Exception {
        // Legacy platform: a null root, so the root id is built from the user id.
        personalDisk("13800000002", null, "相册", "beach.jpg", "hill.jpg");
    }

    /** the newer platform's details of a file over 2 GiB give the size that its download is given */
    @Test
    public void largeFileDetail() {
        // Parsed straight from JSON with no network. 3000000000 exceeds Integer.MAX_VALUE
        // (2147483647), so the assertion holds only if the size field keeps every digit.
        McsPDSFileDetailRsp rsp = JsonUtil.parseJsonObject(
                "{\"success\":true,\"data\":{\"fileId\":\"f1\",\"name\":\"disk.iso\",\"size\":3000000000}}", McsPDSFileDetailRsp.class);
        assertEquals("3000000000", String.valueOf(rsp.data.size));
    }

    @Test
    public void familyFiles() throws Exception {
        // Family calls take the family id "1001" and a folder id; the empty string lists the
        // family's root.
        CloudStandIn.login("13800000002");
        // cb::onResult adapts list's callback to the callback type getFamilyDisk takes.
        Map<String, Map<String, String>> root = list(cb -> sdk.getFamilyDisk(1, 20, "1001", "", null, cb::onResult));
        assertEquals(new TreeSet<>(Arrays.asList("plan.txt", "song.mp3")), root.get("files").keySet());
        String documents = root.get("folders").get("Documents");
        // An unknown family id must fail the listing.
        assertNull(list(cb -> sdk.getFamilyDisk(1, 20, "9999", "", null, cb::onResult)));

        File f = file("minutes.txt", "minutes of the family meeting");
        // Stores the local minutes.txt under the name meeting.txt, so the listing and the download
        // below use that name.
        McsContentInfo info = await(done -> sdk.uploadFamilyFile(f.getPath(), "meeting.txt", documents, "1001", (ok, i) -> done.complete(ok ? i : null)));
        // Documents already holds bills.txt, hence the two names.
        assertEquals(new TreeSet<>(Arrays.asList("bills.txt", "meeting.txt")),
                list(cb -> sdk.getFamilyDisk(1, 20, "1001", documents, null, cb::onResult)).get("files").keySet());
        File empty = file("empty.txt", "");
        // A zero-byte file must be refused; this callback completes with ok alone.
        assertFalse(this.<Boolean>await(done -> sdk.uploadFamilyFile(empty.getPath(), "empty.txt", documents, "1001", (ok, i) -> done.complete(ok))));

        File got = tmp.newFolder("got");
        assertTrue(this.<Boolean>await(done -> sdk.downloadFamilyFile(info.contentID, "meeting.txt", got.getPath(), "1001", done::complete)));
        // The download is given the target name, so read can open it by that name.
        assertArrayEquals(Files.readAllBytes(f.toPath()), read(got, "meeting.txt"));
        // An unknown content id must complete with false even when a name is supplied.
        assertFalse(this.<Boolean>await(done -> sdk.downloadFamilyFile("no-such-file", "x.txt", got.getPath(), "1001", done::complete)));
    }

    @Test
    public void shareGroupFiles() throws Exception {
        // Share-group calls take the group id "2001" and an empty folder id for the group's root.
        CloudStandIn.login("13800000001");
        Map<String, Map<String, String>> root = list(cb -> sdk.getShareGroupDisk(1, 20, "2001", "", null, cb::onResult));
        // The group's root holds two folders and two files.
        assertEquals(new TreeSet<>(Arrays.asList("Novels", "Poems")), root.get("folders").keySet());
        assertEquals(new TreeSet<>(Arrays.asList("list.txt", "cover.jpg")), root.get("files").keySet());
        String novels = root.get("folders").get("Novels");
        // An unknown group id must fail the listing.
        assertNull(list(cb -> sdk.getShareGroupDisk(1, 20, "9999", "", null, cb::onResult)));

        File f = file("review.txt", "a review of chapter one");
        // Uploads into Novels, which already holds chapter1.txt, hence the two-name set below.
        McsContentInfo info = await(done -> sdk.uploadShareGroupFile(f.getPath(), "review.txt", novels, "2001", (ok, i) -> done.complete(ok ? i : null)));
        assertEquals(new TreeSet<>(Arrays.asList("chapter1.txt", "review.txt")),
                list(cb -> sdk.getShareGroupDisk(1, 20, "2001", novels, null, cb::onResult)).get("files").keySet());
        File empty = file("empty.txt", "");
        // A zero-byte file must be refused here too.
        assertFalse(this.<Boolean>await(done -> sdk.uploadShareGroupFile(empty.getPath(), "empty.txt", novels, "2001", (ok, i) -> done.complete(ok))));

        File got = tmp.newFolder("got");
        assertTrue(this.<Boolean>await(done -> sdk.downloadShareGroupFile(info.contentID, "review.txt", got.getPath(), "2001", done::complete)));
        // Saved under the given name review.txt, so read can find it.
        assertArrayEquals(Files.readAllBytes(f.toPath()), read(got, "review.txt"));
        // An unknown content id must complete with false.
        assertFalse(this.<Boolean>await(done -> sdk.downloadShareGroupFile("no-such-file", "x.txt", got.getPath(), "2001", done::complete)));
    }
}
