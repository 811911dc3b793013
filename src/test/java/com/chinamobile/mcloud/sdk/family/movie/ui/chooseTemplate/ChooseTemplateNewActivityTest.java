/*
 * Runs Robolectric tests of making a movie from a template. The first test enters through
 * McsCloudSDK.jumpFamilyAlbumActivity for family 1002 and picks the first template. It then
 * selects the family's pictures, waits for the render, uploads the result and checks that the
 * family's listing gains an .mp4. The second test loads the templates through FaMovieKit, opens
 * ChooseTemplateNewActivity with them as an extra and drives the activity lifecycle to check that
 * a paused preview stays paused. RenderedMovie is registered for the whole class, so any
 * MediaMetadataRetriever in these tests reports a duration and frame size for the rendered file.
 */
package com.chinamobile.mcloud.sdk.family.movie.ui.chooseTemplate;

import static com.chinamobile.mcloud.sdk.family.FamilyTestSupport.names;
import static com.chinamobile.mcloud.sdk.family.FamilyTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Process;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chinamobile.mcloud.community.manager.McsCloudSDK;
import com.chinamobile.mcloud.sdk.family.FamilyTestSupport;
import com.chinamobile.mcloud.sdk.family.R;
import com.chinamobile.mcloud.sdk.base.util.SharePreferencesUtil;
import com.chinamobile.mcloud.sdk.family.activity.FamilyMovieActivity;
import com.chinamobile.mcloud.sdk.family.movie.lib.FaMovieKit;
import com.chinamobile.mcloud.sdk.family.movie.lib.bean.MovieBean;
import com.chinamobile.mcloud.sdk.family.movie.lib.utils.MaterialCallback;
import com.chinamobile.mcloud.sdk.family.movie.ui.choosePic.TemplateChoosePicActivity;
import com.chinamobile.mcloud.sdk.family.movie.ui.createMovie.CreateMovieActivity;
import com.chinamobile.mcloud.sdk.family.movie.widget.ijkplayer.IjkVideoView;
import com.chinamobile.mcloud.sdk.family.movie.widget.irecyclerview.IRecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ChooseTemplateNewActivityTest.RenderedMovie.class)
public class ChooseTemplateNewActivityTest {

    /** The device's media framework reading a rendered movie (the ffmpeg stand-in writes no real video): 6 s at 1280x720. */
    @Implements(MediaMetadataRetriever.class)
    public static class RenderedMovie extends ShadowMediaMetadataRetriever {
        /**
         * The base shadow's value is returned whenever it has one. Otherwise duration, width and
         * height get fixed values and every other key gets null; for example,
         * METADATA_KEY_DURATION with nothing registered returns "6000" milliseconds.
         */
        @Implementation
        @Override
        protected String extractMetadata(int keyCode) {
            String value = super.extractMetadata(keyCode);
            if (value != null) return value;
            return keyCode == MediaMetadataRetriever.METADATA_KEY_DURATION ? "6000"
                    : keyCode == MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH ? "1280"
                    : keyCode == MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT ? "720" : null;
        }
    }

    @After
    public void tearDown() throws Exception {
        FamilyTestSupport.stop();
    }

