/*
 * Shows local pictures full screen in a swipeable pager, lets the user mark pictures for upload,
 * and starts the upload to a personal, group or family cloud folder. Nothing is built until a
 * sticky PDSPicDetailUploadActivityParamEvent arrives after the activity registers with EventBus
 * in onCreate. delayInit then copies the event's list, position, selection and target folder into
 * fields and builds the views in a fixed order. Selection toggles update both mSelectedList and
 * the separate counter mSelectedCount, and each toggle is broadcast as a PictureSelectEvent. The
 * upload button dispatches on mCloudType, and folder changes arrive as ChoosePDSFilePathEvent and
 * overwrite the shared path fields.
 */
package com.chinamobile.mcloud.community.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chinamobile.mcloud.community.adapter.PicDetailAdapter;
import com.chinamobile.mcloud.sdk.base.base.CloudSdkBaseActivity;
import com.chinamobile.mcloud.sdk.base.data.getdisk.McsPDSFileInfo;
import com.chinamobile.mcloud.sdk.base.data.localfile.PictureInfoBean;
import com.chinamobile.mcloud.sdk.base.util.ActivityUtil;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.SharePreferencesUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.common.activity.file.CloudSdkPDSChooseFilePathActivity;
import com.chinamobile.mcloud.sdk.common.activity.sharegroup.CloudSdkChooseGroupFilePathActivity;
import com.chinamobile.mcloud.sdk.common.data.PDSUploadFileParam;
import com.chinamobile.mcloud.sdk.common.event.ChoosePDSFilePathEvent;
import com.chinamobile.mcloud.sdk.common.event.CloseUploadWindowEvent;
import com.chinamobile.mcloud.sdk.common.event.PDSPicDetailUploadActivityParamEvent;
import com.chinamobile.mcloud.sdk.common.event.PictureFinishEvent;
import com.chinamobile.mcloud.sdk.common.event.PictureSelectEvent;
import com.chinamobile.mcloud.sdk.common.util.DataCacheCenter;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkTitleBar;
import com.chinamobile.mcloud.sdk.trans.R;
import com.chinamobile.mcloud.sdk.trans.upload.UploadEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 照片全屏预览页面
 */
@Route(path = "/mcsCommunity/cloudSdk/CloudSdkPDSPicDetailUploadActivity")
public class CloudSdkPDSPicDetailUploadActivity extends CloudSdkBaseActivity {

	private final int REQUEST_CODE = 1;
	private final int REQUEST_CHOOSE_PATH = 2;
	private CloudSdkTitleBar mTitleBar;
	private ViewPager mViewPager;
	private List<PictureInfoBean> mSelectedList;
	private PicDetailAdapter mAdapter;
	private int mPosition;
	/**
	 * False while the title bar and bottom bar are shown; toggleBarsVisibility flips it on every
	 * picture tap.
	 */
	private boolean mClickState = false;
	private List<PictureInfoBean> mList;
	private View mLayoutBottom;
	private View mBottomFamilyPathLayout;
	private TextView mTvUpload;
	private TextView mTvDirPath;
	/**
	 * Seeded from the event and moved up or down by each toggle; the upload button text reads this
	 * counter, not the size of mSelectedList.
	 */
	private int mSelectedCount;
	private int mCloudType = 0;// 0个人云  1群组云  2家庭云
	/*家庭云照片描述参数*/
	private String mCatalogId = "/";
	private String mGroupId = "";
	private String mGroupName = "";
	private String mCatalogName;
	/**
	 * Group uploads read mGroupPath. initData fills mFilePath for every cloud type other than 1,
	 * and a path choice overwrites both fields.
	 */
	private String mGroupPath = "";
	private String mFilePath = "";
	private ArrayList<McsPDSFileInfo> mPathCatalogList;
	/**
	 * Read from shared preferences during init and written back just before the family description
	 * page opens.
	 */
	private boolean mIsFromAlBumDetail;
	String mRootCatalogName = null;

