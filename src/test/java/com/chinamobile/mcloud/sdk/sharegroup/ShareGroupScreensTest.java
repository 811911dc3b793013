/*
 * Drives two share-group screens under Robolectric against the test support started as a given
 * phone account, and checks the result by reading that account's groups back as JSON text. The
 * first test creates a group and checks that a blank name is refused. The second test signs in as
 * one account to rename group 2001, then restarts as another account to change that account's
 * nickname in the same group. Each test finds the done button through clickDone, waits with
 * FamilyTestSupport.await until the screen finishes, and only then reads groups. The setUp and
 * tearDown pair means every test begins and ends with a start and a stop.
 */
package com.chinamobile.mcloud.sdk.sharegroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.chinamobile.mcloud.sdk.family.FamilyTestSupport;
import com.chinamobile.mcloud.sdk.sharegroup.edit.groupname.CloudSdkEditShareGroupActivity;
import com.chinamobile.mcloud.sdk.sharegroup.edit.nickname.CloudSdkEditShareGroupMemberNameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareGroupScreensTest {

    @Before
    public void setUp() throws Exception {
        // Every test starts signed in as 13800000002; a test that needs another account stops and
        // starts again itself.
        FamilyTestSupport.start("13800000002");
    }

    @After
    public void tearDown() throws Exception {
        // Runs after each test, including one that has switched accounts, so whichever start ran
        // last is the one stopped.
        FamilyTestSupport.stop();
    }

    /** the title bar's right text button (done / create) */
    private static void clickDone(Activity activity) {
        // The bar's last child is taken as the right-hand text button, so a view added after it in
        // the title bar would make this click the wrong view.
        ViewGroup bar = activity.findViewById(R.id.title_bar);
        bar.getChildAt(bar.getChildCount() - 1).performClick();
    }

    /** Create a share group: a blank name is refused, a name creates the group with me as leader. */
    @Test
    public void createGroup() throws Exception {
        Activity activity = Robolectric.buildActivity(CloudSdkCreateShareGroupActivity.class).setup().get();
        EditText name = activity.findViewById(R.id.et_group_name);
        // Two spaces count as blank, so the name is trimmed before it is checked.
        name.setText("  ");
        clickDone(activity);
        // The screen's refusal shows this toast and does not finish.
        assertEquals("请输入名称", ShadowToast.getTextOfLatestToast());
        name.setText("Chess club");
        // The second tap comes more than a second after the first, so a screen that ignores quick
        // repeat taps still acts on it.
        Thread.sleep(1100);
        clickDone(activity);
        // Creation completes asynchronously; the group is read only after the screen has finished.
        FamilyTestSupport.await(activity::isFinishing);
        assertTrue(activity.isFinishing());
        String groups = FamilyTestSupport.group.groupsOf("13800000002");
        // Substring checks depend on the serialised key order: groupName must be followed directly
        // by headType.
        assertTrue(groups.contains("\"groupName\":\"Chess club\",\"headType\""));
        // The creator appears as the group's account, which is how the leader is checked.
        assertTrue(groups.contains("\"accountInfo\":{\"accountName\":\"13800000002\""));
    }

    /** Group settings: the leader renames the group, a member changes their nickname in it. */
    @Test
    public void renameGroupAndChangeMyNickname() throws Exception {
        // The leader is 13800000001, so the default member sign-in from setUp is replaced before
        // the rename.
        FamilyTestSupport.stop();
        FamilyTestSupport.start("13800000001");
        // Extras give the screen its group id, current name and head URL; an empty head URL is
        // passed here.
        Intent rename = new Intent(RuntimeEnvironment.getApplication(), CloudSdkEditShareGroupActivity.class)
                .putExtra("groupId", "2001").putExtra("groupName", "Book club").putExtra("headUrl", "");
        Activity edit = Robolectric.buildActivity(CloudSdkEditShareGroupActivity.class, rename).setup().get();
        ((EditText) edit.findViewById(R.id.et_group_name)).setText("Readers");
        clickDone(edit);
        FamilyTestSupport.await(edit::isFinishing);
        // The rename screen reports success through RESULT_OK as it finishes.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(edit).getResultCode());
        assertTrue(FamilyTestSupport.group.groupsOf("13800000001").contains("\"groupName\":\"Readers\""));
        FamilyTestSupport.stop();
        // Back as the member for the nickname change.
        FamilyTestSupport.start("13800000002");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudSdkEditShareGroupMemberNameActivity.class)
                .putExtra("groupId", "2001").putExtra("groupMemberName", "Bob");
        Activity activity = Robolectric.buildActivity(CloudSdkEditShareGroupMemberNameActivity.class, intent).setup().get();
        EditText name = activity.findViewById(R.id.et_group_name);
        name.setText("Bobby");
        clickDone(activity);
        FamilyTestSupport.await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        // After the restart the group reads "Book club" again, so a restart brings back the seeded
        // data and the earlier rename does not carry over.
        assertTrue(FamilyTestSupport.group.groupsOf("13800000002").contains("\"groupID\":\"2001\",\"groupName\":\"Book club\""));
        assertTrue(FamilyTestSupport.group.groupsOf("13800000002").contains("\"nickName\":\"Bobby\""));
        // The closing quote in the pattern keeps "Bobby" from matching, so this proves the old
        // nickname is gone.
        assertFalse(FamilyTestSupport.group.groupsOf("13800000002").contains("\"nickName\":\"Bob\""));
    }
}
