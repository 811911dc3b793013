/*
 * Drives the bill tab of the account home in Robolectric. After logging in, it switches the tab
 * host to its second tab and waits for the deal list. It opens a consumption deal and two top-up
 * deals and checks their detail screens. It then runs the filter screen and hands its result back
 * to the home, and finally opens the month statistics screen and checks its per-type fragments.
 * The shadows named in @Config replace the tab host and tab spec for the whole run.
 */
package com.lanmenix.account;

import static com.lanmenix.account.CardTestSupport.await;
import static com.lanmenix.account.CardTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;

import com.lanmenix.easytong.CustomPushReceiverTest;
import com.lanmenix.smartandroid.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CustomPushReceiverTest.PlainTabHost.class, CustomPushReceiverTest.PlainTabSpec.class})
public class DealStatisticsTest {

    // Runs after every test, passed or failed, so the helper's clean-up happens even when an
    // assertion stops a test early.
    @After
    public void tearDown() {
        CardTestSupport.destroyScreens();
    }

    // The cast fails with ClassCastException if the id names a view that isn't a TextView, and a
    // missing id fails with NullPointerException, so a wrong id stops the test here.
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The bill tab lists the deals, a deal opens its detail page, the filter keeps one type, and the month bill sums each type. */
    @Test
    public void billsAreListedFilteredAndSummed() throws Exception {
        AccountMain main = CardTestSupport.login("100001", "111111");
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        // The tab change posts its work to the main looper, and idling runs it so that the
        // fragment tagged "1" exists before the next line looks it up.
        shadowOf(Looper.getMainLooper()).idle();
        View bill = main.getSupportFragmentManager().findFragmentByTag("1").getView();
        ListView deals = bill.findViewById(R.id.bill_fragment_list);
        // The count is polled rather than read once, because the list fills only after the tab is
        // shown; five deals are expected for this account.
        await(() -> deals.getCount() == 5);
        assertEquals("充值", ((Map<?, ?>) deals.getItemAtPosition(2)).get("TypeName"));
        // With a null view, performItemClick needs only position and id; row 1 must open
        // ConsumeDetail, which next returns so its fields can be read.
        deals.performItemClick(null, 1, 1);
        ConsumeDetail consume = next(main, ConsumeDetail.class);
        assertEquals("8.00", text(consume.getWindow().getDecorView(), R.id.consume_detail_money));
        assertEquals("第二食堂", text(consume.getWindow().getDecorView(), R.id.consume_detail_business));
        // top-ups: from a bank card (its number masked) and at the counter (no card row)
        deals.performItemClick(null, 2, 2);
        View bank = next(main, RechargeDetail.class).getWindow().getDecorView();
        assertEquals("200.00", text(bank, R.id.recharge_detail_money));
        assertEquals("现金钱包", text(bank, R.id.recharge_detail_wallet_name));
        assertEquals("工商银行", text(bank, R.id.recharge_detail_bank_name));
        assertEquals("6222 **** **** 0001", text(bank, R.id.recharge_detail_bank_card_num));
        assertEquals("239.00", text(bank, R.id.recharge_detail_balance));
        deals.performItemClick(null, 4, 4);
        View counter = next(main, RechargeDetail.class).getWindow().getDecorView();
        assertEquals("服务大厅柜台", text(counter, R.id.recharge_detail_ditch));
        // For a counter top-up the whole card row is GONE, not just left blank.
        assertEquals(View.GONE, counter.findViewById(R.id.recharge_detail_bank_card_num_area).getVisibility());

        bill.findViewById(R.id.bill_fragment_filter).performClick();
        // The filter screen is started for a result, so its request is captured before the filter
        // is built; its intent pairs the result delivered below with this request.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        DealFilter filter = CardTestSupport.open(DealFilter.class);
        ViewGroup types = filter.findViewById(R.id.my_deal_filter_type);
        // Child 2 of the type group holds the subsidy checkbox; only that one type is checked
        // before confirming.
        CheckBox subsidy = (CheckBox) types.getChildAt(2).findViewById(R.id.my_deal_filter_item_cb);
        assertEquals("补助", subsidy.getText().toString());
        subsidy.performClick();
        filter.findViewById(R.id.my_deal_filter_confirm).performClick();
        // Robolectric does not pass results between activities by itself, so main is handed the
        // filter's result intent with RESULT_OK as if the filter had finished.
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        // With only subsidies kept, one deal remains, and it opens SubsidyDetail at row 0.
        await(() -> deals.getCount() == 1);
        deals.performItemClick(null, 0, 0);
        SubsidyDetail detail = next(main, SubsidyDetail.class);
        assertEquals("120.00", text(detail.getWindow().getDecorView(), R.id.subsidy_detail_money));

        bill.findViewById(R.id.bill_fragment_statistics).performClick();
        DealStatistics month = next(main, DealStatistics.class);
        assertEquals("12", text(month.getWindow().getDecorView(), R.id.deal_statistics_month));
        // The category fragments appear only after loading, and waiting for all three lets the
        // lookups by tags "1" and "3" below find them.
        await(() -> month.getSupportFragmentManager().getFragments().size() == 3);
        View consumed = month.getSupportFragmentManager().findFragmentByTag("1").getView();
        assertEquals("消费", text(consumed, R.id.deal_category_name));
        // Consumption sums to 20.50 over 2 deals, while the subsidy total of 120.00 equals the one
        // subsidy deal opened above.
        assertEquals("20.50", text(consumed, R.id.deal_category_money));
        assertEquals("2", text(consumed, R.id.deal_category_times));
        Fragment subsidies = month.getSupportFragmentManager().findFragmentByTag("3");
        assertEquals("120.00", text(subsidies.getView(), R.id.deal_category_money));
    }
}
