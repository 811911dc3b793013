/*
 * Lists the documents found on the device, lets the user filter them by file suffix and select
 * some, and hands the selection to UploadEvent for a personal, group or family upload, chosen by
 * mCloudType. onCreate must run initParam before initView, because initView reads mCloudType and
 * the catalog fields. FileMimeTask then scans in the background and passes its result to setData.
 * Selection is tracked twice: mSelectedCount counts selected files across all of mData, and
 * mCurrentSelectCount counts those under the current filter. The upload button checks the network,
 * optionally asks for confirmation, and calls doUpload, which closes the upload window and
 * finishes.
 */
package com.chinamobile.mcloud.sdk.trans.uploadui;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chinamobile.mcloud.sdk.base.base.CloudSdkBaseActivity;
import com.chinamobile.mcloud.sdk.base.base.NoDoubleClickListener;
import com.chinamobile.mcloud.sdk.base.data.McsCatalogInfo;
import com.chinamobile.mcloud.sdk.base.data.localfile.FileBean;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.MediaUtil;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.ResourcesUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.common.activity.file.CloudSdkChooseFilePathActivity;
import com.chinamobile.mcloud.sdk.common.activity.sharegroup.CloudSdkChooseGroupFilePathActivity;
import com.chinamobile.mcloud.sdk.common.data.UploadFileParam;
import com.chinamobile.mcloud.sdk.common.event.CloseUploadWindowEvent;
import com.chinamobile.mcloud.sdk.common.itemdecoration.Divider;
import com.chinamobile.mcloud.sdk.common.itemdecoration.LinearItemDecoration;
import com.chinamobile.mcloud.sdk.common.util.CloudSdkDialogUtil;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkEmptyView;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkFileFilterView;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkTitleBar;
import com.chinamobile.mcloud.sdk.trans.R;
import com.chinamobile.mcloud.sdk.trans.upload.UploadEvent;
import com.chinamobile.mcloud.sdk.trans.uploadui.adapter.FileAdapter;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@Route(path = "/mcsTrans/cloudSdk/CloudSdkUploadLocFileActivity")
public class CloudSdkUploadLocFileActivity extends CloudSdkBaseActivity
{
    /**
     * Request code for both destination pickers; onActivityResult reads the returned catalog only
     * when the code matches.
     */
    private static final int REQUEST_CHOOSE_PATH = 2;

    /**
     * Filter types; matchType maps each one to a set of file-name suffixes.
     */
    private final int TYPE_ALL = 0;

    private final int TYPE_DOC = 1;

    private final int TYPE_XLS = 2;

    private final int TYPE_PPT = 3;

    private final int TYPE_PDF = 4;

    private final int TYPE_ZIP = 5;

    /**
     * Labels for the title bar's right text. onRightTextClick decides what to do from the counts,
     * not from which label is showing.
     */
    private final String SELECT_ALL = "全选";

    private final String UN_SELECT_ALL = "全不选";

    private CloudSdkTitleBar mTitleBar;

    private View mBottomPathLayout;// 普通路径

    /**
     * Shown instead of mBottomPathLayout only when mCloudType is 2.
     */
    private View mBottomFamilyPathLayout;// 家庭云路径

    private View mLayoutFilter;

    private CloudSdkFileFilterView mFilterAll;

    private CloudSdkFileFilterView mFilterDoc;

    private CloudSdkFileFilterView mFilterXls;

    private CloudSdkFileFilterView mFilterPPT;

    private CloudSdkFileFilterView mFilterPdf;

    private CloudSdkFileFilterView mFilterZip;

    private CloudSdkEmptyView mEmptyView;

    private RecyclerView mRecyclerView;


    String mRootCatalogName = null;

    /**
     * Set by refreshData; isSelectAll uses it to mirror a select-all onto the matching entries of
     * mData.
     */
    private int mCurrentFilterType = TYPE_ALL;

    /**
     * 为全选服务的。
     */
    private int mSelectedCount = 0;

    /**
     * 目录名称
     */
    private String mCatalogName;

    /**
     * 普通文件上传目录id
     */
    private String mCatalogId = "00019700101000000001";

    /**
     * 当前界面地址栏文字
     */
    private TextView mTvDirPath;

    /**
     * 群组id
     */
    private String mGroupId = "";

    private String mGroupName = "";

    private String mCloudId = "";

    private String mCloudName = "";

    private String mNickName = "";

