/*
 * Lets the user browse the catalogs of one share group and pick a destination folder, or create a
 * new folder there first. initData reads the group and start catalog from the launching Intent,
 * seeds the inherited path layout and loads the first page through requestDiskList. Each listing
 * request is posted as JSON, and its answer fills the adapter and the per-catalog cache on the UI
 * thread. Confirming returns the chosen catalog both as an activity result and as a
 * ChooseFilePathEvent. Creating a folder posts a create request and, on success, moves into the
 * new catalog and reloads.
 */
package com.chinamobile.mcloud.sdk.common.activity.sharegroup;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.base.CloudSdkCallback;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.data.McsAccountInfo;
import com.chinamobile.mcloud.sdk.base.data.McsCatalogInfo;
import com.chinamobile.mcloud.sdk.base.data.McsSGCatalogInfo;
import com.chinamobile.mcloud.sdk.base.data.createGroupCatalog.McsCreateGroupCatalogReq;
import com.chinamobile.mcloud.sdk.base.data.createGroupCatalog.McsCreateGroupCatalogRsp;
import com.chinamobile.mcloud.sdk.base.data.queryGroupContentList.McsQueryGroupContentListReq;
import com.chinamobile.mcloud.sdk.base.data.queryGroupContentList.McsQueryGroupContentListRsp;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.common.R;
import com.chinamobile.mcloud.sdk.common.data.CloudSdkFileInfoModel;
import com.chinamobile.mcloud.sdk.common.event.ChooseFilePathEvent;
import com.chinamobile.mcloud.sdk.common.file.filelist.CloudSdkCommFileListActivity;
import com.chinamobile.mcloud.sdk.common.util.OnCommValueListener;
import com.chinamobile.mcloud.sdk.common.widget.BottomSelectFolderMenu;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkCommonMultiStatusLayout;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkFileInputDialog;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkFilePathLayout;
import okhttp3.Call;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Relies on members inherited from CloudSdkCommFileListActivity (mFilePathLayout, mTitleBar,
 * mPullRefreshLayout, mMultiStatusLayout, mHandler, mIndex, isUpDownRefresh and the cache
 * helpers), which the methods below read and update.
 */
public class CloudSdkChooseGroupFilePathActivity extends CloudSdkCommFileListActivity{
	private TextView mTvCancel;
	private CloudSdkChooseGroupFilePathAdapter mFileListAdapter;
	private BottomSelectFolderMenu mBtmSelectMenu;

	/**
	 * Intent keys read in initData; INTENT_CATALOG_PATH_LIST must hold a serializable ArrayList of
	 * McsCatalogInfo.
	 */
	public final static String INTENT_GROUP_ID = "INTENT_GROUP_ID";
	public final static String INTENT_GROUP_NAME = "INTENT_GROUP_NAME";
	public final static String INTENT_CATALOG_ID = "INTENT_CATALOG_ID";
	public final static String INTENT_CATALOG_PATH_LIST = "INTENT_CATALOG_PATH_LIST";
	public final static String INTENT_TITLE = "INTENT_TITLE";
	
	/**
	 * Result keys written in onConfirmClick; the same four values are also copied into the posted
	 * ChooseFilePathEvent.
	 */
	public final static String RESULT_FULL_ID_PATH = "RESULT_FULL_ID_PATH";
	public final static String RESULT_CATALOG_ID = "RESULT_CATALOG_ID";
	public final static String RESULT_CATALOG_NAME = "RESULT_CATALOG_NAME";
	public final static String RESULT_CATALOG_PATH_LIST = "RESULT_CATALOG_PATH_LIST";

	private String mIntentGroupId;
	/**
	 * Catalog the picker opens in; initData sets it to the group id when no catalog id is passed.
	 * Confirming while still in it returns no result.
	 */
	private String mIntentCatalogId;
	private String mIntentGroupName;
	private ArrayList<McsCatalogInfo> mPathCatalogList;

	/**
	 * Bound to the cancel text; it only finishes, so no result is set.
	 */
	private void onRefreshClick(View v) {
		finish();
	}

