/*
 * Exercises the pending-fee list and its payment screen for a logged-in account. The first test
 * pays one fee after a wrong pay password is refused, then refuses a second fee, reading each
 * outcome from the "Msg" extra of the next started activity. The second test checks that pausing
 * and resuming the list clears a checked fee, its total and the submit button. The third repeats
 * the check-and-count with Robolectric's receiver-export validation switched on through a system
 * property.
 */
package com.lanmenix.account;

import static com.lanmenix.account.CardTestSupport.await;
import static com.lanmenix.account.CardTestSupport.enterInDialog;
import static com.lanmenix.account.CardTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmenix.smartandroid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListPaymentTest {

    /** Pay one pending fee (a wrong pay password is refused) and refuse another. */
    @Test
    public void feeIsPaidAndAnotherRefused() throws Exception {
        CardTestSupport.login("100001", "111111");
        ListPayTotal total = Robolectric.buildActivity(ListPayTotal.class).setup().get();
        ListView fees = total.findViewById(R.id.list_pay_total_list);
        await(() -> fees.getAdapter().getCount() >= 2);
        // the payable wallets the list screen loads after the fees
        await(() -> {
            java.util.ArrayList<java.util.HashMap<String, String>> wallets = new java.util.ArrayList<>();
            new com.lanmenix.util.ActivityHelper(total).getList("GetTransferOutWallet", wallets);
            return !wallets.isEmpty();
        });

        fees.performItemClick(null, 0, 0);
        ListPayment pay = next(total, ListPayment.class);
        pay.findViewById(R.id.list_pay_submit).performClick();
        enterInDialog("000000");
        // A wrong pay password must produce some toast; only its presence is checked, not its
        // wording.
        assertNotNull(await(ShadowToast::getTextOfLatestToast));
        // Clearing the toast record keeps the wait below from matching the refusal toast just
        // shown.
        ShadowToast.reset();
        pay.findViewById(R.id.list_pay_submit).performClick();
        enterInDialog("123456");
        // Whichever comes first ends the wait, a started activity or a toast. A failed payment
        // therefore stops with its toast text instead of timing out, and assertTrue prints that
        // text.
        Object paid = await(() -> {
            Intent started = shadowOf(pay).getNextStartedActivity();
            return started != null ? started : ShadowToast.getTextOfLatestToast();
        });
        assertTrue(String.valueOf(paid), paid instanceof Intent);
        assertEquals("缴费成功", ((Intent) paid).getStringExtra("Msg"));

        fees.performItemClick(null, 1, 1);
        ListPayment refuse = next(total, ListPayment.class);
        refuse.findViewById(R.id.list_pay_refuse).performClick();
        // Refusing a fee also asks for the pay password before the result screen starts.
        enterInDialog("123456");
        Intent refused = await(() -> shadowOf(refuse).getNextStartedActivity());
        assertEquals("拒缴成功", refused.getStringExtra("Msg"));
    }

    /** A fee checked, then opened and left: back on the list nothing is checked, counted or payable. */
    @Test
    public void returningToTheListClearsTheChecks() throws Exception {
        CardTestSupport.login("100001", "111111");
        ActivityController<ListPayTotal> screen = Robolectric.buildActivity(ListPayTotal.class).setup();
        ListPayTotal total = screen.get();
        ListView fees = total.findViewById(R.id.list_pay_total_list);
        TextView money = total.findViewById(R.id.list_pay_total_money);
        await(() -> fees.getChildCount() >= 2);
        CheckBox first = fees.getChildAt(0).findViewById(R.id.list_pay_total_item_checkbox);
        first.performClick();
        // Checking the first fee, of 120.00, makes the total read "￥120.00".
        await(() -> "￥120.00".equals(money.getText().toString()));

        fees.performItemClick(null, 0, 0);
        next(total, ListPayment.class);
        // Pausing and resuming the list runs the lifecycle it goes through on coming back from the
        // payment screen, which is what must clear the checks.
        screen.pause().resume();
        await(() -> !((CheckBox) fees.getChildAt(0).findViewById(R.id.list_pay_total_item_checkbox)).isChecked());
        assertEquals("0.00", money.getText().toString());
        assertFalse(total.findViewById(R.id.list_pay_total_submit).isEnabled());
    }

    /** Under Android 14's rule on registered receivers, the list opens and a checked fee is counted. */
    @Test
    public void checkedFeeIsCountedUnderTheReceiverExportRule() throws Exception {
        CardTestSupport.login("100001", "111111");
        // Set before the screen is built, so Robolectric checks every runtime receiver
        // registration for the export flag Android 14 requires; the finally clears it so later
        // tests run without the check.
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        try {
            ListPayTotal total = Robolectric.buildActivity(ListPayTotal.class).setup().get();
            ListView fees = total.findViewById(R.id.list_pay_total_list);
            TextView money = total.findViewById(R.id.list_pay_total_money);
            await(() -> fees.getChildCount() >= 2);
            ((CheckBox) fees.getChildAt(0).findViewById(R.id.list_pay_total_item_checkbox)).performClick();
            await(() -> "￥120.00".equals(money.getText().toString()));
        } finally {
            System.clearProperty("robolectric.validateReceiverExportFlags");
        }
    }
}
