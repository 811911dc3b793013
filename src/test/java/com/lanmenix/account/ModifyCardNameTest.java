/*
 * Renames the second card from the card list. It first clears the name and commits to get the
 * empty-name toast, then commits a new name and reads success from the next started activity's
 * "Msg" extra. Finally it pauses and resumes the list and waits for row 1's "CardName" to show the
 * new name.
 */
package com.lanmenix.account;

import static com.lanmenix.account.CardTestSupport.await;
import static com.lanmenix.account.CardTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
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
public class ModifyCardNameTest {

    /** Rename a card from the card list; an empty name is refused, the new name shows in the list. */
    @Test
    public void cardIsRenamed() throws Exception {
        CardTestSupport.login("100001", "111111");
        ActivityController<CardList> c = Robolectric.buildActivity(CardList.class).setup();
        ListView cards = c.get().findViewById(R.id.card_list_view);
        await(() -> cards.getAdapter().getCount() >= 2);
        // Row 1 is the card renamed, and the final wait reads the same position.
        cards.performItemClick(null, 1, 1);
        ModifyCardName rename = next(c.get(), ModifyCardName.class);

        // The clear button empties the input, so the commit meets the empty-name check and its
        // toast is read at once.
        rename.findViewById(R.id.modify_card_name_clear).performClick();
        rename.findViewById(R.id.modify_card_name_commit).performClick();
        assertEquals("请输入卡片名称", ShadowToast.getTextOfLatestToast());

        ((EditText) rename.findViewById(R.id.modify_card_name_input)).setText("饭卡");
        rename.findViewById(R.id.modify_card_name_commit).performClick();
        Intent result = await(() -> shadowOf(rename).getNextStartedActivity());
        assertEquals("修改别名成功", result.getStringExtra("Msg"));
        // Pausing and resuming the list makes it load again; the wait polls until row 1 carries
        // the new name.
        c.pause().resume();
        await(() -> cards.getAdapter().getCount() >= 2 && "饭卡".equals(((Map<?, ?>) cards.getAdapter().getItem(1)).get("CardName")));
    }
}
