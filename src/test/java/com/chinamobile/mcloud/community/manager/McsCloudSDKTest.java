/*
 * Exercises McsCloudSDK's host-facing calls against the server that CloudStandIn.start returns.
 * The tests cover SMS-code login with the puzzle step, login by the host's SSO token, an injected
 * session and logout, token refresh and token-failure reports, space and benefit queries, home
 * banners, the member-centre link and the recycle-bin days kept after login. Each test starts the
 * server and logs the SDK out first. Answers are awaited with latches through CloudStandIn.await
 * and carried out in AtomicReference or arrays. The is_mcs_pds_user checks show 13800000001
 * flagged true and 13800000002 false.
 */
package com.chinamobile.mcloud.community.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.data.getAdvert.McsGetAdvertRsp;
import com.chinamobile.mcloud.sdk.base.data.sdk.McsCloudModuleType;
import com.chinamobile.mcloud.sdk.base.data.sdk.McsLoginData;
import com.chinamobile.mcloud.sdk.base.data.sdk.McsLoginInfo;
import com.chinamobile.mcloud.sdk.base.data.thirdlogin.McsGetDyncPasswdReq;
import com.chinamobile.mcloud.sdk.base.data.thirdlogin.McsGetDyncPasswdRsp;
import com.chinamobile.mcloud.sdk.base.data.thirdlogin.McsGetPuzzleVerifyCodeReq;
import com.chinamobile.mcloud.sdk.base.data.thirdlogin.McsGetPuzzleVerifyCodeRsp;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkPuzzleCodeCallback;
import com.chinamobile.mcloud.sdk.base.util.Base64Util;
import com.chinamobile.mcloud.sdk.base.util.SharePreferencesUtil;

import org.junit.Before;
import com.chinamobile.mcloud.community.activity.PreviewStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import standin.cloud.Accounts;
import standin.cloud.CloudServer;

