/*
 * Walks the security question from setting to use: the account settings set a question and answer
 * after a password check, then the login screen's find-password page refuses the old answer,
 * accepts the new one and leads to a password reset. The same login screen is then used to log in
 * with the reset password. Choices are made in a list shown inside a dialog, which pickQuestion
 * finds by searching the dialog's views with listIn. After each test the session singleton's
 * observers are removed and every screen is destroyed.
 */
package com.lanmenix.common;

import static com.lanmenix.account.CardTestSupport.await;
import static com.lanmenix.account.CardTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.lanmenix.account.AccountLogin;
import com.lanmenix.account.AccountMain;
import com.lanmenix.account.AccountSetting;
import com.lanmenix.account.CardTestSupport;
import com.lanmenix.account.ResetAccPassword;
import com.lanmenix.smartandroid.R;
import com.lanmenix.util.SessionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FindPasswordTest {
    @After
    public void tearDown() {
        // SessionManager is a singleton shared by all tests, so observers added by this test's
        // screens are removed here before they can hear the next test's session changes.
        SessionManager.getInstance().deleteObservers();
        CardTestSupport.destroyScreens();
    }

    /** Picks the question at position in the question dialog the screen shows. */
    private static void pickQuestion(int position) throws Exception {
        // await polls until the lambda gives a non-null value and returns it; this one waits for
        // the latest dialog to be showing and returns the first ListView in its window. If the
        // dialog has no ListView the lambda keeps returning null and the wait goes on.
        ListView questions = await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                ? listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView()) : null);
        questions.performItemClick(null, position, position);
    }

    /**
     * Depth-first search in child order for the first ListView under v, v itself included. For a
     * view that is not a ViewGroup the loop condition fails at once, and null comes back when no
     * ListView is found.
     */
    private static ListView listIn(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView list = listIn(((ViewGroup) v).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /**
     * Set the security question in the account settings (no question chosen is refused), then
     * recover the login password from the login screen with it (the old answer is refused) and log in with the new one.
     */
    @Test
    public void passwordIsRecoveredByTheNewQuestion() throws Exception {
        CardTestSupport.login("100001", "111111");
        AccountSetting settings = CardTestSupport.open(AccountSetting.class);
        // Position 1 of the settings list is the entry that starts PasswordQuestionSetting.
        settings.getListView().performItemClick(null, 1, 1);
        PasswordQuestionSetting question = next(settings, PasswordQuestionSetting.class);
        // Committing before a question is chosen must be refused with the "请选择问题" toast.
        question.findViewById(R.id.password_question_setting_commit).performClick();
        assertEquals("请选择问题", ShadowToast.getTextOfLatestToast());
        question.findViewById(R.id.password_question_setting_question).performClick();
        // Question 1 gets the new answer; question 1 is picked again on the find-password page
        // below.
        pickQuestion(1);
        ((EditText) question.findViewById(R.id.password_question_setting_answer)).setText("王老师");
        question.findViewById(R.id.password_question_setting_commit).performClick();
        // The commit asks for the login password in a dialog before the setting is saved.
        CardTestSupport.enterInDialog("111111");
        await(question::isFinishing);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());

        AccountLogin login = CardTestSupport.open(AccountLogin.class);
        login.findViewById(R.id.account_login_find_password).performClick();
        FindPassword find = next(login, FindPassword.class);
        find.findViewById(R.id.find_password_question).performClick();
        pickQuestion(0);
        ((EditText) find.findViewById(R.id.find_password_id)).setText("100001");
        ((EditText) find.findViewById(R.id.find_password_answer)).setText("兰州");
        // Clearing the toast record makes the await below wait for the answer to this commit, not
        // read the earlier "设置成功".
        ShadowToast.reset();
        find.findViewById(R.id.find_password_commit).performClick();
        // Question 0 with this answer is refused with "密保答案不正确".
        assertEquals("密保答案不正确", await(ShadowToast::getTextOfLatestToast));

        find.findViewById(R.id.find_password_question).performClick();
        pickQuestion(1);
        ((EditText) find.findViewById(R.id.find_password_answer)).setText("王老师");
        find.findViewById(R.id.find_password_commit).performClick();
        ResetAccPassword reset = next(find, ResetAccPassword.class);
        ((EditText) reset.findViewById(R.id.reset_password_new)).setText("246810");
        ((EditText) reset.findViewById(R.id.reset_password_confirm)).setText("246810");
        reset.findViewById(R.id.reset_password_commit).performClick();
        // The reset screen reports success by starting another screen whose "Msg" extra carries
        // the result text.
        Intent done = await(() -> shadowOf(reset).getNextStartedActivity());
        assertEquals("设置密码成功", done.getStringExtra("Msg"));

        ((EditText) login.findViewById(R.id.account_login_usr_name)).setText("100001");
        ((EditText) login.findViewById(R.id.account_login_password)).setText("246810");
        // The login screen opened earlier is still alive, so its fields take the new password
        // directly.
        login.findViewById(R.id.account_login_bt).performClick();
        // Reaching AccountMain shows that the reset password is accepted.
        next(login, AccountMain.class);
    }
}
