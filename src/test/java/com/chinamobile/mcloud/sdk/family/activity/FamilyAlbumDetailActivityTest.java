/*
 * Opens the album detail screen for the first album of the account's first family and checks that
 * the items it lists add up to three. The test parses the family and album JSON from
 * FamilyTestSupport.family into response beans and stores the ones it picks through
 * FamilyCommonUtil. No intent is built, so those stored values are the only way the screen learns
 * which album to show.
 */
package com.chinamobile.mcloud.sdk.family.activity;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.querycloudphoto.QueryCloudPhotoRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.queryfamilycloud.QueryFamilyCloudRsp;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.family.FamilyTestSupport;
import com.chinamobile.mcloud.sdk.family.R;
import com.chinamobile.mcloud.sdk.family.adapter.AlbumDetailAdapter;
import com.chinamobile.mcloud.sdk.family.movie.common.cache.AlbumDetailCache;
import com.chinamobile.mcloud.sdk.family.util.FamilyCommonUtil;
import com.chinamobile.mcloud.sdk.trans.util.engine.Glide3Engine;
import com.chinamobile.mcloud.sdk.trans.util.engine.ImageEngineManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FamilyAlbumDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        FamilyTestSupport.start("13800000001");
        // an album opened by an earlier test stays in the static cache, as in one app process
        AlbumDetailCache.getInstance().clearAlbumDetailList();
    }

    @After
    public void tearDown() throws Exception {
        FamilyTestSupport.stop();
        // Resets the image engine that browseAlbum installs, so a later test does not start with
        // this test's engine.
        ImageEngineManager.getInstance().setImageEngine(null);
    }

    /** Open an album from the albums tab: its pictures and video by upload day. */
    @Test
    public void browseAlbum() throws Exception {
        QueryFamilyCloudRsp families = JsonUtil.parseJsonObject(FamilyTestSupport.family.familiesOf("13800000001"), QueryFamilyCloudRsp.class);
        FamilyCommonUtil.setFamilyCloud(families.familyCloudList.get(0));
        QueryCloudPhotoRsp albums = JsonUtil.parseJsonObject(FamilyTestSupport.family.albumsOf("13800000001", "1001"), QueryCloudPhotoRsp.class);
        FamilyCommonUtil.setCurrentCloudPhoto(albums.getCloudPhotoList().get(0));
        // the albums tab the user comes from sets the image engine
        ImageEngineManager.getInstance().setImageEngine(new Glide3Engine());
        FamilyAlbumDetailActivity detail = Robolectric.buildActivity(FamilyAlbumDetailActivity.class).setup().get();
        RecyclerView list = detail.findViewById(R.id.recyclerView);
        // The adapter is filled by an asynchronous answer, so the test waits for at least one row
        // before it counts.
        FamilyTestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Each adapter row holds one upload day's items, so the total is summed over the rows'
        // contents; rows of 2 and 1 items, for example, give the expected 3.
        int contents = 0;
        for (com.chinamobile.mcloud.sdk.family.movie.bean.AlbumDetailItem row : ((AlbumDetailAdapter) list.getAdapter()).getContents()) {
            contents += row.contents.size();
        }
        assertEquals(3, contents);
    }
}
