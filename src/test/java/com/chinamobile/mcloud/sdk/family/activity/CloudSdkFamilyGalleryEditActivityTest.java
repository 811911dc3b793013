/*
 * Walks one album through the detail, edit and create screens: a blank new name is refused, a new
 * name is saved, then the album is deleted. Robolectric does not start activities for real, so the
 * test builds each next screen from the Intent the previous one started. It also hands the rename
 * result back by hand with receiveResult. Every screen is built through open(...), which records
 * its controller so tearDown can end them all. setUp makes the first family current and installs
 * an image engine for the screens' pictures, and tearDown clears that engine again.
 */
package com.chinamobile.mcloud.sdk.family.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.querycloudphoto.QueryCloudPhotoRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.queryfamilycloud.QueryFamilyCloudRsp;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.family.FamilyTestSupport;
import com.chinamobile.mcloud.sdk.family.R;
import com.chinamobile.mcloud.sdk.family.util.FamilyCommonUtil;
import com.chinamobile.mcloud.sdk.trans.util.engine.Glide3Engine;
import com.chinamobile.mcloud.sdk.trans.util.engine.ImageEngineManager;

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

@RunWith(RobolectricTestRunner.class)
public class CloudSdkFamilyGalleryEditActivityTest {
    /**
     * Every controller open(...) built in the current test, ended in order by tearDown.
     */
    private final java.util.List<ActivityController<?>> opened = new java.util.ArrayList<>();

    @Before
    public void setUp() throws Exception {
        FamilyTestSupport.start("13800000001");
        QueryFamilyCloudRsp families = JsonUtil.parseJsonObject(FamilyTestSupport.family.familiesOf("13800000001"), QueryFamilyCloudRsp.class);
        FamilyCommonUtil.setFamilyCloud(families.familyCloudList.get(0));
        // The image engine lives in a shared singleton, so tearDown resets it to null to keep it
        // from reaching other tests.
        ImageEngineManager.getInstance().setImageEngine(new Glide3Engine());
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        FamilyTestSupport.stop();
        ImageEngineManager.getInstance().setImageEngine(null);
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        opened.add(c);
        return c.get();
    }

    private String albums() {
        return FamilyTestSupport.family.albumsOf("13800000001", "1001");
    }

    /** From the album's detail, "edit": a blank name can't be sent, a new one renames the album, then the album is deleted. */
    @Test
    public void renameAndDeleteAlbum() throws Exception {
        // The first album from the service becomes current, and the detail screen takes its album
        // from there, so it is opened with a null intent; this album is Holiday with id P1001, and
        // the listing also holds Garden.
        QueryCloudPhotoRsp albums = JsonUtil.parseJsonObject(albums(), QueryCloudPhotoRsp.class);
        FamilyCommonUtil.setCurrentCloudPhoto(albums.getCloudPhotoList().get(0));
        FamilyAlbumDetailActivity detail = open(FamilyAlbumDetailActivity.class, null);
        detail.findViewById(R.id.act_edit_album_ll).performClick();
        // Tapping edit on the detail screen started an activity, and that Intent builds the edit
        // screen.
        CloudSdkFamilyGalleryEditActivity edit = open(CloudSdkFamilyGalleryEditActivity.class, shadowOf(detail).getNextStartedActivity());
        TextView name = edit.findViewById(R.id.tvEdit);
        assertEquals("Holiday", name.getText().toString());

        name.performClick();
        // Tapping the name starts the create screen to ask for a new name; the Intent is kept
        // because receiveResult must match it.
        Intent ask = shadowOf(edit).getNextStartedActivity();
        CloudSdkFamilyGalleryCreateActivity rename = open(CloudSdkFamilyGalleryCreateActivity.class, ask);
        EditText field = rename.findViewById(R.id.edt);
        View ok = rename.findViewById(R.id.tvRight);
        // Two spaces count as blank, so the ok button stays disabled and nothing can be sent.
        field.setText("  ");
        assertFalse(ok.isEnabled());
        field.setText("Beach 2026");
        ok.performClick();
        // The create screen's result is handed to the edit screen as RESULT_OK for the ask Intent,
        // and receiving it is what makes the edit screen send the rename.
        shadowOf(edit).receiveResult(ask, Activity.RESULT_OK, shadowOf(rename).getResultIntent());
        FamilyTestSupport.await(() -> albums().contains("Beach 2026"));
        FamilyTestSupport.await(() -> "Beach 2026".equals(name.getText().toString()));
        assertEquals("Beach 2026", name.getText().toString());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        Thread.sleep(600); // the screen takes a second tap only half a second after the first
        edit.findViewById(R.id.tvDelete).performClick();
        ShadowLooper.idleMainLooper();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(com.chinamobile.mcloud.sdk.common.R.id.positive).performClick();
        // The edit screen finishes once the delete succeeds; the service then no longer lists
        // P1001 but still lists Garden.
        FamilyTestSupport.await(edit::isFinishing);
        assertFalse(albums().contains("P1001"));
        assertTrue(albums().contains("Garden"));
        // The edit screen's result Intent carries IS_EXIT_ALBUM set to true.
        assertTrue(shadowOf(edit).getResultIntent().getBooleanExtra("IS_EXIT_ALBUM", false));
    }
}
