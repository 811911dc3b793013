/*
 * Drives the university entry of McsCloudSDK twice, first signed out and then signed in, and
 * checks which activity each call starts. Before the second call the test signs in with a host SSO
 * token. It then builds CloudSdkMainActivity from the recorded intent and waits for the function
 * grid and the personal dynamics. It opens the day's pictures through "more" and finally creates a
 * folder from the upload popup. The test stores its activity controller in the screen field so
 * tearDown can close the activity before PreviewStandIn.stop runs.
 */
package com.chinamobile.mcloud.sdk.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chinamobile.mcloud.community.activity.CloudSdkSmsLoginActivity;
import com.chinamobile.mcloud.community.activity.PreviewStandIn;
import com.chinamobile.mcloud.community.manager.CloudStandIn;
import com.chinamobile.mcloud.community.manager.McsCloudSDK;
import com.chinamobile.mcloud.sdk.base.config.Constant;
import com.chinamobile.mcloud.sdk.base.data.McsCatalogInfo;
import com.chinamobile.mcloud.sdk.base.data.sdk.McsLoginInfo;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkTitleBar;
import com.chinamobile.mcloud.sdk.file.filelist.CloudSdkFileListActivity;
import com.chinamobile.mcloud.sdk.main.R;
import com.chinamobile.mcloud.sdk.trans.TransTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.cloud.FileTreeProbe;

/** Legacy platform: the university entry opens the SMS login, then, signed in, the legacy home (grid, today's row, "more"); its "new folder" makes a folder. */
@RunWith(RobolectricTestRunner.class)
public class CloudSdkMainActivityTest {
    /**
     * The same account is passed to PreviewStandIn.start, used as the login passid and used for
     * the server-side folder lookup, so the new folder is looked for under the root of the user
     * who made it.
     */
    private static final String USER = "13800000002";
    /**
     * Stays null if the test fails before the activity is built, which is why tearDown checks it
     * first.
     */
    private ActivityController<CloudSdkMainActivity> screen;

    @After
    public void tearDown() throws Exception {
        // ActivityController needs the lifecycle states in this order; destroying the activity
        // releases it before the server is stopped on the next line.
        if (screen != null) screen.pause().stop().destroy();
        PreviewStandIn.stop();
    }

