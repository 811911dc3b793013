/*
 * Shows an existing family album's name and offers rename plus either delete (for the album's
 * owner) or leave (for other members). The album is taken from FamilyCommonUtil when
 * IS_FORM_DETAIL is set. Rename opens CloudSdkFamilyGalleryCreateActivity for a result, then sends
 * the returned name to FamilyGalleryEditPresenter. Delete or leave first asks for confirmation,
 * then calls the presenter. Each presenter callback posts a message to mHandler, and handleMessage
 * does the UI work. Leaving by any back path returns the album under ALBUM_INFO with RESULT_OK.
 */
package com.chinamobile.mcloud.sdk.family.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.CloudPhoto;
import com.chinamobile.mcloud.sdk.base.record.CloudSdkRecordUtil;
import com.chinamobile.mcloud.sdk.base.util.ResourcesUtil;
import com.chinamobile.mcloud.sdk.common.activity.CloudSdkBaseActivity1;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkConfirmDialog;
import com.chinamobile.mcloud.sdk.family.R;
import com.chinamobile.mcloud.sdk.family.bean.FamilyMainDataEvent;
import com.chinamobile.mcloud.sdk.family.presenter.FamilyGalleryEditPresenter;
import com.chinamobile.mcloud.sdk.family.util.FamilyCommonUtil;
import com.chinamobile.mcloud.sdk.family.view.IFamilyGalleryEditView;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

/**
 * 家庭云相册编辑页面
 */
