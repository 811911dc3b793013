/*
 * Lets the user pick scanned local files, filter them by extension, and queue the chosen ones for
 * upload to a personal, shared-group or family cloud catalog. onCreate reads a PDSUploadFileParam
 * from the intent, builds the views, then starts FileMimeTask, which loads files through MediaUtil
 * off the main thread and hands them to setData. Filter clicks call refreshData, which narrows
 * mData through filterData and matchType into the adapter. Item, select-all and back clicks change
 * the shared isSelected flags and two counters, and setButtonState redraws the title bar and
 * upload button from them. The upload button checks the network, asks for confirmation on mobile
 * data, and then runs doUpload, which hands the selected files to UploadEvent by cloud type, posts
 * CloseUploadWindowEvent and finishes.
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
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.data.getdisk.McsPDSFileInfo;
import com.chinamobile.mcloud.sdk.base.data.localfile.FileBean;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.MediaUtil;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.ResourcesUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.common.activity.file.CloudSdkPDSChooseFilePathActivity;
import com.chinamobile.mcloud.sdk.common.activity.sharegroup.CloudSdkChooseGroupFilePathActivity;
import com.chinamobile.mcloud.sdk.common.data.PDSUploadFileParam;
import com.chinamobile.mcloud.sdk.common.event.CloseUploadWindowEvent;
import com.chinamobile.mcloud.sdk.common.itemdecoration.Divider;
import com.chinamobile.mcloud.sdk.common.itemdecoration.LinearItemDecoration;
import com.chinamobile.mcloud.sdk.common.util.CloudSdkDialogUtil;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkEmptyView;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkFileFilterView;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkTitleBar;
import com.chinamobile.mcloud.sdk.trans.R;
import com.chinamobile.mcloud.sdk.trans.upload.UploadEvent;
import com.chinamobile.mcloud.sdk.trans.uploadui.adapter.PDSFileAdapter;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The ARouter path lets other modules open this screen by its route string rather than by class.
 */
@Route(path = "/mcsTrans/cloudSdk/CloudSdkPDSUploadLocFileActivity")
public class CloudSdkPDSUploadLocFileActivity extends CloudSdkBaseActivity {
    /**
     * Request code shared by both destination-picker activities; onActivityResult matches on it to
     * read the chosen catalog.
     */
    private final int REQUEST_CHOOSE_PATH = 0x2;

    /**
     * Filter codes passed to refreshData and matchType; TYPE_ALL matches every file with a
     * non-empty name.
     */
    private final int TYPE_ALL = 0;
    private final int TYPE_DOC = 1;
    private final int TYPE_XLS = 2;
    private final int TYPE_PPT = 3;
    private final int TYPE_PDF = 4;
    private final int TYPE_ZIP = 5;

    /**
     * Right-hand title bar labels; refreshData, setButtonState and onRightTextClick choose between
     * them, showing UN_SELECT_ALL when the visible list is fully selected.
     */
    private final String SELECT_ALL = "全选";
    private final String UN_SELECT_ALL = "全不选";

    /**
     * Last filter chosen through refreshData; isSelectAll reuses it to apply the new flag to
     * matching entries of mData.
     */
    private int mCurrentFilterType = TYPE_ALL;

    /**
     * Count of selected files across the whole scanned list, which drives the upload button and
     * title count. mCurrentSelectCount counts only selected files in the current filtered view, so
     * 3 selected PDFs plus 1 selected DOC, with the DOC filter active, give 4 and 1.
     */
    private int mSelectedCount = 0;
    /**
     * 0：个人
     * 1：共享
     * 2：家庭
     */
    private int mCloudType;

    private CloudSdkTitleBar mTitleBar;

    private View mBottomPathLayout;
    private View mBottomFamilyPathLayout;
    
    private View mLayoutFilter;
    private CloudSdkFileFilterView mFilterAll;
    private CloudSdkFileFilterView mFilterDoc;
    private CloudSdkFileFilterView mFilterXls;
    private CloudSdkFileFilterView mFilterPPT;
    private CloudSdkFileFilterView mFilterPdf;
    private CloudSdkFileFilterView mFilterZip;
    private TextView mTvDirPath;

    private TextView mTvUpload;

    private CloudSdkEmptyView mEmptyView;

    private RecyclerView mRecyclerView;

    private PDSFileAdapter mAdapter;

