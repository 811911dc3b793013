/*
 * Opens the owner's family main page, goes to the family switch screen from its title, picks the
 * joined family, and checks that the page changes at once. There is no setUp because
 * openFamilyCloud starts everything for the account; tearDown stops it. The tap and names helpers
 * come from the shared test support.
 */
package com.chinamobile.mcloud.sdk.family.activity;

import static com.chinamobile.mcloud.sdk.family.FamilyTestSupport.names;
import static com.chinamobile.mcloud.sdk.family.FamilyTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import com.chinamobile.mcloud.sdk.family.FamilyTestSupport;
import com.chinamobile.mcloud.sdk.family.R;
import com.chinamobile.mcloud.sdk.family.util.FamilyCommonUtil;
import com.chinamobile.mcloud.sdk.family.widget.MainTopTitleBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CloudSdkFamilySwitchActivityTest {

    @After
    public void tearDown() throws Exception {
        FamilyTestSupport.stop();
    }

    /** From the family page's title: the user's own family and the one joined are listed; choosing the joined one shows it on the page at once. */
    @Test
    public void switchToJoinedFamily() throws Exception {
        FamilyMainActivity main = FamilyTestSupport.openFamilyCloud("13800000001");
        MainTopTitleBar title = main.findViewById(R.id.ttb_family_main);
        // the albums tab's view comes with the pager's first layout
        FamilyTestSupport.await(() -> title.getLeftTitleTv().getText().toString().contains("(") && main.findViewById(R.id.recyclerView) != null);
        RecyclerView albums = main.findViewById(R.id.recyclerView);
        // Before the switch the current family lists two albums, so the single album checked at
        // the end shows a real change.
        FamilyTestSupport.await(() -> albums.getAdapter() != null && albums.getAdapter().getItemCount() == 2);
        tap(title.getChildAt(1));
        // Title child 1 starts the switch screen for a result, and the test delivers that result
        // by hand further down.
        ShadowActivity.IntentForResult toSwitch = shadowOf(main).getNextStartedActivityForResult();
        CloudSdkFamilySwitchActivity switcher = FamilyTestSupport.open(CloudSdkFamilySwitchActivity.class, toSwitch.intent);
        RecyclerView created = switcher.findViewById(R.id.rvMeCreate);
        RecyclerView joined = switcher.findViewById(R.id.rvMeJoin);
        // One family was created by the user and one was joined.
        FamilyTestSupport.await(() -> created.getAdapter().getItemCount() == 1 && joined.getAdapter().getItemCount() == 1);
        assertEquals("[Grandparents]", names(joined, R.id.tvName).toString());
        tap(joined.getChildAt(0));
        // The switcher's result code and Intent are passed back to the main page for the request
        // that opened it.
        shadowOf(main).receiveResult(toSwitch.intent, shadowOf(switcher).getResultCode(), shadowOf(switcher).getResultIntent());

        FamilyTestSupport.await(() -> title.getLeftTitleTv().getText().toString().startsWith("Grandp"));
        // Long names are cut to six characters followed by "...", then the count: "Grandparents"
        // gives "Grandp" and then "Grandp...(2)".
        assertEquals("Grandp...(2)", title.getLeftTitleTv().getText().toString());
        // The switch also changes the current family to 1002, whose album list holds only
        // Birthday.
        assertEquals("1002", FamilyCommonUtil.getFamilyCloud().cloudID);
        FamilyTestSupport.await(() -> names(albums, R.id.tv_album_name).equals(java.util.Collections.singletonList("Birthday")));
        assertEquals("[Birthday]", names(albums, R.id.tv_album_name).toString());
    }
}
