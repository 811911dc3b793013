/*
 * Shows one day's changed files as a tabbed pager with picture, video, music and other pages. It
 * is opened with a tab id, a yyyyMMdd date, a dynamic id and a content type read from the intent.
 * onCreate reads those extras and builds the tab strip and the pager from the same tab list.
 * Public methods fetch a page of the day's changes and confirm and run deletes, choosing one of
 * two delete paths by account type. Both delete paths post DELETE_SUCCESS or DELETE_FAILED through
 * mHandler to handleMessage, and back presses and page changes are passed to whichever fragment is
 * current.
 */
package com.chinamobile.mcloud.sdk.main.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.base.CloudSdkBaseActivity;
import com.chinamobile.mcloud.sdk.base.base.NoDoubleClickListener;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.data.McsContentIDList;
import com.chinamobile.mcloud.sdk.base.data.mgtvirdirinfo.McsMgtVirDirInfo;
import com.chinamobile.mcloud.sdk.base.data.mgtvirdirinfo.McsMgtVirDirInfoReq;
import com.chinamobile.mcloud.sdk.base.data.mgtvirdirinfo.McsMgtVirDirInfoRsp;
import com.chinamobile.mcloud.sdk.base.data.qryOneDayChange.McsQryOneDayChangeReq;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.lanmenix.ViewPagerIndicator.CommonNavigator;
import com.lanmenix.ViewPagerIndicator.CommonNavigatorAdapter;
import com.lanmenix.ViewPagerIndicator.IPagerIndicator;
import com.lanmenix.ViewPagerIndicator.IPagerTitleView;
import com.chinamobile.mcloud.sdk.base.navigator.NavigatorTabInfo;
import com.lanmenix.ViewPagerIndicator.MagicIndicator;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.util.CloudSdkTabUtil;
import com.chinamobile.mcloud.sdk.base.util.DateUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.SharePreferencesUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.base.util.UserUtil;
import com.chinamobile.mcloud.sdk.base.util.XmlUtil;
import com.chinamobile.mcloud.sdk.common.presenter.CloudSdkPDSDeleteFilePresenter;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkConfirmDialog;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkTitleBar;
import com.chinamobile.mcloud.sdk.main.R;
import com.chinamobile.mcloud.sdk.main.adapter.PDSMainFragmentViewPagerAdapter;
import com.chinamobile.mcloud.sdk.main.fragment.PDSMoreDocumentFragment;
import com.chinamobile.mcloud.sdk.main.fragment.PDSMoreMusicFragment;
import com.chinamobile.mcloud.sdk.main.fragment.PDSMoreOtherFragment;
import com.chinamobile.mcloud.sdk.main.fragment.PDSMorePictureFragment;
import com.chinamobile.mcloud.sdk.main.fragment.PDSMoreVideoFragment;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Registered under this route path so it can be opened by path through the router rather than by
 * class.
 */
@Route(path = "/mcsMain/cloudSdk/CloudSdkPDSMoreNewsActivity")
public class CloudSdkPDSMoreNewsActivity extends CloudSdkBaseActivity {

    /**
     * Kept above the four tabs, so ViewPager retains every page's fragment once created instead of
     * destroying pages as the user swipes away.
     */
    private static final int PAGE_LIMIT = 5;

    private MagicIndicator mTabIndicator;
    private ViewPager mViewPager;
    /**
     * Id of the tab to open first, matched against NavigatorTabInfo ids (1, 2, 3 or 5), not a list
     * position; 0 when the extra is missing.
     */
    private int mTabInfoId;
    private PDSMainFragmentViewPagerAdapter mPagerAdapter;
    /**
     * Passed, together with mContentType, straight to the pager adapter and not read anywhere else
     * in this class.
     */
    private int mDynamicInfoId;
    private String mDate; // 这里都是YYYYMMDD格式 如20190826
    private int mContentType;
    /**
     * Message codes that the delete callbacks post through mHandler for handleMessage to act on.
     */
    private final int DELETE_SUCCESS = 1;
    private final int DELETE_FAILED = 2;
    private CloudSdkTitleBar mTitleBar;

