package com.lanmenix.feedback;

import static com.lanmenix.account.CardTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmenix.account.CardTestSupport;
import com.lanmenix.easytong.AccountLogin;
import com.lanmenix.easytong.Main;
import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.LoginHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HandleDetailActivityTest {
    private ActivityController<AdviceListActivity> screen;

    @After
    public void close() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        ShadowToast.reset();
        CardTestSupport.forgetLogin();
        CardTestSupport.startServer();
    }

    /** J48: a staff member (handler rights from IsDealPerson at login) answers a pending item; an empty answer is refused. */
    @Test
    public void staffAnswersAPendingItem() throws Exception {
        CardTestSupport.startServer();
        AccountLogin login = Robolectric.buildActivity(AccountLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.account_login_usr_name)).setText("10010001");
        ((EditText) login.findViewById(R.id.account_login_password)).setText("Teach@2023");
        ((CheckBox) login.findViewById(R.id.account_login_cb_privacy)).setChecked(true);
        login.findViewById(R.id.account_login_bt).performClick();
        Intent main = await(() -> shadowOf(login).getNextStartedActivity());
        assertEquals(Main.class.getName(), main.getComponent().getClassName());
        assertEquals("1", new LoginHelper(login).getLocalValue("IsDealPerson", "IsDealPer"));

        screen = Robolectric.buildActivity(AdviceListActivity.class, new Intent().putExtra("Type", "3")).setup();
        AdviceListActivity list = screen.get();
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
}
