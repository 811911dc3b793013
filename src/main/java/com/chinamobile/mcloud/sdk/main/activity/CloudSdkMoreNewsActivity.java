/*
 * Shows one day's changed cloud content split into five category tabs, each a fragment page in a
 * ViewPager kept in step with a MagicIndicator tab strip, and offers public calls for querying and
 * deleting that content. The date and the initial tab id come from the launching intent: the date
 * titles the bar and is handed out by getCurrentDate, and requestOneDayChange sends the paged
 * change query with a callback the caller supplies. Deleting goes showDialog, then deleteFile,
 * then an XML request whose OkHttp callback posts DELETE_SUCCESS or DELETE_FAILED to the inherited
 * mHandler, so handleMessage refreshes the visible tab or shows a toast. Back on the title bar
 * first leaves a fragment's managing mode before finishing.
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
import com.chinamobile.mcloud.sdk.base.util.XmlUtil;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkConfirmDialog;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkTitleBar;
import com.chinamobile.mcloud.sdk.main.R;
import com.chinamobile.mcloud.sdk.main.adapter.MainFragmentViewPagerAdapter;
import com.chinamobile.mcloud.sdk.main.fragment.MoreDocumentFragment;
import com.chinamobile.mcloud.sdk.main.fragment.MoreMusicFragment;
import com.chinamobile.mcloud.sdk.main.fragment.MoreOtherFragment;
import com.chinamobile.mcloud.sdk.main.fragment.MorePictureFragment;
import com.chinamobile.mcloud.sdk.main.fragment.MoreVideoFragment;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Route(path = "/mcsMain/cloudSdk/CloudSdkMoreNewsActivity")
public class CloudSdkMoreNewsActivity  extends CloudSdkBaseActivity {
	/**
	 * Message codes passed from the network callback to handleMessage through mHandler, so the
	 * toast and the fragment refresh run on the handler's thread and not on the OkHttp callback
	 * thread.
	 */
	private final int DELETE_SUCCESS = 1;
	private final int DELETE_FAILED = 2;
	private CloudSdkTitleBar mTitleBar;
	private MagicIndicator mTabIndicator;
	private ViewPager mViewPager;
	private MainFragmentViewPagerAdapter mPagerAdapter;
	/**
	 * List order is both page order and tab order, and the first constructor argument is the id
	 * matched against the intent's TabInfoId, so TabInfoId 3 opens index 2. The double-brace
	 * initializer makes an anonymous ArrayList subclass, which is why the serial warning is
	 * suppressed.
	 */
	@SuppressWarnings("serial")
	private List<NavigatorTabInfo> mTabInfoList = new ArrayList<NavigatorTabInfo>(){
		{
			add(new NavigatorTabInfo(1, "照片", "picture", "picture", true));
			add(new NavigatorTabInfo(2, "视频", "video", "video", true));
			add(new NavigatorTabInfo(3, "音乐", "music", "music", true));
			add(new NavigatorTabInfo(4, "文档", "document", "document", true));
			add(new NavigatorTabInfo(5, "其他", "other", "other", true));
		}
	};
	/**
	 * Tab id to open first; the default 0 matches no entry, so the first tab is shown.
	 */
	private int mTabInfoId;
	/**
	 * Raw date extra, read as yyyyMMdd by the title formatting and returned unchanged by
	 * getCurrentDate; null when the extra is absent.
	 */
	private String mDate;
	
	/**
	 * Refreshes only the fragment on the visible page; each concrete type is checked because the
	 * calls are made on the concrete classes, and a fragment of any other type is left as it is.
	 */
	private void deleteSuccess() {
		Logger.i("MainTest", "删除成功");
		showToast(getString(R.string.delete_success));
		//删除成功，更新界面
		Fragment tempFragment = mPagerAdapter.getItem(mViewPager.getCurrentItem());
		if (tempFragment instanceof MorePictureFragment) {
			((MorePictureFragment)tempFragment).refreshData();
		} else if (tempFragment instanceof MoreOtherFragment) {
			((MoreOtherFragment)tempFragment).refreshData();
		} else if (tempFragment instanceof MoreVideoFragment) {
			((MoreVideoFragment)tempFragment).refreshData();
		} else if (tempFragment instanceof MoreMusicFragment) {
			((MoreMusicFragment)tempFragment).refreshData();
		} else if (tempFragment instanceof MoreDocumentFragment) {
			((MoreDocumentFragment)tempFragment).refreshData();
		}
	}

	/**
	 * Tab titles come from mTabInfoList, and a click on a title moves the pager; the pager
	 * listener added in initViewPager feeds scroll and selection back to the indicator, so the two
	 * stay in step whichever side starts the change.
	 */
	private void initTabIndicator() {
		CommonNavigator navigator = new CommonNavigator(getContext());
		navigator.setAdjustMode(true);
		navigator.setAdapter(new CommonNavigatorAdapter() {
			private void selectTab(int position, View view) {
				mViewPager.setCurrentItem(position);
			}
			@Override
			public int getCount() {
				// A null list yields zero tabs instead of throwing.
				return mTabInfoList == null ? 0 : mTabInfoList.size();
			}
			
			@Override
			public IPagerIndicator getIndicator(Context context) {
				return CloudSdkTabUtil.createIndicatorLevel2(context);
			}
			
			@Override
			public IPagerTitleView getTitleView(Context context, final int position) {
				return CloudSdkTabUtil.createTitleLevel2(context, mTabInfoList.get(position).title,
						(v)->selectTab(position, v));
			}
		});
		mTabIndicator.setNavigator(navigator);
	}
	
	private void initViewPager() {
		// With five pages a limit of five keeps every fragment alive off-screen, so switching tabs
		// does not rebuild a page or lose its managing state.
		mViewPager.setOffscreenPageLimit(5);
		mPagerAdapter = new MainFragmentViewPagerAdapter(getSupportFragmentManager(), mTabInfoList);
		mViewPager.setAdapter(mPagerAdapter);
		mPagerAdapter.notifyDataSetChanged();
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				mTabIndicator.onPageScrollStateChanged(state);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				mTabIndicator.onPageScrolled(arg0, arg1, arg2);
			}
			
			@Override
			public void onPageSelected(int arg0) {
				mTabIndicator.onPageSelected(arg0);
				// After the indicator updates, the newly shown fragment is told it became visible.
				pagerSelectForFragment();
			}
		});
		// Linear search for the tab whose id equals mTabInfoId; if none matches, selectIndex stays
		// 0, so an id of 0 or 9 opens the first tab.
		int selectIndex = 0;
		for (int i = 0; i < mTabInfoList.size(); i++){
			if (mTabInfoList.get(i).id == mTabInfoId){
				selectIndex = i;
				break;
			}
		}
		mViewPager.setCurrentItem(selectIndex);
	}
	
	/**
	 * Forwards the page-selected event to whichever concrete fragment sits on the current page.
	 */
	private void pagerSelectForFragment() {
		Fragment tempFragment = mPagerAdapter.getItem(mViewPager.getCurrentItem());
		if (tempFragment instanceof MorePictureFragment) {
			((MorePictureFragment)tempFragment).onPageSelected();
		} else if (tempFragment instanceof MoreOtherFragment) {
			((MoreOtherFragment)tempFragment).onPageSelected();
		} else if (tempFragment instanceof MoreVideoFragment) {
			((MoreVideoFragment)tempFragment).onPageSelected();
		} else if (tempFragment instanceof MoreMusicFragment) {
			((MoreMusicFragment)tempFragment).onPageSelected();
		} else if (tempFragment instanceof MoreDocumentFragment) {
			((MoreDocumentFragment)tempFragment).onPageSelected();
		}
	}
	
	/**
	 * Back leaves the current fragment's managing mode if it is on, otherwise closes the activity;
	 * for a fragment of any type not listed, the click does nothing.
	 */
	private void setTitleBack() {
		mTitleBar.setBackClickListener(new NoDoubleClickListener(){
			@Override
			public void onNoDoubleClick(View v) {
				Fragment tempFragment = mPagerAdapter.getItem(mViewPager.getCurrentItem());
				if (tempFragment instanceof MorePictureFragment) {
					MorePictureFragment morePictureFragment = (MorePictureFragment) tempFragment;
					if (morePictureFragment.isManging()) {
						morePictureFragment.exitManaging();
					}else {
						finish();
					}
				} else if (tempFragment instanceof MoreOtherFragment) {
					MoreOtherFragment moreOtherFragment = (MoreOtherFragment) tempFragment;
					if (moreOtherFragment.isManging()) {
						moreOtherFragment.exitManaging();
					}else {
						finish();
					}
				} else if (tempFragment instanceof MoreVideoFragment) {
					MoreVideoFragment moreVideoFragment = (MoreVideoFragment) tempFragment;
					if (moreVideoFragment.isManging()) {
						moreVideoFragment.exitManaging();
					}else {
						finish();
					}
				} else if (tempFragment instanceof MoreMusicFragment) {
					MoreMusicFragment moreMusicFragment = (MoreMusicFragment) tempFragment;
					if (moreMusicFragment.isManging()) {
						moreMusicFragment.exitManaging();
					}else {
						finish();
					}
				} else if (tempFragment instanceof MoreDocumentFragment) {
					MoreDocumentFragment moreDocumentFragment = (MoreDocumentFragment) tempFragment;
					if (moreDocumentFragment.isManging()) {
						moreDocumentFragment.exitManaging();
					}else {
						finish();
					}
				}
			}
		});
	}
	
	/**
	 * Builds a delete request for the given content ids and reports the result through mHandler. A
	 * null or empty list sends the request without a contentIDList element. Success means a
	 * non-null body that parses and has resultCode 0; a transport error, a missing body, an
	 * unparsable body or any other code gives DELETE_FAILED.
	 */
	public void deleteFile(List<String> contentIdList) {
		showProgress();
		UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
		McsMgtVirDirInfo req = new McsMgtVirDirInfo();
		McsMgtVirDirInfoReq mcsMgtVirDirInfoReq = new McsMgtVirDirInfoReq();
		if (contentIdList != null && contentIdList.size() > 0) {
			McsContentIDList contentIDList = new McsContentIDList();
			contentIDList.contentIDList = contentIdList;
			// The length field mirrors the list size, so three ids give length 3.
			contentIDList.length = contentIdList.size();
			mcsMgtVirDirInfoReq.contentIDList = contentIDList;
		}

		mcsMgtVirDirInfoReq.opr = 2L; // 2：删除
		mcsMgtVirDirInfoReq.virCatalogID = "00019700101000000054";//网盘中自定义目录的ID
		mcsMgtVirDirInfoReq.account = userInfo.getAccount();
		req.mgtVirDirInfoReq = mcsMgtVirDirInfoReq;

		// The catalog endpoint is appended to the configured base URL; the request body is the XML
		// form of req, and the headers carry the account and token.
		String url = CloudSdkBaseUrlConfig.BASE_URL_OSE + "/richlifeApp/devapp/ICatalog";
		String xml = XmlUtil.Object2XmlString(req);
		Map<String, String> header = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());
		CloudSdkBaseNetWork.getInstance().requestXml("", url, xml, header, new Callback() {
			
			@Override
			public void onFailure(Call call, IOException e) {
				hideProgress();
				e.printStackTrace();
				// The failure goes through the handler instead of touching the UI from the
				// callback thread.
				mHandler.obtainMessage(DELETE_FAILED).sendToTarget();
			}
			
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				hideProgress();
				ResponseBody responseBody = response.body();
				if (responseBody != null){
					// The body is read once as a string, then parsed into the response type.
					String bodyStrs = responseBody.string();
					McsMgtVirDirInfoRsp rsp = XmlUtil.xml2Object(bodyStrs, McsMgtVirDirInfoRsp.class);
					if (rsp != null){
						if (rsp.resultCode == 0) {
							mHandler.obtainMessage(DELETE_SUCCESS).sendToTarget();
						}else {
							mHandler.obtainMessage(DELETE_FAILED).sendToTarget();
						}
					}else {
						mHandler.obtainMessage(DELETE_FAILED).sendToTarget();
					}
				}else {
					mHandler.obtainMessage(DELETE_FAILED).sendToTarget();
				}
			}
		});
	}
	
	public String getCurrentDate() {
		return mDate;
	}
	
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
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Extras are read before initViewPager, which needs mTabInfoId to choose the starting
		// page.
		mDate = getIntent().getStringExtra("date");
		mTabInfoId = getIntent().getIntExtra("TabInfoId", 0);
		setContentView(R.layout.activity_more_news);
		mTitleBar = (CloudSdkTitleBar) findViewById(R.id.titleBar);
		SystemUtil.translucentStatusBar(this);
		SystemUtil.refreshStatusBarTextColor(this, true);
		SystemUtil.resizeTitleBar(mTitleBar);

		mTabIndicator = (MagicIndicator) findViewById(R.id.tabIndicator);
		mViewPager = (ViewPager) findViewById(R.id.viewPage);
		// The indicator's navigator must exist before initViewPager, because its setCurrentItem
		// call can fire onPageSelected, which calls into mTabIndicator.
		initTabIndicator();
		initViewPager();
		// Converts the yyyyMMdd extra to the display pattern for the title.
		mTitleBar.setTitle(DateUtil.format(mDate, "yyyyMMdd", "yyyy年MM月dd日"));
		setTitleBack();
		initTranslucenceProgress();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Sends one page of the day's change query and hands the raw response to the caller's
	 * callback, with no parsing or progress display here. Each page asks for 50 items. The start
	 * id defaults to "0", and any non-empty startId replaces it. typeFilter and date are passed
	 * through as given.
	 */
	public void requestOneDayChange(String typeFilter, String startId, String date, Callback callback) {
		UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
		Map<String, String> headers = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());
		String url = CloudSdkBaseUrlConfig.BASE_URL_OSE + "/richlifeApp/devapp/IChange";
		McsQryOneDayChangeReq req = new McsQryOneDayChangeReq();
		req.account = userInfo.getAccount();
		req.startId = "0";
		req.num = "50";
		if (!TextUtils.isEmpty(startId)) {
			req.startId = startId;
		}
		req.typeFilter = typeFilter;
		req.date = date;
		String xmlBody = req.getBody();
		CloudSdkBaseNetWork.getInstance().requestXml("", url, xmlBody, headers, callback);
	}
	
	public void showDialog(List<String> contentIdList) {
		String confirmContent;
		// Keep days come from shared preferences with "7" as default and are put into the message
		// through String.format, so a stored "30" shows 30 in the text.
		String date = SharePreferencesUtil.getString("McsRecycleKeepDays", "7");
		confirmContent = String.format(getResources().getString(com.chinamobile.mcloud.community.R.string.can_retrieved_in_7_days), date);
		new CloudSdkConfirmDialog(getActivity(), CloudSdkConfirmDialog.Style.STYLE_GRAY)
			.setTitle(getString(com.chinamobile.mcloud.community.R.string.confirm_delete_files))
			.setMessage(confirmContent)
			.setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
				@Override
				public void onPositiveClick() {
					// Only the positive button starts the delete; the negative handler does
					// nothing here.
					deleteFile(contentIdList);
				}
				
				@Override
				public void onNegtiveClick() {
				}
			}).show();
	}
}
