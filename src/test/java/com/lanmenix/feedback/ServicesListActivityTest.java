/*
 * Robolectric test that drives the shuttle-bus order list from the home screen through confirming
 * a ride, rating it on the comment screen and reading the rating back on the detail screen. Rows
 * arrive asynchronously, so the test waits on the list's adapter and reads each row by asking the
 * adapter to build that row's view. The single controller field is set by the test and torn down
 * in close. The shared helpers in CardTestSupport are reset there, so the next test starts with no
 * screens and no login.
 */
package com.lanmenix.feedback;

import static com.lanmenix.account.CardTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmenix.account.CardTestSupport;
import com.lanmenix.easytong.CustomPushReceiverTest;
import com.lanmenix.easytong.Main;
import com.lanmenix.smartandroid.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CustomPushReceiverTest.PlainTabHost.class, CustomPushReceiverTest.PlainTabSpec.class})
public class ServicesListActivityTest {
    // Set inside the test; close uses it without a null check, so every test in this class must
    // build it.
    private ActivityController<ServicesListActivity> screen;

    @After
    public void close() {
        // Runs the lifecycle down in order before the shared state is reset.
        screen.pause().stop().destroy();
        ShadowToast.reset();
        CardTestSupport.destroyScreens();
        CardTestSupport.forgetLogin();
        CardTestSupport.startServer();
    }

    // Builds the row's view afresh from the adapter with no recycled view, so the text reflects
    // the adapter's data at the moment of the call.
    private String state(ListView list, int row) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tv_service_state)).getText().toString();
    }

    /** The shuttle-bus orders, a ride confirmed, a completed ride rated (an empty comment is refused). */
    @Test
    public void rideIsConfirmedAndRated() throws Exception {
        CardTestSupport.startServer();
        Main main = CardTestSupport.open(Main.class);
        // the login fetches the person's card account, which the screens read
        CardTestSupport.gatewayLogin("20230001", "Campus@2023");
        screen = Robolectric.buildActivity(ServicesListActivity.class, CardTestSupport.tapHome(main, "班车服务")).setup();
        ServicesListActivity services = screen.get();
        ListView list = services.findViewById(R.id.lv_services);
        // Rows come from the server after setup, so the assertions wait until at least four are
        // there.
        await(() -> list.getAdapter().getCount() >= 4);
        assertEquals("进行中", state(list, 0));
        assertEquals("已完成", state(list, 1));
        assertEquals("已取消", state(list, 2));
        assertEquals("12月16日 07:30", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_time)).getText().toString());

        // The first row's button confirms the ongoing ride; the list reloads, hence waiting for
        // row 0 to read "已完成".
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_item).performClick();
        await(() -> list.getAdapter().getCount() >= 4 && "已完成".equals(state(list, 0)));

        list.getAdapter().getView(1, null, list).findViewById(R.id.btn_item).performClick();
        // Row 1's button starts the comment screen; its intent is taken from the shadow and built
        // into a controller of its own.
        Intent open = shadowOf(services).getNextStartedActivity();
        ServiceCommentActivity comment = Robolectric.buildActivity(ServiceCommentActivity.class, open).setup().get();
        comment.findViewById(R.id.grade_satisfaction).performClick();
        // Submitting with a grade but no text is refused with the et_comment_un_null toast.
        comment.findViewById(R.id.submit_btn).performClick();
        assertEquals(comment.getString(R.string.et_comment_un_null), ShadowToast.getTextOfLatestToast());
        ((EditText) comment.findViewById(R.id.content)).setText("准时，司机很好");
        comment.findViewById(R.id.submit_btn).performClick();
        await(comment::isFinishing);
        assertEquals(comment.getString(R.string.comment_success), ShadowToast.getTextOfLatestToast());
        // The list and the comment screen are separate controllers, so the comment's result intent
        // is handed back to the list by hand, as the platform would do on return.
        shadowOf(services).receiveResult(open, Activity.RESULT_OK, shadowOf(comment).getResultIntent());
        await(() -> list.getAdapter().getCount() >= 4 && "已评价".equals(state(list, 1)));
        // Clicking row 1 opens its detail, which must show the grade and comment just saved.
        list.performItemClick(null, 1, 1);
        ServiceDetailActivity detail = Robolectric.buildActivity(ServiceDetailActivity.class, shadowOf(services).getNextStartedActivity()).setup().get();
        assertEquals("满意", ((TextView) detail.findViewById(R.id.tv_satisfaction)).getText().toString());
        assertEquals("准时，司机很好", ((TextView) detail.findViewById(R.id.tv_comment)).getText().toString());
    }
}