    /**
     * The order of this list sets both the tab titles and the pager positions, while the ids skip
     * 4, so an id is not a position: id 5 is at index 3.
     */
    private final List<NavigatorTabInfo> mTabInfoList = new ArrayList<NavigatorTabInfo>() {{
        add(new NavigatorTabInfo(1, "照片", "picture", "picture", true));
        add(new NavigatorTabInfo(2, "视频", "video", "video", true));
        add(new NavigatorTabInfo(3, "音乐", "music", "music", true));
        add(new NavigatorTabInfo(5, "其他", "other", "other", true));
    }};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before any view is built because initViewPager and the title both need
        // them; missing int extras default to 0.
        mTabInfoId = getIntent().getIntExtra("TabInfoId", 0);
        mDate = getIntent().getStringExtra("date");
        mDynamicInfoId = getIntent().getIntExtra("INTENT_DYNAMIC_ID", 0);
        mContentType = getIntent().getIntExtra("INTENT_CONTENT_TYPE", 0);
        setContentView(R.layout.activity_more_news);
        mTitleBar = findViewById(R.id.titleBar);
        SystemUtil.translucentStatusBar(this);
        SystemUtil.refreshStatusBarTextColor(this, true);
        SystemUtil.resizeTitleBar(mTitleBar);
        mTabIndicator = findViewById(R.id.tabIndicator);
        mViewPager = findViewById(R.id.viewPage);

        // The indicator is set up first because the pager's page-change listener forwards every
        // event to mTabIndicator, and initViewPager ends by selecting the starting page.
        initTabIndicator();
        initViewPager();

        // The stored compact yyyyMMdd string is reformatted into a year/month/day pattern with
        // Chinese unit characters for the title.
        mTitleBar.setTitle(DateUtil.format(mDate,"yyyyMMdd","yyyy年MM月dd日"));
        setTitleBack();

