/*
 * Exercises FaMovieKit's movie-making steps against the test server. The first test runs the steps
 * in order: fetch templates, download the first template's material, download two pictures of
 * album P1001, then render. Each step's outcome goes into the shared events list and is awaited
 * before the next step starts, so index 0 belongs to the material and index 1 to the pictures. The
 * second test takes a template's material URL and checks that AppAsterModule's download request
 * passes the response through apply into onSuccess unchanged, by comparing it with the bytes a
 * plain OkHttp call receives.
 */
package com.chinamobile.mcloud.sdk.family.movie.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.chinamobile.mcloud.sdk.family.FamilyTestSupport;
import com.chinamobile.mcloud.sdk.family.movie.lib.aster.callback.AsyncCallback;
import com.chinamobile.mcloud.sdk.family.movie.lib.bean.MovieBean;
import com.chinamobile.mcloud.sdk.family.movie.lib.net.AppAsterModule;
import com.chinamobile.mcloud.sdk.family.movie.lib.utils.AlbumDownloadUtil;
import com.chinamobile.mcloud.sdk.family.movie.lib.utils.ConvertVideoCallback;
import com.chinamobile.mcloud.sdk.family.movie.lib.utils.DownloadPicListener;
import com.chinamobile.mcloud.sdk.family.movie.lib.utils.MaterialCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
public class FaMovieKitTest {
    /**
     * Callbacks append to this list while the test thread polls it in await, so it is
     * synchronized.
     */
    private final List<String> events = java.util.Collections.synchronizedList(new ArrayList<>());
    /**
     * These fields are set by callbacks and read by the test thread once an await has seen them
     * change.
     */
    private MovieBean templates;
    private String movie;
    private byte[] material;

    @Before
    public void setUp() throws Exception {
        FamilyTestSupport.start("13800000001");
    }

    @After
    public void tearDown() throws Exception {
        FamilyTestSupport.stop();
    }

    /** Make a movie album: templates from the server, the template's material, the pictures, the render. */
    @Test
    public void templateMaterialPicturesAndRender() throws Exception {
        FaMovieKit.getMovieMaterial(new MaterialCallback() {
            public void onSuccess(MovieBean movieBean) { templates = movieBean; }
            public void onFail() { events.add("templatesFailed"); }
        });
        // The wait ends on either outcome, so a failed template fetch stops it early instead of
        // running out the wait.
        FamilyTestSupport.await(() -> templates != null || !events.isEmpty());
        assertEquals(2, templates.templateVOs.size());
        MovieBean.TemplateModel template = templates.templateVOs.get(0);

        FaMovieKit.downloadMaterial(template, new AlbumDownloadUtil.OnDownloadListener() {
            public void onDownloadSuccess() { events.add("material"); }
            public void onDownloading(int progress) { }
            public void onDownloadFailed() { events.add("materialFailed"); }
        });
        FamilyTestSupport.await(() -> !events.isEmpty());
        // A failed download would put "materialFailed" at this index and fail the assertion.
        assertEquals("material", events.get(0));

        // The pictures come from the test server on whatever port it bound, so their URLs are
        // built from that port and the album's content ids.
        String base = "http://127.0.0.1:" + FamilyTestSupport.server.getAddress().getPort() + "/standin-data/family/";
        String[] ids = FamilyTestSupport.family.contentIdsOf("P1001");
        FaMovieKit.downloadPic(Arrays.asList(base + ids[0], base + ids[1]), new DownloadPicListener() {
            public void downloadComplete() { events.add("pictures"); }
            public void downloadFail() { events.add("picturesFailed"); }
        });
        // The count must reach 2 because the material's entry already occupies index 0.
        FamilyTestSupport.await(() -> events.size() >= 2);
        assertEquals("pictures", events.get(1));

        FaMovieKit.createMovie(template, "movie1", new ConvertVideoCallback() {
            public void onProgress(int progress) { }
            public void onCreateSuccess(String outputFilePath) { movie = outputFilePath; }
            public void onCreateFail(String msg) { events.add("renderFailed " + msg); }
            public void onCancel() { events.add("cancel"); }
        });
        // No await comes before this: the test relies on createMovie having called onCreateSuccess
        // before it returns, since otherwise movie is still null here.
        assertTrue(movie.endsWith("movie1.mp4"));
        assertTrue(new File(movie).length() > 0);
    }

    /** A template's material zip fetched by the module's download request reaches the callback byte for byte. */
    @Test
    public void downloadRequestHandsTheFileBodyToTheCallback() throws Exception {
        // The kit is initialised with the application before this test's first request, unlike the
        // first test.
        FaMovieKit.init(RuntimeEnvironment.getApplication());
        FaMovieKit.getMovieMaterial(new MaterialCallback() {
            public void onSuccess(MovieBean movieBean) { templates = movieBean; }
            public void onFail() { events.add("templatesFailed"); }
        });
        FamilyTestSupport.await(() -> templates != null || !events.isEmpty());
        String url = templates.templateVOs.get(0).materialUrl;

        new AppAsterModule().download(url).request(new AsyncCallback<ResponseBody, byte[]>() {
            public byte[] apply(ResponseBody body) throws Exception {
                // try-with-resources closes the body once its bytes have been read.
                try (ResponseBody b = body) { return b.bytes(); }
            }
            public void onSuccess(byte[] bytes) { material = bytes; }
            public void onError(Throwable e) { events.add("downloadFailed " + e); }
        });
        FamilyTestSupport.await(() -> material != null || !events.isEmpty());
        // An empty list shows that no error or other event was recorded during the download.
        assertEquals(new ArrayList<String>(), events);
        // The same URL is fetched directly to get the expected bytes.
        byte[] served = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
        assertArrayEquals(served, material);
    }
}
