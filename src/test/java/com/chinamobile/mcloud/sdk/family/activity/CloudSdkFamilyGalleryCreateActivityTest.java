/*
 * Checks that the album-create screen, opened with family 1001 and a typed name, creates the album
 * on the test family service, opens the album's detail screen and makes the new album the current
 * one.
 */
package com.chinamobile.mcloud.sdk.family.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.chinamobile.mcloud.sdk.family.FamilyTestSupport;
import com.chinamobile.mcloud.sdk.family.R;
import com.chinamobile.mcloud.sdk.family.util.FamilyCommonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CloudSdkFamilyGalleryCreateActivityTest {

    @Before
    public void setUp() throws Exception {
        FamilyTestSupport.start("13800000001");
    }

    @After
    public void tearDown() throws Exception {
        FamilyTestSupport.stop();
    }

    /** Create an album from the albums tab's "create album"; the new album opens. */
    @Test
    public void createAlbum() throws Exception {
        // Here the family comes only from the "cloudId" extra, because setUp sets no current
        // family.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudSdkFamilyGalleryCreateActivity.class).putExtra("cloudId", "1001");
        CloudSdkFamilyGalleryCreateActivity create = Robolectric.buildActivity(CloudSdkFamilyGalleryCreateActivity.class, intent).setup().get();
        ((EditText) create.findViewById(R.id.edt)).setText("Birthday");
        create.findViewById(R.id.tvRight).performClick();
        // Creation is asynchronous, and starting the detail screen is its last visible step; peek
        // waits without consuming the Intent, so the check below can still read it.
        FamilyTestSupport.await(() -> shadowOf(create).peekNextStartedActivity() != null);
        // The album listing is JSON text, so the check looks for the exact photoName pair.
        assertTrue(FamilyTestSupport.family.albumsOf("13800000001", "1001").contains("\"photoName\":\"Birthday\""));
        assertEquals(FamilyAlbumDetailActivity.class.getName(), shadowOf(create).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Birthday", FamilyCommonUtil.getCurrentCloudPhoto().getPhotoName());
    }
}
