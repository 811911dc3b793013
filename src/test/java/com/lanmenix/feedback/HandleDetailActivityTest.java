/*
 * Covers the handler side of feedback with staff account 10010001, whose gateway login lands on
 * Main and whose Home entry shows the handle button. That button opens AdviceListActivity with the
 * pending items. The tests open items in HandleDetailActivity and check the content, category and
 * whether the writer's section shows. They also answer an item, with an empty answer refused, and
 * see it leave the list once the detail's result is delivered. A third test checks that a recorded
 * voice item reaches the player as exactly the bytes that were sent. The list's controller is
 * stored in screen so close can tear it down.
 */
package com.lanmenix.feedback;

import static com.lanmenix.account.CardTestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CustomPushReceiverTest.PlainTabHost.class, CustomPushReceiverTest.PlainTabSpec.class})
public class HandleDetailActivityTest {
    // Assigned when a test builds the handle list; stays null if the test fails before that point.
    private ActivityController<AdviceListActivity> screen;

    @After
    public void close() {
        // Null when a test ended before the list was built.
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        ShadowToast.reset();
        CardTestSupport.destroyScreens();
        CardTestSupport.forgetLogin();
        // Restarted after each test, so the next one starts against a freshly started server; each
        // test also starts it at its beginning.
        CardTestSupport.startServer();
    }

