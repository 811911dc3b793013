/*
 * Opens the found-card screen from the fourth entry of the account home list and waits for at
 * least two rows. It then checks the message and card name of the first two rows in order,
 * building each row through the adapter.
 */
package com.lanmenix.account;

import static com.lanmenix.account.CardTestSupport.await;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmenix.smartandroid.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PickCardTest {

    @After
    public void tearDown() {
        CardTestSupport.destroyScreens();
    }

    /** The account home's "拾卡信息" lists the found cards of the account, each with where to collect it. */
    @Test
    public void foundCardsAreListed() throws Exception {
        AccountMain main = CardTestSupport.login("100001", "111111");
        ListView home = main.findViewById(R.id.account_fragment_list);
        // Position 3 of the home list is the entry that must open PickCard.
        home.performItemClick(null, 3, 3);
        PickCard pick = CardTestSupport.next(main, PickCard.class);
        ListView cards = pick.findViewById(R.id.pick_card_list);
        await(() -> cards.getAdapter().getCount() >= 2);
        assertEquals("您的卡已被拾到，请到图书馆一楼服务台处领取!", row(cards, 0, R.id.pick_card_content));
        assertEquals("副卡", row(cards, 0, R.id.pick_card_name));
        assertEquals("您的卡已被拾到，请到第一食堂收银台处领取!", row(cards, 1, R.id.pick_card_content));
        assertEquals("主卡", row(cards, 1, R.id.pick_card_name));
    }

    /**
     * Builds a fresh row from the adapter instead of reading the list's children, so a row can be
     * checked whether or not the ListView has laid it out; a null convertView forces a new view.
     */
    private static String row(ListView list, int position, int id) {
        View item = list.getAdapter().getView(position, null, list);
        return ((TextView) item.findViewById(id)).getText().toString();
    }
}
