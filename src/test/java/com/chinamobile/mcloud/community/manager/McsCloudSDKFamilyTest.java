package com.chinamobile.mcloud.community.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.CloudMember;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CommonAccountInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.PageInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.querycloudmember.QueryCloudMemberRsp;
import com.chinamobile.mcloud.sdk.family.FamilyTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class McsCloudSDKFamilyTest {
    /**
     * Synchronized because callbacks may come on a thread other than the test's; JUnit makes a new
     * instance per test, so each test starts with the list empty.
     */
    private final List<Object> answers = java.util.Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        FamilyTestSupport.start("13800000001");
    }

    @After
    public void tearDown() throws Exception {
        FamilyTestSupport.stop();
    }

    private List<CloudMember> members() throws Exception {
        // Cleared first so an earlier callback, such as the removal's, is not taken for the
        // listing's answer.
        answers.clear();
        McsCloudSDK.getInstance().getFamilyMemberList("1001", new PageInfo(99, 1), new CloudSdkFamilyManager.MemberCallback() {
            public void onSuccess(QueryCloudMemberRsp data) { answers.add(data); }
            public void onFailed() { answers.add("failed"); }
        });
        FamilyTestSupport.await(() -> !answers.isEmpty());
        // If the call failed, the first answer is the string "failed" and the cast throws, failing
        // the test.
        return ((QueryCloudMemberRsp) answers.get(0)).cloudMemberList;
    }

    /** A host lists a family's members through the public API (encrypted call). */
    @Test
    public void listMembers() throws Exception {
        List<CloudMember> members = members();
        assertEquals(2, members.size());
        assertEquals(0, members.get(0).relation);
        assertEquals("Dad", members.get(1).cloudNickName);
    }

    /** A host asks for an invitation link for the family. */
    @Test
    public void inviteMembers() throws Exception {
        McsCloudSDK.getInstance().invitationFamilyMember("1001", new CloudSdkFamilyManager.InvitationMemberCallback() {
            public void onSuccess(String invitationUrl) { answers.add(invitationUrl); }
            public void onFailed() { answers.add("failed"); }
        });
        FamilyTestSupport.await(() -> !answers.isEmpty());
        assertTrue(((String) answers.get(0)).contains("/family/invite?invitationCode=INV"));
    }

    /** The creator removes a member; the member is gone from the list. */
    @Test
    public void removeMember() throws Exception {
        // The member is named by account and account type, and the list sent holds just this one.
        CommonAccountInfo bob = new CommonAccountInfo();
        bob.account = "13800000002";
        bob.accountType = "1";
        McsCloudSDK.getInstance().deleteFamilyMember("1001", Collections.singletonList(bob), new CloudSdkFamilyManager.DeleteMemberCallback() {
            public void onSuccess() { answers.add("deleted"); }
            public void onFailed() { answers.add("failed"); }
        });
        FamilyTestSupport.await(() -> !answers.isEmpty());
        assertEquals("deleted", answers.get(0));
        List<CloudMember> members = members();
        assertEquals(1, members.size());
        assertFalse("13800000002".equals(members.get(0).commonAccountInfo.account));
    }
}
