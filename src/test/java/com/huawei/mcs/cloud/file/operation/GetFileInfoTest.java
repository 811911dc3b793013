/*
 * Verifies that a file size beyond the int range, sent as a JSON string, reaches the local file
 * cache intact through both the single-file info request and the folder listing. setUp runs its
 * own HttpServer on a free loopback port alongside the one TransTestSupport starts, and points
 * BASE_URL_PDS at it. That server answers every path under /hcy/file/ with the same file record,
 * wrapped in an items array for list requests. Each test then reads the cached FileNode back by
 * its file id and checks its size.
 */
package com.huawei.mcs.cloud.file.operation;

import static org.junit.Assert.assertEquals;

import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.trans.TransTestSupport;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.cloud.file.FileCallback;
import com.huawei.mcs.cloud.file.api.FileAPI;
import com.huawei.mcs.cloud.file.base.CacheDbUtil;
import com.huawei.mcs.cloud.file.node.FileNode;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** A cloud file of 3 GB, as the PDS file service describes it, keeps its size in the local cache. */
@RunWith(RobolectricTestRunner.class)
public class GetFileInfoTest {
    /**
     * The size 3000000000 is above Integer.MAX_VALUE (2147483647), so any step that parsed it as
     * an int would overflow to a negative value and fail the size checks.
     */
    private static final String FILM = "{\"fileId\":\"F9001\",\"parentFileId\":\"F9000\",\"name\":\"film.mp4\",\"type\":\"file\","
            + "\"size\":\"3000000000\",\"contentHash\":\"0123456789abcdef0123456789abcdef01234567\"}";
    /**
     * Capacity 4: each test waits for one event, so a few unexpected extra events still fit before
     * add throws.
     */
    private final BlockingQueue<McsEvent> events = new ArrayBlockingQueue<>(4);
    private final FileCallback callback = (invoker, operation, event, param, nodes) -> {
        events.add(event);
        return 0;
    };
    private HttpServer files;

    @Before
    public void setUp() throws Exception {
        TransTestSupport.start("13800000001");
        // Port 0 lets the system choose a free port, which is read back from getAddress() when
        // BASE_URL_PDS is built.
        files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.createContext("/hcy/file/", ex -> {
            // One handler serves both requests: a path ending in /file/list gets the record inside
            // an items array, and any other path gets the bare record.
            String data = ex.getRequestURI().getPath().endsWith("/file/list") ? "{\"items\":[" + FILM + "]}" : FILM;
            // The record sits in the data field of a success envelope with code 0000, the same
            // layout for both responses.
            byte[] body = ("{\"success\":true,\"code\":\"0000\",\"message\":\"\",\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            // The fixed length must equal the bytes written; try-with-resources closes the body
            // stream, which completes the exchange.
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        files.start();
        // The /hcy suffix matches the context path registered above, so the SDK's file requests
        // reach the handler.
        CloudSdkBaseUrlConfig.BASE_URL_PDS = "http://127.0.0.1:" + files.getAddress().getPort() + "/hcy";
    }

    @After
    public void tearDown() {
        files.stop(0);
        TransTestSupport.stop();
    }

    @Test
    public void fileInfoCachesTheFullSizeOfALargeFile() throws Exception {
        // The result is reported through the callback, so the test blocks on the event queue
        // rather than on exec.
        FileAPI.getFileInfo(null, callback, new String[]{"F9001"}, false).exec();
        assertEquals(McsEvent.success, events.poll(10, TimeUnit.SECONDS));
        // The cache is looked up by the file id F9001, which both responses carry as fileId.
        FileNode cached = CacheDbUtil.getFileNodeByRemotePath("F9001");
        assertEquals(3000000000L, cached.size);
    }

    @Test
    public void folderListingCachesTheFullSizeOfALargeFile() throws Exception {
        // F9000 is the parentFileId in the record, so listing that folder returns the 3 GB file as
        // its only item.
        new ListDir(null, callback, "F9000", 1, 2, null, FileNode.SyncType.forceSync).exec();
        assertEquals(McsEvent.success, events.poll(10, TimeUnit.SECONDS));
        FileNode cached = CacheDbUtil.getFileNodeByRemotePath("F9001");
        assertEquals(3000000000L, cached.size);
    }
}
