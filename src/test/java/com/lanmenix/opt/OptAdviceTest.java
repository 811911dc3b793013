/*
 * Robolectric tests of the operator home's side screens: the broadcast list with its detail and
 * reply, the device-monitor tab and the subsidy-batch list. The first test follows each screen
 * from the home and checks list rows, which are maps keyed by field name. It confirms a reply on
 * the server by repeating the broadcast load and polling the helper's stored list. The second test
 * reports the batch list scrolled to its end and checks that no batch appears twice. Tabs are
 * switched on the FragmentTabHost and the main looper is idled, so the tab's fragment has a view
 * before it is searched.
 */
package com.lanmenix.opt;

import static com.lanmenix.account.CardTestSupport.await;
import static com.lanmenix.account.CardTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;

import com.lanmenix.account.CardTestSupport;
import com.lanmenix.easytong.CustomPushReceiverTest;
import com.lanmenix.smartandroid.R;
import com.lanmenix.util.ActivityHelper;
import com.lanmenix.widget.LoadableListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CustomPushReceiverTest.PlainTabHost.class, CustomPushReceiverTest.PlainTabSpec.class})
public class OptAdviceTest {

    @After
    public void tearDown() {
        // Closes the screens opened through CardTestSupport; this class leaves SessionManager's
        // observers in place.
        CardTestSupport.destroyScreens();
    }

    /**
     * The operator home's message button lists the broadcasts; a broadcast is answered (an empty
     * answer is refused) and the server counts the reply; the monitor tab opens the abnormal devices of a type,
     * each with its status icon;
     * "补助发放" lists the subsidy batches and opens one.
     */
    @Test
    public void broadcastIsAnsweredAndSubsidyBatchesShown() throws Exception {
        OptMain main = OptCardManagerTest.operatorLogin();
        main.findViewById(R.id.opt_main_msg).performClick();
        OptAdvice advice = next(main, OptAdvice.class);
        ListView list = advice.findViewById(R.id.opt_advice_list);
        // The list fills from the server after the screen opens, so the test waits for more than
        // two rows.
        await(() -> list.getCount() > 2);
        assertEquals("寒假食堂开放时间", ((Map<?, ?>) list.getItemAtPosition(1)).get("Title"));
        list.performItemClick(null, 0, 0);
        OptAdviceDetail detail = next(advice, OptAdviceDetail.class);
        assertEquals("请各窗口于本月28日前完成对账。", ((TextView) detail.findViewById(R.id.opt_advice_detail_content)).getText().toString());
        detail.findViewById(R.id.opt_advice_detail_reply_bt).performClick();
        // An empty reply is refused with a toast and the screen stays open.
        assertEquals("请输入回复内容", ShadowToast.getTextOfLatestToast());
        ((EditText) detail.findViewById(R.id.opt_advice_detail_reply_input)).setText("已安排对账");
        detail.findViewById(R.id.opt_advice_detail_reply_bt).performClick();
        // A successful reply closes the detail, so waiting on isFinishing waits for the server's
        // answer.
        await(detail::isFinishing);
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());

        ActivityHelper helper = new ActivityHelper(advice);
        // Repeats the list's load task so the helper's stored GetOptBroadcast answer is refreshed.
        helper.startTask(advice, 241); // as on returning to the list
        ArrayList<HashMap<String, String>> held = new ArrayList<>();
        // Each poll empties held before reading, so only the latest answer counts; the wait ends
        // when the first broadcast shows one reply.
        await(() -> {
            held.clear();
            helper.getList("GetOptBroadcast", held);
            return !held.isEmpty() && "1".equals(held.get(0).get("ReplyCount"));
        });

        FragmentTabHost tabs = main.findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(1);
        // Idling the main looper lets the tab's fragment transaction run, so fragment "1" has a
        // view.
        shadowOf(Looper.getMainLooper()).idle();
        ListView types = main.getSupportFragmentManager().findFragmentByTag("1").getView().findViewById(R.id.account_fragment_list);
        // Two device types are listed; row 0 opens the devices of the first type.
        await(() -> types.getCount() == 2);
        types.performItemClick(null, 0, 0);
        DeviceMonitorDetail devices = next(main, DeviceMonitorDetail.class);
        ListView deviceList = devices.findViewById(R.id.device_monitor_detail_list);
        await(() -> deviceList.getCount() > 1);
        assertEquals("第一食堂POS-03", ((Map<?, ?>) deviceList.getItemAtPosition(0)).get("DeviceName"));
        // The row view is built by the adapter, and its icon is checked by the resource it was
        // created from.
        ImageView status = deviceList.getAdapter().getView(0, null, deviceList).findViewById(R.id.device_monitor_detail_item_status);
        assertEquals(R.drawable.device_status_unusual, shadowOf(status.getDrawable()).getCreatedFromResId());

        tabs.setCurrentTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        ListView menu = main.getSupportFragmentManager().findFragmentByTag("2").getView().findViewById(R.id.account_fragment_list);
        // Row 1 of the tab-2 menu is "补助发放".
        menu.performItemClick(null, 1, 1);
        SubsidyBatch batches = next(main, SubsidyBatch.class);
        ListView batchList = batches.findViewById(R.id.subsidy_batch_list);
        await(() -> batchList.getCount() > 2);
        assertEquals("新生伙食补助", ((Map<?, ?>) batchList.getItemAtPosition(1)).get("BatchName"));
        // Row 0 opens the first batch, whose detail shows its name and person.
        batchList.performItemClick(null, 0, 0);
        SubsidyBatchDetail batch = next(batches, SubsidyBatchDetail.class);
        assertEquals("冬季取暖补助", ((TextView) batch.findViewById(R.id.subsidy_batch_detail_name)).getText().toString());
        assertEquals("张三", ((TextView) batch.findViewById(R.id.subsidy_batch_detail_person)).getText().toString());
    }

    /** "补助发放": scrolled to its end, the list of subsidy batches keeps each batch once. */
    @Test
    public void subsidyBatchesScrolledToTheEndAreListedOnce() throws Exception {
        OptMain main = OptCardManagerTest.operatorLogin();
        FragmentTabHost tabs = main.findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        ListView menu = main.getSupportFragmentManager().findFragmentByTag("2").getView().findViewById(R.id.account_fragment_list);
        menu.performItemClick(null, 1, 1);
        SubsidyBatch batches = next(main, SubsidyBatch.class);
        LoadableListView batchList = batches.findViewById(R.id.subsidy_batch_list);
        // Three batches, all visible: the last visible position is 2.
        await(() -> batchList.getCount() == 3);
        assertEquals(2, batchList.getLastVisiblePosition());
        // Reports an idle scroll while the last row is visible, the end-of-list case this test
        // exercises.
        batchList.onScrollStateChanged(batchList, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        View footer = batchList.findViewById(R.id.list_footer_parent);
        // The test treats the footer being gone as the end of that load; the count must still be 3
        // with row 1 unchanged, so each batch is listed once.
        await(() -> footer.getVisibility() == View.GONE);
        assertEquals(3, batchList.getCount());
        assertEquals("新生伙食补助", ((Map<?, ?>) batchList.getItemAtPosition(1)).get("BatchName"));
    }
}
