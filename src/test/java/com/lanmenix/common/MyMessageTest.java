/*
 * Checks the message centre against the server's data: the latest-per-type list in MyMessage, a
 * type's messages in MessageExpanded, and MessageDetail with an attachment that BroadcastAffix
 * downloads into the external cache. A second message opens with no attachment rows. The receive
 * settings in MessageReceiveSetting are changed by a switch and checked again in a freshly opened
 * screen. The receive helper reads a setting by sending GetNewsReceiveParams through an
 * ActivityHelper and searching the returned list. Each wait polls, because every list and state
 * arrives after a server answer.
 */
package com.lanmenix.common;

import static com.lanmenix.account.CardTestSupport.await;
import static com.lanmenix.account.CardTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmenix.account.AccountMain;
import com.lanmenix.account.CardTestSupport;
import com.lanmenix.smartandroid.R;
import com.lanmenix.util.ActivityHelper;
import com.lanmenix.util.RequestBuilder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MyMessageTest {

    @After
    public void tearDown() {
        CardTestSupport.destroyScreens();
    }

    /**
     * Returns the text of the TextView with this id in the activity as a String.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The message centre lists the latest message of each type; a type lists its messages, one opens with its
     *  attachment (downloaded), one whose attachment is gone opens without; a receive switch is kept by the server. */
    @Test
    public void messagesAndReceiveSettings() throws Exception {
        AccountMain main = CardTestSupport.login("100001", "111111");
        ((ListView) main.findViewById(R.id.account_fragment_list)).performItemClick(null, 9, 9);
        MyMessage messages = next(main, MyMessage.class);
        ListView latest = messages.findViewById(R.id.message_list);
        await(() -> latest.getCount() == 3); // two types and the list's footer
        assertEquals("通知公告", ((Map<?, ?>) latest.getItemAtPosition(0)).get("Type"));
        assertEquals("食堂窗口调整", ((Map<?, ?>) latest.getItemAtPosition(1)).get("Title"));
        assertEquals("消费提醒", ((Map<?, ?>) latest.getItemAtPosition(1)).get("Type")); // news type 6, fifth listed

        latest.performItemClick(null, 0, 0);
        MessageExpanded expanded = next(messages, MessageExpanded.class);
        ListView list = expanded.findViewById(R.id.message_expanded_list);
        // The type opened from position 0 holds three messages, with the newest title at position
        // 0.
        await(() -> list.getCount() == 3);
        assertEquals("寒假放假安排", ((Map<?, ?>) list.getItemAtPosition(0)).get("Title"));

        // The message at position 1 is the one with a downloadable attachment.
        list.performItemClick(null, 1, 1);
        MessageDetail detail = next(expanded, MessageDetail.class);
        assertEquals("本周六凌晨系统维护，暂停服务两小时。", text(detail, R.id.message_detail_content));
        LinearLayout affixes = detail.findViewById(R.id.message_detail_affix);
        assertEquals(1, affixes.getChildCount());
        assertEquals("维护说明.txt", ((TextView) affixes.getChildAt(0).findViewById(R.id.affix_info_name)).getText().toString());
        affixes.getChildAt(0).performClick();
        BroadcastAffix affix = next(detail, BroadcastAffix.class);
        // The state text starts with "已下载" once the download has ended. The file is then read from
        // the external cache dir under the attachment's name and compared as UTF-8 text.
        await(() -> text(affix, R.id.broadcast_affix_state).startsWith("已下载"));
        assertEquals("校园卡系统维护通知\n本周六凌晨系统维护，暂停服务两小时。",
                new String(Files.readAllBytes(new File(affix.getExternalCacheDir(), "维护说明.txt").toPath()), StandardCharsets.UTF_8));

        // the first message says it has an attachment, the server has none: the detail opens without
        list.performItemClick(null, 0, 0);
        MessageDetail withdrawn = next(expanded, MessageDetail.class);
        assertEquals("寒假放假安排", text(withdrawn, R.id.message_detail_title));
        assertEquals(0, ((LinearLayout) withdrawn.findViewById(R.id.message_detail_affix)).getChildCount());

        // The title's add button on MyMessage opens the receive settings rather than a new
        // message.
        messages.findViewById(R.id.title_add).performClick();
        MessageReceiveSetting setting = next(messages, MessageReceiveSetting.class);
        ListView switches = setting.findViewById(R.id.message_setting_list);
        // getChildCount counts only the rows laid out as views, so the test waits for three rows
        // before getChildAt can return them.
        await(() -> switches.getChildCount() == 3);
        CompoundButton first = switches.getChildAt(0).findViewById(R.id.message_setting_item_switch);
        assertTrue(first.isChecked());
        assertFalse(((CompoundButton) switches.getChildAt(2).findViewById(R.id.message_setting_item_switch)).isChecked());
        // Clicking the switch sends SetNewsReceiveParams; the test waits for that answer's Code to
        // read "1".
        first.performClick();
        await(() -> "1".equals(new ActivityHelper(setting).getValue("SetNewsReceiveParams", "Code")));

        // A new MessageReceiveSetting queries the server again, so its switch states show what the
        // server kept: the first is now off and the second is on.
        messages.findViewById(R.id.title_add).performClick();
        MessageReceiveSetting again = next(messages, MessageReceiveSetting.class);
        ListView requeried = again.findViewById(R.id.message_setting_list);
        await(() -> requeried.getChildCount() == 3);
        assertFalse(((CompoundButton) requeried.getChildAt(0).findViewById(R.id.message_setting_item_switch)).isChecked());
        assertTrue(((CompoundButton) requeried.getChildAt(1).findViewById(R.id.message_setting_item_switch)).isChecked());
    }

    /** Whether the server keeps the account's message type received ("接收") or not ("不接收"). */
    private static String receive(android.app.Activity screen, String account, String type) {
        ActivityHelper server = new ActivityHelper(screen);
        java.util.ArrayList<java.util.HashMap<String, String>> types = new java.util.ArrayList<>();
        server.sendRequest("GetNewsReceiveParams", RequestBuilder.buildGetNewsReceiveParams(account, "1"));
        server.getList("GetNewsReceiveParams", types);
        for (Map<String, String> t : types) {
            if (type.equals(t.get("Type"))) {
                return t.get("IsReceive");
            }
        }
        return null;
    }

    /** A receive switch turned off can be turned on again. */
    @Test
    public void aSwitchTurnedOffTurnsOnAgain() throws Exception {
        AccountMain main = CardTestSupport.login("100001", "111111");
        ((ListView) main.findViewById(R.id.account_fragment_list)).performItemClick(null, 9, 9);
        MyMessage messages = next(main, MyMessage.class);
        messages.findViewById(R.id.title_add).performClick();
        MessageReceiveSetting setting = next(messages, MessageReceiveSetting.class);
        ListView switches = setting.findViewById(R.id.message_setting_list);
        await(() -> switches.getChildCount() == 3);
        switches.getChildAt(0).findViewById(R.id.message_setting_item_switch).performClick();
        // The wait also needs the last dialog to be closed, so the second click comes after the
        // first change has completed on screen.
        await(() -> "不接收".equals(receive(setting, "100001", "0")) && !ShadowDialog.getLatestDialog().isShowing());
        switches.getChildAt(0).findViewById(R.id.message_setting_item_switch).performClick();
        // Type "0" must read "接收" again after the second click.
        await(() -> "接收".equals(receive(setting, "100001", "0")));
    }

    /** An account with no receive settings yet (the server answers Code 0) gets every message type switched on. */
    @Test
    public void firstSettingsSwitchEveryTypeOn() throws Exception {
        // This account has no receive settings on the server yet.
        AccountMain main = CardTestSupport.login("100003", "222222");
        ((ListView) main.findViewById(R.id.account_fragment_list)).performItemClick(null, 9, 9);
        MyMessage messages = next(main, MyMessage.class);
        messages.findViewById(R.id.title_add).performClick();
        MessageReceiveSetting setting = next(messages, MessageReceiveSetting.class);
        ActivityHelper server = new ActivityHelper(setting);
        java.util.ArrayList<java.util.HashMap<String, String>> types = new java.util.ArrayList<>();
        // The list is cleared on each poll so the size counts only the latest answer. The wait
        // ends when seven types are returned, and each must then be "接收".
        await(() -> {
            types.clear();
            server.sendRequest("GetNewsReceiveParams", RequestBuilder.buildGetNewsReceiveParams("100003", "1"));
            server.getList("GetNewsReceiveParams", types);
            return types.size() == 7;
        });
        for (Map<String, String> type : types) {
            assertEquals("接收", type.get("IsReceive"));
        }
    }
}
