/*
 * Follows a category from Main's messages tab into MessageExpanded against the local server.
 * Opening the first category starts MessageExpanded for app id jwc, whose list shows two messages;
 * clicking each one opens H5Activity on its target, and the option dialog deletes the first. Back
 * on Main, the unread summary and the category's red count must reflect the reads and the delete
 * from the server. Teardown waits for workers, then destroys both activities.
 */
package com.lanmenix.easytong;

import static app.home.MessagesFragmentTest.page;
import static com.lanmenix.account.CardTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmenix.account.CardTestSupport;
import com.lanmenix.smartandroid.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import app.home.MessagesFragmentTest;

/** The messages of one category: opening one marks it read on the stand-in, the option icon deletes one. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CustomPushReceiverTest.PlainTabHost.class, CustomPushReceiverTest.PlainTabSpec.class})
public class MessageExpandedTest {
    // Both lifecycles are kept, so Main can be paused while MessageExpanded is in front and both
    // can be destroyed at teardown.
    private ActivityController<Main> main;
    private ActivityController<MessageExpanded> messages;

    @Before
    public void startServer() {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
        CardTestSupport.startServer();
    }

    @After
    public void forgetLogin() {
        CardTestSupport.awaitWorkers();
        // MessageExpanded is destroyed before Main, the reverse of the order they were started in.
        messages.pause().stop().destroy();
        main.pause().stop().destroy();
        CardTestSupport.forgetLogin();
    }

    // Reads one row's value as text from the list's HashMap item; a missing key gives "null"
    // through String.valueOf.
    static String field(ListView list, int position, String key) {
        return String.valueOf(((HashMap<?, ?>) list.getItemAtPosition(position)).get(key));
    }

    @Test
    public void openingAMessageMarksItReadAndTheOptionDeletesOne() throws Exception {
        main = Robolectric.buildActivity(Main.class).setup();
        Main m = MessagesFragmentTest.messagesTab(main);
        TextView unread = m.findViewById(R.id.messages_unread);
        // Both the unread summary and the two category rows must be loaded before a row is
        // clicked.
        await(() -> "2条未读消息".equals(unread.getText().toString()) && page(m, 0).getCount() == 2);

        ListView categories = page(m, 0);
        categories.performItemClick(categories.getChildAt(0), 0, 0);
        Intent open = await(() -> shadowOf(m).getNextStartedActivity());
        assertEquals("jwc", open.getStringExtra("appId"));
        // Main is paused and stopped as if another activity covered it, so restart later replays
        // its return to the front.
        main.pause().stop();
        messages = Robolectric.buildActivity(MessageExpanded.class, open).setup();
        ListView list = messages.get().findViewById(R.id.message_expanded_list);
        // Footer views are left out, so only the message rows are counted.
        await(() -> list.getCount() - list.getFooterViewsCount() == 2);
        assertEquals("选课通知", field(list, 0, "message_title"));
        assertEquals("期末考试安排已发布", field(list, 1, "message_title"));

        // the newest opens at once; the exam notice asks the gateway for its ticket first
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent page = await(() -> shadowOf(messages.get()).getNextStartedActivity());
        assertEquals(H5Activity.class.getName(), page.getComponent().getClassName());
        assertEquals(field(list, 0, "message_click_target"), page.getStringExtra("Url"));
        // After the click, the item in the list is flagged as read.
        assertEquals("1", field(list, 0, "is_read"));
        list.performItemClick(list.getChildAt(1), 1, 1);
        page = await(() -> shadowOf(messages.get()).getNextStartedActivity());
        assertEquals(field(list, 1, "message_click_target"), page.getStringExtra("Url"));

        list.getChildAt(0).findViewById(R.id.message_expanded_item_opt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.message_option_delete).performClick();
        // Waits for the server-confirmed toast and for the list to drop to one row; the exam
        // notice is then the only one left.
        await(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()) && list.getCount() - list.getFooterViewsCount() == 1);
        assertEquals("期末考试安排已发布", field(list, 0, "message_title"));

        // back on the tab: both were read on the stand-in and one of them is gone
        messages.pause().stop();
        // restart then resume brings Main back to the front, and the await allows for the tab to
        // reload.
        main.restart().resume();
        // Both messages were read and one was deleted, so nothing is unread and the category's
        // count is 0.
        await(() -> "暂无未读消息".equals(unread.getText().toString()) && "0".equals(field(page(m, 0), 0, "red_count")));
    }
}
