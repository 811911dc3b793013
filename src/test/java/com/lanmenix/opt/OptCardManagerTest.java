/*
 * Robolectric tests of the operator's account tools, plus the operatorLogin helper that the other
 * operator tests call to reach the operator home. Each test starts from a menu row in fragment
 * "0", searches an account by name through the keyboard search action, opens the first match and
 * performs the action. It then checks the screen and asks the server directly, on a thread that is
 * joined before the answer is read from ActivityHelper's stored results. tearDown closes the
 * screens and removes SessionManager's observers because the singleton outlives each test.
 */
package com.lanmenix.opt;

import static com.lanmenix.account.CardTestSupport.await;
import static com.lanmenix.account.CardTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmenix.account.CardTestSupport;
import com.lanmenix.common.SuccessActivity;
import com.lanmenix.smartandroid.R;
import com.lanmenix.util.ActivityHelper;
import com.lanmenix.util.RequestBuilder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OptCardManagerTest {
    @After
    public void tearDown() {
        CardTestSupport.destroyScreens();
        com.lanmenix.util.SessionManager.getInstance().deleteObservers();
    }

    /** Logs the operator admin01 in and returns the operator home. */
    static OptMain operatorLogin() throws Exception {
        CardTestSupport.startServer();
        OptLogin login = CardTestSupport.open(OptLogin.class);
        ((EditText) login.findViewById(R.id.opt_login_usr_name)).setText("admin01");
        ((EditText) login.findViewById(R.id.opt_login_password)).setText("admin123");
        login.findViewById(R.id.opt_login_bt).performClick();
        return next(login, OptMain.class);
    }

    /** The operator searches a card holder (by name) under "卡片挂失", opens the account's cards and reports one lost; the server holds it lost. */
    @Test
    public void operatorReportsACardLost() throws Exception {
        OptMain main = operatorLogin();
        // Fragment "0" belongs to the first tab, shown at start; row 0 of its menu is "卡片挂失".
        ListView menu = main.getSupportFragmentManager().findFragmentByTag("0").getView().findViewById(R.id.account_fragment_list);
        menu.performItemClick(null, 0, 0);
        SearchAcc search = next(main, SearchAcc.class);

        EditText keyword = search.findViewById(R.id.search_acc_input);
        keyword.setText("张三");
        // The keyboard search action runs the search, with no button click.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = search.findViewById(R.id.search_acc_list);
        // Results come from the server after the action, so the test waits for more than one row.
        await(() -> found.getCount() > 1);
        assertEquals("张三", ((Map<?, ?>) found.getItemAtPosition(0)).get("AccName"));
        found.performItemClick(null, 0, 0);
        OptCardManager cards = next(search, OptCardManager.class);
        assertEquals("20230001", ((TextView) cards.findViewById(R.id.opt_acc_info_num)).getText().toString());
        ListView list = cards.findViewById(R.id.opt_card_manager_list);
        // The account has two cards, with the main card first.
        assertEquals(2, list.getCount());
        assertEquals("主卡", ((Map<?, ?>) list.getItemAtPosition(0)).get("CardName"));

        list.performItemClick(null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Confirming the dialog reports the first card lost; the toast comes after the server
        // answers, so it is awaited.
        assertEquals("挂失成功", await(ShadowToast::getTextOfLatestToast));
        // The lost card leaves the list, and only "副卡" remains.
        assertEquals(1, list.getCount());
        assertEquals("副卡", ((Map<?, ?>) list.getItemAtPosition(0)).get("CardName"));

        ActivityHelper helper = new ActivityHelper(cards);
        // Asks SearchAccountCard about the account with the operator's id on its own thread and
        // joins it, so the stored answer exists before loadNestedList reads it.
        Thread query = new Thread(() -> helper.sendRequest("SearchAccountCard",
                RequestBuilder.buildSearchCardRequest(helper.getOperatorId(), "1000011", "2")));
        query.start();
        query.join();
        ArrayList<ArrayList<HashMap<String, String>>> held = new ArrayList<>();
        helper.loadNestedList("SearchAccountCard", held);
        // The first card's CardStatusNum "2" is what the test takes as lost on the server.
        assertEquals("2", held.get(0).get(0).get("CardStatusNum"));
    }

    /** Under "账户冻结" and "账户解冻" the operator freezes a searched account and unfreezes it, then another; the server holds each state. */
    @Test
    public void operatorFreezesAndUnfreezesAccounts() throws Exception {
        OptMain main = operatorLogin();
        ListView menu = main.getSupportFragmentManager().findFragmentByTag("0").getView().findViewById(R.id.account_fragment_list);
        // Each entry holds the name searched, the number given to GetAccInfo and the number shown
        // on screen.
        String[][] accounts = {{"张三", "100001", "20230001"}, {"王五", "100003", "10010001"}};
        for (String[] account : accounts) {
            // Types 5 and 6 are menu rows 4 and 5, "账户冻结" then "账户解冻", so each account is frozen
            // and then unfrozen.
            for (int type = 5; type <= 6; type++) {
                menu.performItemClick(null, type - 1, type - 1);
                SearchAcc search = next(main, SearchAcc.class);
                EditText keyword = search.findViewById(R.id.search_acc_input);
                keyword.setText(account[0]);
                keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
                ListView found = search.findViewById(R.id.search_acc_list);
                await(() -> found.getCount() > 1);
                found.performItemClick(null, 0, 0);
                OptAccManager manager = next(search, OptAccManager.class);
                assertEquals(account[0], ((TextView) manager.findViewById(R.id.opt_acc_info_name)).getText().toString());
                assertEquals(account[2], ((TextView) manager.findViewById(R.id.opt_acc_info_num)).getText().toString());
                manager.findViewById(R.id.opt_acc_manager_bt).performClick();
                SuccessActivity done = next(manager, SuccessActivity.class);
                // The success text depends on the type.
                assertEquals(type == 5 ? "冻结账户成功" : "解冻账户成功", ((TextView) done.findViewById(R.id.success_msg)).getText().toString());

                ActivityHelper helper = new ActivityHelper(manager);
                Thread query = new Thread(() -> helper.sendRequest("GetAccInfo", RequestBuilder.getAccInfo(account[1])));
                query.start();
                query.join();
                // The server must report "冻结" after the freeze and "正常" after the unfreeze.
                assertEquals(type == 5 ? "冻结" : "正常", helper.getValue("GetAccInfo", "AccStatus"));
                done.findViewById(R.id.success_back).performClick();
                // The success screen's back button also finishes the manager, so the next round
                // starts again from main.
                assertTrue(manager.isFinishing());
            }
        }
    }
}
