/*
 * Covers the feedback flow for an ordinary user. Main is opened, the user logs in through the
 * gateway, and AdviceActivity is built from the intent produced by Home's 校园之声 tile. The first
 * test checks the title and the hidden handler entry, and that empty content is refused. It then
 * checks that a submitted complaint appears in AdviceListActivity, opens AdviceDetailActivity with
 * its text, and can be found with the list's search bar. The second test submits with the
 * anonymous box ticked and checks that the detail page shows it ticked.
 */
package com.lanmenix.feedback;

import static com.lanmenix.account.CardTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmenix.account.CardTestSupport;
import com.lanmenix.easytong.CustomPushReceiverTest;
import com.lanmenix.easytong.Main;
import com.lanmenix.smartandroid.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CustomPushReceiverTest.PlainTabHost.class, CustomPushReceiverTest.PlainTabSpec.class})
public class AdviceActivityTest {

    @After
    public void close() {
        // Open screens are destroyed before the login is forgotten, so none is left running into
        // the next test.
        CardTestSupport.destroyScreens();
        CardTestSupport.forgetLogin();
    }

    // Scans every row and returns the last index whose map has a Content equal to content, or -1
    // if none does. Rows that are not maps, such as a footer, never match; with matches at rows 1
    // and 3, it returns 3.
    private static int find(ListView items, String content) {
        int found = -1;
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            Object row = items.getAdapter().getItem(i);
            found = row instanceof Map && content.equals(((Map<?, ?>) row).get("Content")) ? i : found;
        }
        return found;
    }

    /**
     * The Home entry fetches the categories and opens the form (no handler entry for
     * a non-handler); empty content is refused; a submitted complaint shows in my list and opens its
     * detail; the list's search bar finds an item.
     */
    @Test
    public void complaintIsSubmittedAndListed() throws Exception {
        // Worker exceptions are printed instead of ending the run.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
        CardTestSupport.startServer();
        Main main = CardTestSupport.open(Main.class);
        CardTestSupport.gatewayLogin("20230001", "Campus@2023");
        AdviceActivity advice = Robolectric.buildActivity(AdviceActivity.class, CardTestSupport.tapHome(main, "校园之声")).setup().get();
        assertEquals(advice.getString(R.string.my_advice), ((TextView) advice.findViewById(R.id.title_second_text)).getText().toString());
        // Account 20230001 has no handler rights, so the handle entry is hidden.
        assertEquals(View.GONE, advice.findViewById(R.id.advice_handle).getVisibility());

        advice.findViewById(R.id.advice_submit).performClick();
        // Empty content is refused with the et_hint_content toast and no screen opens.
        assertEquals(advice.getString(R.string.et_hint_content), ShadowToast.getTextOfLatestToast());

        ((EditText) advice.findViewById(R.id.advice_content)).setText("图书馆空调太冷");
        advice.findViewById(R.id.advice_submit).performClick();
        AdviceListActivity list = CardTestSupport.next(advice, AdviceListActivity.class);
        assertEquals(list.getString(R.string.my_complain), ((TextView) list.findViewById(R.id.title_second_text)).getText().toString());
        ListView items = list.findViewById(R.id.lv_advice);
        // More than one row is required because the footer row also counts in the adapter.
        await(() -> items.getAdapter().getCount() > 1);
        int found = find(items, "图书馆空调太冷");
        assertTrue(found >= 0);

        // Its detail page, asked for by the card account and the message number (its player takes any sound)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        items.performItemClick(null, found, found);
        AdviceDetailActivity detail = CardTestSupport.next(list, AdviceDetailActivity.class);
        TextView content = detail.findViewById(R.id.tv_content);
        await(() -> "图书馆空调太冷".equals(content.getText().toString()));
        // Unchecked, because this complaint was submitted without the anonymous box.
        assertFalse(((CheckBox) detail.findViewById(R.id.cb_anonymous)).isChecked());

        // The search bar starts hidden: the first tap opens it, a search lists what matches (the list's footer counts too)
        View bar = list.findViewById(R.id.search_layout);
        assertEquals(View.GONE, bar.getVisibility());
        list.findViewById(R.id.bt_search).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        EditText search = list.findViewById(R.id.et_search);
        search.setText("食堂");
        // Simulates the keyboard's search key on the field, which runs the search.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A count of 2 is one match plus the footer row, and the match must come first.
        await(() -> items.getAdapter().getCount() == 2 && find(items, "第一食堂晚餐排队时间过长。") == 0);
    }

    /** A complaint sent anonymously shows as anonymous on its detail page. */
    @Test
    public void anonymousComplaintShowsAsAnonymous() throws Exception {
        CardTestSupport.startServer();
        Main main = CardTestSupport.open(Main.class);
        CardTestSupport.gatewayLogin("20230001", "Campus@2023");
        AdviceActivity advice = Robolectric.buildActivity(AdviceActivity.class, CardTestSupport.tapHome(main, "校园之声")).setup().get();
        ((EditText) advice.findViewById(R.id.advice_content)).setText("浴室热水不够");
        ((CheckBox) advice.findViewById(R.id.advice_anonymous)).setChecked(true);
        // The complaint is submitted with the anonymous box ticked.
        advice.findViewById(R.id.advice_submit).performClick();
        AdviceListActivity list = CardTestSupport.next(advice, AdviceListActivity.class);
        ListView items = list.findViewById(R.id.lv_advice);
        // Waits for this complaint's row specifically, since the list loads asynchronously.
        await(() -> find(items, "浴室热水不够") >= 0);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());

        // The row's index is taken after loading, so the tap lands on this complaint even if
        // others come before it.
        int found = find(items, "浴室热水不够");
        items.performItemClick(null, found, found);
        AdviceDetailActivity detail = CardTestSupport.next(list, AdviceDetailActivity.class);
        await(() -> "浴室热水不够".equals(((TextView) detail.findViewById(R.id.tv_content)).getText().toString()));
        // The detail page reflects the anonymous flag sent with the complaint.
        assertTrue(((CheckBox) detail.findViewById(R.id.cb_anonymous)).isChecked());
    }
}
