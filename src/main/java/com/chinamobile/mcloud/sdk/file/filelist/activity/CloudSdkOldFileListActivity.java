/*
 * Shows a cloud-drive folder as a list, lets the user walk into folders through a path bar, and
 * lets them select entries to move, delete or rename. Each folder change first calls
 * requestDiskList, which posts an XML request, turns the folders and files in the reply into list
 * models and hands them to the adapter through mHandler. The path bar and title change only in
 * that call's success callback. Rename and delete build their own XML requests from the current
 * user's account and token, and update the adapter on the UI thread when the reply's result code
 * is 0. Selection state lives in the adapter, whose state callbacks swap the title bars and show
 * or hide the bottom menu; back first leaves selection, then loads the previous path level, and
 * leaves the screen when no previous level exists.
 */
package com.chinamobile.mcloud.sdk.file.filelist.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.base.CloudSdkBaseActivity;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.data.McsCatalogIDList;
import com.chinamobile.mcloud.sdk.base.data.McsCatalogInfo;
import com.chinamobile.mcloud.sdk.base.data.McsContentIDList;
import com.chinamobile.mcloud.sdk.base.data.McsContentInfo;
import com.chinamobile.mcloud.sdk.base.data.getdisk.McsGetDiskReq;
import com.chinamobile.mcloud.sdk.base.data.getdisk.McsGetDiskResult;
import com.chinamobile.mcloud.sdk.base.data.getdisk.McsGetDiskRsp;
import com.chinamobile.mcloud.sdk.base.data.mgtvirdirinfo.McsMgtVirDirInfo;
import com.chinamobile.mcloud.sdk.base.data.mgtvirdirinfo.McsMgtVirDirInfoReq;
import com.chinamobile.mcloud.sdk.base.data.mgtvirdirinfo.McsMgtVirDirInfoRsp;
import com.chinamobile.mcloud.sdk.base.data.updateCatalogInfo.McsUpdateCatalogInfoReq;
import com.chinamobile.mcloud.sdk.base.data.updateCatalogInfo.McsUpdateCatalogInfoRsp;
import com.chinamobile.mcloud.sdk.base.data.updateContentInfo.McsUpdateContentInfoReq;
import com.chinamobile.mcloud.sdk.base.data.updateContentInfo.McsUpdateContentInfoRsp;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.SharePreferencesUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.base.util.XmlUtil;
import com.chinamobile.mcloud.sdk.common.data.CloudSdkFileInfoModel;
import com.chinamobile.mcloud.sdk.common.util.CloudSdkFileModuleUtil;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkConfirmDialog;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkFileInputDialog;
import com.chinamobile.mcloud.sdk.file.filelist.CloudSdkFileListAdapter;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkFilePathLayout;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkSelectedTitleBar;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkTitleBar;
import com.chinamobile.mcloud.sdk.common.widget.btm.BottomMenu;
import com.chinamobile.mcloud.sdk.common.widget.btm.BottomMenuItem;
import com.chinamobile.mcloud.sdk.common.widget.btm.BottomMenuItemType;
import com.chinamobile.mcloud.sdk.file.R;
import com.chinamobile.mcloud.sdk.file.move.CloudSdkMoveFileActivity;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Screen for browsing one cloud-drive folder at a time. The path bar (mFilePathLayout) holds the
 * navigation stack, and the adapter holds both the listed entries and the current selection, so
 * the activity keeps neither in fields of its own.
 */
@Deprecated
public class CloudSdkOldFileListActivity extends CloudSdkBaseActivity {
    private ViewGroup mTitleBarLayout;
    private View mEmptyLayout;
    private CloudSdkTitleBar mTitleBar;
    private CloudSdkSelectedTitleBar mSelectedTitleBar;
    private BottomMenu mBottomMenu;
    private CloudSdkFilePathLayout mFilePathLayout;
    private RecyclerView mFileListRv;
    private CloudSdkFileListAdapter mFileListAdapter;

