package com.chinamobile.mcloud.sdk.family;

import static org.junit.Assert.assertEquals;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.ContentInfo;
import com.chinamobile.mcloud.sdk.trans.download.DownloadEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FamilyDownloadTest {

    @Before
    public void setUp() throws Exception {
        FamilyTestSupport.start("13800000001");
    }

    @After
    public void tearDown() throws Exception {
        FamilyTestSupport.stop();
    }

    /** Download two pictures of a family album (what the album screen hands to the download event). */
    @Test
    public void downloadAlbumPictures() throws Exception {
        String[] ids = FamilyTestSupport.family.contentIdsOf("P1001");
        List<ContentInfo> list = new ArrayList<>();
        String[] names = {"beach.jpg", "hill.jpg"};
        for (int i = 0; i < 2; i++) {
            ContentInfo info = new ContentInfo();
            info.setContentID(ids[i]);
            info.setContentName(names[i]);
            info.setUpdateTime("20260102100000");
            list.add(info);
        }
        // The content names become the file names under PICTURE_PATH, as the checks below expect.
        DownloadEvent.getInstance().startFamilyDownload(list, "1001", "P1001");
        File beach = new File(DownloadEvent.PICTURE_PATH, "beach.jpg");
        File hill = new File(DownloadEvent.PICTURE_PATH, "hill.jpg");
        // length() returns 0 for a file not yet created, so the check can poll before the download
        // writes anything.
        FamilyTestSupport.await(() -> beach.length() > 0 && hill.length() > 0);
        assertEquals("beach picture", new String(Files.readAllBytes(beach.toPath())));
        assertEquals("hill picture", new String(Files.readAllBytes(hill.toPath())));
    }
}
