package com.lanmenix.opt;

import static com.lanmenix.account.CardTestSupport.await;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.lanmenix.account.CardTestSupport;
import com.lanmenix.smartandroid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OptLoginTest {

    /** J69: operator login; a wrong password keeps the login screen, the right one opens the operator home on its card-management tab. */
    @Test
    public void operatorLogsIn() throws Exception {
        CardTestSupport.startServer();
        OptLogin login = Robolectric.buildActivity(OptLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.opt_login_usr_name)).setText("admin01");
        ((EditText) login.findViewById(R.id.opt_login_password)).setText("wrong1");
        login.findViewById(R.id.opt_login_bt).performClick();
        for (int i = 0; i < 50; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());

        ((EditText) login.findViewById(R.id.opt_login_password)).setText("admin123");
        login.findViewById(R.id.opt_login_bt).performClick();
        OptMain main = CardTestSupport.next(login, OptMain.class);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("0") instanceof com.lanmenix.fragment.CardFragment);
    }
}
