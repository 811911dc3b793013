package com.chinamobile.mcloud.sdk.family.movie.ui.movieAlbum;

import static org.junit.Assert.assertEquals;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.CloudContent;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.deletecontents.DeleteContentsRsp;
import com.chinamobile.mcloud.sdk.family.FamilyTestSupport;
import com.chinamobile.mcloud.sdk.family.movie.ui.movieAlbum.presenter.MovieAlbumPresenter;
import com.chinamobile.mcloud.sdk.family.movie.ui.movieAlbum.view.IMovieAlbumView;
import com.chinamobile.mcloud.sdk.family.movie.ui.previewMovie.presenter.PreviewMoviePresenter;
import com.chinamobile.mcloud.sdk.family.movie.ui.previewMovie.view.IPreviewMovieView;
import com.chinamobile.mcloud.sdk.family.movie.util.MovieCommonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MovieAlbumPresenterTest {
    private final List<List<CloudContent>> pages = java.util.Collections.synchronizedList(new ArrayList<>());
    private final List<String> events = java.util.Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        FamilyTestSupport.start("13800000001");
    }

    @After
    public void tearDown() throws Exception {
        FamilyTestSupport.stop();
    }

    /** K58 browse the family's movie albums and delete one. */
    @Test
    public void listAndDeleteMovies() throws Exception {
        MovieAlbumPresenter list = new MovieAlbumPresenter(RuntimeEnvironment.getApplication(), new IMovieAlbumView() {
            public void showNetErrorView() { events.add("net"); }
            public void getMovieListSuccess(List<CloudContent> movieList, boolean isRefresh) { pages.add(movieList); }
            public void getMovieListFail() { events.add("listFailed"); }
        });
        list.queryMovieContentList("1001", true);
        FamilyTestSupport.await(() -> pages.size() >= 1);
        assertEquals(2, pages.get(0).size());
        assertEquals("holiday-movie.mp4", pages.get(0).get(0).contentName);

        PreviewMoviePresenter preview = new PreviewMoviePresenter(RuntimeEnvironment.getApplication(), new IPreviewMovieView() {
            public void showNotNetView() { events.add("net"); }
            public void showLoadView(String title) { }
            public void hideLoadingView() { }
            public void deletePictureSuccess(DeleteContentsRsp rsp) { events.add("deleted"); }
            public void deletePictureFailure() { events.add("deleteFailed"); }
        });
        preview.deletePicture("1001", MovieCommonUtil.getCloudMoviePath(), pages.get(0).get(0).contentID, "0");
        FamilyTestSupport.await(() -> events.size() >= 1);
        assertEquals("deleted", events.get(0));
        list.queryMovieContentList("1001", true);
        FamilyTestSupport.await(() -> pages.size() >= 2);
        assertEquals(1, pages.get(1).size());
        assertEquals("garden-movie.mp4", pages.get(1).get(0).contentName);
    }
}
