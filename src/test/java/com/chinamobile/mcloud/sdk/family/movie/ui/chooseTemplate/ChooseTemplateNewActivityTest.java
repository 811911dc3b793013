package com.chinamobile.mcloud.sdk.family.movie.ui.chooseTemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Process;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.FamilyCloud;
import com.chinamobile.mcloud.sdk.family.FamilyTestSupport;
import com.chinamobile.mcloud.sdk.family.R;
import com.chinamobile.mcloud.sdk.family.movie.bean.AlbumDetailItem;
import com.chinamobile.mcloud.sdk.family.movie.lib.FaMovieKit;
import com.chinamobile.mcloud.sdk.family.movie.lib.bean.MovieBean;
import com.chinamobile.mcloud.sdk.family.movie.lib.utils.MaterialCallback;
import com.chinamobile.mcloud.sdk.family.movie.ui.choosePic.TemplateChoosePicActivity;
import com.chinamobile.mcloud.sdk.family.movie.ui.choosePic.adapter.TemplateChoosePicAdapter;
import com.chinamobile.mcloud.sdk.family.movie.widget.irecyclerview.IRecyclerView;
import com.chinamobile.mcloud.sdk.family.util.FamilyCommonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.Serializable;

@RunWith(RobolectricTestRunner.class)
public class ChooseTemplateNewActivityTest {
    private volatile MovieBean templates;

    @Before
    public void setUp() throws Exception {
        FamilyTestSupport.start("13800000001");
    }

    @After
    public void tearDown() throws Exception {
        FamilyTestSupport.stop();
    }

    /** K57 choose a template, use it, then pick from the family's recent pictures. */
    @Test
    public void useTemplateAndPickPictures() throws Exception {
        FamilyCloud cloud = new FamilyCloud();
        cloud.cloudID = "1001";
        FamilyCommonUtil.setFamilyCloud(cloud);
        // the user has granted all-files access in the system settings
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackagesForUid(Process.myUid(), RuntimeEnvironment.getApplication().getPackageName());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        FaMovieKit.getMovieMaterial(new MaterialCallback() {
            public void onSuccess(MovieBean movieBean) { templates = movieBean; }
            public void onFail() { }
        });
        FamilyTestSupport.await(() -> templates != null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseTemplateNewActivity.class)
                .putExtra(ChooseTemplateNewActivity.MOVIE_LIST, (Serializable) templates.templateVOs);
        ChooseTemplateNewActivity choose = Robolectric.buildActivity(ChooseTemplateNewActivity.class, intent).setup().get();
        choose.findViewById(R.id.rl_use_button).performClick();
        FamilyTestSupport.await(() -> shadowOf(choose).peekNextStartedActivity() != null);
        Intent next = shadowOf(choose).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(TemplateChoosePicActivity.class.getName(), next.getComponent().getClassName());

        TemplateChoosePicActivity pick = Robolectric.buildActivity(TemplateChoosePicActivity.class, next).setup().get();
        IRecyclerView list = pick.findViewById(R.id.rlv_album_detail);
        FamilyTestSupport.await(() -> list.getIAdapter().getItemCount() > 0);
        // the family's three pictures (the video is left out), one row per upload day
        int pictures = 0;
        for (AlbumDetailItem row : ((TemplateChoosePicAdapter) list.getIAdapter()).getContents()) {
            pictures += row.contents.size();
        }
        assertEquals(3, pictures);
    }
}