	private void onConfirmClick(View v) {
		if (mFilePathLayout != null && mFilePathLayout.getCurrentLevel() != null) {
			// Picking the catalog the screen opened in counts as no change, so it finishes without
			// a result or an event and the caller gets the default canceled result.
			if (mFilePathLayout.getCurrentCategoryId().equals(mIntentCatalogId)) {
				finish();
				return;
			}
			Intent i = new Intent();
			i.putExtra(RESULT_FULL_ID_PATH, mFilePathLayout.getShareGroupReqPathIdParam(mIntentGroupId));
			i.putExtra(RESULT_CATALOG_ID, mFilePathLayout.getCurrentCategoryId());
			i.putExtra(RESULT_CATALOG_NAME, mFilePathLayout.getCurrentLevel().catalogName);
			i.putExtra(RESULT_CATALOG_PATH_LIST, (ArrayList<McsCatalogInfo>) mFilePathLayout.getPathData());
			setResult(RESULT_OK, i);

			// Posts the same selection on the default EventBus, so subscribers receive it as well
			// as the caller of the activity result.
			ChooseFilePathEvent event = new ChooseFilePathEvent();
			event.catalogName = mFilePathLayout.getCurrentLevel().catalogName;
			event.categoryId = mFilePathLayout.getCurrentCategoryId();
			event.catalogPathList = (ArrayList<McsCatalogInfo>) mFilePathLayout.getPathData();
			event.catalogPathIdParam = mFilePathLayout.getShareGroupReqPathIdParam(mIntentGroupId);
			org.greenrobot.eventbus.EventBus.getDefault().post(event);

			finish();
		}
	}

	/**
	 * Enters the new folder: pushes it as the current level, loads it, then removes the cached
	 * listing of the previous catalog (the parent), so going back reloads it with the new folder.
	 */
	private void onCatalogCreated(McsCatalogInfo catalog) {
		mFilePathLayout.addLevel(catalog);
		requestDiskList(catalog.catalogID);
		removeCacheData(mFilePathLayout.getPreviousCatalogId());
	}

	/**
	 * The parent is whatever level is current when the dialog is confirmed, not when it was
	 * opened.
	 */
	private void createCatalogFromInput(String value) {
		createCatalogExt(mFilePathLayout.getCurrentLevel().catalogID, value, catalog -> {
			onCatalogCreated(catalog);
		});
	}

	private void onCreateFolderClick(View v) {
		if (mFilePathLayout != null && mFilePathLayout.getCurrentLevel() != null) {
			showInputDialog(getFormatFullPathText(mFilePathLayout), (String value) -> {
				createCatalogFromInput(value);
			});
		}
	}