    /** A staff member (handler rights from IsDealPerson at login) answers a pending item; an empty answer is refused. */
    @Test
    public void staffAnswersAPendingItem() throws Exception {
        CardTestSupport.startServer();
        Main main = CardTestSupport.open(Main.class);
        // gatewayLogin returns the intent the login leads to, and a staff login must go to Main.
        assertEquals(Main.class.getName(), CardTestSupport.gatewayLogin("10010001", "Teach@2023").getComponent().getClassName());
        // the feedback entry of Home offers a handler the list of items to handle
        AdviceActivity advice = Robolectric.buildActivity(AdviceActivity.class, CardTestSupport.tapHome(main, "校园之声")).setup().get();
        // Visible here because this account logs in with handler rights.
        assertEquals(View.VISIBLE, advice.findViewById(R.id.advice_handle).getVisibility());
        advice.findViewById(R.id.advice_handle).performClick();
        screen = Robolectric.buildActivity(AdviceListActivity.class, shadowOf(advice).getNextStartedActivity()).setup();
        AdviceListActivity list = screen.get();
        assertEquals(list.getString(R.string.my_handle), ((TextView) list.findViewById(R.id.title_second_text)).getText().toString());
        ListView items = list.findViewById(R.id.lv_advice);
        // The adapter reports 3 once the pending items have loaded; rows 0 and 1 are S002 and
        // S003, in that order.
        await(() -> items.getAdapter().getCount() == 3);
        assertEquals("S002", ((Map<?, ?>) items.getAdapter().getItem(0)).get("MessageNum"));
        assertEquals("S003", ((Map<?, ?>) items.getAdapter().getItem(1)).get("MessageNum"));

        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // Opens the first pending item, S002.
        items.performItemClick(null, 0, 0);
        // The started intent is kept as open, because receiveResult later needs the same intent to
        // match the result to this request.
        Intent open = shadowOf(list).getNextStartedActivity();
        HandleDetailActivity detail = Robolectric.buildActivity(HandleDetailActivity.class, open).setup().get();
        TextView content = detail.findViewById(R.id.tv_content);
        await(() -> "3号楼热水供应不稳定。".equals(content.getText().toString()));
        assertEquals("宿舍管理", ((TextView) detail.findViewById(R.id.tv_type)).getText().toString());
        // S002 was written anonymously: the writer stays hidden
        assertEquals(View.GONE, detail.findViewById(R.id.msg_layout).getVisibility());

        detail.findViewById(R.id.btn_submit).performClick();
        // An empty answer is refused with the handle_content_error toast and the screen stays
        // open.
        assertEquals(detail.getString(R.string.handle_content_error), ShadowToast.getTextOfLatestToast());
        ((EditText) detail.findViewById(R.id.et_sendmessage)).setText("已联系物业，明日检修。");
        detail.findViewById(R.id.btn_submit).performClick();
        // The detail finishes once the answer is accepted; the success toast is read only after
        // that.
        await(detail::isFinishing);
        assertEquals(detail.getString(R.string.handle_success), ShadowToast.getTextOfLatestToast());
        // The detail's result is delivered to the list by hand, as the framework would when the
        // detail returns.
        shadowOf(list).receiveResult(open, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        // Waits for the count to drop to 2 with row 0 loaded, so S002 is gone and S003 has moved
        // to the top.
        await(() -> items.getAdapter().getCount() == 2 && items.getAdapter().getItem(0) != null);
        assertEquals("S003", ((Map<?, ?>) items.getAdapter().getItem(0)).get("MessageNum"));
    }

    /** The handler sees who wrote an item written under the writer's name (S003). */
    @Test
    public void handlerSeesTheNamedWriter() throws Exception {
        CardTestSupport.startServer();
        Main main = CardTestSupport.open(Main.class);
        CardTestSupport.gatewayLogin("10010001", "Teach@2023");
        AdviceActivity advice = Robolectric.buildActivity(AdviceActivity.class, CardTestSupport.tapHome(main, "校园之声")).setup().get();
        advice.findViewById(R.id.advice_handle).performClick();
        screen = Robolectric.buildActivity(AdviceListActivity.class, shadowOf(advice).getNextStartedActivity()).setup();
        AdviceListActivity list = screen.get();
        ListView items = list.findViewById(R.id.lv_advice);
        await(() -> items.getAdapter().getCount() == 3);
        // The provider is installed before the tap opens the detail's player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());

        // Row 1 is S003, the item written under the writer's name.
        items.performItemClick(null, 1, 1);
        HandleDetailActivity detail = Robolectric.buildActivity(HandleDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        await(() -> "教学楼投影仪经常无法开机。".equals(((TextView) detail.findViewById(R.id.tv_content)).getText().toString()));
        // Unlike S002, the writer's section is shown, filled with the writer's name.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.msg_layout).getVisibility());
        assertEquals("李四", ((TextView) detail.findViewById(R.id.acc_name)).getText().toString());
    }

    /** The handler hears the voice of the item opened: the player is given the file saved from that item. */
    @Test
    public void handlerHearsTheItemsVoice() throws Exception {
        CardTestSupport.startServer();
        Main main = CardTestSupport.open(Main.class);
        CardTestSupport.gatewayLogin("10010001", "Teach@2023");
        // a spoken item is sent (no microphone here: the recording's file is written in its place)
        AdviceActivity advice = Robolectric.buildActivity(AdviceActivity.class, CardTestSupport.tapHome(main, "校园之声")).setup().get();
        ((EditText) advice.findViewById(R.id.advice_content)).setText("请听录音");
        // The record control is tapped, then the file a recording would leave is written straight
        // to the external cache as AudioSend.aac, so submit has something to send.
        advice.findViewById(R.id.advice_record).performClick();
        // The exact bytes matter only because they are later compared one for one with what the
        // player received.
        byte[] recorded = {0x23, 0x21, 0x41, 0x4D, 0x52, 0x0A, 1, 2, 3, 4};
        Files.write(new File(advice.getExternalCacheDir(), "AudioSend.aac").toPath(), recorded);
        advice.findViewById(R.id.advice_submit).performClick();
        // Confirms that submitting opened the user's list; the returned screen is not used.
        CardTestSupport.next(advice, AdviceListActivity.class);

        // A second AdviceActivity from Home, for the same staff account, reaches the handle list
        // where the new item now appears.
        AdviceActivity handle = Robolectric.buildActivity(AdviceActivity.class, CardTestSupport.tapHome(main, "校园之声")).setup().get();
        handle.findViewById(R.id.advice_handle).performClick();
        screen = Robolectric.buildActivity(AdviceListActivity.class, shadowOf(handle).getNextStartedActivity()).setup();
        AdviceListActivity list = screen.get();
        ListView items = list.findViewById(R.id.lv_advice);
        // Four rows now, where the earlier tests saw 3, because the spoken item has joined the
        // pending items.
        await(() -> items.getAdapter().getCount() == 4);
        // the player reads the file it is given
        File saved = new File(list.getExternalCacheDir(), "AudioReceive.amr");
        List<byte[]> heard = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            // Each source given to the player adds one entry. A missing file records empty bytes,
            // which then fail the comparison.
            heard.add(saved.exists() ? readAll(saved) : new byte[0]);
            return new ShadowMediaPlayer.MediaInfo();
        });
        int spoken = 0;
        // The spoken item is located by its Content, because its position in the list is not
        // fixed.
        while (!"请听录音".equals(((Map<?, ?>) items.getAdapter().getItem(spoken)).get("Content"))) {
            spoken++;
        }
        items.performItemClick(null, spoken, spoken);
        HandleDetailActivity detail = Robolectric.buildActivity(HandleDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        await(() -> "请听录音".equals(((TextView) detail.findViewById(R.id.tv_content)).getText().toString()));
        // Exactly one entry means the player was given a source once for this item.
        assertEquals(1, heard.size());
        assertArrayEquals(recorded, heard.get(0));
    }

    // Wraps the checked IOException in UncheckedIOException, so this can be called from the
    // provider lambda, which cannot throw checked exceptions.
    private static byte[] readAll(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
