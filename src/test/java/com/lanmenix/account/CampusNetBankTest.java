/*
 * Binds a second bank card and then unbinds one on the campus net bank screen. The list is
 * reloaded by pausing and resuming the screen's controller, and each change is checked through the
 * rows' CardNum fields. @After clears toasts and reseeds the server.
 */
package com.lanmenix.account;

import static com.lanmenix.account.CardTestSupport.await;
import static com.lanmenix.account.CardTestSupport.enterInDialog;
import static com.lanmenix.account.CardTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.lanmenix.smartandroid.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CampusNetBankTest {

    @After
    public void restart() {
        ShadowToast.reset();
        CardTestSupport.startServer();
    }

    /** Bind a second bank card (a short number is refused), then unbind one (a wrong password is refused). */
    @Test
    public void bankCardIsBoundAndUnbound() throws Exception {
        AccountMain main = CardTestSupport.login("100001", "111111");
        ListView menu = main.findViewById(R.id.account_fragment_list);
        // Menu position 5 starts the net bank screen. It is built directly so the test keeps its
        // controller for the pause and resume calls.
        menu.performItemClick(null, 5, 5);
        ActivityController<CampusNetBank> screen = Robolectric.buildActivity(CampusNetBank.class,
                await(() -> shadowOf(main).getNextStartedActivity())).setup();
        CampusNetBank bank = screen.get();
        ListView cards = bank.findViewById(R.id.campus_net_bank_list);
        await(() -> cards.getAdapter().getItem(0) != null);
        cards.performItemClick(null, 1, 1);
        SignBankCard sign = next(bank, SignBankCard.class);
        EditText number = sign.findViewById(R.id.sign_bank_card_num);
        // Five digits make a number that is too short. The card number is typed with append, so
        // each digit joins the text already in the field.
        for (char c : "12345".toCharArray()) {
            number.append(String.valueOf(c));
        }
        sign.findViewById(R.id.sign_bank_card_bt).performClick();
        assertEquals("银行卡号长度不正确", ShadowToast.getTextOfLatestToast());
        // These digits join the five above to make 1234567890123456, which is 16 digits in all.
        for (char c : "67890123456".toCharArray()) {
            number.append(String.valueOf(c));
        }
        sign.findViewById(R.id.sign_bank_card_bt).performClick();
        enterInDialog("123456");
        Intent signed = await(() -> shadowOf(sign).getNextStartedActivity());
        assertEquals("银行卡签约成功", signed.getStringExtra("Msg"));

        // Pausing and resuming reruns the screen's resume step, which refills the same ListView,
        // so the cards reference is still valid.
        screen.pause().resume();
        ListView two = cards;
        await(() -> two.getAdapter().getCount() == 3);
        // CardNum holds the last four digits, 3456, of the 16 digits typed above.
        assertEquals("3456", ((Map<?, ?>) two.getAdapter().getItem(1)).get("CardNum"));
        // A row built with a null convertView still wires its unbind button, which opens the
        // password dialog.
        two.getAdapter().getView(0, null, two).findViewById(R.id.bank_card_list_item_unsign).performClick();
        // The toast is cleared after the click, so await waits for the answer to the wrong
        // password and not for an older message.
        ShadowToast.reset();
        enterInDialog("000000");
        assertEquals("交易密码错误", await(ShadowToast::getTextOfLatestToast));
        two.getAdapter().getView(0, null, two).findViewById(R.id.bank_card_list_item_unsign).performClick();
        enterInDialog("123456");
        Intent unsigned = await(() -> shadowOf(bank).getNextStartedActivity());
        assertEquals("解约成功", unsigned.getStringExtra("Msg"));

        screen.pause().resume();
        await(() -> cards.getAdapter().getCount() == 2);
        // The card left at position 0 is the new one, so the card unbound was the one first in the
        // list.
        assertEquals("3456", ((Map<?, ?>) cards.getAdapter().getItem(0)).get("CardNum"));
        // This controller was not registered through next() or open(), so the test has to destroy
        // it itself.
        screen.pause().stop().destroy();
    }
}