	@Override
	protected void handleMessage(Message msg) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Ignores the rotation sensor so the preview keeps its orientation while pictures are
		// swiped.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		setContentView(com.chinamobile.mcloud.community.R.layout.activity_pic_detail_upload);
		// Registering delivers any sticky PDSPicDetailUploadActivityParamEvent to
		// picDetailUploadActivityParamEvent, which builds the page; without that event the page
		// stays empty.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		// Unregisters before destruction so that later events no longer reach this activity's
		// views.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Copies the launch parameters into fields. The single fullCatalogIdPath goes to mGroupPath
	 * for cloud type 1 and to mFilePath for every other type.
	 */
	private void initData(PDSPicDetailUploadActivityParamEvent event) {
		mList = event.pictureInfoBeanList;
		mPosition = event.currentPosition;
		mSelectedCount = event.selectCount;
		mSelectedList = event.selectedList;
		if (event.mUploadFileParam != null) {
			PDSUploadFileParam mUploadFileParam = event.mUploadFileParam;
			mGroupId = mUploadFileParam.groupId;
			mCatalogName = mUploadFileParam.catalogName;
			mGroupName = mUploadFileParam.groupName;
			mCloudType = mUploadFileParam.cloudType;
			if (mCloudType == 1) {
				mGroupPath = mUploadFileParam.fullCatalogIdPath;
			} else {
				mFilePath = mUploadFileParam.fullCatalogIdPath;
			}
			mPathCatalogList = mUploadFileParam.catalogPathList;
			String catalogId = mUploadFileParam.catalogId;
			if (!TextUtils.isEmpty(catalogId)) {
				mCatalogId = catalogId;
			}
		}
		mIsFromAlBumDetail = SharePreferencesUtil.getBoolean("is_from_photo_in", false);
	}

	private void delayInit(PDSPicDetailUploadActivityParamEvent event) {
		// With no parameter event there is nothing to show, so the page closes. A null or empty
		// picture list closes it the same way below.
		if(event == null) {
			finish();
			return;
		}
		initData(event);
		if (mList == null || mList.size() <= 0) {
			finish();
			return;
		}
		// The order matters. initView binds mTvUpload before setButtonState and initUploadView use
		// it. initViewPage creates mAdapter before initTitleBar reads it. initTargetPathInfo needs
		// the views bound in initView.
		initView();
		setButtonState();
		initUploadView();
		initViewPage();
		initTitleBar();
		initTargetPathInfo(event);
	}

	private void initTargetPathInfo(PDSPicDetailUploadActivityParamEvent event) {
		// Type 1 labels the folder with its name, or with the generic file string when the name is
		// empty. Type 2 swaps the normal bottom bar for the family one. Any other type shows the
		// generic string only at the root "/".
		if (mCloudType == 1) {
			if (TextUtils.isEmpty(mCatalogName)) {
				mTvDirPath.setText(getString(com.chinamobile.mcloud.community.R.string.file));
			} else {
				mTvDirPath.setText(mCatalogName);
			}
			mRootCatalogName = mCatalogName;
		} else if (mCloudType == 2) {
			mLayoutBottom.setVisibility(View.GONE);
			mBottomFamilyPathLayout.setVisibility(View.VISIBLE);
		} else {
			if (mCatalogId.equals("/")) {
				mTvDirPath.setText(getString(com.chinamobile.mcloud.community.R.string.file));
			} else {
				mTvDirPath.setText(mCatalogName);
			}
			mRootCatalogName = getString(com.chinamobile.mcloud.community.R.string.file);
		}
		// A path already chosen and carried in the event overrides the parameter folder and its
		// label. Both path fields get the same id path, as in choosePersonalFilePathEvent.
		if (event.chooseFilePathEvent != null) {
			mPathCatalogList = event.chooseFilePathEvent.catalogPathList;
			mGroupPath = mFilePath = event.chooseFilePathEvent.catalogPathIdParam;
			mCatalogId = event.chooseFilePathEvent.categoryId;
			mCatalogName = event.chooseFilePathEvent.catalogName;
			mTvDirPath.setText(mCatalogName);
		}
	}

	/**
	 * 初始化titleBar
	 */
	private void initTitleBar() {
		SystemUtil.translucentStatusBar(this);
		SystemUtil.resizeTitleBar(mTitleBar);
		SystemUtil.refreshStatusBarTextColor(this, false);
		// Clamps an out-of-range start position to the first page. For example, with 5 pictures
		// both 7 and -1 become 0.
		int index = mPosition < 0 || mPosition >= mAdapter.getCount() ? 0 : mPosition;
		mViewPager.setCurrentItem(index);
		PictureInfoBean item = mAdapter.getItem(index);
		// The title and select icon match the starting picture. A null item or name falls back to
		// an empty title and the unselected icon.
		mTitleBar.setTitle(item == null || item.name == null ? "" : item.name);
		mTitleBar.setRightThirdImgResources(item == null || !item.isSelected ? R.mipmap.icon_selected_false : R.mipmap.icon_selected_blue);
		mTitleBar.setRightThirdIconClickListener(view -> {
			toggleCurrentSelection(view);
		});
	}