    /** From jumpFamilyAlbumActivity on a family without movies: its albums tab shows the templates; one is used on two of the family's pictures, the movie is made and saved to the family. */
    @Test
    public void makeMovieFromTemplate() throws Exception {
        // The tests log in rather than using a shared setUp; tearDown still stops the support.
        FamilyTestSupport.login("13800000001");
        Application app = RuntimeEnvironment.getApplication();
        // the user has granted all-files access in the system settings
        ShadowEnvironment.addExternalDir("sdcard");
        // setPackagesForUid ties the process uid to this package in the shadow package manager, so
        // lookups by uid find the app.
        shadowOf(app.getPackageManager()).setPackagesForUid(Process.myUid(), app.getPackageName());
        // Storage and camera permissions are granted before the SDK entry point is called, so the
        // screens it opens find them already in place.
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The entry point starts FamilyMovieActivity; the test builds it from the intent recorded
        // on the application's shadow.
        McsCloudSDK.getInstance().jumpFamilyAlbumActivity(app, "1002");
        FamilyMovieActivity home = FamilyTestSupport.open(FamilyMovieActivity.class, shadowOf(app).getNextStartedActivity());
        // the albums tab's view comes with the pager's first layout
        FamilyTestSupport.await(() -> {
            RecyclerView list = home.findViewById(R.id.rv_template_module);
            return list != null && list.getAdapter() != null && names(list, R.id.tv_make_movie_album_title).size() == 2;
        });
        RecyclerView templates = home.findViewById(R.id.rv_template_module);
        assertEquals("[Slideshow, Memories]", names(templates, R.id.tv_make_movie_album_title).toString());

        // The first template row is "Slideshow".
        tap(templates.getChildAt(0));
        ChooseTemplateNewActivity choose = FamilyTestSupport.open(ChooseTemplateNewActivity.class, shadowOf(home).getNextStartedActivity());
        // The picture chooser starts only after the use button's work completes, so the test waits
        // for the queued start.
        tap(choose.findViewById(R.id.rl_use_button));
        FamilyTestSupport.await(() -> shadowOf(choose).peekNextStartedActivity() != null);
        TemplateChoosePicActivity pick = FamilyTestSupport.open(TemplateChoosePicActivity.class, shadowOf(choose).getNextStartedActivity());
        IRecyclerView pictures = pick.findViewById(R.id.rlv_album_detail);
        // the list starts with the rows in the shared cache; the screen's own answer (its refresh clears a selection) marks it has data
        FamilyTestSupport.await(() -> SharePreferencesUtil.getBoolean(TemplateChoosePicActivity.DETAIL_HAS_DATA, false) && pictures.getIAdapter().getItemCount() > 0);
        // the family's two pictures, taken on one day: "select all" of that day
        pictures.measure(0, 0);
        // Measuring and laying out the list gives it a size, so its rows exist as child views;
        // without this the loop below may find no children.
        pictures.layout(0, 0, 1080, 1920);
        // Only rows holding item_images are day groups; tapping each one's tv_select selects that
        // day's pictures, and other rows are skipped.
        for (int i = 0; i < pictures.getChildCount(); i++) {
            if (pictures.getChildAt(i).findViewById(R.id.item_images) != null) tap(pictures.getChildAt(i).findViewById(R.id.tv_select));
        }
        // After the selection, this button starts CreateMovieActivity, as the wait below shows.
        tap(pick.findViewById(R.id.refresh_data_button));
        FamilyTestSupport.await(() -> shadowOf(pick).peekNextStartedActivity() != null);
        CreateMovieActivity make = FamilyTestSupport.open(CreateMovieActivity.class, shadowOf(pick).getNextStartedActivity());
        TextView title = make.findViewById(R.id.tv_title);
        // The title changes to "made successfully" when the render finishes; the upload button is
        // tapped only after that.
        FamilyTestSupport.await(() -> "制作成功".equals(title.getText().toString()));
        tap(make.findViewById(R.id.btn_upload));
        // Saving happens asynchronously, so the test waits until the family's listing shows a file
        // ending in .mp4.
        FamilyTestSupport.await(() -> FamilyTestSupport.family.folderOf("13800000001", "1002", "", 5).contains(".mp4"));
        assertTrue(FamilyTestSupport.family.folderOf("13800000001", "1002", "", 5).contains(".mp4"));
    }

    /** The template preview, paused by a tap on it, stays paused when the user leaves the screen and comes back. */
    @Test
    public void pausedPreviewStaysPausedOnReturn() throws Exception {
        FamilyTestSupport.login("13800000001");
        // A one-element array lets the anonymous callback store the result in a local that must
        // stay effectively final.
        MovieBean[] templates = new MovieBean[1];
        FaMovieKit.getMovieMaterial(new MaterialCallback() {
            public void onSuccess(MovieBean movieBean) { templates[0] = movieBean; }
            public void onFail() { }
        });
        FamilyTestSupport.await(() -> templates[0] != null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseTemplateNewActivity.class)
                .putExtra(ChooseTemplateNewActivity.MOVIE_LIST, (java.io.Serializable) templates[0].templateVOs);
        ActivityController<ChooseTemplateNewActivity> screen = Robolectric.buildActivity(ChooseTemplateNewActivity.class, intent).setup();
        ChooseTemplateNewActivity choose = screen.get();
        ViewGroup video = choose.findViewById(R.id.fl_video);
        // The player is added to fl_video while the screen runs, so it is found by type among the
        // container's children.
        IjkVideoView player = null;
        for (int i = 0; i < video.getChildCount(); i++) {
            if (video.getChildAt(i) instanceof IjkVideoView) player = (IjkVideoView) video.getChildAt(i);
        }
        // The preview button starts playback, which the next assertion confirms.
        tap(choose.findViewById(R.id.iv_template_preview_player_btn));
        assertTrue(player.isPlaying());
        // A tap on the video container pauses the player.
        tap(video);
        assertFalse(player.isPlaying());

        // A full leave-and-return cycle; returning must not restart a preview the user paused.
        screen.pause().stop().restart().start().resume();
        assertFalse(player.isPlaying());
        // The activity is destroyed so its player does not outlive the test.
        screen.pause().stop().destroy();
    }
}