	/**
	 * Path-change listener set in initView; keeps the bottom menu path text in sync and hides the
	 * title bar's left image at the top level.
	 */
	private void updatePathState(CloudSdkFilePathLayout pathLayout) {
		mBtmSelectMenu.setPath(getFormatFullPathText(mFilePathLayout));
		if (pathLayout.isTopLevel()) {
			mTitleBar.setLeftImgVisibility(View.INVISIBLE);
		} else {
			mTitleBar.setLeftImgVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sends the create request with account type "1", the group id, the parent id and the path
	 * built by the path layout. Only result code "0" builds an McsCatalogInfo from the response
	 * and calls the listener. Two other codes and every other failure show a message, and the
	 * listener is not called.
	 */
	public void createCatalogExt(String parentCatalogId, String value, final OnCommValueListener<McsCatalogInfo> mOnCommValueListener) {
		McsCreateGroupCatalogReq req = new McsCreateGroupCatalogReq();

		UserInfo userInfo = CloudSdkAccountManager.getUserInfo();

		McsAccountInfo mcsAccountInfo = new McsAccountInfo();
		mcsAccountInfo.accountName = userInfo.getAccount();
		mcsAccountInfo.accountType = "1";
		req.accountInfo = mcsAccountInfo;
		req.groupID = mIntentGroupId;

		req.catalogName = value;
		req.parentCatalogID = parentCatalogId;
		req.path = mFilePathLayout.getShareGroupReqPathIdParam(mIntentGroupId);

		Map<String,String> header = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());
		String url = CloudSdkBaseUrlConfig.DSDP_ISBO_SERVER+"/isbo/openApi/createGroupCatalog";
		String reqStr = JsonUtil.object2JsonString(req);
		CloudSdkBaseNetWork.getInstance().requestJson("", url, reqStr, header, new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				e.printStackTrace();
				SystemUtil.networkErrorToast(getBaseActivity(), "创建失败，请稍后重试");
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// Runs on the OkHttp callback thread, which is why the listener is posted through
				// runOnUiThread.
				String resultStr = response.body().string();
				McsCreateGroupCatalogRsp mcsRsp = JsonUtil.parseJsonObject(resultStr, McsCreateGroupCatalogRsp.class);
				if (mcsRsp != null && mcsRsp.result !=null && mcsRsp.result.resultCode.equals("0")) {
					McsCatalogInfo newCatalog = new McsCatalogInfo();
					newCatalog.catalogID = mcsRsp.catalogID;
					newCatalog.catalogName = mcsRsp.catalogName;
					runOnUiThread(()-> mOnCommValueListener.onResult(newCatalog));
					showToast(getResources().getString(R.string.create_success));
				} else if (mcsRsp != null && mcsRsp.result !=null && mcsRsp.result.resultCode.equals("1909011520")) {
					showToast(getString(R.string.cloud_sensitive_word_error_re_enter));
				} else if (mcsRsp != null && mcsRsp.result !=null && mcsRsp.result.resultCode.equals("1909011536")) {
					showToast(getString(R.string.catalog_level_max_tip));
				} else {
					showToast(getString(R.string.Create_failed_please_try_again_later));
				}
			}
		});
	}

	@Override
	public CloudSdkFileInfoModel getAdapterItem(int i) {
		return mFileListAdapter.getItem(i);
	}

	/**
	 * Prefixes the root name; e.g. group "Team" and path text "A/B" give "Team/A/B", and empty
	 * path text gives just "Team".
	 */
	public String getFormatFullPathText(CloudSdkFilePathLayout pathLayout) {
		String pathText = pathLayout.getPathText();
		if (pathLayout != null && !TextUtils.isEmpty(pathText)) {
			return getRootPathName() + "/" + pathText;
		} else {
			return getRootPathName();
		}
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_cloud_sdk_file_upload_choose_path;
	}

	/**
	 * Builds the request path as the fixed two-segment prefix, the group id, each catalog id from
	 * the path data in order, then catalogId if non-null. E.g. group G, path data [c1, c2],
	 * catalogId c3 gives prefix/G/c1/c2/c3. With null path data, catalogId is not appended.
	 */
	public String getReqPathText(String catalogId) {
		StringBuilder sb = new StringBuilder("00019700101000000001/00019700101000000216/" + mIntentGroupId);
		List<McsCatalogInfo> pathData = mFilePathLayout.getPathData();
		if (null == pathData) {
			return sb.toString();
		}
		for (McsCatalogInfo catalogInfo : pathData) {
			sb.append("/").append(catalogInfo.catalogID);
		}
		if (null != catalogId) {
			sb.append("/").append(catalogId);
		}
		return sb.toString();
	}
	
	/**
	 * Falls back to the built-in name when the Intent carried no group name or an empty one.
	 */
	public String getRootPathName() {
		if (TextUtils.isEmpty(mIntentGroupName)) {
			return "共享群";
		}
		return mIntentGroupName;
	}
	
	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
	}
	
	/**
	 * Reads mFilePathLayout for the initial path text, so it is called from initView after
	 * super.initView.
	 */
	public void initBottomSelectMenu() {
		mBtmSelectMenu = (BottomSelectFolderMenu) findViewById(R.id.btm_select_menu);
		mBtmSelectMenu.setConfirmBtnText(getResources().getString(R.string.comm_confirm));
		mBtmSelectMenu.setConfirmClickListener(v -> onConfirmClick(v));

		mBtmSelectMenu.setCreateFolderClickListener(v -> onCreateFolderClick(v));
		mBtmSelectMenu.setPath(getFormatFullPathText(mFilePathLayout));
	}
	
	public void initData() {
		String title = null;
		Intent intent = getIntent();
		if (intent != null) {
			title = intent.getStringExtra(INTENT_TITLE);
			mIntentGroupId = intent.getStringExtra(INTENT_GROUP_ID);
			mIntentGroupName = intent.getStringExtra(INTENT_GROUP_NAME);
			String catalogId = intent.getStringExtra(INTENT_CATALOG_ID);
			if (title != null) {
				mTitleBar.setTitle(title);
			}
			// Default start catalog is the group id itself; a non-empty INTENT_CATALOG_ID
			// overrides it.
			mIntentCatalogId = mIntentGroupId;
			if (!TextUtils.isEmpty(catalogId)) {
				mIntentCatalogId = catalogId;
			}
			mPathCatalogList = (ArrayList<McsCatalogInfo>) intent.getSerializableExtra(INTENT_CATALOG_PATH_LIST);
		}

		// Without a group id there is nothing to list, so the screen closes before any request is
		// sent.
		if (mIntentGroupId == null) {
			finish();
			showToast(getString(R.string.no_info_found_this_group));
			return;
		}

		// Restores the caller's breadcrumb levels before the root is named, so the listing starts
		// deep in the tree.
		if (mPathCatalogList != null) {
			mFilePathLayout.addLevelData(mPathCatalogList);
		}

		mFilePathLayout.setRootCatalogName(mIntentGroupName);
		mFilePathLayout.setRootCatalogId(mIntentGroupId);

		requestDiskList(mIntentCatalogId);
	}

	@Override
	protected void initFileListAdapter() {
		mFileListAdapter = new CloudSdkChooseGroupFilePathAdapter(CloudSdkChooseGroupFilePathActivity.this);
	}

	@Override
	protected void initView() {
		super.initView();

		mTvCancel = (TextView) findViewById(R.id.tv_cancel);
		mTitleBar.setTitle(getString(R.string.file));
		initBottomSelectMenu();
		
		mTvCancel.setOnClickListener(v -> onRefreshClick(v));
		mFilePathLayout.setOnPathChangeListener(this::updatePathState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initData uses mTitleBar and mFilePathLayout, so it runs after super.onCreate.
		super.onCreate(savedInstanceState);
		initTranslucenceProgress();
		initData();
	}
	
	@Override
	protected void requestDiskList(String inputCatalogId, boolean isRefresh, OnSuccessListener onSuccessListener) {
		// The full-screen loading status is shown only for a refresh not started by pulling;
		// isUpDownRefresh is cleared on every call.
		if (isRefresh && !isUpDownRefresh) {
			mMultiStatusLayout.setStatus(CloudSdkCommonMultiStatusLayout.Status.LOADING);
		}
		isUpDownRefresh = false;
		McsQueryGroupContentListReq req = new McsQueryGroupContentListReq();

		UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
		// A null id or the fixed id compared here is sent as the group id instead, so the group
		// root is queried.
		String requestCategoryId = inputCatalogId == null || inputCatalogId.equals("00019700101000000216") ? mIntentGroupId :inputCatalogId;
		req.catalogID = requestCategoryId;
		McsAccountInfo mcsAccountInfo = new McsAccountInfo();
		mcsAccountInfo.accountName = userInfo.getAccount();
		mcsAccountInfo.accountType = "1";
		req.accountInfo = mcsAccountInfo;
		req.groupID = mIntentGroupId;
		req.sortDirection = 1;
		req.contentSortType = 0;
		req.catalogType = -1;
		req.path = getReqPathText(requestCategoryId);
		// A refresh always asks for items 1 to 20 and re-enables pull-up paging.
		if (isRefresh) {
			req.startNumber = 1;
			req.endNumber = 20;
			mPullRefreshLayout.setPullUpEnable(true);
		} else {
			// Load-more continues after the items already shown; e.g. 20 items and mIndex 1
			// request items 21 to 40.
			req.startNumber = this.getFileListAdapter().getItemCount() + 1;
			req.endNumber = (this.mIndex + 1) * 20;
		}

		final String finalCategoryId = requestCategoryId;

		Map<String, String> header = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());
		String url = CloudSdkBaseUrlConfig.DSDP_ISBO_SERVER + "/isbo/openApi/queryGroupContentList";
		String reqStr = JsonUtil.object2JsonString(req);
		CloudSdkBaseNetWork.getInstance().requestJson("", url, reqStr, header, new CloudSdkCallback<McsQueryGroupContentListRsp>(false) {
			// Replaces or appends the page in the adapter and caches it for the catalog
			private void addResultData(boolean refresh, List fileList, String catalogId) {
				// A refresh resets the page counter to 1; an append advances it, and the cache
				// stores the page under the new counter.
				if (refresh) {
					mIndex = 1;
					getFileListAdapter().setData(fileList);
				} else {
					getFileListAdapter().addData(fileList);
					mIndex++;
				}
				mFileListAdapter.notifyDataSetChanged();
				putCacheData(catalogId, mIndex, fileList);
			}

			@Override
			public void onError(String code, String desc, Response response) {
				hideProgress();
				mHandler.sendEmptyMessage(MSG_REFRESH_EMPTY);
				mPullRefreshLayout.stopRefresh(600);
				// Two server codes get fixed messages; any other code goes to showErrorToast.
				if (code.equals("1909011504")) {
					showToast("该用户不是这个用户群组的成员或群主");
				} else if (code.equals("1909011505")) {
					showToast("需要查询的目录不属于这个用户群组");
				} else {
					showErrorToast(code);
				}
			}

			@Override
			public void onSuccess(McsQueryGroupContentListRsp info, String defaultDesc, Response response) {
				// Drops a response for a catalog the user has already left, so a slow reply cannot
				// overwrite the current listing.
				if (!mFilePathLayout.getCurrentCategoryId().equals(finalCategoryId)) {
					return;
				}

				Logger.i("MainTest", "获取云盘列表成功");
				List<CloudSdkFileInfoModel> fileList = new ArrayList<>();
				// Only catalog entries are turned into list items; a missing result or list yields
				// an empty page.
				if (info.getGroupContentResult != null &&
						info.getGroupContentResult.catalogList != null) {
					for (McsSGCatalogInfo catalogInfo : info.getGroupContentResult.catalogList) {
						CloudSdkFileInfoModel model = new CloudSdkFileInfoModel();
						model.setCatalogInfo(catalogInfo);
						fileList.add(model);
					}
				}
				// The adapter is changed on the UI thread because this callback may run elsewhere.
				runOnUiThread(()-> {
					addResultData(isRefresh, fileList, finalCategoryId);
				});

				// 查询到没有，则不触发上拉
				if (info == null || info.getGroupContentResult == null ||
						fileList.size() == 0) {
					mPullRefreshLayout.setPullUpEnable(false);
				}
				//加载中...界面的多状态显示
				mHandler.sendEmptyMessage(MSG_REFRESH_EMPTY);
				//下拉刷新
				mPullRefreshLayout.stopRefresh(600);

				// The caller's listener is queued on the UI thread after the adapter update, so it
				// sees the new data.
				if (onSuccessListener != null) {
					runOnUiThread(new Runnable() {
						public void run() {
							onSuccessListener.onSuccess();
						}
					});

				}
				hideProgress();
			}
		});
	}

	/**
	 * On confirm the listener gets the typed text as entered; cancel does nothing and only closes
	 * the dialog.
	 */
	public void showInputDialog(String hintTip, OnSuccessValueListener listener) {
		CloudSdkFileInputDialog dialog = new CloudSdkFileInputDialog(this);
		dialog.setTitle(getString(R.string.create_folder))
				.setEditHintText(getString(R.string.enter_folder_name))
				.setMessage(getString(R.string.comm_sdk_location) + hintTip)
				.setOnClickBottomListener(new CloudSdkFileInputDialog.OnClickBottomListener() {
					@Override
					public void onPositiveClick(String value) {
						listener.onSuccess(value);
					}

					@Override
					public void onNegtiveClick() {

					}
				}).show();
	}

	/**
	 * Returns the group adapter built in initFileListAdapter; it is null before that runs.
	 */
	@Override
	protected CloudSdkChooseGroupFilePathAdapter getFileListAdapter() {
		return mFileListAdapter;
	}
}
