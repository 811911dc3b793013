/*
 * Opens the profile from the third tab of the account home and reads its table cells by row and
 * column. It also checks the masked ID number, the toast shown for a missing photo, and the extras
 * of the intent the QR row starts. The class-wide shadows let the tab host run under Robolectric.
 */
package com.lanmenix.account;

import static com.lanmenix.account.CardTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;

import com.lanmenix.common.MyQrCode;
import com.lanmenix.easytong.CustomPushReceiverTest;
import com.lanmenix.smartandroid.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CustomPushReceiverTest.PlainTabHost.class, CustomPushReceiverTest.PlainTabSpec.class})
public class AccountDetailTest {

    @After
    public void tearDown() {
        // Only the screens are destroyed here; the server data is reset by login() at the start of
        // each test.
        CardTestSupport.destroyScreens();
    }

    // The cell at a child row and column index. Non-table rows such as dividers count as children
    // too, so their indices are skipped over. Any child that is not a TableRow holding a TextView
    // makes the casts throw.
    private static String cell(TableLayout table, int row, int column) {
        return ((TextView) ((TableRow) table.getChildAt(row)).getChildAt(column)).getText().toString();
    }

    /** "我的" → "个人资料" shows the card holder's profile with the ID number masked; the photo row tells there is no photo; the QR row opens my QR code. */
    @Test
    public void profileIsShown() throws Exception {
        // login() restarts the server from seed data and waits until the account home has started.
        AccountMain main = CardTestSupport.login("100001", "111111");
        // the login ends on the wallet answer; its photo request runs beside it and the profile reads its answer
        CardTestSupport.await(() -> android.preference.PreferenceManager.getDefaultSharedPreferences(main).getString("GetAccPhoto", null));
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        // Idling after the tab switch lets the fragment be created, so its view exists when it is
        // looked up below.
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment tag "2" matches tab index 2 set just above.
        ListView my = main.getSupportFragmentManager().findFragmentByTag("2").getView().findViewById(R.id.account_fragment_list);
        my.performItemClick(null, 0, 0);
        AccountDetail detail = next(main, AccountDetail.class);

        TableLayout personal = detail.findViewById(R.id.account_detail_per_area);
        // Data rows sit at even indices with dividers between them, so indices 2, 6 and 10 are the
        // fourth, seventh and eleventh children.
        assertEquals("张三", cell(personal, 2, 1));
        assertEquals("计算机学院", cell(personal, 6, 1));
        assertEquals("20230001", cell(personal, 10, 1));
        TableLayout id = detail.findViewById(R.id.account_detail_id_area);
        // Only the first three and the last three digits of the ID number stay visible.
        assertEquals("620***********011", cell(id, 2, 1));
        assertEquals("13800000001", cell(detail.findViewById(R.id.account_detail_contact_area), 0, 1));

        personal.getChildAt(0).performClick();
        // The seed account has no photo, so tapping row 0 gives a toast straight away, with no
        // wait needed.
        assertEquals("您的账户未设置头像", ShadowToast.getTextOfLatestToast());
        personal.getChildAt(4).performClick();
        // This is the first intent the profile screen starts, so no skipping loop is needed,
        // unlike the test of the QR screen itself.
        Intent qr = shadowOf(detail).getNextStartedActivity();
        assertEquals(MyQrCode.class.getName(), qr.getComponent().getClassName());
        assertEquals("计算机学院", qr.getStringExtra("AccDepName"));
    }
}
