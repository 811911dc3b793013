package com.lanmenix.feedback;

import static com.lanmenix.account.CardTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmenix.account.CardTestSupport;
import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.Address;
import com.lanmenix.utility.Command;
import com.lanmenix.utility.LoginHelper;
import com.lanmenix.utility.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdviceActivityTest {

    /**
     * J45 + J46 + J47: the menu entry fetches the categories and opens the form; empty content is
     * refused; a submitted complaint shows in my list and opens its detail.
     */
    @Test
    public void complaintIsSubmittedAndListed() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        CardTestSupport.startServer();
        // the user's info as the gateway login caches it (the gateway login itself belongs to the start screens)
        new UserPrefs(home, "/eusp-unify-terminal/app-user/userInfo").saveValue("{\"code\":\"1\",\"data\":{\"etong_acc_no\":\"100001\"}}");
        // what the feedback menu entry does before it opens the form (ServiceListController event 22)
        assertTrue(new LoginHelper(home).sendGetRequestWithParam(Address.HTTP_FEEDBACK, "GetSpitMessageCategory", Command.getMessageType()));
        AdviceActivity advice = Robolectric.buildActivity(AdviceActivity.class,
                new Intent(home, AdviceActivity.class).putExtra("Type", "2")).setup().get();

        advice.findViewById(R.id.advice_submit).performClick();
        assertEquals(advice.getString(R.string.et_hint_content), ShadowToast.getTextOfLatestToast());

        ((EditText) advice.findViewById(R.id.advice_content)).setText("图书馆空调太冷");
        advice.findViewById(R.id.advice_submit).performClick();
        AdviceListActivity list = CardTestSupport.next(advice, AdviceListActivity.class);
        ListView items = list.findViewById(R.id.lv_advice);
        await(() -> items.getAdapter().getCount() > 1);
        int found = -1;
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            Object row = items.getAdapter().getItem(i);
            found = row instanceof Map && "图书馆空调太冷".equals(((Map<?, ?>) row).get("Content")) ? i : found;
        }
        assertTrue(found >= 0);

        // J47 its detail page, asked for by the card account and the message number (its player takes any sound)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        items.performItemClick(null, found, found);
        AdviceDetailActivity detail = CardTestSupport.next(list, AdviceDetailActivity.class);
        TextView content = detail.findViewById(R.id.tv_content);
        await(() -> "图书馆空调太冷".equals(content.getText().toString()));
    }
}