    /**
     * Handler message codes read by handleMessage: 1001 carries the new model list in obj, and
     * 1002 carries the entry count in arg1.
     */
    private final int MSG_REFRESH_FILE_LIST_ADAPTER = 1001;
    private final int MSG_REFRESH_EMPTY = 1002;

    private final int REQUEST_MOVE = 10010;

    /**
     * Called with no arguments after a server call returns result code 0. Each caller in this
     * class invokes it through runOnUiThread, so implementations may touch views.
     */
    public interface OnSuccessListener{
        void onSuccess();
    }
    /**
     * Receives the text confirmed in the rename input dialog, which showInputDialog passes on
     * unchanged.
     */
    public interface OnSuccessValueListener{
        void onSuccess(String str);
    }

    /**
     * Runs the tapped bottom-menu action against the adapter's current selection. DELETE asks for
     * confirmation first, MOVE hands the selected folder and file IDs to the move screen, and
     * RENAME goes on only when exactly one entry is selected.
     */
    private void handleBottomMenuItem(BottomMenuItem item) {
        switch (item.type) {
            case DOWNLOAD:

                break;
            case DELETE:
                showDeleteDialog();
                break;
            case MOVE:
                Intent moveIntent = new Intent(getApplication(), CloudSdkMoveFileActivity.class);
                //把选中的文件的id通过Intent传递出去
                moveIntent.putExtra("catalogIds", mFileListAdapter.getCatalogSelectIds());
                moveIntent.putExtra("contentIds", mFileListAdapter.getContentSelectIds());
                // When the started screen returns, onActivityResult reloads the current folder if
                // the result code is 10011.
                startActivityForResult(moveIntent, 1001);
                break;
            case RENAME:
                if (mFileListAdapter == null) {
                    return;
                }
                // A count of 0 or of more than 1 opens no dialog, because prepareReName renames a
                // single item taken from the front of the selection.
                if (mFileListAdapter.getSelectCount() == 1) {
                    prepareReName();
                }
                break;
        }
    }

    /**
     * Pushes the opened catalog onto the path bar and shows its name as the title. It is called
     * only from the success callback of requestDiskList, so the bar never points at a folder whose
     * list failed to load.
     */
    private void enterCatalogLevel(CloudSdkFileInfoModel item) {
        mFilePathLayout.addLevel(item.getCatalogInfo());

        mTitleBar.setTitle(item.getCatalogInfo().catalogName);

    }

    /**
     * Only folder rows navigate; a row holding a file has no catalog info, so its click is
     * ignored. The folder's contents are requested first, and the path level is added only after
     * they arrive.
     */
    private void onFileItemClick(View view, int position) {
        CloudSdkFileInfoModel item = mFileListAdapter.getItem(position);
        if (item.getCatalogInfo() != null) {
            requestDiskList(item.getCatalogInfo().catalogID, () -> enterCatalogLevel(item));
        }
    }

    /**
     * Success callback for the title-bar back arrow; it pops one level off the path bar once the
     * parent folder's list has loaded.
     */
    private void goBackToPreviousLevel() {
        mFilePathLayout.backToPreviousLevel();
    }

    /**
     * While the adapter's show state is anything other than 1, back calls cancel(true) on the
     * adapter and stays in the current folder. Otherwise it reloads the previous path level and
     * pops the bar on success, or finishes the activity when there is no previous level or that
     * level's catalogID is null. onKeyDown makes the same decision for the hardware back key.
     */
    private void onBackClick(View view) {
        if (mFileListAdapter != null && mFileListAdapter.getShowState() != 1) {
            mFileListAdapter.cancel(true);
        } else {
            McsCatalogInfo currentLevel = mFilePathLayout.getPreviousLevel();
            if (mFilePathLayout != null && currentLevel != null && currentLevel.catalogID != null) {
                requestDiskList(currentLevel.catalogID, () -> goBackToPreviousLevel());
            } else {
                finish();
            }
        }
    }

