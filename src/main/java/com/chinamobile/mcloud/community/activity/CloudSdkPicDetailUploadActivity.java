/*
 * Shows a swipeable full-screen preview of local pictures in which the user toggles which pictures
 * to upload, picks a target folder and starts the upload. Setup comes from a sticky
 * PicDetailUploadActivityParamEvent. It arrives once onCreate registers with EventBus, and
 * delayInit then copies the list, selection and target into fields, binds the views and builds the
 * pager. mCloudType chooses the upload route: 0 queues a catalog upload, 1 queues a group upload,
 * and 2 hands the selection to a description screen through a route path. Selection changes go out
 * as PictureSelectEvent, a ChooseFilePathEvent replaces the target folder, and a
 * PictureFinishEvent closes the screen.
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
import com.chinamobile.mcloud.sdk.base.data.McsCatalogInfo;
import com.chinamobile.mcloud.sdk.base.data.localfile.PictureInfoBean;
import com.chinamobile.mcloud.sdk.base.util.ActivityUtil;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.SharePreferencesUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.common.activity.file.CloudSdkChooseFilePathActivity;
import com.chinamobile.mcloud.sdk.common.activity.sharegroup.CloudSdkChooseGroupFilePathActivity;
import com.chinamobile.mcloud.sdk.common.data.UploadFileParam;
import com.chinamobile.mcloud.sdk.common.event.ChooseFilePathEvent;
import com.chinamobile.mcloud.sdk.common.event.CloseUploadWindowEvent;
import com.chinamobile.mcloud.sdk.common.event.PicDetailUploadActivityParamEvent;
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
 * Description:图片详情
 */
@Route(path = "/mcsCommunity/cloudSdk/CloudSdkPicDetailUploadActivity")
public class CloudSdkPicDetailUploadActivity extends CloudSdkBaseActivity {

    /**
     * 当前页码
     */
    private int mPosition;
    /**
     * 数据
     */
    private List<PictureInfoBean> mList;
    /**
     * 已选择数量
     */
    private int mSelectedCount;
    private final int REQUEST_CODE = 1;

    /**
     * 选择路径
     */
    private TextView mTvDirPath;
    /**
     * 上传按钮
     */
    private TextView mTvUpload;

    /**
     * 头部标题
     */
    private CloudSdkTitleBar mTitleBar;

    /**
     * 适配器
     */
    private PicDetailAdapter mAdapter;

    /**
     * Request code passed to startActivityForResult by both folder-picker launches in
     * onChoosePathClick.
     */
    private final int REQUEST_CHOOSE_PATH = 2;
    /**
     * 底部布局
     */
    private View mLayoutBottom;

    /*group*/
    private ArrayList<McsCatalogInfo> mPathCatalogList;
    private ViewPager mViewPager;
    /**
     * Boolean类型:点击状态Flag
     **/
    private boolean mClickState = false;

    /* 公共 */
    private int mCloudType = 0;

    /* 个人云盘 */
    private String mCatalogId = "00019700101000000043";

    /* 群 */
    private String mGroupId = "";          // 群空间ID,CloudType = 1 是必需
    /**
     * Only read when launching the group folder picker.
     */
    private String mGroupName = "";        // 群空间名称

    /**
     * Target path used by group uploads; a path choice writes the same value into both this field
     * and mFilePath, so the choice applies whichever cloud type is active.
     */
    private String mGroupPath = "";          // 全路径名称
    private String mFilePath = "";           // 全路径Id

    String mRootCatalogName = null;          // 根目录名称
    private String mCatalogName;             // 前一个页面点击的文件名称

    /**
     * Bottom bar shown instead of mLayoutBottom when mCloudType is 2; it holds its own upload
     * button.
     */
    private View mBottomFamilyPathLayout;
    /**
     * Pictures handed to the upload calls; starts as the list carried by the param event and is
     * edited in place by resetSelect.
     */
    private List<PictureInfoBean> mSelectedList;
    /**
     * 从家庭云相册详情过来
     */
    private boolean mIsFromAlBumDetail;

    /**
     * 切换当前图片的选中状态
     * @param v
     */
    private void toggleCurrentSelection(View v) {
        // Acts on whatever page the pager shows now, not on the stored mPosition.
        int currentPosition = mViewPager.getCurrentItem();
        PictureInfoBean info = mAdapter.getItem(currentPosition);
        info.isSelected = !info.isSelected;

        // 更新设置
        resetSelect(info);
        mTitleBar.setRightThirdImgResources(info.isSelected ? R.mipmap.icon_selected_blue : R.mipmap.icon_selected_false);

        // 更新数量
        if (info.isSelected){
            // The counter is kept separately from mSelectedList, and setButtonState reads only the
            // counter.
            mSelectedCount++;
        } else {
            mSelectedCount--;
        }

        // 更新按钮状态
        setButtonState();
        // Carries the page index plus the picture's date and name so subscribers can locate the
        // same picture.
        PictureSelectEvent e = new PictureSelectEvent();
        e.isSelected = info.isSelected;
        e.position = currentPosition;
        e.date = info.date;
        e.name = info.name;
        EventBus.getDefault().post(e);
    }

