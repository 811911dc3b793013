/*
 * Checks Main's messages tab against the card server. Entering it logged out leads through the
 * login screen; after that the tab shows unread counts and categories, clears all unread marks and
 * deletes a category by long press. messagesTab performs the login round trip and is public static
 * so other tests can reuse it, and page finds a ViewPager page's list by its tag. Each test
 * assigns the controller field, which the after-method uses to await workers and destroy Main
 * before forgetting the login.
 */
package app.home;

import static com.lanmenix.account.CardTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lanmenix.account.CardTestSupport;
import com.lanmenix.easytong.AccountLogin;
import com.lanmenix.easytong.CustomPushReceiverTest;
import com.lanmenix.easytong.Main;
import com.lanmenix.smartandroid.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The messages tab: categories with their unread counts, clear all, delete a category. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CustomPushReceiverTest.PlainTabHost.class, CustomPushReceiverTest.PlainTabSpec.class})
public class MessagesFragmentTest {
    // Each test must assign it, since forgetLogin pauses and destroys it.
    private ActivityController<Main> main;

    @Before
    public void startServer() {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
        CardTestSupport.startServer();
    }

    @After
    public void forgetLogin() {
        // Workers are awaited first so their replies do not arrive after the login is forgotten.
        CardTestSupport.awaitWorkers();
        main.pause().stop().destroy();
        CardTestSupport.forgetLogin();
    }

    /** Opens the messages tab logged out, logs 20230001 in from the login screen it asks for and comes back to Main. */
    public static Main messagesTab(ActivityController<Main> main) throws Exception {
        Main start = main.get();
        ((TabHost) start.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        // Tab 2 is the messages tab; logged out, it starts AccountLogin for a result with
        // LoginFrom set to 2.
        Intent login = await(() -> shadowOf(start).getNextStartedActivityForResult()).intent;
        assertEquals(AccountLogin.class.getName(), login.getComponent().getClassName());
        assertEquals(2, login.getIntExtra("LoginFrom", 0));
        // Main is paused and stopped while the login screen is in front.
        main.pause().stop();
        AccountLogin form = Robolectric.buildActivity(AccountLogin.class, login).setup().get();
        ((EditText) form.findViewById(R.id.account_login_usr_name)).setText("20230001");
        ((EditText) form.findViewById(R.id.account_login_password)).setText("Campus@2023");
        ((CheckBox) form.findViewById(R.id.account_login_cb_privacy)).setChecked(true);
        form.findViewById(R.id.account_login_bt).performClick();
        // Other activities may be started first, so intents are skipped until one names Main.
        Intent back = await(() -> {
            Intent next = shadowOf(form).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(Main.class.getName()) ? next : null;
        });
        // The intent back is delivered to the same Main instance, which restarts and reloads the
        // tab logged in.
        main.newIntent(back).restart().resume();
        return start;
    }

    // ViewPager pages carry their index as tag; the list is looked up inside the page with that
    // tag.
    public static ListView page(Main main, int index) {
        ViewPager pager = main.findViewById(R.id.messages_view_pager);
        return (ListView) pager.findViewWithTag(index).findViewById(R.id.messages_lv);
    }

    @Test
    public void categoriesShowTheirUnreadCountsClearAllAndDeleteOne() throws Exception {
        main = Robolectric.buildActivity(Main.class).setup();
        // not logged in: the tab asks for the login first
        Main m = messagesTab(main);
        TextView unread = m.findViewById(R.id.messages_unread);
        // The label and the list are checked together so neither is read before the server's reply
        // arrives.
        await(() -> "2条未读消息".equals(unread.getText().toString()) && page(m, 0).getCount() == 2);
        ListView notices = page(m, 0);
        assertEquals("教务通知", ((java.util.HashMap<?, ?>) notices.getItemAtPosition(0)).get("message_type_name"));
        assertEquals("校园卡", ((java.util.HashMap<?, ?>) notices.getItemAtPosition(1)).get("message_type_name"));
        // The second page, the to-dos, holds one item.
        assertEquals(1, page(m, 1).getCount());

        // Clearing marks messages read: the label changes and the first category's red_count drops
        // to 0.
        m.findViewById(R.id.messages_clear).performClick();
        await(() -> "暂无未读消息".equals(unread.getText().toString()) && "0".equals(
                ((java.util.HashMap<?, ?>) page(m, 0).getItemAtPosition(0)).get("red_count")));

        // long-press the school card category and delete it on the stand-in
        ListView fresh = page(m, 0);
        // The listener is called directly with child 1, the school card category, instead of
        // simulating a long press.
        fresh.getOnItemLongClickListener().onItemLongClick(fresh, fresh.getChildAt(1), 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.message_option_delete).performClick();
        // The list is refetched after the delete, so the await also waits for it to shrink to one
        // category.
        await(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()) && page(m, 0).getCount() == 1);
        assertEquals("教务通知", ((java.util.HashMap<?, ?>) page(m, 0).getItemAtPosition(0)).get("message_type_name"));
    }

    /** Back on the notices from the to-dos, the unread count shows again. */
    @Test
    public void theUnreadCountShowsAgainBackOnTheNotices() throws Exception {
        main = Robolectric.buildActivity(Main.class).setup();
        Main m = messagesTab(main);
        TextView unread = m.findViewById(R.id.messages_unread);
        await(() -> "2条未读消息".equals(unread.getText().toString()));
        ViewPager pager = m.findViewById(R.id.messages_view_pager);
        // On the to-dos page the unread label is hidden.
        pager.setCurrentItem(1);
        await(() -> unread.getVisibility() == View.GONE);
        pager.setCurrentItem(0);
        // Back on page 0, one looper idle brings the label back with the same count as before.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, unread.getVisibility());
        assertEquals("2条未读消息", unread.getText().toString());
    }
}
