/*
 * Full-screen image preview that owns a copy of the caller's bitmap. onCreate shows the copy in an
 * image view that dismisses the dialog when tapped. The constructor registers the dialog as its
 * own cancel listener, so cancelling recycles the copy.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lanmenix.smartandroid.R;

/**
 * 图片预览 数据显示框。封装了图片预览对应的数据显示框的构造函数以及数据显示框消失与显示的监听方法。
 */
public class MagnifierDialog extends androidx.appcompat.app.AppCompatDialog implements
        View.OnClickListener, DialogInterface.OnCancelListener, DialogInterface.OnDismissListener{
    private Bitmap bitmap;

    /**
     * 构造方法，根据上下文对象，图像以及数据显示框的主题来创建
     * @param context 上下文
     * @param bitmap 图像
     * @param theme 数据显示框所需主题id（R.style..）
     */
    public MagnifierDialog(Context context, Bitmap bitmap,int theme){
        super(context,theme);
        this.setOnCancelListener(this);
        // Recycling touches only this immutable copy, not the caller's bitmap; copy may return
        // null, which the recycle checks allow for.
        this.bitmap=bitmap.copy(bitmap.getConfig(),false);
    }

    /**
     * 图像对应的数据显示框被取消时调用。当图片对象不为空且没有被回收时，通过recycle()方法回收图片。
     * @param dialog 图像对应的数据显示框
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        // The isRecycled check makes a second recycle call do nothing.
        if(bitmap!=null&&!bitmap.isRecycled()){
            bitmap.recycle();
        }
    }

    /**
     * 响应OnClick事件，数据显示框消失。
     * @param v 要执行单击操作的View
     */
    @Override
    public void onClick(View v) {
        dismiss();
    }

    /**
     * 显示数据显示框，设置显示的图片。
     * @param savedInstanceState Bundle类型的参数
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picture_magnifier);
        ImageView photo=findViewById(R.id.picture_magnifier_photo);
        photo.setImageBitmap(bitmap);
        photo.setOnClickListener(this);
        Window window=getWindow();
        if(window==null){
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // -1 for width and height is MATCH_PARENT, so the window fills the screen with the image
        // centred.
        layoutParams.width = -1;
        layoutParams.height=-1;
        layoutParams.gravity= Gravity.CENTER;
        window.setAttributes(layoutParams);
        window.setWindowAnimations(R.style.magnifier_appearance);
    }

    /**
     * 数据显示框关闭时调用。当图片对象不为空并且没有被回收时，通过recycle()方法回收图片。
     * @param dialog 图像对应的数据显示框。
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        // Does the same recycling as onCancel, and runs when this object is set as a dismiss
        // listener.
        if(bitmap!=null&&!bitmap.isRecycled()){
            bitmap.recycle();
        }
    }
}
