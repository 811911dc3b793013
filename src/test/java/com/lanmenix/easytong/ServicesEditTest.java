package com.lanmenix.easytong;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanmenix.account.CardTestSupport;
import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.Address;
import com.lanmenix.utility.LoginHelper;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;

/** J15 edit the home services from All services: at most 11, and the stand-in keeps the choice. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CustomPushReceiverTest.PlainTabHost.class, CustomPushReceiverTest.PlainTabSpec.class})
public class ServicesEditTest {

    @After
    public void forgetLogin() {
        CardTestSupport.forgetLogin();
    }

    @Before
    public void startServer() {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
        CardTestSupport.startServer();
    }

    @Test
    public void addingUpToElevenServicesIsSavedForTheHomePage() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // the login broadcast makes Home fetch the user's 8 services
        CardTestSupport.next(AccountLoginTest.login("20230001", "Campus@2023"), Main.class);
        GridView home = main.findViewById(R.id.main_fragment_grid);
        CardTestSupport.await(() -> home.getCount() == 9);
        home.performItemClick(null, 8, 8); // the "more" tile
        AllItem all = CardTestSupport.next(main, AllItem.class);
        all.findViewById(R.id.all_item_edit).performClick();
        ServicesEdit edit = CardTestSupport.next(all, ServicesEdit.class);
        GridView selected = edit.findViewById(R.id.service_edit_grid_select);
        assertEquals(8, selected.getCount());

        ShadowToast.reset();
        RecyclerView used = edit.findViewById(R.id.service_edit_used);
        RecyclerView.Adapter adapter = used.getAdapter();
        for (int i = 0; i < adapter.getItemCount() && ShadowToast.getLatestToast() == null; i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(used, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            View add = holder.itemView.findViewById(R.id.item_service_all_add);
            if (add != null && add.getVisibility() == View.VISIBLE) {
                add.performClick();
            }
        }
        assertEquals("首页只显示11个应用，请调整", ShadowToast.getTextOfLatestToast());
        assertEquals(11, selected.getCount());

        edit.findViewById(R.id.service_edit_confirm).performClick();
        CardTestSupport.await(edit::isFinishing);
        LoginHelper helper = new LoginHelper(edit);
        helper.postTask(Address.SERVER_GATEWAY, Address.GET_MY_SERVICE, "");
        ArrayList<HashMap<String, String>> saved = new ArrayList<>();
        helper.fetchDataList(Address.GET_MY_SERVICE, saved);
        assertEquals(11, saved.size());
    }
}
