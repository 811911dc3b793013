/*
 * Opens discovery through McsCloudSDK, builds the activity from the recorded intent and waits for
 * the portal's columns to arrive as tabs. It then checks that the first page's WebView loads its
 * url argument and that the page holds only that column's items. The search screen is built from
 * discovery's started intent. The first test covers an empty search, a hot-word search and the
 * stored history. The second test calls each WebViewClient directly with a link on the
 * cloud.server host and one elsewhere, and checks that the token and account placeholders are
 * filled in only for the first.
 */
package com.chinamobile.mcloud.sdk.opencontent.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.chinamobile.mcloud.community.activity.PreviewStandIn;
import com.chinamobile.mcloud.community.manager.McsCloudSDK;
import com.chinamobile.mcloud.sdk.flow.TagFlowLayout;
import com.chinamobile.mcloud.sdk.opencontent.R;
import com.chinamobile.mcloud.sdk.opencontent.utils.CloudsSharePreferenceUtil;
import com.google.android.material.tabs.TabLayout;
import com.huawei.mcs.base.config.McsConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** Discovery shows the columns the portal gives as tabs, each a page of its contents; search by a hot word, an empty search stays put. */
@RunWith(RobolectricTestRunner.class)
public class CloudsContentOpenActivityTest {
    @After
    public void tearDown() throws Exception {
        // Stops the server after each test; each test starts its own.
        PreviewStandIn.stop();
    }

    @Test
    public void browseColumnsAndSearch() throws Exception {
        PreviewStandIn.start("13800000002");
        Application app = RuntimeEnvironment.getApplication();
        // The call only records a start intent, so the test builds the activity from that intent
        // itself.
        McsCloudSDK.getInstance().jumpDisCoveryActivity(app);
        CloudsContentOpenActivity discovery = Robolectric.buildActivity(CloudsContentOpenActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        TabLayout tabs = discovery.findViewById(R.id.tablayout);
        // Tabs are added once the columns arrive asynchronously, so the test waits for two.
        PreviewStandIn.waitFor(() -> tabs.getTabCount() == 2);
        assertEquals("推荐", tabs.getTabAt(0).getText());
        assertEquals("英语", tabs.getTabAt(1).getText());
        ViewPager pager = discovery.findViewById(R.id.viewPager);
        // instantiateItem gives the fragment for page 0, whose arguments carry its page URL.
        Fragment first = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
        String page = first.getArguments().getString("url");
        assertEquals(page, shadowOf((WebView) first.getView().findViewById(R.id.web_discovery_fragm)).getLastLoadedUrl());
        // Fetches the same page's HTML: it must list the first column's items and not those of the
        // other column.
        String html = PreviewStandIn.get(page);
        assertTrue(html, html.contains("春季读书清单") && html.contains("家庭相册整理指南") && !html.contains("每日英语听力"));

        discovery.findViewById(R.id.layout_search_main_discovery).performClick();
        CloudsSearchActivity search = Robolectric.buildActivity(CloudsSearchActivity.class,
                shadowOf(discovery).getNextStartedActivity()).setup().get();
        EditText input = search.findViewById(R.id.et_serach_discovery);
        // A search with an empty box leaves the search panel showing instead of loading a result.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(View.VISIBLE, search.findViewById(R.id.rl_layout_search).getVisibility());
        TagFlowLayout hot = search.findViewById(R.id.flowlayout_hot);
        // The hot words load asynchronously; three are expected.
        PreviewStandIn.waitFor(() -> hot.getChildCount() == 3);
        hot.getChildAt(0).performClick();
        String result = shadowOf((WebView) search.findViewById(R.id.web_search)).getLastLoadedUrl();
        assertTrue(PreviewStandIn.get(result).contains("春季读书清单"));
        // Searching by the first hot word stores it as the only history entry under this key.
        assertEquals(Collections.singletonList("读书"), CloudsSharePreferenceUtil.getStrListValue(app, "clouds_history"));
    }

    @Test
    public void linksGetTheTokenOnlyOnTheContentHost() throws Exception {
        PreviewStandIn.start("13800000002");
        Application app = RuntimeEnvironment.getApplication();
        // The value under user_token is what the own-host link is expected to carry as its token.
        McsConfig.setString("user_token", "tok1");
        McsCloudSDK.getInstance().jumpDisCoveryActivity(app);
        CloudsContentOpenActivity discovery = Robolectric.buildActivity(CloudsContentOpenActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        TabLayout tabs = discovery.findViewById(R.id.tablayout);
        PreviewStandIn.waitFor(() -> tabs.getTabCount() == 2);
        ViewPager pager = discovery.findViewById(R.id.viewPager);
        WebView page = ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView().findViewById(R.id.web_discovery_fragm);
        // Both links carry the same placeholders; only the host differs.
        String own = System.getProperty("cloud.server") + "/ccopapi/topic?token=#rcsToken#&account=#account##linkOther#";
        String other = "https://elsewhere.example/topic?token=#rcsToken#&account=#account##linkOther#";
        // The WebViewClient starts a page activity and passes the link as the url extra. For the
        // content host, #rcsToken# and #account# are filled in while #linkOther# stays.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, own);
        assertEquals(System.getProperty("cloud.server") + "/ccopapi/topic?token=tok1&account=13800000002#linkOther#",
                shadowOf(discovery).getNextStartedActivity().getStringExtra("url"));
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, other);
        // A link on any other host is passed on unchanged.
        assertEquals(other, shadowOf(discovery).getNextStartedActivity().getStringExtra("url"));

        discovery.findViewById(R.id.layout_search_main_discovery).performClick();
        CloudsSearchActivity search = Robolectric.buildActivity(CloudsSearchActivity.class,
                shadowOf(discovery).getNextStartedActivity()).setup().get();
        WebView result = search.findViewById(R.id.web_search);
        // The search result WebView follows the same host rule as the discovery page.
        shadowOf(result).getWebViewClient().shouldOverrideUrlLoading(result, own);
        assertEquals(System.getProperty("cloud.server") + "/ccopapi/topic?token=tok1&account=13800000002#linkOther#",
                shadowOf(search).getNextStartedActivity().getStringExtra("url"));
        shadowOf(result).getWebViewClient().shouldOverrideUrlLoading(result, other);
        assertEquals(other, shadowOf(search).getNextStartedActivity().getStringExtra("url"));
    }
}
