package com.chinamobile.mcloud.sdk.family.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.BaseRsp;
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
    private final List<String> events = new ArrayList<>();
    private final List<BaseRsp> answers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        FamilyTestSupport.start("13800000001");
    }

    @After
    public void tearDown() throws Exception {
        FamilyTestSupport.stop();
    }

    /** K44 create a family (an empty name refused), K45 rename it and my nickname in it. */
    @Test
    public void createRenameAndNickname() throws Exception {
        FamilyCreateEditPresenter presenter = new FamilyCreateEditPresenter(RuntimeEnvironment.getApplication(), view());
        presenter.createFamily("");
        awaitEvents(1);
        assertEquals("createFamilyFailed", events.get(0));

        presenter.createFamily("Beach house");
        awaitEvents(2);
        assertEquals("createFamilySuccess", events.get(1));
        String cloudId = ((CreateFamilyCloudRsp) answers.get(1)).cloudID;
        assertNotNull(cloudId);

        presenter.modifyFamily("Lake house", cloudId);
        awaitEvents(3);
        presenter.modifyMember("Grandpa", cloudId);
        awaitEvents(4);
        assertEquals("modifyFamilySuccess", events.get(2));
        assertEquals("modifyMemberSuccess", events.get(3));
        String families = FamilyTestSupport.family.familiesOf("13800000001");
        assertEquals(true, families.contains("\"cloudName\":\"Lake house\",\"cloudNickName\":\"Grandpa\""));
    }

    private void awaitEvents(int n) throws InterruptedException {
        FamilyTestSupport.await(() -> events.size() >= n);
    }

    private IFamilyCreateEditView view() {
        return new IFamilyCreateEditView() {
            void add(String e, BaseRsp rsp) {
                answers.add(rsp);
                events.add(e);
            }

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
