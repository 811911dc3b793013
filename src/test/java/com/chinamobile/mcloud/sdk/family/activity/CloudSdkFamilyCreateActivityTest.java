package com.chinamobile.mcloud.sdk.family.activity;

import static com.chinamobile.mcloud.sdk.family.FamilyTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chinamobile.mcloud.sdk.family.FamilyTestSupport;
import com.chinamobile.mcloud.sdk.family.R;
import com.chinamobile.mcloud.sdk.family.widget.MainTopTitleBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CloudSdkFamilyCreateActivityTest {

    @After
    public void tearDown() throws Exception {
        FamilyTestSupport.stop();
    }

    /** A member quits the only family from the family page's settings; the page offers 创建家庭, a blank name can't be sent, a name makes the family and the page shows it. */
    @Test
    public void memberWithoutFamilyCreatesOne() throws Exception {
        FamilyMainActivity main = FamilyTestSupport.openFamilyCloud("13800000002");
        MainTopTitleBar title = main.findViewById(R.id.ttb_family_main);
        // The title contains "(" only after the family has loaded, so the menu is not tapped on an
        // empty title bar.
        FamilyTestSupport.await(() -> title.getLeftTitleTv().getText().toString().contains("("));
        // The title bar's child at index 5 opens a popup, and the popup's first item starts
        // settings for result.
        tap(title.getChildAt(5));
        tap(((android.view.ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0));
        ShadowActivity.IntentForResult toSettings = shadowOf(main).getNextStartedActivityForResult();
        CloudSdkFamilySettingsActivity settings = FamilyTestSupport.open(CloudSdkFamilySettingsActivity.class, toSettings.intent);
        tap(settings.findViewById(R.id.tvExit));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm dialog's right button confirms quitting the family.
        tap(confirm.findViewById(com.chinamobile.mcloud.sdk.common.R.id.dialog_tv_right));
        FamilyTestSupport.await(settings::isFinishing);
        // Passing the settings screen's result back makes the main screen react to the quit, as
        // Android would on return.
        shadowOf(main).receiveResult(toSettings.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());

        View emptyPage = main.findViewById(R.id.ly_family_empty);
        FamilyTestSupport.await(() -> emptyPage.isShown());
        TextView create = emptyPage.findViewById(R.id.btn_create_album);
        assertEquals("创建家庭", create.getText().toString());
        tap(create);
        ShadowActivity.IntentForResult toCreate = shadowOf(main).getNextStartedActivityForResult();
        CloudSdkFamilyCreateActivity creating = FamilyTestSupport.open(CloudSdkFamilyCreateActivity.class, toCreate.intent);
        EditText name = creating.findViewById(R.id.edt);
        TextView send = creating.findViewById(R.id.tvRight);
        // A name of only spaces leaves the send button disabled.
        name.setText("   ");
        assertFalse(send.isEnabled());
        name.setText("Cabin");
        tap(send);
        FamilyTestSupport.await(creating::isFinishing);
        // Passing the create screen's result back lets the main screen reload and show the new
        // family.
        shadowOf(main).receiveResult(toCreate.intent, shadowOf(creating).getResultCode(), shadowOf(creating).getResultIntent());

        FamilyTestSupport.await(() -> title.getLeftTitleTv().getText().toString().startsWith("Cabin"));
        // The title shows the new name followed by "(1)".
        assertEquals("Cabin(1)", title.getLeftTitleTv().getText().toString());
        assertTrue(main.findViewById(R.id.ly_family_view).isShown());
        assertTrue(FamilyTestSupport.family.familiesOf("13800000002").contains("\"cloudName\":\"Cabin\""));
    }
}