	private void initUploadView() {
		mTvUpload.setOnClickListener(view-> {
			startUpload(view);
		});
	}

	private void initView() {
		mTitleBar = findViewById(com.chinamobile.mcloud.community.R.id.titleBar);
		mTitleBar.setBackClickListener(view->{
			onBackClicked(view);
		});
		mViewPager = findViewById(com.chinamobile.mcloud.community.R.id.viewPage);
		mLayoutBottom = findViewById(com.chinamobile.mcloud.community.R.id.layout_bottom_view);
		mBottomFamilyPathLayout = findViewById(com.chinamobile.mcloud.community.R.id.layout_family_bottom);
		mTvDirPath = findViewById(com.chinamobile.mcloud.community.R.id.tv_dir_path);
		// The family layout has its own upload button, so type 2 binds that one. The click
		// listener and button state later attach to whichever button is bound.
		if (mCloudType == 2) {
			mTvUpload = findViewById(com.chinamobile.mcloud.community.R.id.tv_family_upload);
		} else {
			mTvUpload = findViewById(com.chinamobile.mcloud.community.R.id.tv_upload);
		}
		findViewById(com.chinamobile.mcloud.community.R.id.layout_dir_path).setOnClickListener(view-> {
			onChoosePathClicked(view);
		});
	}