    /**
     * Full scanned list from FileMimeTask; filterData builds the visible subset from these same
     * FileBean instances, so isSelected is shared between the two lists.
     */
    private List<FileBean> mData;

    String mRootCatalogName = null;

    /**
     * Catalog id path used as the destination for group and family uploads; personal uploads use
     * mCatalogId instead.
     */
    private String mFullIdPath = "";

    /**
     * Destination catalog; it starts at the root constant and is replaced by a non-empty catalogId
     * from the launch param or by the picker result.
     */
    private String mCatalogId = CloudSdkBaseUrlConfig.MCS_PDS_FILE_CATALOG_ROOT;

    private String mCatalogName;

    private String mGroupId = "";

    private String mCloudId = "";

    private String mGroupName = "";

    private String mNickName = "";

    /**
     * 家庭云名字
     */
    private String mCloudName = "";

    /**
     * Breadcrumb of catalogs passed to the path picker and returned by it, so the picker can
     * reopen at the current destination.
     */
    private ArrayList<McsPDSFileInfo> mPathCatalogList;

    /**
     * 当前选中的文件数
     */
    private int mCurrentSelectCount = 0;

    private void onFilterAllClick(View view) {
        refreshData(TYPE_ALL);
    }

    private void onFilterDocClick(View view) {
        refreshData(TYPE_DOC);
    }

    private void onFilterXlsClick(View view) {
        refreshData(TYPE_XLS);
    }

    private void onFilterPptClick(View view) {
        refreshData(TYPE_PPT);
    }

    private void onFilterPdfClick(View view) {
        refreshData(TYPE_PDF);
    }

    private void onFilterZipClick(View view) {
        refreshData(TYPE_ZIP);
    }

    /**
     * Toggles one row and moves both counters by one in the same direction, keeping the overall
     * and visible counts in step; setButtonState then recomputes the title, the label and the
     * upload button.
     */
    private void onItemClick(View view, int position) {
        FileBean item = this.mAdapter.getItem(position);
        boolean isSelected = !item.isSelected;
        item.isSelected = isSelected;
        if (isSelected) {
            mSelectedCount++;
            mCurrentSelectCount++;
        } else {
            mSelectedCount--;
            mCurrentSelectCount--;
        }

        // Once any row is deselected, the view is no longer fully selected; setButtonState below
        // recomputes the same label from the counters.
        if (!isSelected) {
            mTitleBar.setRightText(SELECT_ALL);
        }
        setButtonState(mSelectedCount);
        this.mAdapter.notifyItemChanged(position);
    }

    /**
     * Opens the personal picker for type 0 or the group picker for type 1, passing the current
     * destination; other cloud types launch nothing. The choice comes back through
     * onActivityResult under REQUEST_CHOOSE_PATH.
     */
    private void onDirPathClick(View view) {
        if (mCloudType == 0) {
            Intent activityIntent = new Intent(this, CloudSdkPDSChooseFilePathActivity.class);
            activityIntent.putExtra("INTENT_CATALOG_ID", mCatalogId);
            activityIntent.putExtra("INTENT_CATALOG_NAME", this.mCatalogName);
            activityIntent.putExtra("INTENT_CATALOG_PATH_LIST", mPathCatalogList);
            startActivityForResult(activityIntent, REQUEST_CHOOSE_PATH);
        } else if (mCloudType == 1) {
            Intent activityIntent = new Intent(this, CloudSdkChooseGroupFilePathActivity.class);
            activityIntent.putExtra("INTENT_GROUP_ID", mGroupId);
            activityIntent.putExtra("INTENT_GROUP_NAME", mGroupName);
            activityIntent.putExtra("INTENT_TITLE", mCatalogName);
            activityIntent.putExtra("INTENT_CATALOG_ID", mCatalogId);
            activityIntent.putExtra("INTENT_CATALOG_PATH_LIST", mPathCatalogList);
            startActivityForResult(activityIntent, REQUEST_CHOOSE_PATH);
        }
    }


    /**
     * While anything is selected, back acts as cancel: it clears every flag in mData and resets
     * both counters, and isSelectAll(false) then redraws the list and buttons for zero. With
     * nothing selected it closes the screen.
     */
    private void onBackClick(View view) {
        if (mAdapter != null && mSelectedCount > 0) {
            for (FileBean fileBean : mData) {
                fileBean.isSelected = false;
            }
            mSelectedCount = 0;
            mCurrentSelectCount = 0;
            isSelectAll(false);
        } else {
            finish();
        }
    }