        // Called once during creation, before any delete can call showProgress.
        initTranslucenceProgress();
    }

    /**
     * Back first leaves the current fragment's managing mode if it is on, and finishes the
     * activity only when it is not, so leaving from managing mode takes two presses.
     */
    private void setTitleBack(){
        mTitleBar.setBackClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The current fragment is looked up by pager position and cast to each page type
                // in turn; if it matches none of them, the press does nothing.
                Fragment fragment = mPagerAdapter.getItem(mViewPager.getCurrentItem());
                if(fragment instanceof PDSMorePictureFragment) {
                    if (((PDSMorePictureFragment) fragment).isManging()) {
                        ((PDSMorePictureFragment) fragment).exitManaging();
                    }else {
                        CloudSdkPDSMoreNewsActivity.this.finish();
                    }
                }else if(fragment instanceof PDSMoreOtherFragment){
                    if (((PDSMoreOtherFragment) fragment).isManging()) {
                        ((PDSMoreOtherFragment) fragment).exitManaging();
                    }else {
                        CloudSdkPDSMoreNewsActivity.this.finish();
                    }
                }else if(fragment instanceof PDSMoreVideoFragment){
                    if (((PDSMoreVideoFragment) fragment).isManging()) {
                        ((PDSMoreVideoFragment) fragment).exitManaging();
                    }else {
                        CloudSdkPDSMoreNewsActivity.this.finish();
                    }
                }else if(fragment instanceof PDSMoreMusicFragment){
                    if (((PDSMoreMusicFragment) fragment).isManging()) {
                        ((PDSMoreMusicFragment) fragment).exitManaging();
                    }else {
                        CloudSdkPDSMoreNewsActivity.this.finish();
                    }
                }else if(fragment instanceof PDSMoreDocumentFragment){
                    if (((PDSMoreDocumentFragment) fragment).isManging()) {
                        ((PDSMoreDocumentFragment) fragment).exitManaging();
                    }else {
                        CloudSdkPDSMoreNewsActivity.this.finish();
                    }
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 确认框
     */
    public void showDialog(final List<String> contentIdList) {

        // PDS accounts delete through the presenter in deleteFile; all other accounts go to
        // showOldUserDialog and its XML catalog request.
        if(UserUtil.isPDSUser()){
            // Retention days come from preferences and fall back to "7" when unset; the value is
            // formatted into the localized message.
            String keedDays = SharePreferencesUtil.getString("McsRecycleKeepDays", "7");
            String offText = getResources().getString(com.chinamobile.mcloud.community.R.string.can_retrieved_in_7_days);
            final String showText = String.format(offText, keedDays);

            new CloudSdkConfirmDialog(getActivity(), CloudSdkConfirmDialog.Style.STYLE_GRAY)
                    .setTitle(getString(com.chinamobile.mcloud.community.R.string.confirm_delete_files))
                    .setMessage(showText)
                    .setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            // Deletion runs only from the positive button; the negative handler is
                            // intentionally empty.
                            deleteFile(contentIdList);
                        }

                        @Override
                        public void onNegtiveClick() {
                        }
                    }).show();
        }else{
            showOldUserDialog(contentIdList);
        }
    }

    /**
     * Builds the same confirm dialog as the PDS branch, but its positive button runs
     * deleteOldUserFile.
     */
    public void showOldUserDialog(final List<String> contentIdList) {

        String keedDays = SharePreferencesUtil.getString("McsRecycleKeepDays", "7");
        String offText = getResources().getString(com.chinamobile.mcloud.community.R.string.can_retrieved_in_7_days);
        final String showText = String.format(offText, keedDays);

        new CloudSdkConfirmDialog(getActivity(), CloudSdkConfirmDialog.Style.STYLE_GRAY)
                .setTitle(getString(com.chinamobile.mcloud.community.R.string.confirm_delete_files))
                .setMessage(showText)
                .setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        deleteOldUserFile(contentIdList);
                    }

                    @Override
                    public void onNegtiveClick() {
                    }
                }).show();
    }

    /**
     * Runs from handleMessage after DELETE_SUCCESS; it shows a toast and asks the current page's
     * fragment to reload its data.
     */
    private void deleteSuccess() {
        Logger.i("MainTest", "删除成功");
        showToast(getString(R.string.delete_success));
        Fragment fragment = mPagerAdapter.getItem(mViewPager.getCurrentItem());
        if(fragment instanceof PDSMorePictureFragment){
            ((PDSMorePictureFragment)fragment).refreshData();
        }else if (fragment instanceof PDSMoreOtherFragment){
            ((PDSMoreOtherFragment)fragment).refreshData();
        }else if(fragment instanceof PDSMoreVideoFragment){
            ((PDSMoreVideoFragment)fragment).refreshData();
        }else if(fragment instanceof PDSMoreMusicFragment){
            ((PDSMoreMusicFragment)fragment).refreshData();
        }
    }

    /**
     * Builds a catalog-management XML request from the content IDs, posts it to the ICatalog
     * endpoint, and turns the reply into DELETE_SUCCESS or DELETE_FAILED.
     */
    public void deleteOldUserFile(List<String> contentIDList){

        // Progress is shown before the request; every callback path hides it again, including
        // failure and a null body.
        showProgress();
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        McsMgtVirDirInfo mcsMgtVirDirInfo = new McsMgtVirDirInfo();
        McsMgtVirDirInfoReq mcsMgtVirDirInfoReq = new McsMgtVirDirInfoReq();
        // The ID list is attached only when it is non-empty; with null or empty input the request
        // is still sent, just without contentIDList.
        if(contentIDList != null && contentIDList.size() > 0){
            McsContentIDList mcsContentIDList = new McsContentIDList();
            mcsContentIDList.contentIDList = contentIDList;
            // The length mirrors the list size, so three IDs give a length of 3.
            mcsContentIDList.length = contentIDList.size();
            mcsMgtVirDirInfoReq.contentIDList = mcsContentIDList;
        }
        // The operation code and catalog ID are fixed values sent with every call.
        mcsMgtVirDirInfoReq.opr = 2L;
        mcsMgtVirDirInfoReq.virCatalogID = "00019700101000000054";
        mcsMgtVirDirInfoReq.account = userInfo.getAccount();
        mcsMgtVirDirInfo.mgtVirDirInfoReq = mcsMgtVirDirInfoReq;
        String url = CloudSdkBaseUrlConfig.BASE_URL_OSE+"/richlifeApp/devapp/ICatalog";
        String xml = XmlUtil.Object2XmlString(mcsMgtVirDirInfo);
        // The headers carry the account and token of the current user, the same as in
        // requestOneDayChange.
        Map<String, String> headers = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(),userInfo.getToken());
        // The callback runs on the network library's thread, so results are posted to mHandler
        // instead of being handled inside the callback.
        CloudSdkBaseNetWork.getInstance().requestXml("",url, xml, headers, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                hideProgress();
                e.printStackTrace();
                mHandler.obtainMessage(DELETE_FAILED).sendToTarget();
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                hideProgress();
                ResponseBody responseBody =  response.body();
                // A response without a body counts as a failure.
                if(responseBody == null){
                    mHandler.obtainMessage(DELETE_FAILED).sendToTarget();
                    return;
                }
                // The body can be read only once, so it is read into a string before parsing.
                String result = responseBody.string();
                McsMgtVirDirInfoRsp mcsMgtVirDirInfoRsp = XmlUtil.xml2Object(result, McsMgtVirDirInfoRsp.class);
                // Success requires a parsed response with a resultCode of exactly 0; a null parse
                // or any other code is reported as a failure.
                if(mcsMgtVirDirInfoRsp != null && mcsMgtVirDirInfoRsp.resultCode == 0L){
                    mHandler.obtainMessage(DELETE_SUCCESS).sendToTarget();
                }else{
                    mHandler.obtainMessage(DELETE_FAILED).sendToTarget();
                }
            }
        });
    }

    /**
     * Hands the IDs to the PDS delete presenter and maps its two listener results onto the same
     * handler messages as deleteOldUserFile, so handleMessage treats both paths alike.
     */
    public void deleteFile(List<String> contentIdList){
        showProgress();
        new CloudSdkPDSDeleteFilePresenter(new CloudSdkPDSDeleteFilePresenter.LoadResultListener() {
            @Override
            public void onError(String message) {
                hideProgress();
                mHandler.obtainMessage(DELETE_FAILED).sendToTarget();
            }
            @Override
            public void onSuccess() {
                hideProgress();
                mHandler.obtainMessage(DELETE_SUCCESS).sendToTarget();
            }
        }).deleteFile(contentIdList);
    }

    /**
     * Requests one page of a day's changes from the IChange endpoint; the caller's callback gets
     * the raw response, so parsing and any thread switch are left to it.
     */
    public void requestOneDayChange(String typeFilter, String startId, String date, Callback callback){
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        Map<String,String> headers = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());
        String url = CloudSdkBaseUrlConfig.BASE_URL_OSE+"/richlifeApp/devapp/IChange";
        McsQryOneDayChangeReq getDeletedFile = new McsQryOneDayChangeReq();
        getDeletedFile.account = userInfo.getAccount();
        getDeletedFile.startId = "0";
        // Pages hold 50 entries; a null or empty startId starts from "0", and any other value
        // continues from that id.
        getDeletedFile.num = "50";
        if(!TextUtils.isEmpty(startId)){
            getDeletedFile.startId = startId;
        }
        getDeletedFile.typeFilter = typeFilter;
        // Uses the date argument rather than mDate; getCurrentDate exposes mDate for callers that
        // want this screen's day.
        getDeletedFile.date = date;
        // The body comes from the request object's own getBody rather than from XmlUtil, unlike
        // the delete request.
        String xml = getDeletedFile.getBody();
        CloudSdkBaseNetWork.getInstance().requestXml("",url, xml, headers, callback);
    }

    /**
     * Builds the tab strip over the same mTabInfoList as the pager, so tab index i always
     * corresponds to page i.
     */
    private void initTabIndicator() {
        CommonNavigator navigator = new CommonNavigator(getContext());
        navigator.setAdjustMode(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mTabInfoList.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                return CloudSdkTabUtil.createIndicatorLevel2(context);
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Each title's click handler captures its final index and switches the pager to
                // that page.
                return CloudSdkTabUtil.createTitleLevel2(context, mTabInfoList.get(index).title, v -> selectTab(index, v));
            }
        });
        mTabIndicator.setNavigator(navigator);
    }

    /**
     * Only the index is used; the clicked view is ignored.
     */
    private void selectTab(final int index, final View v) {
        mViewPager.setCurrentItem(index);
    }

    private void initViewPager() {
        mViewPager.setOffscreenPageLimit(PAGE_LIMIT);
        // The adapter receives the tab list together with the three ids read from the intent.
        mPagerAdapter = new PDSMainFragmentViewPagerAdapter(getSupportFragmentManager(), mTabInfoList, mTabInfoId, mDynamicInfoId, mContentType);
        mViewPager.setAdapter(mPagerAdapter);
        mPagerAdapter.notifyDataSetChanged();
        // Scroll events are forwarded so the indicator follows swipes; onPageSelected also
        // notifies the new page's fragment.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                mTabIndicator.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mTabIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                mTabIndicator.onPageSelected(position);
                pagerSelectForFragment();
            }
        });

        // Maps the requested tab id to its position: TabInfoId 5 gives index 3 and 2 gives index
        // 1, while 0 or an unknown id leaves index 0, the picture tab.
        int index = 0;
        for (int i = 0; i < mTabInfoList.size(); i++) {
            if (mTabInfoList.get(i).id == mTabInfoId) {
                index = i;
                break;
            }
        }
        mViewPager.setCurrentItem(index);
    }

    /**
     * Runs from onPageSelected and tells the fragment at the current position that its page was
     * selected, casting to each page type in turn.
     */
    private void pagerSelectForFragment(){
        Fragment fragment = mPagerAdapter.getItem(mViewPager.getCurrentItem());
        if(fragment instanceof PDSMorePictureFragment){
            ((PDSMorePictureFragment)fragment).onPageSelected();
        }else if(fragment instanceof PDSMoreOtherFragment){
            ((PDSMoreOtherFragment)fragment).onPageSelected();
        }else if(fragment instanceof PDSMoreVideoFragment){
            ((PDSMoreVideoFragment)fragment).onPageSelected();
        }else if(fragment instanceof PDSMoreMusicFragment){
            ((PDSMoreMusicFragment)fragment).onPageSelected();
        }else if(fragment instanceof PDSMoreDocumentFragment){
            ((PDSMoreDocumentFragment)fragment).onPageSelected();
        }
    }

    /**
     * DELETE_SUCCESS shows a toast and refreshes the current page; DELETE_FAILED only shows a
     * toast; any other code is ignored.
     */
    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case DELETE_SUCCESS:
                deleteSuccess();
                break;
            case DELETE_FAILED:
                showToast(getString(R.string.delete_failed));
                break;
        }
    }

    /**
     * Returns the date extra unchanged in yyyyMMdd form, or null if the intent did not carry one.
     */
    public String getCurrentDate(){
        return mDate;
    }
}