    /**
     * 上传按钮点击监听事件
     */
    private void uploadSelectedPictures(View view) {
        // Nothing is queued or opened while offline; the user only gets a toast.
        if (!NetworkUtil.isActiveNetworkAvaliable(getContext())) {
            Toast.makeText(getContext(), "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        // An empty or missing selection does nothing and shows no message.
        if (mSelectedList == null || mSelectedList.isEmpty()) {
            return;
        }
        if (mCloudType == 0) {
            // Uploads into the currently chosen catalog, which is the default catalog id unless
            // initData or a path choice replaced it.
            UploadEvent.getInstance().startPictureMcsUpload(mSelectedList, mCatalogId);
        } else if (mCloudType == 1) {
            UploadEvent.getInstance().startPictureGroupUpload(mSelectedList, mGroupId, mGroupPath);
        }else if (mCloudType==2){
            // Type 2 does not upload here: it caches the selection, stores the album flag and
            // opens the route with this map. It then returns early, so the close events are not
            // posted and this screen stays open.
            Map<String,Object> objectMap=new HashMap<>();
            objectMap.put("CLOUD_ID",mGroupId);
            objectMap.put("PHOTO_ID",mCatalogId);
            objectMap.put("mimeType",1);
            DataCacheCenter.addUploadPictureToPhotoDesc(mSelectedList);
            SharePreferencesUtil.putBoolean("is_from_photo_in",mIsFromAlBumDetail);
            ActivityUtil.startActivity("/mcsFamily/cloudSdk/UploadPhotoDescriptionActivity",objectMap);
            return;
        }

        EventBus.getDefault().post(new CloseUploadWindowEvent());

        // This activity is itself subscribed to PictureFinishEvent, so the post also runs
        // onPictureFinishEvent here, which posts another CloseUploadWindowEvent and calls finish
        // before the code below runs.
        EventBus.getDefault().post(new PictureFinishEvent());

        Toast.makeText(this, "已添加至上传列表", Toast.LENGTH_SHORT).show();

        finish();
    }

    /**
     * 返回监听
     */
    private void onBackClick(View view) {
        finish();
    }

    /**
     * 点击选择上传路径事件
     * @param view
     */
    private void onChoosePathClick(View view) {
        // Only types 0 and 1 open a picker; for type 2 a tap on the path row does nothing.
        if (mCloudType == 0) {
            Intent intent = new Intent(this, CloudSdkChooseFilePathActivity.class);
            intent.putExtra("INTENT_CATALOG_ID", mCatalogId);
            intent.putExtra("INTENT_CATALOG_PATH_LIST", mPathCatalogList);
            startActivityForResult(intent, REQUEST_CHOOSE_PATH);
        } else if (mCloudType == 1) {
            // The group picker also needs the group id and name, and it takes the current catalog
            // name as its title.
            Intent intent = new Intent(this, CloudSdkChooseGroupFilePathActivity.class);
            intent.putExtra("INTENT_GROUP_ID", mGroupId);
            intent.putExtra("INTENT_GROUP_NAME", mGroupName);
            intent.putExtra("INTENT_TITLE", mCatalogName);
            intent.putExtra("INTENT_CATALOG_ID", mCatalogId);
            intent.putExtra("INTENT_CATALOG_PATH_LIST", mPathCatalogList);
            startActivityForResult(intent, REQUEST_CHOOSE_PATH);
        }
    }

    /**
     * 点击图片时切换标题栏和底部栏的显示
     */
    private void toggleBarsVisibility(int position, View view) {
        // mClickState false means the bars are currently visible. The first tap therefore hides
        // them and sets the flag to true, and the next tap shows them again.
        mTitleBar.setVisibility(mClickState ? View.VISIBLE : View.GONE);
        if (mCloudType==2){
            mBottomFamilyPathLayout.setVisibility(mClickState?View.VISIBLE:View.GONE);
        }else {
            mLayoutBottom.setVisibility(mClickState ? View.VISIBLE : View.GONE);
        }

        mClickState = !mClickState;
    }

    @Override
    protected void handleMessage(Message message) {

    }

    /**
     * 选择上传路径后回调
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void choosePersonalFilePathEvent(ChooseFilePathEvent event) {
        // Same updates as the tail of initTargetPathInfo, applied when a folder is picked while
        // this screen is open.
        mPathCatalogList = event.catalogPathList;
        mGroupPath = mFilePath = event.catalogPathIdParam;
        mCatalogId = event.categoryId;
        mCatalogName = event.catalogName;
        mTvDirPath.setText(event.catalogName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        setContentView(com.chinamobile.mcloud.community.R.layout.activity_pic_detail_upload);
        // Registering delivers the sticky param event at once, so delayInit runs within onCreate.
        // It must come after setContentView because the init steps look up views.
        EventBus.getDefault().register(this);
    }

    // delayInit 数据
    private void delayInit(PicDetailUploadActivityParamEvent e){
        // Without parameters there is nothing to show, so the screen closes.
        if (e == null) {
            finish();
            return;
        }

        // Must run before initView, which picks the upload button according to mCloudType.
        initData(e);

        // An empty picture list also closes the screen before any view is touched.
        if (mList == null || mList.isEmpty()) {
            finish();
            return;
        }
        // The order matters: setButtonState needs mTvUpload from initView, and initTitleBar needs
        // the adapter built by initViewPage.
        initView();
        setButtonState();
        initUploadView();
        initViewPage();
        initTitleBar();
        initTargetPathInfo(e);
    }


    private void initData(PicDetailUploadActivityParamEvent e) {
        mList = e.pictureInfoBeanList;

        mPosition = e.currentPosition;
        mSelectedCount = e.selectCount;
        mSelectedList = e.selectedList;

        UploadFileParam uploadFileParam = e.mUploadFileParam;
        // Without an upload parameter the defaults stay: cloud type 0 and the default catalog id.
        if (uploadFileParam != null) {
            mGroupId = uploadFileParam.groupId;
            mCatalogName = uploadFileParam.catalogName;
            mGroupName = uploadFileParam.groupName;
            mCloudType = uploadFileParam.cloudType;
            // The full id path goes to mGroupPath for group uploads and to mFilePath otherwise.
            if (mCloudType == 1) {
                mGroupPath = uploadFileParam.fullCatalogIdPath;
            } else {
                mFilePath = uploadFileParam.fullCatalogIdPath;
            }
            mPathCatalogList = uploadFileParam.catalogPathList;
            String categoyId = uploadFileParam.catalogId;
            // An empty catalog id keeps the current default instead of blanking the target.
            if (!TextUtils.isEmpty(categoyId)) {
                mCatalogId = categoyId;
            }
        }
        // The flag read here is written back unchanged when a type 2 upload opens the description
        // screen.
        mIsFromAlBumDetail = SharePreferencesUtil.getBoolean("is_from_photo_in", false);
    }

    private void initTargetPathInfo(PicDetailUploadActivityParamEvent e) {
        // For groups the label shows the catalog name, or the generic file label when the name is
        // empty.
        if (mCloudType == 1) {
            if (TextUtils.isEmpty(mCatalogName)) {
                mTvDirPath.setText(getString(com.chinamobile.mcloud.community.R.string.file));
            } else {
                mTvDirPath.setText(mCatalogName);
            }
            mRootCatalogName = mCatalogName;
        }else if (mCloudType==2){
            mLayoutBottom.setVisibility(View.GONE);
            mBottomFamilyPathLayout.setVisibility(View.VISIBLE);
        }
        else {
            // When mCatalogId still holds its default value the mobile-photo label is shown, and
            // ids containing the second constant get the generic file label.
            if (mCatalogId.equals("00019700101000000043")) {  // 若为默认根路径
                mTvDirPath.setText(getString(com.chinamobile.mcloud.community.R.string.main_text_mobile_photo));
            } else if(mCatalogId.indexOf("00019700101000000001") != -1) {  // 若为手机云盘目录下
                mTvDirPath.setText(getString(com.chinamobile.mcloud.community.R.string.file));
            } else {
                mTvDirPath.setText(mCatalogName);
            }

            mRootCatalogName = getString(com.chinamobile.mcloud.community.R.string.file);
        }

        // A path already picked, carried in the event, overrides the label and target set above.
        ChooseFilePathEvent chooseFilePathEvent = e.chooseFilePathEvent;
        if (chooseFilePathEvent != null) {
            mPathCatalogList = chooseFilePathEvent.catalogPathList;
            mGroupPath = mFilePath = chooseFilePathEvent.catalogPathIdParam;
            mCatalogId = chooseFilePathEvent.categoryId;
            mCatalogName = chooseFilePathEvent.catalogName;
            mTvDirPath.setText(chooseFilePathEvent.catalogName);
        }
    }

    private void initTitleBar() {
        SystemUtil.translucentStatusBar(this);
        SystemUtil.resizeTitleBar(mTitleBar);// 添加titlebar margin
        SystemUtil.refreshStatusBarTextColor(this, false);

        int currentPosition = mPosition;
        // An out-of-range position falls back to the first page; with 3 pictures, for example,
        // position 5 opens page 0.
        if (currentPosition < 0 || currentPosition >= mAdapter.getCount()) {
            currentPosition = 0;
        }
        // The title and icon are set directly here rather than relying on onPageSelected for the
        // first page shown.
        mViewPager.setCurrentItem(currentPosition);
        PictureInfoBean info = mAdapter.getItem(currentPosition);
        mTitleBar.setTitle(info == null || info.name == null ? "" : info.name);
        boolean isSelected = info != null && info.isSelected;
        mTitleBar.setRightThirdImgResources(isSelected ? R.mipmap.icon_selected_blue : R.mipmap.icon_selected_false);
        mTitleBar.setRightThirdIconClickListener(v -> toggleCurrentSelection(v));
    }

    private void initUploadView() {
        mTvUpload.setOnClickListener(view -> uploadSelectedPictures(view));
    }

    private void initView() {
        mTitleBar = findViewById(com.chinamobile.mcloud.community.R.id.titleBar);
        mTitleBar.setBackClickListener(view -> onBackClick(view));
        mViewPager = findViewById(com.chinamobile.mcloud.community.R.id.viewPage);
        mLayoutBottom = findViewById(com.chinamobile.mcloud.community.R.id.layout_bottom_view);
        mBottomFamilyPathLayout = findViewById(com.chinamobile.mcloud.community.R.id.layout_family_bottom);
        mTvDirPath = findViewById(com.chinamobile.mcloud.community.R.id.tv_dir_path);
        // Type 2 uses the upload button inside the alternate bottom bar, so mCloudType must
        // already be set.
        if (mCloudType==2){
            mTvUpload=findViewById(com.chinamobile.mcloud.community.R.id.tv_family_upload);
        }else {
            mTvUpload = findViewById(com.chinamobile.mcloud.community.R.id.tv_upload);
        }
        // The path row is wired for every type, but onChoosePathClick acts only for types 0 and 1.
        View layoutChoose=findViewById(com.chinamobile.mcloud.community.R.id.layout_dir_path);
        layoutChoose.setOnClickListener(v -> onChoosePathClick(v));
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    /**
     * Sticky delivery lets the caller post the parameters before this activity exists.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void picDetailUploadActivityParamEvent(PicDetailUploadActivityParamEvent event) {
        delayInit(event);
    }

    private void initViewPage() {
        mAdapter = new PicDetailAdapter();
        mAdapter.setOnItemClickListener((position, view) -> toggleBarsVisibility(position, view));
        mAdapter.setData(mList);
        // Keeps two pages on each side of the current page alive while swiping.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the title and selection icon in step with each newly shown picture.
                PictureInfoBean info = mAdapter.getItem(position);
                mTitleBar.setTitle(info.name == null ? "" : info.name);
                boolean isSelected = info.isSelected;
                mTitleBar.setRightThirdImgResources(isSelected ? R.mipmap.icon_selected_blue : R.mipmap.icon_selected_false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 按选中状态将图片加入或移出已选列表
     * @param info
     */
    private void resetSelect(PictureInfoBean info) {
        // The list is created on first use when the event carried none.
        if (mSelectedList == null) {
            mSelectedList = new ArrayList<PictureInfoBean>();
        }
        // Deselecting removes the first entry whose id matches and then stops.
        if (!info.isSelected) {
            for (int i = 0; i < mSelectedList.size(); i++) {
                if (mSelectedList.get(i).id == info.id) {
                    mSelectedList.remove(i);
                    return;
                }
            }
        } else {
            // Selecting appends without checking whether the picture is already listed.
            mSelectedList.add(info);
        }
    }

    private void setButtonState() {
        // A count of 3, for example, enables the button with the text 上传(3); a count of 0 or less
        // disables it and shows 上传.
        mTvUpload.setEnabled(mSelectedCount > 0);
        mTvUpload.setText(mTvUpload.isEnabled() ? String.format("上传(%1$s)", mSelectedCount) : "上传");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPictureFinishEvent(PictureFinishEvent e) {
        // Also reached from this activity's own upload path, which posts PictureFinishEvent after
        // queuing.
        EventBus.getDefault().post(new CloseUploadWindowEvent());// 关闭上传窗口
        finish();// 完成
    }
}
