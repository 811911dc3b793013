/*
 * Runs the static self-test calls of McsNetworkInterfaceTest, which report only through log lines.
 * The test reads those lines from ShadowLog by their exact text and checks the server's state
 * separately with its own legacy change query, todaysPictures. Before each test setUp restarts the
 * server and signs the user in, so each test starts from the two seeded pictures. tearDown
 * releases the SDK afterwards.
 */
package com.chinamobile.mcloud.sdk.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.chinamobile.mcloud.community.activity.PreviewStandIn;
import com.chinamobile.mcloud.community.manager.CloudStandIn;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.data.McsCatalogInfo;
import com.chinamobile.mcloud.sdk.base.data.McsContentItem;
import com.chinamobile.mcloud.sdk.base.data.qryOneDayChange.McsQryOneDayChangeReq;
import com.chinamobile.mcloud.sdk.base.data.qryOneDayChange.McsQryOneDayChangeRsp;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.XmlUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/** The developer self-test calls against the cloud stand-in (legacy user, signed in by the host's SSO login). */
@RunWith(RobolectricTestRunner.class)
public class McsNetworkInterfaceTestTest {
    /**
     * Holds the upload file for the upload test; the folder is removed after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // Restarting resets renames and uploads from an earlier test, which keeps the expected
        // picture counts at 2 and 3.
        CloudStandIn.restart();
        CloudStandIn.login("13800000002");
    }

    @After
    public void tearDown() throws Exception {
        PreviewStandIn.releaseSdk();
    }

    /**
     * Unlike the looper-driven waits in the other tests, this one only sleeps. It suits conditions
     * set from network threads and fails with an AssertionError after 20 seconds.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(50);
        }
    }

    /**
     * Copies the log list before iterating, so lines added meanwhile by network threads do not
     * disturb the loop; a message must match the text exactly.
     */
    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : new ArrayList<>(ShadowLog.getLogs())) {
            if (text.equals(item.msg)) return true;
        }
        return false;
    }

    /** today's new pictures as the legacy change query lists them */
    private static List<McsContentItem> todaysPictures() throws InterruptedException {
        McsQryOneDayChangeReq req = new McsQryOneDayChangeReq();
        req.account = "13800000002";
        req.startId = "0";
        req.typeFilter = "1";
        req.date = new SimpleDateFormat("yyyyMMdd").format(new Date());
        // A one-slot queue passes the parsed answer from OkHttp's callback thread to the test
        // thread.
        BlockingQueue<McsQryOneDayChangeRsp> answers = new ArrayBlockingQueue<>(1);
        CloudSdkBaseNetWork.getInstance().requestXml("", CloudSdkBaseUrlConfig.BASE_URL_OSE + "/richlifeApp/devapp/IChange", req.getBody(),
                NetworkUtil.constructXMLHeaderWithID("13800000002", CloudSdkAccountManager.getUserInfo().getToken()), new Callback() {
                    // A failed call adds nothing, so poll returns null after 20 seconds and the
                    // test fails at the resultCode check.
                    @Override public void onFailure(Call call, IOException e) { }
                    @Override public void onResponse(Call call, Response response) throws IOException {
                        answers.add(XmlUtil.xml2Object(response.body().string(), McsQryOneDayChangeRsp.class));
                    }
                });
        McsQryOneDayChangeRsp rsp = answers.poll(20, TimeUnit.SECONDS);
        assertEquals(0, rsp.resultCode);
        return rsp.qryResentChangeRspObject.items;
    }

    @Test
    public void selfTestCallsReachTheServerAndRename() throws Exception {
        McsNetworkInterfaceTest.qryOneDayChangeTest();
        McsNetworkInterfaceTest.qryResentChangeTest();
        // The two queries run concurrently, so the wait accepts their success lines in either
        // order.
        await(() -> logged("获取一天变化动态列表成功") && logged("获取首页最近动态列表成功"));

        List<McsContentItem> pictures = todaysPictures();
        assertEquals(2, pictures.size());
        McsNetworkInterfaceTest.updateContentInfoTest(pictures.get(0).contentInfo);
        await(() -> logged("文件重命名成功"));
        // Queries the server again: the rename must have put "1" in front of the old name.
        assertEquals("1" + pictures.get(0).contentInfo.contentName, todaysPictures().get(0).contentInfo.contentName);

        // a catalog id the user does not hold is refused: no success line
        McsCatalogInfo missing = new McsCatalogInfo();
        missing.catalogID = "nothing";
        missing.catalogName = "x";
        McsNetworkInterfaceTest.updateCatalogTest(missing);
        // There is no message to wait for when a rename is refused, so the test waits a fixed half
        // second and then checks that the success line is absent.
        Thread.sleep(500);
        assertTrue(!logged("文件夹重命名成功"));
    }

    /** the self-test upload sends the root as user id + 00019700101000000001; the picture lands there */
    @Test
    public void selfTestUploadsIntoTheRoot() throws Exception {
        File picture = tmp.newFile("selftest.jpg");
        Files.write(picture.toPath(), "self-test picture".getBytes("UTF-8"));
        McsNetworkInterfaceTest.uploadloadRequestTest(picture.getPath());
        // Waits for any upload line, success or failure; the next two assertions decide which one
        // it was.
        await(() -> new ArrayList<>(ShadowLog.getLogs()).stream().anyMatch(i -> i.msg.startsWith("文件上传")));
        assertTrue(logged("已添加至上传列表"));
        assertTrue(new ArrayList<>(ShadowLog.getLogs()).stream().anyMatch(i -> i.msg.startsWith("文件上传成功")));
        List<McsContentItem> pictures = todaysPictures();
        // Three is the two seeded pictures plus this upload, which lands in today's change list as
        // a picture.
        assertEquals(3, pictures.size());
        assertTrue(pictures.stream().anyMatch(p -> "selftest.jpg".equals(p.contentInfo.contentName)));
    }
}
