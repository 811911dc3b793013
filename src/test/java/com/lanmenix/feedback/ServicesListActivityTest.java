package com.lanmenix.feedback;

import static com.lanmenix.account.CardTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmenix.account.CardTestSupport;
import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.Command;
import com.lanmenix.utility.LoginHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServicesListActivityTest {
    private ActivityController<ServicesListActivity> screen;

    @After
    public void close() {
        screen.pause().stop().destroy();
        ShadowToast.reset();
        CardTestSupport.startServer();
    }

    private String state(ListView list, int row) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tv_service_state)).getText().toString();
    }

    /** J49: the shuttle-bus orders, a ride confirmed, a completed ride rated (an empty comment is refused). */
    @Test
    public void rideIsConfirmedAndRated() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        CardTestSupport.startServer();
        // the card account of the signed-in person, as the screens read it (nothing in the code asks for it yet)
        assertTrue(new LoginHelper(home).sendGetRequest("GetAccInfoByPercode", Command.creator(new String[]{"PerCode"}, "20230001")));
        screen = Robolectric.buildActivity(ServicesListActivity.class).setup();
        ServicesListActivity services = screen.get();
        ListView list = services.findViewById(R.id.lv_services);
        await(() -> list.getAdapter().getCount() >= 4);
        assertEquals("进行中", state(list, 0));
        assertEquals("已完成", state(list, 1));
        assertEquals("已取消", state(list, 2));
        assertEquals("12月16日 07:30", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_time)).getText().toString());

        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_item).performClick();
        await(() -> list.getAdapter().getCount() >= 4 && "已完成".equals(state(list, 0)));

        list.getAdapter().getView(1, null, list).findViewById(R.id.btn_item).performClick();
        Intent open = shadowOf(services).getNextStartedActivity();
        ServiceCommentActivity comment = Robolectric.buildActivity(ServiceCommentActivity.class, open).setup().get();
        comment.findViewById(R.id.grade_satisfaction).performClick();
        comment.findViewById(R.id.submit_btn).performClick();
        assertEquals(comment.getString(R.string.et_comment_un_null), ShadowToast.getTextOfLatestToast());
        ((EditText) comment.findViewById(R.id.content)).setText("准时，司机很好");
        comment.findViewById(R.id.submit_btn).performClick();
        await(comment::isFinishing);
        assertEquals(comment.getString(R.string.comment_success), ShadowToast.getTextOfLatestToast());
        shadowOf(services).receiveResult(open, Activity.RESULT_OK, shadowOf(comment).getResultIntent());
        await(() -> list.getAdapter().getCount() >= 4 && "已评价".equals(state(list, 1)));
        list.performItemClick(null, 1, 1);
        ServiceDetailActivity detail = Robolectric.buildActivity(ServiceDetailActivity.class, shadowOf(services).getNextStartedActivity()).setup().get();
        assertEquals("满意", ((TextView) detail.findViewById(R.id.tv_satisfaction)).getText().toString());
        assertEquals("准时，司机很好", ((TextView) detail.findViewById(R.id.tv_comment)).getText().toString());
    }
}
