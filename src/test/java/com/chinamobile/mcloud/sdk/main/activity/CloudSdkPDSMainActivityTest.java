package com.chinamobile.mcloud.sdk.main.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chinamobile.mcloud.community.activity.PreviewStandIn;
import com.chinamobile.mcloud.community.manager.CloudStandIn;
import com.chinamobile.mcloud.community.manager.McsCloudSDK;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkAppConfig;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkTitleBar;
import com.chinamobile.mcloud.sdk.main.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The newer platform's home screen, opened for a signed-in user, against the cloud stand-in: function grid, today's dynamics, "more", the app download icon. */
@RunWith(RobolectricTestRunner.class)
public class CloudSdkPDSMainActivityTest {

    private org.robolectric.android.controller.ActivityController<CloudSdkPDSMainActivity> screen;

    @After
    public void tearDown() throws Exception {
        // the screen leaves EventBus and the message centre as it does when closed
        if (screen != null) screen.pause().stop().destroy();
        PreviewStandIn.releaseSdk();
    }

    /** the rows the personal news list has laid out */
    static List<View> rows(androidx.fragment.app.FragmentActivity activity) {
        androidx.fragment.app.Fragment personal = activity.getSupportFragmentManager().findFragmentByTag("PersonalFragment");
        List<View> rows = new ArrayList<>();
        RecyclerView list = personal == null || personal.getView() == null ? null : personal.getView().findViewById(R.id.recyclerview);
        for (int i = 0; list != null && i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    /** the names the function grid shows */
    static List<String> functions(View view) {
        List<String> names = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return names;
        if (view.getId() == R.id.tv_name) names.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) names.addAll(functions(((ViewGroup) view).getChildAt(i)));
        }
        return names;
    }

    /** the day row of today's pictures ("新增2张图片") */
    static View pictureRow(List<View> rows) {
        for (View row : rows) {
            TextView action = row.findViewById(R.id.tv_action);
            if (action != null && action.getText().toString().endsWith("张图片")) return row;
        }
        return null;
    }

    @Test
    public void showsFunctionsAndTodaysDynamics() throws Exception {
        CloudStandIn.start();
        CloudStandIn.login("13800000001");
        McsCloudSDK sdk = McsCloudSDK.getInstance();
        Application app = RuntimeEnvironment.getApplication();
        // signed in, the host's entry opens the newer platform's home
        shadowOf(app).clearNextStartedActivities();
        sdk.lanZhouUniversityLogin("cpid", "886", "1.0.0", "ssokey", "campus", "sdk", null, null);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(CloudSdkPDSMainActivity.class.getName(), home.getComponent().getClassName());
        screen = Robolectric.buildActivity(CloudSdkPDSMainActivity.class, home).setup();
        CloudSdkPDSMainActivity activity = screen.get();

        // the grid of the home advert's modules, then "mine"
        PreviewStandIn.waitFor(() -> functions(activity.findViewById(R.id.functionViewPager)).size() == 7);
        assertEquals(Arrays.asList("文件", "家庭", "共享群", "相册备份", "通讯录备份", "会员中心", "我的"),
                functions(activity.findViewById(R.id.functionViewPager)));

        // the personal tab draws today's pictures and today's documents of the seeded tree, a row each
        activity.findViewById(R.id.radioBtnPersonal).performClick();
        PreviewStandIn.waitFor(() -> rows(activity).size() == 2);
        View pictures = pictureRow(rows(activity));
        assertEquals("新增2张图片", ((TextView) pictures.findViewById(R.id.tv_action)).getText().toString());
        // "more" opens the day's pictures
        shadowOf(app).clearNextStartedActivities();
        pictures.findViewById(R.id.layout_more).performClick();
        Intent more = shadowOf(app).getNextStartedActivity();
        assertEquals(CloudSdkPDSMoreNewsActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(1, more.getIntExtra("INTENT_CONTENT_TYPE", 0));

        // the full app is not installed, so its download page opens
        ((CloudSdkTitleBar) activity.findViewById(R.id.titleBar)).getRightThirdImg().performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(CloudSdkAppConfig.APP_UPDATE_URL, next.getDataString());
    }
}