    /**
     * 0 uploads to a personal catalog, 1 to a group and 2 to a family cloud, as branched in
     * initView, onDirPathClick and doUpload.
     */
    private int mCloudType = 0;

    /**
     * 全路径ID
     */
    private String mFullIdPath = "";

    /**
     * 当前筛选下已选择的文件数
     */
    private int mCurrentSelectCount = 0;

    /**
     * Points to tv_family_upload when mCloudType is 2, otherwise to tv_upload.
     */
    private TextView mTvUpload;

    /**
     * Full scan result. filterData builds filtered lists from these same FileBean objects, so a
     * flag set on a filtered entry is also seen by doUpload.
     */
    private List<FileBean> mData;

    private FileAdapter mAdapter;

    /**
     * Breadcrumb of catalogs, passed to the path pickers and replaced by their result.
     */
    private ArrayList<McsCatalogInfo> mPathCatalogList;

    private NoDoubleClickListener clickListener = new NoDoubleClickListener()
    {
        @Override
        public void onNoDoubleClick(View v)
        {
            int id = v.getId();
            // 确认上传
            if (id == R.id.tv_upload || id == R.id.tv_family_upload)
            {
                // When no network is available, only a toast is shown and nothing is queued.
                if (!NetworkUtil.isActiveNetworkAvaliable(getContext()))
                {
                    Toast.makeText(getContext(), "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // On a mobile network the upload waits for the dialog's confirm button. Cancel
                    // gets no listener, so only confirm reaches doUpload.
                    if (NetworkUtil.isMobileNetType(getContext()))
                    {
                        String title = ResourcesUtil.getString(R.string.txt_trans_dialog_title);

                        String content = ResourcesUtil.getString(R.string.txt_trans_dialog_upload_content);

                        CloudSdkDialogUtil.createCustomDialog(CloudSdkUploadLocFileActivity.this,
                                title, content, "取消", null,
                                "确定", v1 -> onConfirmUpload(v1)).show();
                    }
                    else
                    {
                        doUpload();
                    }
                }
            }
        }
    };

    private void onConfirmUpload(View v)
    {
        doUpload();
    }

    /**
     * Each filter chip re-filters mData through refreshData with its own type.
     */
    private void onFilterAllClick(View v)
    {
        refreshData(TYPE_ALL);
    }

    private void onFilterDocClick(View v)
    {
        refreshData(TYPE_DOC);
    }

    private void onFilterXlsClick(View v)
    {
        refreshData(TYPE_XLS);
    }

    private void onFilterPptClick(View v)
    {
        refreshData(TYPE_PPT);
    }

    private void onFilterPdfClick(View v)
    {
        refreshData(TYPE_PDF);
    }

    private void onFilterZipClick(View v)
    {
        refreshData(TYPE_ZIP);
    }


    /**
     * Flips the tapped item's flag and moves both counters by one. For example, with 3 of 3 PDFs
     * selected, tapping one gives 2 and 2, and setButtonState then shows the select-all label.
     */
    private void toggleItemSelected(View view, int position)
    {
        FileBean data = mAdapter.getItem(position);

        boolean state = true;
        if (data.isSelected)
        {
            state = false;
        }

        data.isSelected = state;

        if (state)
        {
            mSelectedCount++;
            mCurrentSelectCount++;
        }
        else
        {
            mSelectedCount--;
            mCurrentSelectCount--;
        }

        if (!state)
        {
            mTitleBar.setRightText(SELECT_ALL);
        }

        setButtonState(mSelectedCount);
        mAdapter.notifyItemChanged(position);

    }

    /**
     * Opens the personal picker for type 0 and the group picker for type 1. For type 2 no picker
     * opens. Both pickers report back through onActivityResult.
     */
    private void onDirPathClick(View v)
    {
        if(mCloudType == 0)
        {
            //进入普通路径选择界面
            Intent intent = new Intent(this, CloudSdkChooseFilePathActivity.class);
            intent.putExtra("INTENT_CATALOG_ID", mCatalogId);
            intent.putExtra("INTENT_CATALOG_NAME", mCatalogName);
            intent.putExtra("INTENT_CATALOG_PATH_LIST", mPathCatalogList);
            startActivityForResult(intent, REQUEST_CHOOSE_PATH);
        }
        else if(mCloudType == 1) {
            //进入群组路径选择界面
            Intent intent = new Intent(this, CloudSdkChooseGroupFilePathActivity.class);
            intent.putExtra("INTENT_GROUP_ID", mGroupId);
            intent.putExtra("INTENT_GROUP_NAME", mGroupName);
            // title直接传目录名称
            intent.putExtra("INTENT_TITLE", mCatalogName);
            intent.putExtra("INTENT_CATALOG_ID", mCatalogId);
            intent.putExtra("INTENT_CATALOG_PATH_LIST", mPathCatalogList);
            startActivityForResult(intent, REQUEST_CHOOSE_PATH);
        }
    }


    private void onBackClick(View v)
    {
        // While something is selected, back clears the selection instead of leaving.
        // isSelectAll(false) clears the visible items, the loop clears the rest of mData, and a
        // second back then finishes.
        if (mAdapter != null && mSelectedCount > 0)
        {
            isSelectAll(false);
            for (FileBean bean : mData)
            {
                bean.isSelected = false;
            }
            mSelectedCount = 0;
            setButtonState(mSelectedCount);
        }
        else
        {
            finish();
        }
    }

    private void onRightTextClick(View v)
    {
        if(mAdapter == null)
        {
            return;
        }
        // With nothing visible this is a no-op. Otherwise, if every visible item is selected, all
        // are deselected; if not, all are selected. For example, with 5 visible and 2 selected,
        // all 5 become selected and the label switches to deselect.
        int itemCount = mAdapter.getItemCount();
        int currentItemCount = mCurrentSelectCount;
        boolean bAll = false;
        if(itemCount != 0)
        {
            if (currentItemCount == itemCount)
            {
                bAll = true;
            }
            isSelectAll(!bAll);

            mTitleBar.setRightText(bAll ? SELECT_ALL : UN_SELECT_ALL);
        }
    }

    /**
     * Gathers the selected files from the whole of mData, not only the current filter, and does
     * not check the selection size itself. setButtonState keeps the upload button disabled while
     * the count is zero.
     */
    private void doUpload()
    {
        if (mData == null || mData.isEmpty())
        {
            return;
        }
        else
        {
            List<FileBean> selectedItems = new ArrayList<>();

            for (FileBean data : mData)
            {
                if (data.isSelected)
                {
                    selectedItems.add(data);
                }
            }

            // Personal uploads need only the catalog id. Group uploads use the group id and full
            // id path, and family uploads use the cloud id, cloud name, nick name and full id
            // path.
            if (mCloudType == 0)
            {
                //上传普通路径的文件
                UploadEvent.getInstance().startFileMcsUpload(selectedItems, mCatalogId);
            }
            else if (mCloudType == 1)
            {
                //上传群组文件
                UploadEvent.getInstance().startFileGroupUpload(selectedItems, mGroupId, mFullIdPath);
            }
            else if (mCloudType == 2)
            {
                //上传家庭云文件
                UploadEvent.getInstance().startFileFamilyUpload(selectedItems, mCloudId, mCloudName, mNickName,
                        mFullIdPath);
            }

            //关闭上传窗口
            EventBus.getDefault().post(new CloseUploadWindowEvent());
            Toast.makeText(getContext(), "已添加至上传列表", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Returns a new list of the entries matching the type and, as a side effect, sets
     * mCurrentSelectCount. For example, a.pdf (selected), b.doc and c.PDF under TYPE_PDF give
     * [a.pdf, c.PDF] with a count of 1.
     */
    private List<FileBean> filterData(int type, List<FileBean> files)
    {
        List<FileBean> result = new ArrayList<>();

        if (files == null || files.isEmpty())
        {
            return result;
        }

        if (type == TYPE_ALL)
        {
            // For TYPE_ALL every file is visible, so the visible count equals the overall count
            // and mData is copied whole.
            mCurrentSelectCount = mSelectedCount;
            result.addAll(mData);
        }
        else
        {
            int currentSelectedItems = 0;
            for (FileBean bean : files)
            {
                // Lower-casing makes the suffix match case-insensitive, so "C.PDF" matches ".pdf".
                String name = bean.name.toLowerCase();

                if (matchType(type, name))
                {
                    currentSelectedItems = bean.isSelected ? currentSelectedItems + 1 : currentSelectedItems;
                    result.add(bean);
                }
            }

            mCurrentSelectCount = currentSelectedItems;
        }

        return result;
    }

    /**
     * Needs mTitleBar from onCreate and mCloudType from initParam. It builds the adapter, wires
     * the listeners and picks the path label.
     */
    private void initView()
    {
        mBottomPathLayout = findViewById(R.id.layout_bottom);
        mBottomFamilyPathLayout = findViewById(R.id.layout_family_bottom);
        mLayoutFilter = findViewById(R.id.layout_filter);
        mTitleBar.setTitle("已选中0项");
        mTitleBar.setRightText(SELECT_ALL);

        mFilterAll = findViewById(R.id.filter_all);
        mFilterDoc = findViewById(R.id.filter_doc);
        mFilterXls = findViewById(R.id.filter_xls);
        mFilterPPT = findViewById(R.id.filter_ppt);
        mFilterPdf = findViewById(R.id.filter_pdf);
        mFilterZip = findViewById(R.id.filter_zip);

        // The family layout has its own upload button, so the shared click listener is bound to
        // whichever one is in use.
        if (mCloudType == 2)
        {
            mTvUpload = findViewById(R.id.tv_family_upload);
        }
        else
        {
            mTvUpload = findViewById(R.id.tv_upload);
        }

        mTvUpload.setOnClickListener(clickListener);

        mEmptyView = findViewById(R.id.emptyView);
        mEmptyView.setEmptyText("暂无可选文件");
        mEmptyView.setType(801);
        mEmptyView.setEmptyImageResources(com.chinamobile.mcloud.sdk.common.R.mipmap.ic_img_family_nofile);

        mRecyclerView = findViewById(R.id.recyclerView);


        mFilterAll.setOnContentClickListener(this::onFilterAllClick);
        mFilterDoc.setOnContentClickListener(this::onFilterDocClick);
        mFilterXls.setOnContentClickListener(this::onFilterXlsClick);
        mFilterPPT.setOnContentClickListener(this::onFilterPptClick);
        mFilterPdf.setOnContentClickListener(this::onFilterPdfClick);
        mFilterZip.setOnContentClickListener(this::onFilterZipClick);

        mTvUpload.setText("上传(" + 0 + ")");
        mRecyclerView.addItemDecoration(new LinearItemDecoration(new Divider.Builder().sizeInPx(1).color(Color.parseColor("#0D001026")).build()));

        mAdapter = new FileAdapter();
        mAdapter.setOnItemClickListener(this::toggleItemSelected);
        mRecyclerView.setAdapter(mAdapter);
        mTvDirPath = findViewById(R.id.tv_dir_path);
        //如果是群组的则路径显示 目录名称或“文件”
        if (mCloudType == 1)
        {
            // A group with no catalog name shows the generic file label.
            if (TextUtils.isEmpty(mCatalogName))
            {
                mTvDirPath.setText(getString(R.string.file));
            }
            else
            {
                mTvDirPath.setText(mCatalogName);
            }
        }
        else if (mCloudType == 2)
        {
            // Family uploads hide the normal path bar, so mTvDirPath gets no text here.
            mBottomPathLayout.setVisibility(View.GONE);
            mBottomFamilyPathLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            // A catalog id that still contains the initial value shows the generic file label; any
            // other id shows its name.
            if (mCatalogId.indexOf("00019700101000000001") != -1)
            {
                mTvDirPath.setText(getString(R.string.file));
            }
            else
            {
                mTvDirPath.setText(mCatalogName);
            }
        }

        //目录显示
        findViewById(R.id.layout_dir_path).setOnClickListener((v) -> {
            onDirPathClick(v);
        });

        mTitleBar.setBackClickListener((view) -> {
            onBackClick(view);
        });

        mTitleBar.setRightTextClickListener((view) -> {
            onRightTextClick(view);
        });
    }

    /**
     * Sets the flag on every visible item. mSelectedCount moves by +1 or -1 only for items whose
     * flag actually changes. For example, with 4 visible and 1 selected, selecting all adds 3 and
     * sets mCurrentSelectCount to 4.
     */
    private void isSelectAll(boolean isSelect)
    {
        if(mAdapter == null)
        {
            return;
        }

        List<FileBean> filteredData = mAdapter.getData();

        for (FileBean bean : filteredData)
        {
            int state = (bean.isSelected != isSelect) ? (isSelect ? 1 : -1) : 0;
            // This assignment sits inside the loop, so an empty visible list leaves
            // mCurrentSelectCount unchanged.
            mCurrentSelectCount = isSelect ? mAdapter.getItemCount() : 0;
            mSelectedCount += state;
            bean.isSelected = isSelect;
        }

        setButtonState(mSelectedCount);

        mAdapter.notifyDataSetChanged();

        // Also sets the flag on each mData entry that matches the current filter, so doUpload,
        // which reads mData, sees the same selection.
        for (FileBean bean : mData)
        {
            String name = bean.name.toLowerCase();
            boolean matchType = matchType(mCurrentFilterType, name);

            if (matchType)
            {
                bean.isSelected = isSelect;
            }
        }
    }

    /**
     * Callers pass lower-cased names; an empty name never matches. The ZIP type also accepts .rar
     * and .apk.
     */
    private boolean matchType(int type, String name)
    {
        if(TextUtils.isEmpty(name)) {
            return false;
        }

        switch (type)
        {
            case TYPE_ALL:
                return true;

            case TYPE_DOC:
                return name.endsWith(".doc") || name.endsWith(".docx");

            case TYPE_XLS:
                return name.endsWith(".xls") || name.endsWith(".xlsx");

            case TYPE_PPT:
                return name.endsWith(".ppt") || name.endsWith(".pptx");

            case TYPE_PDF:
                return name.endsWith(".pdf");

            case TYPE_ZIP:
                return name.endsWith(".zip") || name.endsWith(".rar") || name.endsWith(".apk");

            default:
                return false;
        }
    }

    /**
     * Marks only the chosen filter chip, swaps the adapter to the filtered list and toggles the
     * empty view, right text and list by whether anything is visible.
     */
    private void refreshData(int filterType)
    {
        mCurrentFilterType = filterType;

        //全部选择
        mFilterAll.setSelect(filterType == TYPE_ALL);
        //word
        mFilterDoc.setSelect(mCurrentFilterType == TYPE_DOC);
        //xls
        mFilterXls.setSelect(mCurrentFilterType == TYPE_XLS);
        //PPT
        mFilterPPT.setSelect(mCurrentFilterType == TYPE_PPT);
        //PDF
        mFilterPdf.setSelect(mCurrentFilterType == TYPE_PDF);
        //压缩包
        mFilterZip.setSelect(mCurrentFilterType == TYPE_ZIP);


        List<FileBean> filteredData = filterData(filterType, mData);

        // The label offers select-all if any visible item is unselected. For example, [a selected,
        // b not] shows select-all, while [a, b both selected] shows deselect.
        boolean found = false;
        for (FileBean bean : filteredData)
        {

            if (!bean.isSelected)
            {
                found = true;
                break;
            }
        }

        mTitleBar.setRightText(found ? SELECT_ALL : UN_SELECT_ALL);

        mAdapter.setData(filteredData);
        mAdapter.notifyDataSetChanged();

        boolean hasData = mAdapter.getItemCount() > 0;
        mEmptyView.setVisibility(hasData ? View.GONE : View.VISIBLE);
        mTitleBar.setRightTextVisibility(hasData ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(hasData ? View.VISIBLE : View.GONE);
    }

    private void setButtonState(int selectCount)
    {
        // Shows UN_SELECT_ALL only when the visible selected count equals the adapter's item count
        // and is above 0. An empty list never offers deselect.
        boolean needDeselect = mCurrentSelectCount == mAdapter.getItemCount() && mCurrentSelectCount > 0;
        mTitleBar.setRightText(needDeselect ? UN_SELECT_ALL : SELECT_ALL);

        // selectCount is the overall total, so the title and button count selections under every
        // filter. For example, 2 PDFs and 1 doc selected while viewing docs shows 3.
        boolean canUpload = selectCount > 0;


        // Whenever a selection exists, the left image is hidden and the back text reads cancel,
        // matching onBackClick clearing the selection.
        mTitleBar.setBackText(canUpload ? "取消" : "");
        mTitleBar.setLeftImgVisibility(selectCount > 0 ? View.GONE : View.VISIBLE);

        mTvUpload.setEnabled(canUpload);
        mTvUpload.setText(canUpload ? String.format("上传(%1$s)", selectCount) : "上传");

        mTitleBar.setTitle(String.format("已选中%1$s项", selectCount));
    }

    /**
     * Receives the scan result and shows it unfiltered, resetting the overall counter. The filter
     * bar is hidden when nothing was found.
     */
    private void setData(List<FileBean> data)
    {
        mData = data;
        mSelectedCount = 0;
        setButtonState(mSelectedCount);

        mAdapter.setData(data);
        mAdapter.notifyDataSetChanged();

        boolean hasData = mAdapter.getItemCount() > 0;
        mEmptyView.setVisibility(hasData ? View.GONE : View.VISIBLE);
        mTitleBar.setRightTextVisibility(hasData ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(hasData ? View.VISIBLE : View.GONE);
        mLayoutFilter.setVisibility(mAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Copies destination fields from the serialized UploadFileParam. The cloud name reuses the
     * group name, and the catalog id replaces the initial one only when it is non-empty.
     */
    public void initParam()
    {
        Intent intent = getIntent();
        if (intent != null)
        {
            UploadFileParam mUploadFileParam = (UploadFileParam) intent.getSerializableExtra("INTENT_PARAM_CLASS");

            if (mUploadFileParam != null)
            {
                mGroupId = mUploadFileParam.groupId;
                mGroupName = mUploadFileParam.groupName;
                mCloudName = mGroupName;
                mNickName = mUploadFileParam.nickName;
                mCatalogName = mUploadFileParam.catalogName;
                mCloudType = mUploadFileParam.cloudType;
                mFullIdPath = mUploadFileParam.fullCatalogIdPath;
                mCloudId = mUploadFileParam.cloudId;
                mPathCatalogList = mUploadFileParam.catalogPathList;
                String catalogId = mUploadFileParam.catalogId;
                if(!TextUtils.isEmpty(catalogId))
                {
                    mCatalogId = catalogId;
                }
            }
            //兼容单独传入的FULL_ID_PATH
            if (mFullIdPath == null)
            {
                // mFullIdPath starts as an empty string, so this fallback runs only when the
                // parameter object supplied a null path.
                mFullIdPath = intent.getStringExtra("INTENT_FULL_ID_PATH");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked; any returned data for this request replaces the catalog
        // id, name, path list and full id path, and updates the path label.
        if (requestCode == REQUEST_CHOOSE_PATH) {
            if (data == null) {
                return;
            }

            String catalogId = data.getStringExtra("RESULT_CATALOG_ID");
            mCatalogName = data.getStringExtra("RESULT_CATALOG_NAME");
            String fullIdPath = data.getStringExtra("RESULT_FULL_ID_PATH");
            mPathCatalogList = (ArrayList<McsCatalogInfo>) data.getSerializableExtra("RESULT_CATALOG_PATH_LIST");
            mFullIdPath = fullIdPath;
            mCatalogId = catalogId;
            mTvDirPath.setText(mCatalogName);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: the title bar must exist before it is resized, and the parameters
        // must be read before initView.
        setContentView(R.layout.activity_upload_loc_file);
        mTitleBar = findViewById(R.id.titleBar);
        SystemUtil.translucentStatusBar(this);
        SystemUtil.resizeTitleBar(mTitleBar);
        SystemUtil.refreshStatusBarTextColor(this, true);
        initDefaultProgress();
        initParam();
        initView();
        // Started last, because setData in onPostExecute needs the adapter and views that initView
        // created.
        new FileMimeTask(this).execute();
    }

    @Override
    protected void handleMessage(Message message) {

    }

    /**
     * Scans for documents off the main thread. It holds the activity only weakly, and every step
     * first checks that the activity is still reachable.
     */
    static class FileMimeTask extends AsyncTask<Void, Void, List<FileBean>>
    {
        private final String LOG_TAG = getClass().getSimpleName();

        private WeakReference<CloudSdkUploadLocFileActivity> mActivity;

        FileMimeTask(CloudSdkUploadLocFileActivity activity)
        {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute()
        {
            Logger.i(LOG_TAG, "开始扫描");
            if(mActivity != null && mActivity.get() != null) {
                mActivity.get().showProgress();
            }
        }

        @Override
        protected List<FileBean> doInBackground(Void... voids)
        {
            if(mActivity != null && mActivity.get() != null) {
                // Runs on a background thread; returns null when the activity is already gone.
                return MediaUtil.getFilesByMime(mActivity.get());
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<FileBean> files)
        {
            // Logs the number of files found, counting a null result as 0, then hides the progress
            // and hands the list to setData.
            Logger.i(LOG_TAG, "扫描完成,发现" + (files == null ? 0 : files.size()) + "个文件");
            if(mActivity != null && mActivity.get() != null) {
                mActivity.get().hideProgress();
            }
            if(mActivity != null && mActivity.get() != null) {
                mActivity.get().setData(files);
            }
        }
    }

}
