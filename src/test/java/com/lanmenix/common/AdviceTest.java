/*
 * Drives the advice screens end to end under Robolectric: a login opens the account list, one list
 * entry opens Advice, and Advice opens AdviceDetail for an item and MakeAdvice from its title
 * button. Lists and answers arrive asynchronously, so each check polls with CardTestSupport.await
 * instead of asserting at once. The new question is checked in the list only after Advice is
 * paused and resumed. Every screen the test opened is destroyed after it.
 */
package com.lanmenix.common;

import static com.lanmenix.account.CardTestSupport.await;
import static com.lanmenix.account.CardTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmenix.account.AccountMain;
import com.lanmenix.account.CardTestSupport;
import com.lanmenix.smartandroid.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdviceTest {

    @After
    public void tearDown() {
        // Runs after every test, failed ones included, so the screens one test opened are not left
        // for the next.
        CardTestSupport.destroyScreens();
    }

    /** "我的建议" lists the card holder's questions, one shows its answer; a new question (an empty title is refused) joins the list. */
    @Test
    public void questionIsAskedAndAnswerShown() throws Exception {
        AccountMain main = CardTestSupport.login("100001", "111111");
        ((ListView) main.findViewById(R.id.account_fragment_list)).performItemClick(null, 8, 8);
        Advice advice = next(main, Advice.class);
        ListView list = advice.findViewById(R.id.advice_item);
        // The list fills after the server answers, so the test waits for the holder's two
        // questions rather than reading the count at once.
        await(() -> list.getCount() == 2);
        list.performItemClick(null, 0, 0);
        AdviceDetail detail = next(advice, AdviceDetail.class);
        // The answer text is set once the detail request returns, so the test polls for it before
        // reading the answerer field.
        await(() -> "补卡当日即可领取。".equals(((TextView) detail.findViewById(R.id.question_detail_answer)).getText().toString()));
        assertEquals("卡务中心", ((TextView) detail.findViewById(R.id.question_detail_answeropt)).getText().toString());

        advice.findViewById(R.id.title_add).performClick();
        MakeAdvice make = next(advice, MakeAdvice.class);
        ((EditText) make.findViewById(R.id.make_advice_content)).setText("食堂能否延长营业时间？");
        // Only the content is filled and the theme is empty, so this commit must be refused with a
        // toast and MakeAdvice stays open.
        make.findViewById(R.id.make_advice_commit).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        ((EditText) make.findViewById(R.id.make_advice_theme)).setText("营业时间");
        make.findViewById(R.id.make_advice_commit).performClick();
        // The screen finishing is the sign that the submission was accepted, and it comes before
        // the toast is checked.
        await(make::isFinishing);
        assertEquals("建议已提交", ShadowToast.getTextOfLatestToast());
        // The pause and resume cycle is what makes Advice query again; the count then reaches 3.
        CardTestSupport.controllerOf(advice).pause().resume();
        await(() -> list.getCount() == 3);
        // The new question sits at position 0, ahead of the two older ones.
        assertEquals("营业时间", ((Map<?, ?>) list.getItemAtPosition(0)).get("Title"));
    }
}
