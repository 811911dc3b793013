/*
 * Reports a card lost from the report-lost list after a refused wrong card password, then checks
 * the result screen's "Msg" extra. After a pause and resume, the same card's action changes from
 * "挂失" to "解挂".
 */
package com.lanmenix.account;

import static com.lanmenix.account.CardTestSupport.await;
import static com.lanmenix.account.CardTestSupport.enterInDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.lanmenix.smartandroid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ReportLostTest {

    /** Report a card lost with the card password (a wrong one is refused), then the card offers unlocking. */
    @Test
    public void cardIsReportedLostWithItsPassword() throws Exception {
        CardTestSupport.login("100001", "111111");
        ActivityController<ReportLost> c = Robolectric.buildActivity(ReportLost.class).setup();
        ListView cards = c.get().findViewById(R.id.report_lost_list);
        await(() -> cards.getAdapter().getCount() >= 2);
        // Before the report, row 0's OptName is "挂失"; the same row is checked again at the end.
        assertEquals("挂失", ((Map<?, ?>) cards.getAdapter().getItem(0)).get("OptName"));

        // Each click on the row asks for the card password through a dialog, which enterInDialog
        // fills.
        cards.performItemClick(null, 0, 0);
        enterInDialog("000000");
        String refused = await(ShadowToast::getTextOfLatestToast);
        // A wrong card password is refused with any non-empty toast.
        assertNotEquals("", refused);

        cards.performItemClick(null, 0, 0);
        enterInDialog("123456");
        Intent result = await(() -> shadowOf(c.get()).getNextStartedActivity());
        assertEquals("挂失成功", result.getStringExtra("Msg"));
        // Pausing and resuming reloads the list, and the wait polls until row 0 shows the changed
        // action.
        c.pause().resume();
        await(() -> cards.getAdapter().getCount() >= 2 && "解挂".equals(((Map<?, ?>) cards.getAdapter().getItem(0)).get("OptName")));
    }
}
