/*
 * Walks the payment-password change screen, opened from the first entry of the account settings
 * list. It makes three submissions in order on the same screen: a confirmation that differs from
 * the new password, a wrong old password, then the right one. Success is read from the "Msg" extra
 * of the next started activity.
 */
package com.lanmenix.account;

import static com.lanmenix.account.CardTestSupport.await;
import static com.lanmenix.account.CardTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.lanmenix.smartandroid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ModifyAccPasswordTest {

    /** Change the payment password from the account settings; a mismatched confirmation and a wrong old password are refused. */
    @Test
    public void paymentPasswordIsChanged() throws Exception {
        CardTestSupport.login("100001", "111111");
        AccountSetting settings = Robolectric.buildActivity(AccountSetting.class).setup().get();
        settings.getListView().performItemClick(null, 0, 0);
        ModifyAccPassword modify = next(settings, ModifyAccPassword.class);
        EditText old = modify.findViewById(R.id.modify_acc_password_old);
        EditText fresh = modify.findViewById(R.id.modify_acc_password_new);
        EditText confirm = modify.findViewById(R.id.modify_acc_password_confirm);

        // The old-password field is still empty here, yet the mismatch message comes first and is
        // read straight after the click, without waiting.
        fresh.setText("654321");
        confirm.setText("654320");
        modify.findViewById(R.id.modify_acc_password_commit).performClick();
        assertEquals("两次输入密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());

        // Clearing the toast record makes the wait below see only the toast of the next
        // submission.
        ShadowToast.reset();
        old.setText("000000");
        confirm.setText("654321");
        modify.findViewById(R.id.modify_acc_password_commit).performClick();
        // A wrong old password is refused with any non-empty toast; its wording is not checked.
        assertTrue(await(ShadowToast::getTextOfLatestToast).length() > 0);

        // The new and confirmation fields keep "654321" from the step before, so only the old
        // password changes.
        old.setText("123456");
        modify.findViewById(R.id.modify_acc_password_commit).performClick();
        Intent result = await(() -> shadowOf(modify).getNextStartedActivity());
        assertEquals("修改密码成功", result.getStringExtra("Msg"));
    }
}
