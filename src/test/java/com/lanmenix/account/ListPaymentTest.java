package com.lanmenix.account;

import static com.lanmenix.account.CardTestSupport.await;
import static com.lanmenix.account.CardTestSupport.enterInDialog;
import static com.lanmenix.account.CardTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.lanmenix.smartandroid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListPaymentTest {

    /** J65: pay one pending fee (a wrong pay password is refused) and refuse another. */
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
        assertNotNull(await(ShadowToast::getTextOfLatestToast));
        ShadowToast.reset();
        pay.findViewById(R.id.list_pay_submit).performClick();
        enterInDialog("123456");
        Object paid = await(() -> {
            Intent started = shadowOf(pay).getNextStartedActivity();
            return started != null ? started : ShadowToast.getTextOfLatestToast();
        });
        assertTrue(String.valueOf(paid), paid instanceof Intent);
        assertEquals("缴费成功", ((Intent) paid).getStringExtra("Msg"));

        fees.performItemClick(null, 1, 1);
        ListPayment refuse = next(total, ListPayment.class);
        refuse.findViewById(R.id.list_pay_refuse).performClick();
        enterInDialog("123456");
        Intent refused = await(() -> shadowOf(refuse).getNextStartedActivity());
        assertEquals("拒缴成功", refused.getStringExtra("Msg"));
    }
}