/** The public calls a host makes on McsCloudSDK, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class McsCloudSDKTest {
    /** lets the next test's start initialise the SDK with its own application */
    @After
    public void releaseSdk() throws Exception {
        PreviewStandIn.releaseSdk();
    }

    /**
     * The server of the current test, used to read the puzzle gap and SMS code it issued and to
     * build the expected base URL.
     */
    private CloudServer server;
    private final McsCloudSDK sdk = McsCloudSDK.getInstance();

    @Before
    public void setUp() throws Exception {
        server = CloudStandIn.start();
        // Logs out so no user from an earlier test is left in the singleton.
        sdk.loginOut();
    }

    /**
     * Logs in with the phone and SSO token (pintype 1) and blocks until the login callback
     * answers, returning the holder so that success and code can be checked.
     */
    private CloudStandIn.Login hostLogin(String phone, String ssoToken) throws Exception {
        McsLoginInfo info = new McsLoginInfo();
        info.setPassid(phone);
        info.setSsoToken(ssoToken);
        info.setPintype(1);
        CloudStandIn.Login login = new CloudStandIn.Login();
        sdk.login(null, info, login);
        return login.await();
    }

    /** Configure, slide the puzzle, get the SMS code, a wrong code is refused, the right one logs in. */
    @Test
    public void smsCodeLogin() throws Exception {
        // Configures the SDK for all modules before the login calls below.
        McsCloudSDK.assignConfigInfo("cpid", "886", "1.0.0", "ssokey", "campus", "sdk", new McsCloudModuleType[]{McsCloudModuleType.ALL}, null, null);
        String phone = "13800000001";
        AtomicReference<McsGetPuzzleVerifyCodeRsp> puzzle = new AtomicReference<>();
        CountDownLatch gotPuzzle = new CountDownLatch(1);
        McsGetPuzzleVerifyCodeReq puzzleReq = new McsGetPuzzleVerifyCodeReq();
        puzzleReq.account = phone;
        puzzleReq.type = "0";
        CloudSdkLoginManager.getInstance().requestPuzzleVerifyCode(puzzleReq, new CloudSdkPuzzleCodeCallback() {
            @Override public void getPuzzleCodeSuccess(McsGetPuzzleVerifyCodeRsp rsp) { puzzle.set(rsp); gotPuzzle.countDown(); }
            @Override public void getPuzzleCodeFailed(McsGetPuzzleVerifyCodeRsp rsp) { gotPuzzle.countDown(); }
        });
        // Both callbacks count down, so a failure also ends the wait; it leaves puzzle null and
        // the next line throws.
        CloudStandIn.await(gotPuzzle);
        assertNotNull(puzzle.get().slidePuzzle.picture);

        AtomicReference<String> sent = new AtomicReference<>();
        McsGetDyncPasswdReq codeReq = new McsGetDyncPasswdReq();
        codeReq.account = phone;
        // The puzzle answer is the server's gap value for this phone as decimal text, encoded with
        // Base64Util.
        codeReq.puzzleVerfycode = Base64Util.encrypt(String.valueOf(Accounts.of(server).gap(phone)));
        CountDownLatch gotCode = new CountDownLatch(1);
        CloudSdkLoginManager.getInstance().requestVerifyCode(codeReq, new CloudSdkLoginManager.CloudSdkVerifyCodeCallback() {
            @Override public void onSuccess(McsGetDyncPasswdRsp rsp) { sent.set(rsp.result); gotCode.countDown(); }
            // rsp may be null on failure; sent then stays null and the next assertion fails.
            @Override public void onFailed(McsGetDyncPasswdRsp rsp) { sent.set(rsp == null ? null : rsp.result); gotCode.countDown(); }
        });
        CloudStandIn.await(gotCode);
        // Result "0" means the code was sent.
        assertEquals("0", sent.get());
        String code = Accounts.of(server).sms(phone);

        CloudStandIn.Login wrong = new CloudStandIn.Login();
        // Picks a code certain to differ from the issued one: 000000, or 111111 when 000000 was
        // issued.
        sdk.login(phone, code.equals("000000") ? "111111" : "000000", wrong);
        wrong.await();
        assertFalse(wrong.success);
        // The same code that an SSO login gets for a wrong token.
        assertEquals(200059504, wrong.code);
        // A refused login must leave no user behind.
        assertFalse(sdk.checkIsLogined());

        CloudStandIn.Login right = new CloudStandIn.Login();
        sdk.login(phone, code, right);
        assertTrue(right.await().success);
        assertTrue(sdk.checkSdkInitializedAndLogin());
        assertEquals(phone, sdk.getUserInfo().getAccount());
        // This account is flagged as a newer-platform user, and the PDS base URL now points at the
        // server's /hcy path.
        assertTrue(SharePreferencesUtil.getBoolean("is_mcs_pds_user", false));
        assertEquals(server.url() + "/hcy", CloudSdkBaseUrlConfig.BASE_URL_PDS);
    }

    /** The host's SSO token logs in; a wrong token and an unregistered number are refused. */
    @Test
    public void hostTokenLogin() throws Exception {
        // A wrong token gives 200059504; an unregistered number gives 9430.
        assertEquals(200059504, hostLogin("13800000001", "not-the-token").code);
        assertEquals(9430, hostLogin("13900000000", "sso-13900000000").code);
        assertTrue(hostLogin("13800000002", "sso-13800000002").success);
        assertEquals("13800000002", sdk.getUserInfo().getAccount());
        // The default is true, so reading false proves the flag was stored as false for this
        // account.
        assertFalse(SharePreferencesUtil.getBoolean("is_mcs_pds_user", true));
    }

    /** An injected session is the SDK's user until logout. */
    @Test
    public void injectedSessionAndLogout() {
        assertFalse(sdk.checkIsLogined());
        McsLoginData data = new McsLoginData();
        data.setAccount("13800000001");
        data.setToken("tk-1");
        data.setUserId("1001");
        // Sets the user without a network login; the token given is the one returned.
        sdk.initLoginData(data);
        assertTrue(sdk.checkSdkInitializedAndLogin());
        assertEquals("tk-1", sdk.getUserInfo().getToken());
        sdk.loginOut();
        assertFalse(sdk.checkIsLogined());
        // After logout the account reads as the empty string, not null.
        assertEquals("", CloudSdkAccountManager.getUserInfo().getAccount());
    }

    /** An old login refreshes its token when the app goes to the background; a refused token reaches the host (legacy and newer platform). */
    @Test
    public void sessionIsKeptValid() throws Exception {
        assertTrue(hostLogin("13800000001", "sso-13800000001").success);
        String token = sdk.getUserInfo().getToken();
        // Backdating the first-login time makes the login look old, so the next move to the
        // background triggers a refresh.
        SharePreferencesUtil.putString("mcs_login_fist_time", "2000-01-01 00:00:00");
        // Setting up and stopping an activity sends the app to the background.
        org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().stop();
        // Polls up to 200 times at 50 ms, about 10 seconds, for the token to change.
        for (int i = 0; i < 200 && token.equals(sdk.getUserInfo().getToken()); i++) Thread.sleep(50);
        assertNotEquals(token, sdk.getUserInfo().getToken());

        AtomicReference<Integer> failed = new AtomicReference<>();
        CountDownLatch told = new CountDownLatch(1);
        sdk.setUserTokenFailureListener((code, msg) -> { failed.set(code); told.countDown(); });
        // With a token the server refuses, the next call must pass 200000401 to the listener.
        CloudSdkAccountManager.getUserInfo().setToken("stale");
        // Legacy space summary call; its own callback is ignored.
        sdk.requestDiskInfoWithoutUI((title, desc) -> { });
        CloudStandIn.await(told);
        assertEquals(200000401, (int) failed.get());

        // the newer platform's refusal (its top-level code) reaches the host too
        failed.set(null);
        // A new latch and listener, because the first latch is already at zero.
        CountDownLatch toldAgain = new CountDownLatch(1);
        sdk.setUserTokenFailureListener((code, msg) -> { failed.set(code); toldAgain.countDown(); });
        // The newer platform's space call, made with the same stale token.
        sdk.getFileDiskInfo(new CloudSdkJumpManager.McsGetFileDiskInfoCallback() {
            @Override public void onResult(boolean ok, long free, long size) { }
            @Override public void onResultStringInfo(boolean ok, String tips, String used, String free, String total) { }
        });
        CloudStandIn.await(toldAgain);
        assertEquals(200000401, (int) failed.get());
    }

    /** Personal and family space, benefits and the legacy space summary without UI. */
    @Test
    public void spaceAndBenefits() throws Exception {
        assertTrue(hostLogin("13800000001", "sso-13800000001").success);
        long[] disk = new long[2];
        CountDownLatch personal = new CountDownLatch(1);
        sdk.getFileDiskInfo(new CloudSdkJumpManager.McsGetFileDiskInfoCallback() {
            @Override public void onResult(boolean ok, long free, long size) { disk[0] = free; disk[1] = size; personal.countDown(); }
            @Override public void onResultStringInfo(boolean ok, String tips, String used, String free, String total) { }
        });
        CloudStandIn.await(personal);
        // Personal space: free 15360 and total 20480, in the units the callback reports.
        assertEquals(15360, disk[0]);
        assertEquals(20480, disk[1]);

        AtomicReference<String> benefits = new AtomicReference<>();
        CountDownLatch gotBenefits = new CountDownLatch(1);
        // Takes the level name of the first subscribed membership.
        sdk.getQueryUserBenefits((ok, raw, rsp) -> { benefits.set(rsp.userSubMemberList.get(0).memberLvName); gotBenefits.countDown(); });
        CloudStandIn.await(gotBenefits);
        assertEquals("黄金会员", benefits.get());

        // Switches to the legacy account for the summary without UI.
        assertTrue(hostLogin("13800000002", "sso-13800000002").success);
        AtomicReference<String> summary = new AtomicReference<>();
        CountDownLatch gotSummary = new CountDownLatch(1);
        sdk.requestDiskInfoWithoutUI((title, desc) -> { summary.set(desc); gotSummary.countDown(); });
        CloudStandIn.await(gotSummary);
        // The summary must contain 1.00G; the whole text is the failure message.
        assertTrue(summary.get(), summary.get().contains("1.00G"));
    }

    /** The home page banners of the advert service, cached for the next start. */
    @Test
    public void homeBanners() throws Exception {
        assertTrue(hostLogin("13800000001", "sso-13800000001").success);
        AtomicReference<McsGetAdvertRsp> got = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        MainDataManager.getInstance().requestBannerForMainActivity(new MainDataManager.AdvertCallback() {
            // Both callbacks count down, so a failure leaves got null and the size check throws.
            @Override public void onFailed() { done.countDown(); }
            @Override public void onSuccess(McsGetAdvertRsp response) { got.set(response); done.countDown(); }
        });
        CloudStandIn.await(done);
        // Two banners, the first with the title the server gives.
        assertEquals(2, got.get().advertInfos.size());
        assertEquals("新用户福利", got.get().advertInfos.get(0).title);
    }

    /** The member centre goes to the host's callback, else to the SDK's web page, with the user filled in. */
    @Test
    public void memberCentre() throws Exception {
        assertTrue(hostLogin("13800000001", "sso-13800000001").success);
        String token = sdk.getUserInfo().getToken();
        AtomicReference<String> link = new AtomicReference<>();
        // With a host callback set, jumpMemberWeb hands that callback the URL.
        sdk.setMcsOnMemberClickCallback((context, title, url) -> link.set(url));
        sdk.jumpMemberWeb();
        // The URL ends with the account and the current token as query parameters.
        assertTrue(link.get(), link.get().endsWith("account=13800000001&token=" + token));

        // Without a callback the SDK starts its web activity and passes the same URL in the "URL"
        // extra.
        sdk.setMcsOnMemberClickCallback(null);
        sdk.jumpMemberWeb();
        android.content.Intent page = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(link.get(), page.getStringExtra("URL"));
        // Building the activity from that intent shows that its web view loads that very URL.
        com.chinamobile.mcloud.sdk.common.activity.CloudSdkWebViewActivity web = org.robolectric.Robolectric
                .buildActivity(com.chinamobile.mcloud.sdk.common.activity.CloudSdkWebViewActivity.class, page).setup().get();
        android.webkit.WebView view = web.findViewById(com.chinamobile.mcloud.sdk.common.R.id.web_view);
        assertEquals(link.get(), org.robolectric.Shadows.shadowOf(view).getLastLoadedUrl());
    }

    /** After a login the benefit-derived recycle-bin days are kept. */
    @Test
    public void benefitLimits() throws Exception {
        assertTrue(hostLogin("13800000001", "sso-13800000001").success);
        // The days are stored asynchronously after login; polls up to 200 times at 50 ms until the
        // key is non-empty.
        for (int i = 0; i < 200 && SharePreferencesUtil.getString("McsRecycleKeepDays", "").isEmpty(); i++) Thread.sleep(50);
        // This account's benefits keep the recycle bin for 30 days.
        assertEquals("30", SharePreferencesUtil.getString("McsRecycleKeepDays", ""));
    }
}
