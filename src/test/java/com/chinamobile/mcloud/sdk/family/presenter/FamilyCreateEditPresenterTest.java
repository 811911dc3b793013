/*
 * Drives FamilyCreateEditPresenter against the family service that FamilyTestSupport starts for
 * one user, and records each view callback as a named event in call order. The test calls the
 * presenter, then waits until the event count reaches the number of calls made so far. It then
 * checks the events and the families the service holds for that user.
 */
package com.chinamobile.mcloud.sdk.family.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.createfamilycloud.CreateFamilyCloudRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.getuserinfo.GetUserInfoRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.modifycloudmember.ModifyCloudMemberRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.modifyfamilycloud.ModifyFamilyCloudRsp;
import com.chinamobile.mcloud.sdk.base.data.getpdsdiskinfo.PDSGetFamilyDiskInfoRsp;
import com.chinamobile.mcloud.sdk.family.FamilyTestSupport;
import com.chinamobile.mcloud.sdk.family.view.IFamilyCreateEditView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FamilyCreateEditPresenterTest {
    /**
     * Synchronized because presenter callbacks may append while awaitEvents polls the size from
     * the test thread. Entries are never removed, so indexes 0, 1 and 2 match the first three
     * callbacks.
     */
    private final List<String> events = java.util.Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        // Each test signs in as this number, and the same number is used to read the families
        // back.
        FamilyTestSupport.start("13800000001");
    }

    @After
    public void tearDown() throws Exception {
        FamilyTestSupport.stop();
    }

    /** Rename the family (a blank name refused) and my nickname in it. */
    @Test
    public void renameAndNickname() throws Exception {
        FamilyCreateEditPresenter presenter = new FamilyCreateEditPresenter(RuntimeEnvironment.getApplication(), view());
        // A name of one space is expected to be reported as modifyFamilyFailed.
        presenter.modifyFamily(" ", "1001");
        awaitEvents(1);
        assertEquals("modifyFamilyFailed", events.get(0));
        presenter.modifyFamily("Lake house", "1001");
        awaitEvents(2);
        // Runs only after the rename's event has arrived, so the nickname change does not overlap
        // it.
        presenter.modifyMember("Grandpa", "1001");
        awaitEvents(3);
        assertEquals("modifyFamilySuccess", events.get(1));
        assertEquals("modifyMemberSuccess", events.get(2));
        String families = FamilyTestSupport.family.familiesOf("13800000001");
        // Both changes must land in the same stored entry, with the name directly followed by the
        // nickname in the returned JSON text.
        assertTrue(families.contains("\"cloudName\":\"Lake house\",\"cloudNickName\":\"Grandpa\""));
    }

    private void awaitEvents(int n) throws InterruptedException {
        // Events accumulate over the test, so n is the total expected so far, not the count for
        // the latest call.
        FamilyTestSupport.await(() -> events.size() >= n);
    }

    private IFamilyCreateEditView view() {
        return new IFamilyCreateEditView() {
            void add(String e, Object rsp) {
                events.add(e);
            }

            // Only the event name is kept. Both disk-info overloads record the same names, so an
            // event does not show which response type arrived.
            public void queryFamilyDiskInfoFailed(GetUserInfoRsp rsp) { add("diskFailed", rsp); }
            public void queryFamilyDiskInfoSuccess(GetUserInfoRsp rsp) { add("disk", rsp); }
            public void queryFamilyDiskInfoFailed(PDSGetFamilyDiskInfoRsp rsp) { add("diskFailed", null); }
            public void queryFamilyDiskInfoSuccess(PDSGetFamilyDiskInfoRsp rsp) { add("disk", null); }
            public void createFamilyFailed(CreateFamilyCloudRsp rsp) { add("createFamilyFailed", rsp); }
            public void createFamilySuccess(CreateFamilyCloudRsp rsp) { add("createFamilySuccess", rsp); }
            public void modifyFamilyFailed(ModifyFamilyCloudRsp rsp) { add("modifyFamilyFailed", rsp); }
            public void modifyFamilySuccess(ModifyFamilyCloudRsp rsp) { add("modifyFamilySuccess", rsp); }
            public void modifyMemberFailed(ModifyCloudMemberRsp rsp) { add("modifyMemberFailed", rsp); }
            public void modifyMemberSuccess(ModifyCloudMemberRsp rsp) { add("modifyMemberSuccess", rsp); }
        };
    }
}