    /**
     * Toggles the visible list between all and none. With 5 visible rows and mCurrentSelectCount
     * at 5, isSelectAll is true, so isSelectAll(false) clears them and the label returns to select
     * all; any smaller count selects all five instead.
     */
    private void onRightTextClick(View view) {
        if (null == mAdapter || mAdapter.getItemCount() == 0) {
            return;
        }

        boolean isSelectAll = mCurrentSelectCount == mAdapter.getItemCount();
        isSelectAll(!isSelectAll);
        mTitleBar.setRightText(isSelectAll ? SELECT_ALL : UN_SELECT_ALL);

    }

    /**
     * Handles whichever upload button initView bound. With no network it shows a toast and stops.
     * On a mobile connection it asks for confirmation in a dialog first, and on any other
     * connection it uploads at once.
     */
    private NoDoubleClickListener clickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View view) {
            int viewId = view.getId();
            if (viewId == R.id.tv_upload || viewId == R.id.tv_family_upload) {
                if (!NetworkUtil.isActiveNetworkAvaliable(getContext())) {
                    Toast.makeText(getContext(), "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
                } else {
                    if (NetworkUtil.isMobileNetType(getContext())) {

                        String title = ResourcesUtil.getString(R.string.txt_trans_dialog_title);
                        String content = ResourcesUtil.getString(R.string.txt_trans_dialog_upload_content);

                        CloudSdkDialogUtil.createCustomDialog(CloudSdkPDSUploadLocFileActivity.this, title, content, "取消"
                                , null
                                , "确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        onUploadConfirmed(v);
                                    }
                                }).show();
                    } else {
                        doUpload();
                    }
                }
            }
        }

        private void onUploadConfirmed(View view) {
            doUpload();
        }
    };

    /**
     * Collects the flagged files from the full list, not just the visible filter, so selections
     * made under other filters are uploaded too. Personal uploads go to mCatalogId, group uploads
     * to mGroupId with mFullIdPath, and family uploads to mCloudId with the cloud name, nickname
     * and mFullIdPath.
     */
    private void doUpload() {
        if (mData == null || mData.isEmpty()) {
            return;
        }
        List<FileBean> uploadFiles = new ArrayList<>();
        for (FileBean fileBean : mData) {
            if (fileBean.isSelected) {
                uploadFiles.add(fileBean);
            }
        }
        if (mCloudType == 0) {
            UploadEvent.getInstance().startPDSFileMcsUpload(uploadFiles, mCatalogId);
        } else if (mCloudType == 1) {
            UploadEvent.getInstance().startFileGroupUpload(uploadFiles, mGroupId, mFullIdPath);
        } else if (mCloudType == 2) {
            UploadEvent.getInstance().startFileFamilyUpload(uploadFiles,mCloudId,mCloudName,mNickName,mFullIdPath);  
        }
        //关闭选择界面
        EventBus.getDefault().post(new CloseUploadWindowEvent());

        // After the hand-off the user gets a confirmation toast and the screen closes.
        Toast.makeText(getContext(), "已添加至上传列表", Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Builds the list for one filter and sets mCurrentSelectCount to the number of selected files
     * in it. Under TYPE_PDF with a.PDF (selected), b.pdf and c.doc, each lowercased name is
     * matched, the result holds a.PDF and b.pdf, and the count becomes 1. Null or empty input
     * returns an empty list and leaves the count unchanged.
     */
    private List<FileBean> filterData(int type, List<FileBean> fileList) {
        List<FileBean> fileBeanList = new ArrayList<>();
        if (fileList == null || fileList.isEmpty()) {
            return fileBeanList;
        }

        if (type == TYPE_ALL) {
            mCurrentSelectCount = mSelectedCount;
            // TYPE_ALL copies mData rather than the argument; refreshData passes mData, so both
            // are the same list, and the visible count then equals the overall mSelectedCount.
            fileBeanList.addAll(mData);
        } else {
            int currentSelectCount = 0;
            for (FileBean fileBean : fileList) {
                String name = fileBean.name.toLowerCase();
                if (matchType(type, name)) {
                    if (fileBean.isSelected) {
                        currentSelectCount++;
                    }
                    fileBeanList.add(fileBean);
                }
            }
            mCurrentSelectCount = currentSelectCount;
        }

        return fileBeanList;
    }

    /**
     * Must run after initParam, because the upload button, the bottom layouts and the path text
     * depend on mCloudType, mCatalogName and mCatalogId.
     */
    private void initView() {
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
        // Family uploads use the separate family bottom bar, so the button bound here matches the
        // layout made visible further down.
        if (mCloudType == 2) {
            mTvUpload = findViewById(R.id.tv_family_upload);
        } else {
            mTvUpload = findViewById(R.id.tv_upload);
        }
        mTvUpload.setOnClickListener(this.clickListener);

        mEmptyView = this.findViewById(R.id.emptyView);
        mEmptyView.setEmptyText("暂无可选文件");
        mEmptyView.setType(801);
        mEmptyView.setEmptyImageResources(com.chinamobile.mcloud.sdk.common.R.mipmap.ic_img_family_nofile);
        mRecyclerView = this.findViewById(R.id.recyclerView);


        mFilterAll.setOnContentClickListener(view -> onFilterAllClick(view));//过滤0
        mFilterDoc.setOnContentClickListener(view -> onFilterDocClick(view));//doc文件过滤1
        mFilterXls.setOnContentClickListener(view -> onFilterXlsClick(view));//过滤xls2
        mFilterPPT.setOnContentClickListener(view -> onFilterPptClick(view));//过滤ppt3
        mFilterPdf.setOnContentClickListener(view -> onFilterPdfClick(view));//过滤pdf4
        mFilterZip.setOnContentClickListener(view -> onFilterZipClick(view));//过滤zip5


        mTvUpload.setText("上传(0)");

        // Draws a one-pixel divider between rows.
        mRecyclerView.addItemDecoration(new LinearItemDecoration(new Divider.Builder().sizeInPx(1).color(Color.parseColor("#0D001026")).build()));
        this.mAdapter = new PDSFileAdapter();
        // The adapter starts empty; FileMimeTask fills it through setData once the scan completes.
        mAdapter.setOnItemClickListener((view, position) -> onItemClick(view, position));

        this.mRecyclerView.setAdapter(mAdapter);

        mTvDirPath = findViewById(R.id.tv_dir_path);
        if (mCloudType == 1) {
            if (TextUtils.isEmpty(mCatalogName)) {
                mTvDirPath.setText(getString(R.string.file));
            } else {
                mTvDirPath.setText(mCatalogName);
            }
        } else if (mCloudType == 2) {
            mBottomPathLayout.setVisibility(View.GONE);
            mBottomFamilyPathLayout.setVisibility(View.VISIBLE);
        } else {
            // A personal destination whose id contains this fixed marker shows the generic file
            // label instead of the catalog name.
            if (mCatalogId.indexOf("00019700101000000001") != -1) {
                mTvDirPath.setText(getString(R.string.file));
            } else {
                mTvDirPath.setText(mCatalogName);
            }
        }

        this.findViewById(R.id.layout_dir_path).setOnClickListener(view -> onDirPathClick(view));


        mTitleBar.setBackClickListener(view -> onBackClick(view));
        mTitleBar.setRightTextClickListener(view -> onRightTextClick(view));
    }

    /**
     * Sets every visible row to isSelect and shifts mSelectedCount only for rows that change. With
     * 4 visible rows of which 1 is selected, true adds 0+1+1+1 = 3 and sets mCurrentSelectCount to
     * 4, while false subtracts 1 and sets it to 0. The later loop applies the same flag to entries
     * of mData that match the current filter.
     */
    private void isSelectAll(boolean isSelect) {
        if (mAdapter == null) {
            return;
        }
        List<FileBean> data = mAdapter.getData();
        for (FileBean file : data) {
            boolean selected = file.isSelected;
            // Only a row whose flag actually flips contributes: +1 when selecting, -1 when
            // deselecting, 0 otherwise.
            int count = selected == isSelect ? 0 : (isSelect ? 1 : -1);
            mCurrentSelectCount = isSelect ? mAdapter.getItemCount() : 0;
            mSelectedCount += count;
            file.isSelected = isSelect;
        }

        // The counters are updated before this redraw, so the title and upload label show the new
        // totals.
        setButtonState(mSelectedCount);
        mAdapter.notifyDataSetChanged();

        for (FileBean fileBean : mData) {
            String name = fileBean.name.toLowerCase();
            if (matchType(mCurrentFilterType, name)) {
                fileBean.isSelected = isSelect;
            }
        }
    }

    /**
     * 判定当前文件是否需要过滤
     *
     * @param type 当前文件过滤类型
     * @param name 当前文件名称
     * @return -
     */
    private boolean matchType(int type, String name) {
        // Callers pass names already lowercased, so the suffix checks below match regardless of
        // the file's original case. An empty name never matches, even for TYPE_ALL.
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        switch (type) {
            case TYPE_DOC:
                if (name.endsWith(".doc") || name.endsWith(".docx")) {
                    return true;
                }
                break;
            case TYPE_XLS:
                if (name.endsWith(".xls") || name.endsWith(".xlsx")) {
                    return true;
                }
                break;
            case TYPE_PPT:
                if (name.endsWith(".ppt") || name.endsWith(".pptx")) {
                    return true;
                }
                break;
            case TYPE_PDF:
                if (name.endsWith(".pdf")) {
                    return true;
                }
                break;
            case TYPE_ZIP:
                // The archive filter also admits .rar and .apk names.
                if (name.endsWith(".zip") || name.endsWith(".rar") || name.endsWith(".apk")) {
                    return true;
                }
                break;
            case TYPE_ALL:
                return true;
        }
        return false;
    }

    /**
     * Marks the chosen filter view, rebuilds the adapter list through filterData, and picks the
     * select-all label by whether every visible file is selected. An empty filtered list leaves
     * isSelectAll true, but the right text is then hidden along with the list, and the empty view
     * is shown.
     */
    private void refreshData(int type) {
        this.mCurrentFilterType = type;
        mFilterAll.setSelect(type == TYPE_ALL);
        mFilterDoc.setSelect(mCurrentFilterType == TYPE_DOC);
        mFilterXls.setSelect(mCurrentFilterType == TYPE_XLS);
        mFilterPPT.setSelect(mCurrentFilterType == TYPE_PPT);
        mFilterPdf.setSelect(mCurrentFilterType == TYPE_PDF);
        mFilterZip.setSelect(mCurrentFilterType == TYPE_ZIP);

        List<FileBean> dataList = filterData(type, this.mData);

        boolean isSelectAll = true;
        for (FileBean fileBean : dataList) {
            if (!fileBean.isSelected) {
                isSelectAll = false;
                break;
            }
        }
        mTitleBar.setRightText(isSelectAll ? UN_SELECT_ALL : SELECT_ALL);


        this.mAdapter.setData(dataList);
        this.mAdapter.notifyDataSetChanged();
        boolean hasData = mAdapter.getItemCount() > 0;
        mEmptyView.setVisibility(hasData ? View.GONE : View.VISIBLE);
        mTitleBar.setRightTextVisibility(hasData ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(hasData ? View.VISIBLE : View.GONE);
    }

    /**
     * count is the overall selection. The title bar shows un-select-all only when the visible
     * selection equals the visible item count and is nonzero. While anything is selected,
     * the back text reads cancel and the left image is hidden.
     */
    private void setButtonState(int count) {
        boolean isSelectAll = mCurrentSelectCount == mAdapter.getItemCount() && mCurrentSelectCount > 0;

        mTitleBar.setRightText(isSelectAll ? UN_SELECT_ALL : SELECT_ALL);
        boolean hasSelected = count > 0;
        mTitleBar.setBackText(hasSelected ? "取消" : "");
        mTitleBar.setLeftImgVisibility(count > 0 ? View.GONE : View.VISIBLE);
        mTvUpload.setEnabled(hasSelected);
        // With count 2 the button reads upload (2) and the title shows 2 selected; with 0 the
        // button is disabled and shows the plain upload text.
        mTvUpload.setText(hasSelected ? String.format("上传(%1$s)", count) : "上传");
        mTitleBar.setTitle(String.format("已选中%1$s项", count));
    }

    /**
     * Installs a freshly scanned list as both mData and the adapter content and resets the overall
     * count; the filter bar is shown only when there is something to filter.
     */
    private void setData(List<FileBean> fileList) {
        this.mData = fileList;
        mSelectedCount = 0;
        setButtonState(mSelectedCount);
        this.mAdapter.setData(fileList);
        this.mAdapter.notifyDataSetChanged();
        boolean hasData = mAdapter.getItemCount() > 0;

        mEmptyView.setVisibility(hasData ? View.GONE : View.VISIBLE);
        mTitleBar.setRightTextVisibility(hasData ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(hasData ? View.VISIBLE : View.GONE);

        mLayoutFilter.setVisibility(mAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Copies the launch parameters into fields; without an intent or a param the defaults remain,
     * including the root catalog and cloud type 0.
     */
    public void initParam() {
        Intent intent = getIntent();
        if (intent != null) {
            PDSUploadFileParam uploadParam = (PDSUploadFileParam) intent.getSerializableExtra("INTENT_PARAM_CLASS");
            if (uploadParam != null) {
                this.mGroupId = uploadParam.groupId;
                this.mGroupName = uploadParam.groupName;
                this.mNickName = uploadParam.nickName;
                this.mCatalogName = uploadParam.catalogName;
                this.mCloudType = uploadParam.cloudType;
                this.mFullIdPath = uploadParam.fullCatalogIdPath;
                this.mCloudId = uploadParam.cloudId ;
                // The family cloud name is taken from the param's groupName.
                this.mCloudName = uploadParam.groupName;
                this.mPathCatalogList = uploadParam.catalogPathList;
                String catalogId = uploadParam.catalogId;
                if (!TextUtils.isEmpty(catalogId)) {
                    this.mCatalogId = catalogId;
                }
            }

            // mFullIdPath starts as an empty string, so this fallback applies only when the param
            // supplied a null path.
            if (this.mFullIdPath == null) {
                this.mFullIdPath = intent.getStringExtra("INTENT_FULL_ID_PATH");
            }
        }
    }

    /**
     * Applies the picker's chosen catalog id, name, id path and breadcrumb whenever the request
     * code matches and data is present, whatever the result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHOOSE_PATH && null != data) {
            String catalogId = data.getStringExtra("RESULT_CATALOG_ID");
            this.mCatalogName = data.getStringExtra("RESULT_CATALOG_NAME");
            String fullIdPath = data.getStringExtra("RESULT_FULL_ID_PATH");
            ArrayList<McsPDSFileInfo> catalogPathList = (ArrayList<McsPDSFileInfo>) data.getSerializableExtra("RESULT_CATALOG_PATH_LIST");
            this.mPathCatalogList = catalogPathList;
            this.mFullIdPath = fullIdPath;
            this.mCatalogId = catalogId;
            mTvDirPath.setText(mCatalogName);
        }
    }

    /**
     * The title bar is looked up before initView, which sets its title and listeners, and the scan
     * starts last so that setData finds the adapter already created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_loc_file);
        mTitleBar = findViewById(R.id.titleBar);
        SystemUtil.translucentStatusBar(this);
        SystemUtil.resizeTitleBar(mTitleBar);
        SystemUtil.refreshStatusBarTextColor(this, true);

        initDefaultProgress();
        initParam();
        initView();
        new FileMimeTask(this).execute();

    }

    /**
     * Runs the media query on a background thread and delivers the list to the activity. It holds
     * the activity only weakly and rechecks the reference at each step, so the task does not keep
     * the screen alive and skips its work once the activity has been collected.
     */
    static class FileMimeTask extends AsyncTask<Void, Void, List<FileBean>> {

        private final String LOG_TAG = getClass().getSimpleName();
        private WeakReference<CloudSdkPDSUploadLocFileActivity> mActivity;

        FileMimeTask(CloudSdkPDSUploadLocFileActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {
            Logger.i(LOG_TAG, "开始扫描");
            if (mActivity != null && mActivity.get() != null) {
                mActivity.get().showProgress();
            }
        }

        @Override
        protected List<FileBean> doInBackground(Void... voids) {
            if (mActivity != null && mActivity.get() != null) {
                // Returns null when the activity is gone; onPostExecute then logs zero files.
                return MediaUtil.getFilesByMime(mActivity.get());
            }
            return null;
        }


        @Override
        protected void onPostExecute(List<FileBean> fileList) {
            Logger.i(LOG_TAG, "扫描完成,发现" + (null == fileList ? 0 : fileList.size()) + "个文件");
            if (mActivity != null && mActivity.get() != null) {
                mActivity.get().hideProgress();
            }
            // Progress is hidden before the list is installed, and each step rechecks the
            // reference.
            if (mActivity != null && mActivity.get() != null) {
                mActivity.get().setData(fileList);
            }
        }
    }

    @Override
    protected void handleMessage(Message msg) {

    }
}
