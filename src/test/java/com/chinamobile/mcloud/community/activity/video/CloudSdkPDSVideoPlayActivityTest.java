package com.chinamobile.mcloud.community.activity.video;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.chinamobile.mcloud.community.R;
import com.chinamobile.mcloud.community.activity.PreviewStandIn;
import com.chinamobile.mcloud.sdk.base.data.McsContentInfo;
import com.chinamobile.mcloud.sdk.base.data.getdisk.McsPDSFileInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

/** The video screen takes the preview address from the stand-in and plays it on a tap; an unknown file tells it is not ready; the movie albums' player plays the quality picked while it plays. */
@RunWith(RobolectricTestRunner.class)
public class CloudSdkPDSVideoPlayActivityTest {
    @After
    public void tearDown() throws Exception {
        PreviewStandIn.stop();
    }

    /**
     * Unlike the audio helper this sets no size; the info goes under "data" of the route.
     */
    private static CloudSdkPDSVideoPlayActivity open(String fileId) {
        McsPDSFileInfo info = new McsPDSFileInfo();
        info.fileId = fileId;
        info.name = "clip.mp4";
        info.fileExtension = "mp4";
        return PreviewStandIn.open(CloudSdkPDSVideoPlayActivity.class, "/mcsCommunity/cloudSdk/CloudSdkPDSVideoPlayActivity", info);
    }

    @Test
    public void playsThePreviewOfTheStandIn() throws Exception {
        PreviewStandIn.start("13800000002");
        PreviewStandIn.recordPlayer();
        CloudSdkPDSVideoPlayActivity activity = open(PreviewStandIn.fileId("clip.mp4"));
        // the device creates the video surface once the screen is laid out
        ShadowSurfaceView.FakeSurfaceHolder holder = Shadows.shadowOf((SurfaceView) activity.findViewById(R.id.surfaceView)).getFakeSurfaceHolder();
        // Iterates a copy, so a callback that adds or removes callbacks doesn't break the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) callback.surfaceCreated(holder);
        // Polls until the background lookup fills the address in.
        PreviewStandIn.waitFor(() -> ReflectionHelpers.getField(activity, "mVideoNormalUrl") != null);
        String stream = ReflectionHelpers.getField(activity, "mVideoNormalUrl");
        assertEquals("frames of a short clip", PreviewStandIn.get(stream));

        activity.findViewById(R.id.ivPlayCenter).performClick();
        // 03:05 comes from the 185400 ms that recordPlayer gives every source.
        PreviewStandIn.waitFor(() -> "03:05".equals(((TextView) activity.findViewById(R.id.tvRight)).getText().toString()));
        assertEquals(DataSource.toDataSource(stream), PreviewStandIn.played.get(0));

        CloudSdkPDSVideoPlayActivity unknown = open("no-such-file");
        // The sleep lets the failed lookup answer. Each waitFor with true just idles the main
        // looper once; the second one runs so the toast posted by the tap is shown.
        Thread.sleep(500);
        PreviewStandIn.waitFor(() -> true);
        unknown.findViewById(R.id.ivPlayCenter).performClick();
        PreviewStandIn.waitFor(() -> true);
        assertEquals("视频转码中，请稍后重试", ShadowToast.getTextOfLatestToast());
        // Only the first screen's source was ever played.
        assertEquals(1, PreviewStandIn.played.size());
    }

    @Test
    public void movieAlbumPlayerSwitchesQuality() throws Exception {
        PreviewStandIn.start("13800000002");
        PreviewStandIn.recordPlayer();
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a connected Wi-Fi network to the system before the player opens.
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        McsContentInfo movie = new McsContentInfo();
        movie.contentName = "album.mp4";
        movie.presentURL = System.getProperty("cloud.server") + "/movie/album-high.mp4";
        movie.presentHURL = System.getProperty("cloud.server") + "/movie/album-super.mp4";
        com.chinamobile.mcloud.sdk.common.activity.video.CloudSdkVideoPlayActivity player = Robolectric.buildActivity(
                com.chinamobile.mcloud.sdk.common.activity.video.CloudSdkVideoPlayActivity.class,
                com.chinamobile.mcloud.sdk.common.activity.video.CloudSdkVideoPlayActivity.getIntent(app, movie, true)).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder holder = Shadows.shadowOf((SurfaceView) player.findViewById(R.id.surfaceView)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) callback.surfaceCreated(holder);
        // There is no tap here: the player starts presentURL by itself once the surface is
        // created.
        PreviewStandIn.waitFor(() -> player.mediaPlayer.isPlaying());
        assertEquals(DataSource.toDataSource(movie.presentURL), PreviewStandIn.played.get(0));

        // the user picks the other quality while the first plays: that one plays (the player
        // refuses calls in a wrong state, as a device's does)
        Shadows.shadowOf(player.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // tvSuper picks presentHURL; the wait needs both a second recorded source and the player
        // running again.
        player.findViewById(R.id.tvSuper).performClick();
        PreviewStandIn.waitFor(() -> PreviewStandIn.played.size() == 2 && player.mediaPlayer.isPlaying());
        assertEquals(DataSource.toDataSource(movie.presentHURL), PreviewStandIn.played.get(1));
    }
}
