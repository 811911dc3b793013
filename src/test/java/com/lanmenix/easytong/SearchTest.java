/*
 * Logs in, opens Search from Main's search box and checks that the keyword lists two services by
 * service_name. It also checks that tapping one records it in the history that a newly built
 * Search shows, and that the clear control empties that history. The second test first writes a
 * database named easyTongDB at version 4 with four older tables, then repeats the search and tap
 * and checks that the history works on that database. Each test starts the server with uncaught
 * exceptions only printed, and afterwards the login is forgotten.
 */
package com.lanmenix.easytong;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanmenix.account.CardTestSupport;
import com.lanmenix.smartandroid.R;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;

/** Search the services by keyword from Home's search box, with the local search history. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CustomPushReceiverTest.PlainTabHost.class, CustomPushReceiverTest.PlainTabSpec.class})
public class SearchTest {

    @After
    public void forgetLogin() {
        // Clears the login so the next test starts as a visitor.
        CardTestSupport.forgetLogin();
    }

    @Before
    public void startServer() {
        // Exceptions on worker threads are printed, so their stack shows while the test runs on to
        // its assertion or timeout.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
        CardTestSupport.startServer();
    }

    @Test
    public void aKeywordFindsTheServicesAndATapEntersTheHistory() throws Exception {
        Main main = CardTestSupport.next(AccountLoginTest.login("20230001", "Campus@2023"), Main.class);
        main.findViewById(R.id.main_et_search).performClick();
        Search search = CardTestSupport.next(main, Search.class);
        ((EditText) search.findViewById(R.id.search_et)).setText("悦跑");
        ListView results = search.findViewById(R.id.search_lv);
        // The results arrive asynchronously, so the test polls until exactly two rows are present
        // before reading them.
        CardTestSupport.await(() -> results.getCount() == 2);
        assertEquals("悦跑计步", ((HashMap<?, ?>) results.getItemAtPosition(0)).get("service_name"));
        assertEquals("悦跑轨迹", ((HashMap<?, ?>) results.getItemAtPosition(1)).get("service_name"));

        results.performItemClick(null, 0, 0);
        // Waiting for the started activity ensures the tap's handling, including the history
        // write, has run before a new Search is built.
        CardTestSupport.await(() -> shadowOf(search).getNextStartedActivity());
        // A fresh Search reads the stored history when it is created, so its count reflects what
        // the tap saved.
        Search again = Robolectric.buildActivity(Search.class).setup().get();
        RecyclerView history = again.findViewById(R.id.search_rv_his);
        assertEquals(1, history.getAdapter().getItemCount());
        again.findViewById(R.id.search_ll_clear).performClick();
        // The adapter is read again on the same screen, so the 0 shows that the clear empties the
        // displayed list without rebuilding the screen.
        assertEquals(0, history.getAdapter().getItemCount());
    }

    @Test
    public void anInstallFromDatabaseVersion4KeepsItsHistoryToo() throws Exception {
        // the database an install of version 4 left behind
        SQLiteDatabase old = RuntimeEnvironment.getApplication().openOrCreateDatabase("easyTongDB", 0, null);
        old.execSQL("create table postResult (address varchar(30) not null primary key, xml text)");
        old.execSQL("create table accRreference (key varchar(20) not null primary key, value vachar(5))");
        old.execSQL("create table walletInfo (WalletNum varchar(20) not null primary key, WalletName vachar(5), "
                + "WalletMoney vachar(5), IsShow vachar(1), IsRecharge vachar(1), IsTransfer vachar(1))");
        old.execSQL("create table advicePictures (NewsNum varchar(20), Pic text)");
        // setVersion stores SQLite's user_version; an open helper declaring a higher version calls
        // onUpgrade with oldVersion 4 when it opens this file.
        old.setVersion(4);
        // Closing the handle lets the app open the file with its own connection.
        old.close();
        Main main = CardTestSupport.next(AccountLoginTest.login("20230001", "Campus@2023"), Main.class);
        main.findViewById(R.id.main_et_search).performClick();
        Search search = CardTestSupport.next(main, Search.class);
        ((EditText) search.findViewById(R.id.search_et)).setText("悦跑");
        ListView results = search.findViewById(R.id.search_lv);
        CardTestSupport.await(() -> results.getCount() == 2);

        results.performItemClick(null, 0, 0);
        RecyclerView history = Robolectric.buildActivity(Search.class).setup().get().findViewById(R.id.search_rv_his);
        // One entry means the tapped service was saved even though the database started out at
        // version 4.
        assertEquals(1, history.getAdapter().getItemCount());
    }
}
