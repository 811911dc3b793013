/*
 * Logs an operator in through the OptLogin screen under Robolectric, with the server from
 * CardTestSupport.startServer behind it, first with a wrong password and then with the right one.
 * After the wrong try the test pumps the main looper and checks that nothing was started. After
 * the right one it follows the started OptMain, opens its third tab and that tab's first list
 * entry, and reads both tables of the resulting OptInfo screen through rows.
 */
package com.lanmenix.opt;

import static com.lanmenix.account.CardTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lanmenix.account.CardTestSupport;
import com.lanmenix.easytong.CustomPushReceiverTest;
import com.lanmenix.smartandroid.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CustomPushReceiverTest.PlainTabHost.class, CustomPushReceiverTest.PlainTabSpec.class})
public class OptLoginTest {
    @After
    public void tearDown() {
        CardTestSupport.destroyScreens();
    }

    /** Operator login; a wrong password keeps the login screen, the right one opens the operator home on its card-management tab; 个人信息 shows the operator's information. */
    @Test
    public void operatorLogsIn() throws Exception {
        CardTestSupport.startServer();
        OptLogin login = Robolectric.buildActivity(OptLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.opt_login_usr_name)).setText("admin01");
        ((EditText) login.findViewById(R.id.opt_login_password)).setText("wrong1");
        login.findViewById(R.id.opt_login_bt).performClick();
        // Fifty rounds of idling the main looper, each followed by a 10 ms sleep, give the
        // background login reply about half a second to arrive and be handled, so the checks below
        // see its result rather than a request still in flight.
        for (int i = 0; i < 50; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());

        ((EditText) login.findViewById(R.id.opt_login_password)).setText("admin123");
        login.findViewById(R.id.opt_login_bt).performClick();
        OptMain main = CardTestSupport.next(login, OptMain.class);
        // Runs pending main-thread work so the first tab's fragment is attached before it is
        // looked up by tag "0".
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("0") instanceof com.lanmenix.fragment.CardFragment);

        // 我的 → 个人信息 shows what the login fetched about the operator
        ((android.widget.TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(2).performClick();
        // The third tab's fragment and its view appear later, so await keeps asking until getView
        // is not null.
        ListView my = await(() -> main.getSupportFragmentManager().findFragmentByTag("2").getView()).findViewById(R.id.account_fragment_list);
        my.performItemClick(null, 0, 0);
        OptInfo info = CardTestSupport.next(main, OptInfo.class);
        // Both tables go into one map; a title present in both would keep the contact area's
        // value.
        Map<String, String> rows = rows(info.findViewById(R.id.opt_info_per_area));
        rows.putAll(rows(info.findViewById(R.id.opt_info_contact_area)));
        assertEquals("赵管理", rows.get("操作员名称"));
        assertEquals("卡务管理员", rows.get("所属角色"));
        assertEquals("620102197001010044", rows.get("身份证号"));
        assertEquals("账务操作员", rows.get("操作员类别"));
        assertEquals("op@campus.test", rows.get("电子邮箱"));
        assertEquals("13900000001", rows.get("手机号"));
    }

    /** The title and value of each row of text in a table. */
    private static Map<String, String> rows(TableLayout table) {
        Map<String, String> rows = new HashMap<>();
        for (int i = 0; i < table.getChildCount(); i++) {
            TableRow row = (TableRow) table.getChildAt(i);
            // Rows whose first child is not a TextView are skipped; a row that is kept must also
            // have a TextView as its second child.
            if (row.getChildAt(0) instanceof TextView) {
                rows.put(((TextView) row.getChildAt(0)).getText().toString(), ((TextView) row.getChildAt(1)).getText().toString());
            }
        }
        return rows;
    }
}
