/*
 * Shows one image in a zoomable PhotoView and lets the user save it. Glide loads the first URL of
 * the image_urls extra as a bitmap. A long press opens a one-item dialog, and choosing that item
 * saves the bitmap currently shown, asking for write-storage permission first if it is missing.
 * Permission results are forwarded to EasyPermissions, and the annotation on saveImage runs the
 * save again once access is granted.
 */
package com.lanmenix.easytong;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.github.chrisbanes.photoview.PhotoView;
import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.FileUtil2;
import com.lanmenix.utility.LoginHelper;
import com.lanmenix.utility.ToastUtil2;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class ImagePreview extends BaseActivity implements EasyPermissions.PermissionCallbacks, View.OnLongClickListener {
    private PhotoView photoView;

    /**
     * Request code used by both the permission request and the AfterPermissionGranted annotation.
     * The two must match for the save to resume after a grant.
     */
    private final static int DIALOG_SAVE_PICTURE = 1001;//保存图片

    private final String[] storagePermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

    final String[] saveDialogItems = new String[] { "保存图片" };
    /**
     * Single-element holder for the bitmap found by saveImage. It is null when the view shows no
     * bitmap.
     */
    final Bitmap[] bitmapHolder = new Bitmap[1];

    @AfterPermissionGranted(DIALOG_SAVE_PICTURE)
    private void saveImage() {
        // 图片未加载完成时可能没有位图
        Drawable drawable = photoView.getDrawable();
        // Anything other than a BitmapDrawable, including a null drawable before Glide finishes,
        // leaves the holder null and shows a toast instead of saving.
        bitmapHolder[0] = drawable instanceof BitmapDrawable ? ((BitmapDrawable)drawable).getBitmap() : null;
        if (bitmapHolder[0] != null) {
            FileUtil2.saveImage(this, bitmapHolder[0]);
        } else {
            ToastUtil2.showShortToast("bitmap为空");
        }
    }

    private void onSaveDialogClick(DialogInterface dialog, int which) {
        // which is the index into saveDialogItems, so 0 is the only item.
        switch (which) {
            case 0:
                if(EasyPermissions.hasPermissions(this, storagePermissions)) {
                    saveImage();
                } else {
                    EasyPermissions.requestPermissions(this, getString(R.string.perms_write), DIALOG_SAVE_PICTURE, storagePermissions);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);

        LoginHelper requestHelper = new LoginHelper(this);
        requestHelper.setTitle("图片预览");

        Intent intent = getIntent();
        ArrayList<String> imageUrlArray = intent.getStringArrayListExtra("image_urls");
        photoView = (PhotoView)findViewById(R.id.image_preview_img);
        // With a missing or empty list nothing is loaded, and a later save reports the empty
        // bitmap.
        if(imageUrlArray != null && imageUrlArray.size() > 0){
            RequestBuilder<Bitmap> builder = Glide.with(this).asBitmap();
            builder.load(imageUrlArray.get(0));
            builder.into(photoView);
        }

        photoView.setOnLongClickListener(this);
    }

    @Override
    public boolean onLongClick(View v) {
        int viewId = v.getId();
        switch(viewId){
            case R.id.image_preview_img:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setItems(saveDialogItems, (dialog, which) -> {onSaveDialogClick(dialog, which);});
                builder.show();
                break;
            default:
                return false;
        }
        // Returning true consumes the long press on the image. Other views return false so normal
        // handling continues.
        return true;
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> list) {
        ToastUtil2.showShortToast(getString(R.string.perms_write));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions is what triggers onPermissionsDenied and the annotated
        // saveImage.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Left empty because the save is resumed by the annotation on saveImage.
     */
    @Override
    public void onPermissionsGranted(int order, @NonNull List<String> list) {

    }
}
