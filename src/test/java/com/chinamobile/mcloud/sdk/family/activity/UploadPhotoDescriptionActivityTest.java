/*
 * Uploads one local file with a description into an album through UploadPhotoDescriptionActivity.
 * The picture comes in through DataCacheCenter and the target family and album through intent
 * extras. The test then types a description, taps upload and checks the server data for the
 * album's new count and the stored name and description.
 */
package com.chinamobile.mcloud.sdk.family.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.chinamobile.mcloud.sdk.base.data.localfile.PictureInfoBean;
import com.chinamobile.mcloud.sdk.base.util.SharePreferencesUtil;
import com.chinamobile.mcloud.sdk.common.util.DataCacheCenter;
import com.chinamobile.mcloud.sdk.family.FamilyTestSupport;
import com.chinamobile.mcloud.sdk.family.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class UploadPhotoDescriptionActivityTest {

    @Before
    public void setUp() throws Exception {
        FamilyTestSupport.start("13800000002");
    }

    @After
    public void tearDown() throws Exception {
        FamilyTestSupport.stop();
    }

    /** Upload a picture to a family album with a description. */
    @Test
    public void uploadPictureWithDescription() throws Exception {
        // Only the file's existence and name matter: the bytes are arbitrary, and kite.jpg is the
        // name the server is expected to record.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "kite.jpg");
        Files.write(picture.toPath(), "kite picture".getBytes());
        PictureInfoBean bean = new PictureInfoBean();
        bean.path = picture.getPath();
        DataCacheCenter.addUploadPictureToPhotoDesc(Collections.singletonList(bean));
        // as the album's own screen does before an upload page opens: the album is known
        SharePreferencesUtil.putBoolean("is_from_photo_in", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadPhotoDescriptionActivity.class)
                .putExtra("CLOUD_ID", "1001").putExtra("PHOTO_ID", "P1002").putExtra("mimeType", 1);
        UploadPhotoDescriptionActivity activity = Robolectric.buildActivity(UploadPhotoDescriptionActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_description)).setText("Windy day");
        activity.findViewById(R.id.tv_upload).performClick();
        // The upload finishes asynchronously; the album's JSON reporting a content count of 2 is
        // taken as the sign that it has landed.
        FamilyTestSupport.await(() -> FamilyTestSupport.family.albumsOf("13800000002", "1001").contains("\"contentNum\":2"));
        // Once the upload has succeeded, the screen closes itself.
        assertTrue(activity.isFinishing());
        // This matches the count right after the Garden album's name and the uploader's account,
        // so a count of 2 on another album cannot satisfy it.
        assertTrue(FamilyTestSupport.family.albumsOf("13800000002", "1001").contains("\"photoName\":\"Garden\",\"commonAccountInfo\":{\"account\":\"13800000002\",\"accountType\":\"1\"},\"contentNum\":2"));
        // The album's contents must hold the file's name with the typed description next to it.
        assertTrue(FamilyTestSupport.family.contentsOf("P1002").contains("\"contentName\":\"kite.jpg\",\"contentDesc\":\"Windy day\""));
    }
}
