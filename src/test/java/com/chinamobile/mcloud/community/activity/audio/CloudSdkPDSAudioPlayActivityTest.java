package com.chinamobile.mcloud.community.activity.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.widget.TextView;

import com.chinamobile.mcloud.community.R;
import com.chinamobile.mcloud.community.activity.PreviewStandIn;
import com.chinamobile.mcloud.sdk.base.data.McsContentInfo;
import com.chinamobile.mcloud.sdk.base.data.getdisk.McsPDSFileInfo;
import com.chinamobile.mcloud.sdk.trans.TransTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/** The audio screen asks the stand-in for the file's stream address and plays it; an unknown file plays nothing. */
@RunWith(RobolectricTestRunner.class)
public class CloudSdkPDSAudioPlayActivityTest {
    /**
     * Runs after each test, so the next start initialises the SDK with its own application.
     */
    @After
    public void tearDown() throws Exception {
        PreviewStandIn.stop();
    }

    /**
     * Builds the file info the route carries under "data"; only fileId changes between calls, and
     * the screen comes back already set up.
     */
    private static CloudSdkPDSAudioPlayActivity open(String fileId) {
        McsPDSFileInfo info = new McsPDSFileInfo();
        info.fileId = fileId;
        info.name = "song.mp3";
        info.fileExtension = "mp3";
        info.size = "9";
        return PreviewStandIn.open(CloudSdkPDSAudioPlayActivity.class, "/mcsCommunity/cloudSdk/CloudSdkPDSAudioPlayActivity", info);
    }

    @Test
    public void playsTheStreamOfTheStandIn() throws Exception {
        // Signs in this phone. recordPlayer then makes every source 185400 ms long, which the
        // screen shows as 03:05, since 185 s is 3 min 5 s.
        PreviewStandIn.start("13800000002");
        PreviewStandIn.recordPlayer();
        CloudSdkPDSAudioPlayActivity activity = open(PreviewStandIn.fileId("song.mp3"));
        // The stream address arrives on an OkHttp thread, so the test polls while idling the main
        // looper.
        PreviewStandIn.waitFor(() -> ReflectionHelpers.getField(activity, "filePath") != null);
        String stream = ReflectionHelpers.getField(activity, "filePath");
        assertEquals("la la la", PreviewStandIn.get(stream));

        activity.findViewById(R.id.ivPlayContainer).performClick();
        PreviewStandIn.waitFor(() -> "03:05".equals(((TextView) activity.findViewById(R.id.tvRight)).getText().toString()));
        assertEquals(DataSource.toDataSource(stream), PreviewStandIn.played.get(0));

        CloudSdkPDSAudioPlayActivity unknown = open("no-such-file");
        // There is no condition to poll for here: the sleep gives the failed lookup time to
        // answer, and waitFor with true idles the main looper once.
        Thread.sleep(500);
        PreviewStandIn.waitFor(() -> true);
        unknown.findViewById(R.id.ivPlayContainer).performClick();
        // A tap without an address creates no player, and the count of sources stays at the first
        // screen's one.
        assertNull(ReflectionHelpers.getField(unknown, "mediaPlayer"));
        assertEquals(1, PreviewStandIn.played.size());
    }

    /** Legacy platform: a track the user paused stays paused when the user leaves the screen and comes back */
    @Test
    public void aPausedTrackStaysPausedWhenTheScreenComesBack() throws Exception {
        PreviewStandIn.start("13800000002");
        PreviewStandIn.recordPlayer();
        McsContentInfo info = new McsContentInfo();
        info.contentID = "song";
        info.contentName = "song.mp3";
        info.presentURL = TransTestSupport.server.url() + "/standin-data/song.mp3";
        ActivityController<CloudSdkAudioPlayActivity> screen = Robolectric.buildActivity(CloudSdkAudioPlayActivity.class,
                CloudSdkAudioPlayActivity.getIntent(RuntimeEnvironment.getApplication(), info)).setup();
        CloudSdkAudioPlayActivity activity = screen.get();
        activity.findViewById(R.id.ivPlayContainer).performClick();
        PreviewStandIn.waitFor(() -> "03:05".equals(((TextView) activity.findViewById(R.id.tvRight)).getText().toString()));
        // Lets three seconds of playback pass so the track is running before the pause.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        MediaPlayer player = ReflectionHelpers.getField(activity, "mediaPlayer");
        assertTrue(player.isPlaying());

        // This second tap pauses; the lifecycle calls that follow are the user leaving and coming
        // back, and the check is on the same player object read before.
        activity.findViewById(R.id.ivPlayContainer).performClick();
        screen.pause().stop().restart().start().resume();
        assertFalse(player.isPlaying());
        screen.pause().stop().destroy();
    }
}