    /**
     * Returns the personal fragment's list item count, or -1 while the fragment, its view, the
     * list or its adapter is still missing, so a wait condition such as ">= 2" stays false during
     * loading instead of throwing.
     */
    private static int dynamics(CloudSdkMainActivity activity) {
        Fragment personal = activity.getSupportFragmentManager().findFragmentByTag("PersonalFragment");
        RecyclerView list = personal == null || personal.getView() == null ? null : personal.getView().findViewById(R.id.recyclerview);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /**
     * Scans every fragment for a DialogFragment whose dialog holds edit_content and returns the
     * dialog's decor view, so that both the name field and the confirm button can be found from
     * it; it returns null until that dialog is shown.
     */
    private static View folderDialog(CloudSdkMainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().findViewById(R.id.edit_content) != null) {
                return ((DialogFragment) f).getDialog().getWindow().getDecorView();
            }
        }
        return null;
    }

    @Test
    public void universityEntryThenLegacyHome() throws Exception {
        // The server has to be running before any SDK call below.
        PreviewStandIn.start(USER);
        McsCloudSDK sdk = McsCloudSDK.getInstance();
        Application app = RuntimeEnvironment.getApplication();
        // Signing out first makes the entry call take the signed-out branch whatever an earlier
        // test left behind.
        sdk.loginOut();
        // not signed in, the entry opens the SMS login marked for the university
        sdk.lanZhouUniversityLogin("cpid", "886", "1.0.0", "ssokey", "campus", "sdk", null, null);
        // getNextStartedActivity removes the intent from the application shadow's queue, so the
        // next read returns a later start.
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(CloudSdkSmsLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(Constant.LANZHOU_UNIVERSITY, login.getIntExtra(Constant.SMS_LOGIN_TYPE, 0));
        // signed in (here through the host's token), the same entry opens the legacy user's home
        McsLoginInfo info = new McsLoginInfo();
        info.setPassid(USER);
        info.setSsoToken("sso-" + USER);
        info.setPintype(1);
        // The test continues only after the login callback reports success, so the second entry
        // call sees a signed-in user.
        CloudStandIn.Login done = new CloudStandIn.Login();
        sdk.login(null, info, done);
        assertTrue(done.await().success);
        // Discards any starts queued by the login so the next read returns the intent from the
        // second entry call.
        shadowOf(app).clearNextStartedActivities();
        sdk.lanZhouUniversityLogin("cpid", "886", "1.0.0", "ssokey", "campus", "sdk", null, null);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(CloudSdkMainActivity.class.getName(), home.getComponent().getClassName());

        // the legacy home: the grid of the home advert's modules, then "mine"; today's new files of the stand-in
        screen = Robolectric.buildActivity(CloudSdkMainActivity.class, home).setup();
        CloudSdkMainActivity activity = screen.get();
        // functions skips views that are not visible, so the count of 7 covers only names that are
        // actually shown.
        PreviewStandIn.waitFor(() -> CloudSdkPDSMainActivityTest.functions(activity.findViewById(R.id.functionViewPager)).size() == 7);
        assertEquals(java.util.Arrays.asList("文件", "家庭", "共享群", "相册备份", "通讯录备份", "会员中心", "我的"),
                CloudSdkPDSMainActivityTest.functions(activity.findViewById(R.id.functionViewPager)));
        // The personal dynamics must have loaded at least two items before the tab is switched.
        PreviewStandIn.waitFor(() -> dynamics(activity) >= 2);
        // the personal tab draws today's row; its pictures' "more" opens the day's pictures
        activity.findViewById(R.id.radioBtnPersonal).performClick();
        PreviewStandIn.waitFor(() -> CloudSdkPDSMainActivityTest.pictureRow(CloudSdkPDSMainActivityTest.rows(activity)) != null);
        View pictures = CloudSdkPDSMainActivityTest.pictureRow(CloudSdkPDSMainActivityTest.rows(activity));
        assertEquals("新增2张图片", ((android.widget.TextView) pictures.findViewById(R.id.tv_action)).getText().toString());
        // Cleared so the read after the click returns the intent started by "more".
        shadowOf(app).clearNextStartedActivities();
        pictures.findViewById(R.id.layout_more).performClick();
        Intent more = shadowOf(app).getNextStartedActivity();
        // this home shows the personal dynamics, as the newer one does
        assertEquals(CloudSdkPDSMoreNewsActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()), more.getStringExtra("date"));

        // "new folder" in the upload window: an empty name is refused, a new one is made in the root and opened
        ((CloudSdkTitleBar) activity.findViewById(R.id.titleBar)).getChildAt(3).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.iv_upload_newfile).performClick();
        PreviewStandIn.waitFor(() -> folderDialog(activity) != null);
        View dialog = folderDialog(activity);
        Thread.sleep(600); // taps closer than 500 ms apart are dropped as double taps
        // The name field is still empty here, so this tap produces the toast checked on the next
        // line and no folder is made.
        dialog.findViewById(R.id.tv_sure).performClick();
        assertEquals("请输入新文件夹的名称", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.edit_content)).setText("毕业照");
        Thread.sleep(600);
        dialog.findViewById(R.id.tv_sure).performClick();
        // The folder is created asynchronously; peek leaves the intent in the queue, so the get on
        // the next line still returns it.
        PreviewStandIn.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(CloudSdkFileListActivity.class.getName(), opened.getComponent().getClassName());
        // The list screen receives the created catalog as a serialized McsCatalogInfo under this
        // key.
        assertEquals("毕业照", ((McsCatalogInfo) opened.getSerializableExtra("INTENT_PARAM_CLASS")).catalogName);
        // This reads the root folder names straight from the server, which confirms the folder
        // exists there and not just in the UI.
        assertTrue(FileTreeProbe.names(TransTestSupport.server, USER, "/").contains("毕业照"));
    }
}