public class CloudSdkFamilyGalleryEditActivity extends CloudSdkBaseActivity1 implements
        IFamilyGalleryEditView {
    /**
     * Handler message codes; CODE_MODIFY_ALBUM_NAME is instead the request code for the rename
     * screen.
     */
    private static final int MSG_QUERY_SHOW_PROGRESS = 1;
    private static final int MSG_QUERY_HIDE_PROGRESS = 2;
    private static final int MSG_DELETE_CLOUD_PHOTO_FAIL = 3;
    private static final int MSG_DELETE_CLOUD_PHOTO = 4;
    public static final int CODE_MODIFY_ALBUM_NAME = 5;
    public static final int MSG_MODIFY_ALBUM_NAME_FAILED = 6;
    public static final int MSG_MODIFY_ALBUM_NAME = 7;
    private FamilyGalleryEditPresenter mPresenter;
    private TextView mTitleTv;
    private TextView mEditTv;
    private TextView mDeleteTv;
    /**
     * Set only when opened with IS_FORM_DETAIL; otherwise it stays null, and the delete and rename
     * paths check for that.
     */
    private CloudPhoto mCloudPhoto;
    private boolean isFormDetail = false;
    /**
     * Becomes true when the current account owns the album; it selects delete or leave wording and
     * is never reset to false.
     */
    private boolean isPhotoManager = false;
    private String mPhotoName = "";
    /**
     * Requested new name, held until the server confirms it in modifyCloudSuccess.
     */
    private String mTemName = "";
    Map data;

    @Override
    public int getLayoutId() {
        return R.layout.cloud_sdk_family_gallery_edit_activity;
    }

    @Override
    public void initView() {
        super.initView();
        mTitleTv = findViewById(R.id.tvTitle);
        mEditTv = findViewById(R.id.tvEdit);
        mDeleteTv = findViewById(R.id.tvDelete);
        setOnNoDoubleClickListener(R.id.ivBack, R.id.tvEdit, R.id.tvDelete);
    }

    @Override
    protected void handleMessage(Message msg) {
        Object obj = msg.obj;
        switch (msg.what) {
            case MSG_QUERY_SHOW_PROGRESS:
                // The message object is the progress tip text passed to showLoading.
                showProgress(String.valueOf(obj));
                break;
            case MSG_QUERY_HIDE_PROGRESS:
                hideProgress();
                break;
            case MSG_DELETE_CLOUD_PHOTO_FAIL:
                deleteCloudFail();
                break;
            case MSG_DELETE_CLOUD_PHOTO:
                deleteCloudPhoto();
                break;
            case MSG_MODIFY_ALBUM_NAME_FAILED:
                modifyCloudFail(String.valueOf(obj));
                break;
            case MSG_MODIFY_ALBUM_NAME:
                modifyCloudSuccess();
                break;
            default:
                break;
        }
    }

    @Override
    public void initData() {
        super.initData();
        data = (Map) getIntent().getSerializableExtra("data");
        isFormDetail = getIntent().getBooleanExtra("IS_FORM_DETAIL", false);
        // Sets up the progress dialog that showProgress checks before showing anything.
        initDefaultProgress();
        if (isFormDetail) {
            mCloudPhoto = FamilyCommonUtil.getCurrentCloudPhoto();
            mTitleTv.setText("编辑相册");
            // Assumes a current album is stored whenever IS_FORM_DETAIL is true.
            mPhotoName = mCloudPhoto.getPhotoName();
            setPhotoNameEdit(mPhotoName);
            // Non-owners get the leave wording, and rename is disabled, with its right-hand
            // drawable replaced by a transparent one 40 px wide.
            if (chekcPhotoManager()) {
                mDeleteTv.setText("删除相册");
            } else {
                mDeleteTv.setText("退出相册");
                Drawable nav_up = getResources().getDrawable(
                        R.color.fa_transparent);
                nav_up.setBounds(0, 0, 40, 0);
                mEditTv.setCompoundDrawables(null, null, nav_up, null);
                mEditTv.setEnabled(false);
            }

        }
        mPresenter = new FamilyGalleryEditPresenter(this, this);
    }

    /**
     * Compares the logged-in account with the album's owner account.
     */
    private boolean chekcPhotoManager() {
        if (FamilyCommonUtil.getCommonAccountInfo().account
                .equals(mCloudPhoto.getCommonAccountInfo().account)) {
            isPhotoManager = true;
        }
        return isPhotoManager;
    }

    @Override
    public void onClickNoDouble(View v) {
        super.onClickNoDouble(v);
        int id = v.getId();
        if (id == R.id.ivBack) {
            goBack();
        } else if (id == R.id.tvEdit) {
            goEditActivity();
        } else if (id == R.id.tvDelete) {
            doDeleteGallery();
        }
    }

    @Override
    public void deleteCloudPhotoSuccess() {
        // Like the other presenter callbacks, it only posts a message, so UI changes run in
        // handleMessage.
        mHandler.obtainMessage(MSG_DELETE_CLOUD_PHOTO).sendToTarget();
    }

    @Override
    public void deleteCloudPhotoFailed() {
        mHandler.obtainMessage(MSG_DELETE_CLOUD_PHOTO_FAIL).sendToTarget();
    }

    @Override
    public void modifyCloudPhotoSuccess() {
        mHandler.obtainMessage(MSG_MODIFY_ALBUM_NAME).sendToTarget();
    }

    @Override
    public void modifyCloudPhotoFailed(String errorCode) {
        mHandler.obtainMessage(MSG_MODIFY_ALBUM_NAME_FAILED, errorCode).sendToTarget();
    }

    /**
     * Runs after both delete and leave succeed. It posts the event with value 1 and returns
     * IS_EXIT_ALBUM true so the caller knows the album is gone.
     */
    private void deleteCloudPhoto() {
        showToast(ResourcesUtil.getString(R.string.txt_family_photo_delete_album_success));
        EventBus.getDefault().post(new FamilyMainDataEvent(1));
        Intent intent = new Intent();
        intent.putExtra("IS_EXIT_ALBUM", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void deleteCloudFail() {
        // The wording follows whether the user owns the album or is only a member.
        if (isPhotoManager) {
            showToast("删除失败，请稍后再试");
        } else {
            showToast("退出失败，请稍后再试");
        }
    }

    @Override
    public void showLoading(String msg) {
        mHandler.obtainMessage(MSG_QUERY_SHOW_PROGRESS, msg).sendToTarget();
    }

    @Override
    public void hideLoading() {
        mHandler.obtainMessage(MSG_QUERY_HIDE_PROGRESS).sendToTarget();
    }

    @Override
    public void showNetError() {
        showToast("网络异常，请先检测当前网络环境");
    }

    /**
     * Does nothing if initDefaultProgress left no dialog.
     */
    private void showProgress(String msg) {
        if (mProgressDialog != null) {
            mProgressDialog.setProgressTip(msg);
            showProgress();
        }
    }

    /**
     * 编辑图片册
     */
    private void goEditActivity() {
        // Opens the create screen in edit mode with the current name; the chosen name arrives in
        // onActivityResult.
        CloudSdkRecordUtil.onPageLoad("SDK.Android.fcloud.album.edit.click.name");
        Intent intent = new Intent();
        intent.setClass(this, CloudSdkFamilyGalleryCreateActivity.class);
        intent.putExtra("isEdit", true);
        intent.putExtra("cloud_photo_name", mPhotoName);
        startActivityForResult(intent, CODE_MODIFY_ALBUM_NAME);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed rename with an album present reaches the presenter; the displayed name
        // changes only after the server reports success.
        if (resultCode == RESULT_OK) {
            if (requestCode == CODE_MODIFY_ALBUM_NAME && mCloudPhoto != null) {
                mTemName = data.getStringExtra("MODIFY_NAME_KEY");
                mPresenter.modifyCloudPhoto(mCloudPhoto.getCloudID(), mCloudPhoto.getPhotoID(), mTemName);
            }
        }
    }

    /**
     * 删除相册
     */
    private void doDeleteGallery() {
        // Without an album, the failure toast appears and no dialog is shown.
        if (mCloudPhoto != null) {
            CloudSdkRecordUtil.onPageLoad("SDK.Android.fcloud.album.edit.click.del");
            // The title and message follow isPhotoManager; confirming calls the same presenter
            // delete for both owners and members.
            new CloudSdkConfirmDialog(this).setTitle(getDialogTitle())
                    .setMessage(getDialogMsg())
                    .setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            mPresenter.deleteCloudPhoto(mCloudPhoto.getCloudID(), mCloudPhoto.getPhotoID());
                        }

                        @Override
                        public void onNegtiveClick() {

                        }
                    }).show();
        } else {
            showToast("删除失败，请稍后再试");
        }
    }

    private String getDialogMsg() {
        return isPhotoManager ? ResourcesUtil.getString(R.string.txt_family_modify_photo_delete_notice)
                : ResourcesUtil.getString(R.string.txt_family_modify_photo_delete_notice2);
    }

    private String getDialogTitle() {
        return isPhotoManager ? ResourcesUtil.getString(R.string.txt_family_modify_photo_delete_title)
                : ResourcesUtil.getString(R.string.txt_family_modify_photo_delete_title2);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key goes through goBack, which sets the result and finishes; false is returned
        // without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The caller always gets RESULT_OK with the album, renamed if a rename succeeded, or null if
     * none was loaded.
     */
    private void goBack() {
        Intent intent = new Intent();
        intent.putExtra("ALBUM_INFO", mCloudPhoto);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * Commits mTemName to the display and to mCloudPhoto, then posts the event with value 2.
     */
    private void modifyCloudSuccess() {
        mPhotoName = mTemName;
        setPhotoNameEdit(mPhotoName);
        mCloudPhoto.setPhotoName(mPhotoName);
        showToast("修改成功");
        EventBus.getDefault().post(new FamilyMainDataEvent(2));
    }

    private void modifyCloudFail(String code) {
        // Codes 9470 and 1809012000 share the sensitive-word toast, 1809010001 uses the
        // special-characters text, and any other code gets the generic failure text.
        if ("9470".equals(code) || "1809012000".equals(code)) {
            showToast("检测到敏感词，换个名字试试吧～");
        } else if ("1809010001".equals(code)) {
            showToast(ResourcesUtil.getString(R.string.txt_family_album_input_word_special_characters));
        } else {
            showToast(ResourcesUtil.getString(R.string.txt_family_edit_album_fail));
        }

    }

    /**
     * Shows mPhotoName, which every caller sets before calling, in the rename row.
     */
    private void setPhotoNameEdit(String photoName) {
        mEditTv.setText(mPhotoName);
    }
}
