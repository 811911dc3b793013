/*
 * Runs Robolectric tests of the movie screens for family 1001's movies.
 * browseDownloadAndDeleteMovies opens "more movies", previews the first movie, downloads it, and
 * deletes it as the account that made it. It then checks that both the preview and the list shrink
 * to one. Finally it restarts as the second account and checks that its delete is refused with a
 * message. stripPreviewFollowsTheFamilySwitch builds the movie strip inside a bare activity and
 * checks that a family switch reaches both the strip's adapter and ZoomActivityData.groupID once a
 * movie is tapped. Every controller built goes into opened, so tearDown can take it down.
 */
package com.chinamobile.mcloud.sdk.family.movie.ui.movieAlbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chinamobile.mcloud.sdk.base.data.ZoomActivityData;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.queryfamilycloud.QueryFamilyCloudRsp;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.family.FaMoveManager;
import com.chinamobile.mcloud.sdk.family.FamilyTestSupport;
import com.chinamobile.mcloud.sdk.family.adapter.HomeMovieAlbumAdapter;
import com.chinamobile.mcloud.sdk.family.movie.ui.previewMovie.PreviewMovieActivity;
import com.chinamobile.mcloud.sdk.family.util.FamilyCommonUtil;
import com.chinamobile.mcloud.sdk.trans.download.DownloadEvent;
import com.d.lib.aster.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MovieAlbumActivityTest {
    /**
     * Controllers of every screen built here, kept so tearDown can pause, stop and destroy each
     * one.
     */
    private final java.util.List<ActivityController<?>> opened = new java.util.ArrayList<>();

    @Before
    public void setUp() throws Exception {
        FamilyTestSupport.start("13800000001");
        // The movie screens read the current family from FamilyCommonUtil, so it is set before any
        // test builds one.
        QueryFamilyCloudRsp families = JsonUtil.parseJsonObject(FamilyTestSupport.family.familiesOf("13800000001"), QueryFamilyCloudRsp.class);
        FamilyCommonUtil.setFamilyCloud(families.familyCloudList.get(0));
    }

    @After
    public void tearDown() throws Exception {
        // The screens are taken down first, while the support is still running.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        FamilyTestSupport.stop();
    }

    /**
     * This returns the family's folder listing as text; the tests look for a movie by its file
     * name in it.
     */
    private String movies() {
        return FamilyTestSupport.family.folderOf("13800000001", "1001", "", 5);
    }

    /** opens "more movies", waits for the family's two movies and taps the first: its preview */
    private PreviewMovieActivity openFirstMovie(ActivityController<MovieAlbumActivity> album) throws Exception {
        opened.add(album);
        RecyclerView list = album.get().findViewById(R.id.recyclerView);
        // The list fills from an asynchronous answer; the assertion repeats the count so a
        // timed-out wait still fails here.
        FamilyTestSupport.await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
        // Laying the list out at a fixed size creates its row views, so child 0 exists to be
        // clicked.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
        ActivityController<PreviewMovieActivity> screen = Robolectric.buildActivity(PreviewMovieActivity.class,
                shadowOf(album.get()).getNextStartedActivity()).setup();
        opened.add(screen);
        return screen.get();
    }

    /** "more movies": the first of two movies is downloaded, then deleted, one is left; a member who did not make it may not delete it. */
    @Test
    public void browseDownloadAndDeleteMovies() throws Exception {
        ActivityController<MovieAlbumActivity> album = Robolectric.buildActivity(MovieAlbumActivity.class).setup();
        RecyclerView list = album.get().findViewById(R.id.recyclerView);
        PreviewMovieActivity screen = openFirstMovie(album);
        screen.findViewById(R.id.iv_download).performClick();
        // The toast confirms that the movie was added to the transfer list.
        assertEquals("已加入传输列表", ShadowToast.getTextOfLatestToast());
        File movie = new File(DownloadEvent.PICTURE_PATH, "holiday-movie.mp4");
        // The wait lasts until the file exists with content; the bytes are then compared with what
        // the server holds for this movie.
        FamilyTestSupport.await(() -> movie.length() > 0);
        assertEquals("movie one", new String(Files.readAllBytes(movie.toPath())));

        // the screen takes a second tap only half a second after the first
        Thread.sleep(600);
        screen.findViewById(R.id.iv_delete).performClick();
        // Running the main looper lets the confirm dialog appear before it is looked up.
        ShadowLooper.idleMainLooper();
        // dialog_tv_right is the dialog's confirm button.
        View delete = ShadowDialog.getLatestDialog().findViewById(com.chinamobile.mcloud.sdk.common.R.id.dialog_tv_right);
        delete.performClick();
        FamilyTestSupport.await(() -> !movies().contains("holiday-movie.mp4"));
        assertFalse(movies().contains("holiday-movie.mp4"));
        FamilyTestSupport.await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // The preview's pager drops the deleted movie, leaving one page.
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) screen.findViewById(R.id.viewPage)).getAdapter().getCount());

        // Pausing and resuming the list screen makes it load again, and the new answer shows one
        // movie.
        album.pause().resume();
        FamilyTestSupport.await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());

        // The test restarts as the second account, a member who did not make the remaining movie.
        FamilyTestSupport.stop();
        FamilyTestSupport.start("13800000002");
        QueryFamilyCloudRsp families = JsonUtil.parseJsonObject(FamilyTestSupport.family.familiesOf("13800000002"), QueryFamilyCloudRsp.class);
        FamilyCommonUtil.setFamilyCloud(families.familyCloudList.get(0));
        PreviewMovieActivity dads = openFirstMovie(Robolectric.buildActivity(MovieAlbumActivity.class).setup());
        dads.findViewById(R.id.iv_delete).performClick();
        ShadowLooper.idleMainLooper();
        // The dialog explains that members may delete only their own uploads and that only the
        // family admin may delete other members' shares.
        assertEquals("您只能删除自己上传的文件，家庭管理员才有权限删除其他成员的分享哦", ((android.widget.TextView) ShadowDialog.getLatestDialog()
                .findViewById(com.chinamobile.mcloud.sdk.common.R.id.dialog_tv_message)).getText().toString());
        // The refused delete leaves the movie in the listing.
        assertTrue(movies().contains("holiday-movie.mp4"));
    }

    /** The movie strip is switched to another family; a movie tapped there opens in the family switched to. */
    @Test
    public void stripPreviewFollowsTheFamilySwitch() throws Exception {
        // A bare activity hosts the strip view, since the strip is built as a view rather than a
        // screen.
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        opened.add(host);
        View strip = FaMoveManager.getInstance().getTemplateMoveView(host.get(), "1002", "1");
        RecyclerView movies = strip.findViewById(com.chinamobile.mcloud.sdk.family.R.id.rv_template_module);
        // the family without movies: its strip shows templates
        FamilyTestSupport.await(() -> movies.getAdapter() != null && "1002".equals(FamilyCommonUtil.getFamilyCloud().cloudID));
        // Switching to family 1001, which has two movies, changes the strip's adapter from
        // templates to HomeMovieAlbumAdapter.
        FaMoveManager.getInstance().changeFamilyCloud("1001");
        FamilyTestSupport.await(() -> movies.getAdapter() instanceof HomeMovieAlbumAdapter && movies.getAdapter().getItemCount() == 2
                && "1001".equals(FamilyCommonUtil.getFamilyCloud().cloudID));
        // Layout creates the strip's row views so the first movie can be tapped.
        movies.measure(0, 0);
        movies.layout(0, 0, 1080, 1920);
        FamilyTestSupport.tap(movies.getChildAt(0));
        // Opening a movie records the family it belongs to, and that must be the family switched
        // to, not the one the strip was built with.
        assertEquals("1001", ZoomActivityData.groupID);
    }
}