    private void onCancelSelectClick(View view) {
        if (mFileListAdapter != null) {
            //取消选择，等同于按回退键
            mFileListAdapter.cancel(true);
        }
    }

    /**
     * Cuts the path bar back to the tapped level; it runs only after that level's list has loaded.
     */
    private void jumpToPathLevel(McsCatalogInfo level) {
        mFilePathLayout.jumpSpecifiedLevel(level);
    }

    /**
     * Tap handler for a path-bar entry: it loads the catalog of that level, then jumps the bar to
     * it in the success callback.
     */
    private void openPathLevel(McsCatalogInfo level) {
        requestDiskList(level.catalogID, () -> jumpToPathLevel(level));
    }

    /**
     * Success callback for the hardware back key; it does the same pop as goBackToPreviousLevel.
     */
    private void goBackOnKeyBack() {
        mFilePathLayout.backToPreviousLevel();
    }

    /**
     * Receives the text from the rename dialog; processFileRename re-attaches the original suffix
     * before sending.
     */
    private void renameContent(McsContentInfo item,String contentName) {
        processFileRename(item,contentName);
    }

    private void renameCatalog(McsCatalogInfo item,String catalogName) {
        processCatalogRename(item,catalogName);
    }

    /**
     * Runs after the server confirms a folder rename. It cancels the selection and redraws the
     * rows, which read the shared catalog model already holding the new name, so no list is
     * fetched again.
     */
    private void refreshAfterCatalogRename() {
        if (null != mFileListAdapter) {
            mFileListAdapter.cancel(true);
            mFileListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same as refreshAfterCatalogRename, but for a renamed file, whose shared content model
     * already holds the new name.
     */
    private void refreshAfterContentRename() {
        if (null != mFileListAdapter) {
            mFileListAdapter.cancel(true);
            mFileListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the bottom menu with four actions in a fixed order. Taps on it go to
     * handleBottomMenuItem.
     */
    private void initBottomMenuBar() {
        mBottomMenu = findViewById(R.id.bottom_menu);

        List<BottomMenuItem> itemList = Arrays.asList(
                BottomMenuItem.create(BottomMenuItemType.DOWNLOAD),
                BottomMenuItem.create(BottomMenuItemType.MOVE),
                BottomMenuItem.create(BottomMenuItemType.DELETE),
                BottomMenuItem.create(BottomMenuItemType.RENAME));
        mBottomMenu.setData(itemList);
        mBottomMenu.setOnClickListener((BottomMenu.OnClickListener) item -> handleBottomMenuItem(item));
    }

    /**
     * Loads the root listing at start, using a catalog ID made by appending a fixed string to the
     * current user's ID. No callback is passed, so this load does not change the path bar.
     */
    private void initData() {
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        requestDiskList(userInfo.getUserId() + "00019700101000000001");
    }

    /**
     * Creates the adapter, binds it to a vertical list and wires its callbacks. The state
     * callbacks keep the two title bars and the bottom menu in step with the adapter's selection,
     * and the selected-count title is rewritten on each select and unselect.
     */
    private void initFileListRecyclerView() {
        mEmptyLayout = findViewById(R.id.layout_empty);
        mFileListRv = findViewById(R.id.recyclerview_file_list);

        mFileListAdapter = new CloudSdkFileListAdapter(this);
        mFileListRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mFileListRv.setAdapter(mFileListAdapter);

        mFileListAdapter.setOnItemClickListener((view, position) -> onFileItemClick(view, position));
        // Returning false reports the long click as not consumed.
        mFileListAdapter.setOnItemLongClickListener((view, position) -> false);
        mFileListAdapter.setOnStateChangeListener(new CloudSdkFileListAdapter.StateChangeListener() {
            @Override
            public void onDelete(ArrayList<Integer> positions) {

            }

            @Override
            public void onDone(ArrayList<Integer> positions) {

            }

            @Override
            public void onSelect(int position, int selectCount) {
                if (mSelectedTitleBar != null) {
                    mSelectedTitleBar.setTitleHaveBeenSelected(selectCount);
                }
            }

            @Override
            public void onUnSelect(int position, int selectCount) {
                if (mSelectedTitleBar != null) {
                    mSelectedTitleBar.setTitleHaveBeenSelected(selectCount);
                }
            }

            // Leaving selection hides the menu and the selection bar, resets the selection bar to
            // its select-all text for the next time, and shows the normal title bar again.
            @Override
            public void onCancel() {
                if (mBottomMenu != null) {
                    mBottomMenu.setVisibility(View.GONE);
                }
                if (mSelectedTitleBar != null) {
                    mSelectedTitleBar.setVisibility(View.GONE);
                    mSelectedTitleBar.showSelectedAllText();
                }
                if (mTitleBar != null) {
                    mTitleBar.setVisibility(View.VISIBLE);
                }
            }

            // Entering selection shows the bottom menu and the selection bar. When the list holds
            // exactly one row, the bar switches to its unselect-all text at once.
            @Override
            public void onSelectMode() {
                if (mBottomMenu != null) {
                    mBottomMenu.setVisibility(View.VISIBLE);
                }
                if (mSelectedTitleBar != null) {
                    mSelectedTitleBar.setVisibility(View.VISIBLE);
                    if (mFileListAdapter.getItemCount() == 1) {
                        mSelectedTitleBar.showUnSelectedAllText();
                    }
                }
            }

            // Only the bottom menu is hidden in this mode; the selection bar keeps its state.
            @Override
            public void onSelectUncheckAllMode() {
                if (mBottomMenu != null) {
                    mBottomMenu.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Finds both title bars, resizes the title container, makes the status bar translucent and
     * refreshes its text colour. It then connects the back, cancel and select-all actions.
     */
    private void initTitleBar() {

        mTitleBar = findViewById(R.id.titleBar);
        mSelectedTitleBar = findViewById(R.id.selected_titleBar);

        //重新设置标题栏的尺寸
        mTitleBarLayout = findViewById(R.id.fl_title_bar);
        SystemUtil.resizeTitleBar(mTitleBarLayout);
        SystemUtil.translucentStatusBar(this);
        SystemUtil.refreshStatusBarTextColor(this,true);

        mTitleBar.setBackClickListener(view -> onBackClick(view));
        mTitleBar.setRightFirstIconClickListener(view -> {
        });
        mTitleBar.setRightSecondIconClickListener(view -> {
        });

        //批量选择相关回调
        mSelectedTitleBar.setCancelTextClickListener(view -> onCancelSelectClick(view));
        // Select-all and unselect-all are forwarded to the adapter, which owns the selection.
        mSelectedTitleBar.setSelectAllClickListener(new CloudSdkSelectedTitleBar.OnSelectAllClickListener() {
            @Override
            public void onSelectAllClick(View view) {
                if (mFileListAdapter != null) {
                    mFileListAdapter.selectAll();
                }
            }

            @Override
            public void onUnSelectAllClick(View view) {
                if (mFileListAdapter != null) {
                    mFileListAdapter.selectNothing();
                }
            }
        });
    }

    /**
     * Wires the path bar first, so taps on it go through openPathLevel. initData runs only after
     * this method, so the adapter and the empty layout exist before any list reply is handled.
     */
    private void initView() {

        mFilePathLayout = (CloudSdkFilePathLayout) findViewById(R.id.top_path_layout);
        mFilePathLayout.setOnItemClickListener(level -> openPathLevel(level));

        initTitleBar();

        initBottomMenuBar();

        initFileListRecyclerView();

    }

    /**
     * Deletes the given files and folders in a single request. A null list is left out of the
     * request, and each list present carries its size in length; for example, three content IDs
     * give length 3. The request uses opr 2 and a fixed virtual catalog ID.
     */
    void deleteCatatlogContent(List<String> contentIDList, List<String> catalogIDList, OnSuccessListener successListener) {
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        //构造出网络请求参数
        McsMgtVirDirInfo rspContent = new McsMgtVirDirInfo();
        McsMgtVirDirInfoReq virDirInfoContent = new McsMgtVirDirInfoReq();

        if(null != contentIDList){
            McsContentIDList mcsContentIDList = new McsContentIDList();
            mcsContentIDList.contentIDList = contentIDList;
            mcsContentIDList.length = contentIDList.size();

            virDirInfoContent.contentIDList = mcsContentIDList;
        }

        if(null != catalogIDList){
            McsCatalogIDList mcsCatalogIDList = new McsCatalogIDList();
            mcsCatalogIDList.catalogIDList = catalogIDList;
            mcsCatalogIDList.length = catalogIDList.size();

            virDirInfoContent.catalogIDList = mcsCatalogIDList;
        }

        virDirInfoContent.opr = 2L;
        virDirInfoContent.virCatalogID = "00019700101000000054";
        virDirInfoContent.account = userInfo.getAccount();

        rspContent.mgtVirDirInfoReq = virDirInfoContent;

        //发送出网络请求
        String url = CloudSdkBaseUrlConfig.BASE_URL_OSE + "/richlifeApp/devapp/ICatalog";
        String reqJson = XmlUtil.Object2XmlString(rspContent);

        // Every request in this class sends the same XML header, built from the current user's
        // account and token.
        Map<String, String> header = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());
        CloudSdkBaseNetWork.getInstance().requestXml("",url, reqJson, header, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure is only printed, so the selection stays as it was and
                // successListener never runs.
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException{
                //请求成功，解析返回的数据
                McsMgtVirDirInfoRsp mgtVirDirInfoRsp = XmlUtil.xml2Object(response.body().string(), McsMgtVirDirInfoRsp.class);

                if (mgtVirDirInfoRsp != null) {
                    long resultCode = mgtVirDirInfoRsp.resultCode;
                    // Only a parsed reply with resultCode 0 triggers successListener, which runs
                    // on the UI thread; any other code is ignored silently.
                    if (resultCode == 0) {
                        Logger.i("MainTest","删除成功");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                successListener.onSuccess();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Applies the two list updates posted from network callbacks. The list message gives the
     * adapter the model list in obj and redraws it. The empty message carries the entry count in
     * arg1, so 5 hides the empty layout and 0 shows it.
     */
    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what){
            case MSG_REFRESH_FILE_LIST_ADAPTER:
                if (msg.obj != null && mFileListAdapter != null) {
                    mFileListAdapter.setData((List) msg.obj);
                    mFileListAdapter.notifyDataSetChanged();
                }
                break;

            case MSG_REFRESH_EMPTY:
                int visibility = View.GONE;
                if (msg.arg1 > 0) {
                    visibility = View.GONE;
                } else {
                    visibility = View.VISIBLE;
                }
                if (mEmptyLayout != null) {
                    mEmptyLayout.setVisibility(visibility);
                }
                break;
                default:
                    break;
        }
    }

    /**
     * When a started screen finishes with result code 10011, the folder on top of the path bar is
     * fetched again and the selection is cancelled. The request code is not checked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 10011) {
            if (mFilePathLayout != null && mFileListAdapter != null) {
                requestDiskList(mFilePathLayout.getCurrentLevel().catalogID);
                mFileListAdapter.cancel(true);
            }
        }
    }

    /**
     * The content view must be set before initView looks up its views. The EventBus registration
     * here is paired with unregistration in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_list);
        EventBus.getDefault().register(this);

        initView();
        initData();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Hardware back follows onBackClick, except that at the root it falls through to the default
     * handling instead of calling finish. Other keys always go to the default handling. True is
     * returned whenever back was handled here, including while the previous level is still
     * loading.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mFileListAdapter != null && mFileListAdapter.getShowState() != 1) {
                mFileListAdapter.cancel(true);
            } else {
                McsCatalogInfo currentLevel = mFilePathLayout.getPreviousLevel();
                if (mFilePathLayout != null && currentLevel != null && currentLevel.catalogID != null) {
                    requestDiskList(currentLevel.catalogID, () -> goBackOnKeyBack());
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    //准备重命名文件/目录
    public void prepareReName() {
        // Opens the rename dialog for the entry at the front of the selection, and an empty
        // selection returns with no dialog. A file is preferred over a folder if a model holds
        // both. A file's name is shown without its suffix, so the user edits only the base name.
        ArrayList<CloudSdkFileInfoModel> selectItem = mFileListAdapter.getSelectItem();
        if (selectItem.size() == 0) {
            return;
        }
        //取第一个选中的条目(目录/文件)
        CloudSdkFileInfoModel item = selectItem.get(0);
        McsContentInfo contentInfo = item.getContentInfo();
        McsCatalogInfo catalogInfo = item.getCatalogInfo();
        if (contentInfo != null) {
            showInputDialog(CloudSdkFileModuleUtil.getNoSuffixName(contentInfo.contentName,contentInfo.contentSuffix), value -> renameContent(contentInfo, value));
        } else if (item.getCatalogInfo() != null) {
            showInputDialog(catalogInfo.catalogName, value -> renameCatalog(catalogInfo, value));
        }
    }

    //重命名文件夹
    public void processCatalogRename(McsCatalogInfo catalog, String name) {

        // The shared catalog model holds the new name only while the request is built, and keeps
        // it once the server confirms. refreshAfterCatalogRename only redraws it.
        String oldName = catalog.catalogName;
        catalog.catalogName = name;
        updateCatalogInfo(catalog, () -> {
            catalog.catalogName = name;
            refreshAfterCatalogRename();
        });
        // The restore runs right after updateCatalogInfo returns, and by then that method has
        // already copied the name into its request.
        catalog.catalogName = oldName;
    }

    //重命名文件
    public void processFileRename(McsContentInfo content,String name) {
        //不能重命名后缀名，获取原始后缀，然后拼接上去
        String newName = CloudSdkFileModuleUtil.getSuffixName(name,content.contentSuffix);
        // The new name sits on the shared model only while updateContentInfo copies it into its
        // request, and is then restored at once. The success callback sets the new name again, so
        // a failed or rejected rename leaves the row unchanged. The restore can follow the call
        // because updateContentInfo reads contentName before sending.
        String oldName = content.contentName;
        content.contentName = newName;
        updateContentInfo(content, () -> {
            content.contentName = newName;
            refreshAfterContentRename();
        });
        content.contentName = oldName;
    }

    /**
     * Reloads with no follow-up action; it is used at start and after a returning screen.
     */
    void requestDiskList(String catalogId) {
        requestDiskList(catalogId, null);
    }

    /**
     * Asks for confirmation before deleting. The number of days is read from shared preferences
     * under McsRecycleKeepDays, falling back to "7", and is formatted into the title. On confirm,
     * the selected folder and file IDs are sent, and only a successful reply removes the selected
     * rows.
     */
    void showDeleteDialog() {
        String timeStr = SharePreferencesUtil.getString("McsRecycleKeepDays", "7");
        String format = String.format(getResources().getString(R.string.can_retrieved_in_7_days), timeStr);
        CloudSdkConfirmDialog deleteConfirmDialog = new CloudSdkConfirmDialog(this);
        deleteConfirmDialog.setTitle(format)
                .setMessage(getString(R.string.can_retrieved_in_7_days)).setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                ArrayList<String> catalogSelectIds = mFileListAdapter.getCatalogSelectIds();
                ArrayList<String> contentSelectIds = mFileListAdapter.getContentSelectIds();
                deleteCatatlogContent(contentSelectIds, catalogSelectIds, () -> deleteSelectedItems());
            }

            @Override
            public void onNegtiveClick() {

            }

            // Removes the selected rows locally through the adapter instead of fetching the folder
            // again.
            private void deleteSelectedItems() {
                if (mFileListAdapter != null) {
                    mFileListAdapter.delete(true);
                }
            }
        }).show();
    }

    /**
     * Shows an input dialog prefilled with old. Confirming passes the entered text to listener;
     * cancelling drops it.
     */
    public void showInputDialog(String old, OnSuccessValueListener listener) {
        CloudSdkFileInputDialog inputDialog = new CloudSdkFileInputDialog(this);
        inputDialog.setTitle("重命名").setEditText(old)
                .setOnClickBottomListener(new CloudSdkFileInputDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick(String value) {
                        //重命名
                        listener.onSuccess(value);
                    }

                    @Override
                    public void onNegtiveClick() {

                    }
                }).show();
    }
    //更新文件夹信息
    public void updateCatalogInfo(McsCatalogInfo catalog, OnSuccessListener listener) {
        // Sends the catalog's ID and its current name to the catalog endpoint, reading both fields
        // before the network call is made. listener runs on the UI thread only if the reply parses
        // with resultCode 0; failures are only printed.
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        //构造出网络请求参数
        McsUpdateCatalogInfoReq updateCatalogInfoReq = new McsUpdateCatalogInfoReq();
        updateCatalogInfoReq.msisdn = userInfo.getAccount();
        updateCatalogInfoReq.catalogID = catalog.catalogID;
        updateCatalogInfoReq.catalogName = catalog.catalogName;

        //发送出网络请求
        String url = CloudSdkBaseUrlConfig.BASE_URL_OSE + "/richlifeApp/devapp/ICatalog";
        String reqXml = XmlUtil.Object2XmlString(updateCatalogInfoReq);

        Map<String, String> header = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());
        CloudSdkBaseNetWork.getInstance().requestXml("",url, reqXml, header, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException{
                //请求成功，解析返回的数据
                McsUpdateCatalogInfoRsp mcsUpdateCatalogInfoRsp = XmlUtil.xml2Object(response.body().string(), McsUpdateCatalogInfoRsp.class);

                if (mcsUpdateCatalogInfoRsp != null) {
                    long resultCode = mcsUpdateCatalogInfoRsp.resultCode;
                    if (resultCode == 0) {
                        Logger.i("MainTest","文件夹重命名成功");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess();
                            }
                        });
                    }
                }
            }
        });
    }

    //更新文件信息
    public void updateContentInfo(McsContentInfo content, OnSuccessListener listener) {
        // Follows the same flow as updateCatalogInfo, but for a file and against the content
        // endpoint. The XML body comes from the request's own getBody rather than from XmlUtil.
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        //构造出网络请求参数
        McsUpdateContentInfoReq mcsUpdateContentInfoReq = new McsUpdateContentInfoReq();
        mcsUpdateContentInfoReq.msisdn = userInfo.getAccount();
        mcsUpdateContentInfoReq.contentID = content.contentID;
        mcsUpdateContentInfoReq.contentName = content.contentName;

        //发送出网络请求
        String url = CloudSdkBaseUrlConfig.BASE_URL_OSE + "/richlifeApp/devapp/IContent";
        String reqXml = mcsUpdateContentInfoReq.getBody();

        Map<String, String> header = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());
        CloudSdkBaseNetWork.getInstance().requestXml("",url, reqXml, header, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException{
                //请求成功，解析返回的数据
                McsUpdateContentInfoRsp mcsUpdateCatalogInfoRsp = XmlUtil.xml2Object(response.body().string(), McsUpdateContentInfoRsp.class);

                if (mcsUpdateCatalogInfoRsp != null) {
                    long resultCode = mcsUpdateCatalogInfoRsp.resultCode;
                    if (resultCode == 0) {
                        Logger.i("MainTest","文件重命名成功");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Lists one catalog by asking for entries 1 to 200 of it, so a catalog with more entries shows
     * only that range. The callback runs only when a response parses and its resultCode is 0.
     * Callers therefore change the path bar only after a successful load has come back.
     */
    void requestDiskList(String catalogId, OnSuccessListener onSuccessListener) {

        //构造出网络请求参数
        McsGetDiskReq diskReq = new McsGetDiskReq();
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        diskReq.catalogID = catalogId;
        diskReq.startNumber = 1;
        diskReq.endNumber = 200;
        diskReq.sortDirection = 1;
        diskReq.msisdn = userInfo.getAccount();

        //发送出网络请求
        String url = CloudSdkBaseUrlConfig.BASE_URL_OSE + "/richlifeApp/devapp/ICatalog";
        String reqJson = XmlUtil.Object2XmlString(diskReq);

        Map<String, String> header = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());
        CloudSdkBaseNetWork.getInstance().requestXml("",url, reqJson, header, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a transport failure nothing is posted, so the list, the empty view and the
                // path bar stay as they were and no callback runs.
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException{
                // modelList starts empty and stays empty when the reply does not parse or its
                // resultCode is not 0. In that case the empty-layout message below carries 0 and
                // the empty view is shown.
                List<CloudSdkFileInfoModel> modelList = new ArrayList<>();
                //请求成功，解析返回的数据
                McsGetDiskRsp getDiskRsp = XmlUtil.xml2Object(response.body().string(), McsGetDiskRsp.class);

                if (getDiskRsp != null) {
                    long resultCode = getDiskRsp.resultCode;
                    if (resultCode == 0) {
                        Logger.i("MainTest","获取云盘列表成功");

                        McsGetDiskResult diskResult = getDiskRsp.getDiskResult;
                        if (diskResult != null) {
                            List<McsCatalogInfo> catalogInfoList = diskResult.catalogList;
                            if (null != catalogInfoList) {
                                //整理好需要输出的数据
                                for (McsCatalogInfo info : catalogInfoList) {
                                    CloudSdkFileInfoModel fileInfoModel = new CloudSdkFileInfoModel();
                                    fileInfoModel.setCatalogInfo(info);
                                    modelList.add(fileInfoModel);
                                }
                            }
                        }

                        // Folders are added before files, so, for example, 2 folders and 3 files
                        // give rows 0 to 1 as folders and rows 2 to 4 as files.
                        if (diskResult != null) {
                            List<McsContentInfo> contentInfoList = diskResult.contentList;

                            if (contentInfoList != null) {
                                //整理好需要输出的数据
                                for (McsContentInfo info : contentInfoList) {
                                    CloudSdkFileInfoModel fileInfoModel = new CloudSdkFileInfoModel();
                                    fileInfoModel.setContentInfo(info);
                                    modelList.add(fileInfoModel);
                                }
                            }
                        }

                        //将这些获取到的数据传递给Adapter进行使用显示
                        Message message = mHandler.obtainMessage(MSG_REFRESH_FILE_LIST_ADAPTER, modelList);
                        mHandler.sendMessage(message);
                    }
                }

                Message message = mHandler.obtainMessage(MSG_REFRESH_EMPTY, modelList.size(), -1);
                mHandler.sendMessage(message);
                // The success callback checks resultCode again and is posted through
                // runOnUiThread, separately from the handler messages above.
                if(null != onSuccessListener && getDiskRsp != null && getDiskRsp.resultCode == 0){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onSuccessListener.onSuccess();
                        }
                    });
                }

            }
        });
    }
}
