package com.lanmenix.feedback;

import static com.lanmenix.account.CardTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CustomPushReceiverTest.PlainTabHost.class, CustomPushReceiverTest.PlainTabSpec.class})
public class HandleDetailActivityTest {
    private ActivityController<AdviceListActivity> screen;

    @After
    public void close() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        ShadowToast.reset();
        CardTestSupport.destroyScreens();
        CardTestSupport.forgetLogin();
        CardTestSupport.startServer();
    }

    /** A staff member (handler rights from IsDealPerson at login) answers a pending item; an empty answer is refused. */
    @Test
    public void staffAnswersAPendingItem() throws Exception {
        CardTestSupport.startServer();
        Main main = CardTestSupport.open(Main.class);
        assertEquals(Main.class.getName(), CardTestSupport.gatewayLogin("10010001", "Teach@2023").getComponent().getClassName());
        // the feedback entry of Home offers a handler the list of items to handle
        AdviceActivity advice = Robolectric.buildActivity(AdviceActivity.class, CardTestSupport.tapHome(main, "校园之声")).setup().get();
        assertEquals(View.VISIBLE, advice.findViewById(R.id.advice_handle).getVisibility());
        advice.findViewById(R.id.advice_handle).performClick();
        screen = Robolectric.buildActivity(AdviceListActivity.class, shadowOf(advice).getNextStartedActivity()).setup();
        AdviceListActivity list = screen.get();
        assertEquals(list.getString(R.string.my_handle), ((TextView) list.findViewById(R.id.title_second_text)).getText().toString());
        ListView items = list.findViewById(R.id.lv_advice);
        await(() -> items.getAdapter().getCount() == 3);
        assertEquals("S002", ((Map<?, ?>) items.getAdapter().getItem(0)).get("MessageNum"));
        assertEquals("S003", ((Map<?, ?>) items.getAdapter().getItem(1)).get("MessageNum"));

        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        items.performItemClick(null, 0, 0);
        Intent open = shadowOf(list).getNextStartedActivity();
        HandleDetailActivity detail = Robolectric.buildActivity(HandleDetailActivity.class, open).setup().get();
        TextView content = detail.findViewById(R.id.tv_content);
        await(() -> "3号楼热水供应不稳定。".equals(content.getText().toString()));
        assertEquals("宿舍管理", ((TextView) detail.findViewById(R.id.tv_type)).getText().toString());
        // S002 was written anonymously: the writer stays hidden
        assertEquals(View.GONE, detail.findViewById(R.id.msg_layout).getVisibility());

        detail.findViewById(R.id.btn_submit).performClick();
        assertEquals(detail.getString(R.string.handle_content_error), ShadowToast.getTextOfLatestToast());
        ((EditText) detail.findViewById(R.id.et_sendmessage)).setText("已联系物业，明日检修。");
        detail.findViewById(R.id.btn_submit).performClick();
        await(detail::isFinishing);
        assertEquals(detail.getString(R.string.handle_success), ShadowToast.getTextOfLatestToast());
        shadowOf(list).receiveResult(open, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        await(() -> items.getAdapter().getCount() == 2 && items.getAdapter().getItem(0) != null);
        assertEquals("S003", ((Map<?, ?>) items.getAdapter().getItem(0)).get("MessageNum"));
    }

    /** The handler sees who wrote an item written under the writer's name (S003). */
    @Test
    public void handlerSeesTheNamedWriter() throws Exception {
        CardTestSupport.startServer();
        Main main = CardTestSupport.open(Main.class);
        CardTestSupport.gatewayLogin("10010001", "Teach@2023");
        AdviceActivity advice = Robolectric.buildActivity(AdviceActivity.class, CardTestSupport.tapHome(main, "校园之声")).setup().get();
        advice.findViewById(R.id.advice_handle).performClick();
        screen = Robolectric.buildActivity(AdviceListActivity.class, shadowOf(advice).getNextStartedActivity()).setup();
        AdviceListActivity list = screen.get();
        ListView items = list.findViewById(R.id.lv_advice);
        await(() -> items.getAdapter().getCount() == 3);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());

        items.performItemClick(null, 1, 1);
        HandleDetailActivity detail = Robolectric.buildActivity(HandleDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        await(() -> "教学楼投影仪经常无法开机。".equals(((TextView) detail.findViewById(R.id.tv_content)).getText().toString()));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.msg_layout).getVisibility());
        assertEquals("李四", ((TextView) detail.findViewById(R.id.acc_name)).getText().toString());
    }
}
