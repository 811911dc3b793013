/*
 * Logs in from a visitor's Main and waits for Home's grid to show the user's eight services plus
 * the "more" tile. It then goes through AllItem to ServicesEdit and taps each visible add button
 * in the used-services list until a toast appears, expecting the cap message and eleven selected
 * services. It records their service_info_id values, confirms, and checks that Home's grid reaches
 * 12 as the editor finishes. Finally it walks back through AllItem to Main, switches tabs away and
 * back, and checks that the first 11 tiles keep the saved order.
 */
package com.lanmenix.easytong;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.TabHost;

import androidx.recyclerview.widget.RecyclerView;

import com.lanmenix.account.CardTestSupport;
import com.lanmenix.smartandroid.R;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Edit the home services from All services: at most 11; the stand-in keeps the choice and Home shows it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CustomPushReceiverTest.PlainTabHost.class, CustomPushReceiverTest.PlainTabSpec.class})
public class ServicesEditTest {

    @After
    public void forgetLogin() {
        // Background workers are awaited before Main is destroyed, so none delivers an answer to a
        // destroyed screen or into the next test.
        CardTestSupport.awaitWorkers();
        // Uses the controller the test stored in main; the hook relies on the test having assigned
        // it.
        main.pause().stop().destroy();
        CardTestSupport.forgetLogin();
    }

    @Before
    public void startServer() {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
        CardTestSupport.startServer();
    }

    // Kept as a field so the After hook can tear Main down.
    private ActivityController<Main> main;

    @Test
    public void addingUpToElevenServicesIsSavedAndShownOnHome() throws Exception {
        main = AccountLoginTest.launch();
        Main m = main.get();
        // a visitor's search asks for the login; the login broadcast makes Home fetch the user's 8 services
        m.findViewById(R.id.main_et_search).performClick();
        AccountLoginTest.logInFrom(main, "20230001", "Campus@2023");
        GridView home = m.findViewById(R.id.main_fragment_grid);
        // Nine tiles are the eight fetched services plus "more", which is last, at position 8.
        CardTestSupport.await(() -> home.getCount() == 9);
        home.performItemClick(null, 8, 8); // the "more" tile
        AllItem all = CardTestSupport.next(m, AllItem.class);
        // Main is paused and stopped, as Android would once AllItem covers it; AllItem is treated
        // the same way once ServicesEdit opens.
        main.pause().stop();
        all.findViewById(R.id.all_item_edit).performClick();
        ServicesEdit edit = CardTestSupport.next(all, ServicesEdit.class);
        CardTestSupport.controllerOf(all).pause().stop();
        GridView selected = edit.findViewById(R.id.service_edit_grid_select);
        assertEquals(8, selected.getCount());

        // Cleared so that the first toast raised by an add click ends the loop below.
        ShadowToast.reset();
        RecyclerView used = edit.findViewById(R.id.service_edit_used);
        RecyclerView.Adapter adapter = used.getAdapter();
        // With 8 already selected, three adds reach 11 and the next add is refused with the toast,
        // so the selection should stop at 11.
        for (int i = 0; i < adapter.getItemCount() && ShadowToast.getLatestToast() == null; i++) {
            // Holders are created and bound by hand, one per position, so every row's add button
            // can be reached whether or not the list has been laid out.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(used, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            View add = holder.itemView.findViewById(R.id.item_service_all_add);
            if (add != null && add.getVisibility() == View.VISIBLE) {
                add.performClick();
            }
        }
        assertEquals("首页只显示11个应用，请调整", ShadowToast.getTextOfLatestToast());
        assertEquals(11, selected.getCount());
        List<Object> saved = new ArrayList<>();
        // The IDs are kept in grid order, so the later comparison checks order as well as
        // membership.
        for (int i = 0; i < 11; i++) {
            saved.add(((HashMap<?, ?>) selected.getItemAtPosition(i)).get("service_info_id"));
        }

        edit.findViewById(R.id.service_edit_confirm).performClick();
        CardTestSupport.await(edit::isFinishing);
        // Home fetches the saved list itself (not only through the fetch of All services when it comes back)
        CardTestSupport.await(() -> home.getCount() == 12);
        // back in All services, then back on Home: the saved 11 and "more", also after switching tabs
        CardTestSupport.controllerOf(edit).pause().stop().destroy();
        CardTestSupport.controllerOf(all).restart().resume();
        all.findViewById(R.id.all_item_back).performClick();
        CardTestSupport.controllerOf(all).pause().stop().destroy();
        // Main is restarted and resumed as it would be when AllItem closes and Home comes back to
        // the front.
        main.restart().resume();
        TabHost tabs = m.findViewById(android.R.id.tabhost);
        // Leaving Home for tab 3 and returning checks that the saved list survives Home being
        // shown again, not just its first fetch.
        tabs.setCurrentTab(3);
        tabs.setCurrentTab(0);
        // The grid is looked up again because returning to the tab may have replaced the view.
        GridView shown = m.findViewById(R.id.main_fragment_grid);
        CardTestSupport.await(() -> shown.getCount() == 12);
        for (int i = 0; i < 11; i++) {
            assertEquals(saved.get(i), ((HashMap<?, ?>) shown.getItemAtPosition(i)).get("service_info_id"));
        }
    }
}