	/**
	 * 初始化viewpage
	 */
	private void initViewPage() {
		mAdapter = new PicDetailAdapter();
		mAdapter.setOnItemClickListener((position, view)-> {
			toggleBarsVisibility(position, view);
		});
		mAdapter.setData(mList);
		// Keeps two pages on each side of the current one alive, so nearby pictures are not
		// rebuilt while swiping.
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setAdapter(mAdapter);
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Each page change refreshes the title and the select icon from that page's item.
				PictureInfoBean item = mAdapter.getItem(position);
				mTitleBar.setTitle(item.name == null ? "" : item.name);
				mTitleBar.setRightThirdImgResources(!item.isSelected ? R.mipmap.icon_selected_false : R.mipmap.icon_selected_blue);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	private void onBackClicked(View view) {
		finish();
	}

	// 打开上传路径选择页面
	private void onChoosePathClicked(View view) {
		// Only personal (0) and group (1) clouds open a path picker; family and any other type do
		// nothing here. The group picker also receives the group id, the group name and the
		// current name as its title.
		if (mCloudType == 0) {
			Intent intent = new Intent(this, CloudSdkPDSChooseFilePathActivity.class);
			intent.putExtra("INTENT_CATALOG_ID", mCatalogId);
			intent.putExtra("INTENT_CATALOG_PATH_LIST", mPathCatalogList);
			startActivityForResult(intent, REQUEST_CHOOSE_PATH);
		} else if (mCloudType == 1) {
			Intent intent = new Intent(this, CloudSdkChooseGroupFilePathActivity.class);
			intent.putExtra("INTENT_GROUP_ID", mGroupId);
			intent.putExtra("INTENT_GROUP_NAME", mGroupName);
			intent.putExtra("INTENT_TITLE", mCatalogName);
			intent.putExtra("INTENT_CATALOG_ID", mCatalogId);
			intent.putExtra("INTENT_CATALOG_PATH_LIST", mPathCatalogList);
			startActivityForResult(intent, REQUEST_CHOOSE_PATH);
		}
	}

	private void toggleBarsVisibility(int pos, View view) {
		// Example: while mClickState is false, the first tap hides the title bar and the bottom
		// bar for the current cloud type, then sets the flag true. The next tap shows both bars
		// again.
		mTitleBar.setVisibility(mClickState ? View.VISIBLE : View.GONE);
		if (mCloudType == 2) {
			mBottomFamilyPathLayout.setVisibility(mClickState ? View.VISIBLE : View.GONE);
		} else {
			mLayoutBottom.setVisibility(mClickState ? View.VISIBLE : View.GONE);
		}
		mClickState = !mClickState;

	}

	private void toggleCurrentSelection(View view) {
		int position = mViewPager.getCurrentItem();
		PictureInfoBean item = mAdapter.getItem(position);
		// Flips the shown picture's selection and mirrors the change into mSelectedList before the
		// icon, counter and button update.
		item.isSelected = !item.isSelected;
		resetSelect(item);
		mTitleBar.setRightThirdImgResources(!item.isSelected ? R.mipmap.icon_selected_false : R.mipmap.icon_selected_blue);
		if (item.isSelected) {
			mSelectedCount++;
		} else {
			mSelectedCount--;
		}
		setButtonState();
		// Broadcasts the change with its position, date and name, so other EventBus subscribers
		// can update their own selection.
		PictureSelectEvent event = new PictureSelectEvent();
		event.isSelected = item.isSelected;
		event.position = position;
		event.date = item.date;
		event.name = item.name;
		EventBus.getDefault().post(event);
	}

	//选择上传路径
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void choosePersonalFilePathEvent(ChoosePDSFilePathEvent event) {
		// Stores the chosen folder in every field an upload branch reads: the path list, both id
		// paths, the catalog id and the name.
		mPathCatalogList = event.catalogPathList;
		mGroupPath = mFilePath = event.catalogPathIdParam;
		mCatalogId = event.categoryId;
		mCatalogName = event.catalogName;
		mTvDirPath.setText(mCatalogName);
	}

	// 开始上传
	private void startUpload(View view) {
		// Stops with a toast when no network is active, and stops silently when nothing is
		// selected.
		if (!NetworkUtil.isActiveNetworkAvaliable(getContext())) {
			Toast.makeText(getContext(), "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
			return;
		}
		if(mSelectedList == null || mSelectedList.isEmpty()) {
			return;
		}
		// Personal uploads target mCatalogId. Group uploads need the group id and the group path.
		if (mCloudType == 0) {// 普通pds云
			UploadEvent.getInstance().startPictureMcsPDSUpload(mSelectedList, mCatalogId);
		} else if (mCloudType == 1) {//群组云
			UploadEvent.getInstance().startPictureGroupUpload(mSelectedList, mGroupId, mGroupPath);
		} else if (mCloudType == 2) {//家庭云
			// Family uploads do not start here. The selection is cached in DataCacheCenter and the
			// description page opens by route with the cloud and photo ids. The return keeps this
			// page open.
			Map<String, Object> map = new HashMap<>();
			map.put("CLOUD_ID", mGroupId);
			map.put("PHOTO_ID", mCatalogId);
			map.put("mimeType", 1);
			DataCacheCenter.addUploadPictureToPhotoDesc(mSelectedList);
			SharePreferencesUtil.putBoolean("is_from_photo_in", mIsFromAlBumDetail);
			ActivityUtil.startActivity("/mcsFamily/cloudSdk/UploadPhotoDescriptionActivity", map);
			return;
		}
		// Personal and group uploads close the upload window, announce that picking is finished,
		// and close this page. This activity also subscribes to PictureFinishEvent, so
		// onPictureFinishEvent receives that post while the activity is registered.
		EventBus.getDefault().post(new CloseUploadWindowEvent());
		EventBus.getDefault().post(new PictureFinishEvent());
		Toast.makeText(this, "已添加至上传列表", Toast.LENGTH_SHORT).show();
		finish();
	}

	private void resetSelect(PictureInfoBean item) {
		// Created on first use, so a first selection works even when the event carried no list.
		if (mSelectedList == null) {
			mSelectedList = new ArrayList<>();
		}
		if (!item.isSelected) {
			// Deselecting removes the first entry with the same id; selecting appends the item.
			for (int i = 0; i < mSelectedList.size(); i++) {
				if (mSelectedList.get(i).id == item.id) {
					mSelectedList.remove(i);
					break;
				}
			}
		} else {
			mSelectedList.add(item);
		}
	}

	private void setButtonState() {
		// Example: a count of 3 enables the button and shows 上传(3). A count of 0 or below disables
		// it and shows 上传.
		mTvUpload.setEnabled(mSelectedCount > 0);
		mTvUpload.setText(mTvUpload.isEnabled() ? String.format("上传(%1$s)", mSelectedCount) : "上传");
	}

	//图片选择结束，关闭当前页面
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onPictureFinishEvent(PictureFinishEvent event) {
		// Any PictureFinishEvent, including one posted by another page, closes the upload window
		// and this page.
		EventBus.getDefault().post(new CloseUploadWindowEvent());
		finish();
	}

	/**
	 * Sticky, so parameters posted before this page started are still delivered on registration.
	 * It runs on the main thread because delayInit builds views.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void picDetailUploadActivityParamEvent(PDSPicDetailUploadActivityParamEvent event) {
		delayInit(event);
	}

}
