/*
 * Loads images as Bitmaps scaled down to roughly 480x800, and starts the gallery picker and the
 * camera. Both decode paths read the image twice. The first pass reads only its size, which
 * calculateInSampleSize and findBestSample turn into a power-of-two inSampleSize, and the second
 * pass does the real decode. takePic hands the camera a UUID-named file in the external cache and
 * returns its Uri, so the caller must keep that Uri until onActivityResult and then decode it with
 * getBitmapBySample. bitmapToArray re-encodes a Bitmap as JPEG at quality 60.
 */
package com.lanmenix.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.lanmenix.easytong.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.UUID;

public class BitmapManager {
    /**
     * Request codes passed to startActivityForResult, so onActivityResult can tell a camera result
     * from a gallery pick.
     */
    public static final int TYPE_CAPTURE = 1001;
    public static final int TYPE_IMAGE = 1002;

    //设定最大宽高
    private static final int HEIGHT = 800;
    /**
     * Target bounds used only by calculateInSampleSize: images taller than HEIGHT or wider than
     * WIDTH get sampled down.
     */
    private static final int WIDTH = 480;

    /**
     * 压缩图片，字符串形式
     *
     * @param image 待压缩的字符串
     * @return 压缩过的图片
     */

    public static Bitmap getBitmapByCompress(String image) throws Exception {

        // Invalid Base64 throws IllegalArgumentException here, which reaches the caller; setPic
        // catches it and shows the default picture.
        byte[] decode = Base64.decode(image, Base64.DEFAULT);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the decode returns no Bitmap but fills outWidth and
        // outHeight, so the full image is never held in memory just to be measured.
        options.inJustDecodeBounds = true;

        //获取图片大小尺寸
        BitmapFactory.decodeByteArray(decode, 0, decode.length, options);
        options.inSampleSize = calculateInSampleSize(options);
        // Must be cleared before the second decode, or that call would also return no Bitmap.
        options.inJustDecodeBounds = false;

        //读取压缩过的Bitmap
        return BitmapFactory.decodeByteArray(decode, 0, decode.length, options);
    }

    /**
     * 根据URI获取Bitmap
     *
     * @param uri     待解析Bitmap的uri
     * @param options 解析的参数
     * @return Bitmap
     */
    private static Bitmap getBitmapByUri(Context context, Uri uri, BitmapFactory.Options options) throws Exception {
        // A new stream is opened on every call because the bounds pass consumes the first one, so
        // one URI is opened twice per getBitmapBySample.
        InputStream inputStream = context.getContentResolver().openInputStream(uri);
        Bitmap bitmap = null;

        if (inputStream != null) {
            bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();
        }

        return bitmap;
    }

    /**
     * 图片压缩
     *
     * @param uri 图片地址
     * @return 压缩过的Bitmap
     */
    public static Bitmap getBitmapBySample(Context context, Uri uri) {
        try {
            Bitmap bitmap;
            BitmapFactory.Options options = new BitmapFactory.Options();

            options.inJustDecodeBounds = true;

            //获取图片大小尺寸
            getBitmapByUri(context, uri, options);
            // The first getBitmapByUri call above only filled the bounds in options; its null
            // return is ignored.
            options.inSampleSize = calculateInSampleSize(options);
            options.inJustDecodeBounds = false;

            //读取压缩过的Bitmap
            bitmap = getBitmapByUri(context, uri, options);

            return bitmap;
        } catch (Exception e) {
            // Any Exception, including a missing file, yields null; an OutOfMemoryError is an
            // Error and is not caught here.
            e.printStackTrace();
            return null;
        }

    }

    /**
     * 将某张图片放入到某个ImageView里
     *
     * @param view  目标ImageView
     * @param image Base64形式的图片
     */
    public static void setPic(ImageView view, String image) {
        // Both a null and an empty string fall back to the user_pic drawable without attempting a
        // decode.
        if (image == null || image.equals("")) {
            view.setImageResource(R.drawable.user_pic);
        } else {
            try {
                Bitmap bitmap = getBitmapByCompress(image);

                if (bitmap == null) {
                    view.setImageResource(R.drawable.user_pic);
                } else {
                    view.setImageBitmap(bitmap);
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                view.setImageResource(R.drawable.user_pic);
            } catch (Exception e) {
                e.printStackTrace();
                view.setImageResource(R.drawable.user_pic);
            }
        }
    }

    /**
     * 选择一张图片
     *
     * @param activity 当前活动
     */
    public static void choosePic(Activity activity) {
        // The picked image's content Uri comes back in the Activity's onActivityResult with
        // request code TYPE_IMAGE.
        Intent choosePicIntent = new Intent(Intent.ACTION_PICK);
        choosePicIntent.setType("image/*");
        //onActivityResult中，requestCode=TYPE_IMAGE
        activity.startActivityForResult(choosePicIntent, TYPE_IMAGE);
    }

    /**
     * 将图片转换为byte
     *
     * @param bitmap 图片
     * @return byte数组
     */
    public static byte[] bitmapToArray(Bitmap bitmap) {
        //图片压缩一下吧
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        //将Bitmap按JPEG方式压缩到baos里
        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);

        //读出数据
        return baos.toByteArray();
    }

    /**
     * 拍照
     *
     * @param activity 当前活动
     * @return 返回Uri，便于在回调方法中拿到选择的图片
     */
    public static Uri takePic(Activity activity) {
        // The result Uri is null when no cache file could be made, and then EXTRA_OUTPUT is set to
        // null.
        Intent capIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        //创建拍照后的存储空
        Uri imageUri = getCaptureImageUri(activity);

        //指定存储路径
        capIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

        capIntent.putExtra("data", imageUri);
        activity.startActivityForResult(capIntent, TYPE_CAPTURE);

        return imageUri;
    }

    /**
     * Same as the Activity version, but the result goes to the Fragment's onActivityResult;
     * getContext is null when the fragment is not attached.
     */
    public static Uri takePic(Fragment fragment) {
        Uri imageUri = getCaptureImageUri(fragment.getContext());
        Intent capIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        capIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

        fragment.startActivityForResult(capIntent, TYPE_CAPTURE);

        return imageUri;
    }

    /**
     * 拍照后存储图片的地址
     *
     * @param context 上下文，主要是getExternalCacheDir方法的调用
     * @return 拍完照后的图片地址
     */
    private static Uri getCaptureImageUri(Context context) {
        Uri imageUri;

        File imageFile = getImageFile(context);

        if (imageFile == null) {
            return null;
        }

        //Android 7.0及以上通过FileProvider生成Uri，以下直接使用文件Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FileProvider throws IllegalArgumentException unless this authority matches a
            // provider declared in the manifest whose paths cover the external cache.
            imageUri = FileProvider.getUriForFile(context, "com.lanmenix.smartandroid.provider", imageFile);
        } else {
            imageUri = Uri.fromFile(imageFile);
        }

        return imageUri;
    }

    /**
     * 选择一张图片
     *
     * @param fragment 当前活动
     */
    public static void choosePic(Fragment fragment) {
        Intent choosePicIntent = new Intent(Intent.ACTION_PICK);
        choosePicIntent.setType("image/*");

        //onActivityResult中，requestCode=TYPE_IMAGE
        fragment.startActivityForResult(choosePicIntent, TYPE_IMAGE);
    }

    /**
     * 计算图片的缩放比例
     *
     * @param options 图片参数
     * @return inSampleSize
     */
    private static int calculateInSampleSize(BitmapFactory.Options options) {
        int inSampleSize;

        final int height = options.outHeight;//源文件宽高
        final int width = options.outWidth;

        //如果源文件宽高比目标宽高大，则需要计算inSampleSize，
        //否则源文件的inSampleSize = 1
        if (height > HEIGHT || width > WIDTH) {
            // Example: a 2000-wide, 3000-high photo gives heightRatio round(3.75)=4 and widthRatio
            // round(4.17)=4, so 4 is used; a 100-wide, 1000-high image gives round(1.25)=1 and
            // round(0.21)=0, so the result is 0.
            final int heightRatio = Math.round((float) height / (float) HEIGHT);
            final int widthRatio = Math.round((float) width / (float) WIDTH);

            //取最小值可以保证图片的宽高均大于目标值
            inSampleSize = Math.round(heightRatio < widthRatio ? heightRatio : widthRatio);
        } else {
            inSampleSize = 1;
        }

        // Snaps the ratio to 1, 2, 4, 8 or 16, because the decoder works with powers of two.
        inSampleSize = findBestSample(inSampleSize);//找最好

        return inSampleSize;
    }

    /**
     * 找出最适合的inSampleSize（必须是2的次幂）
     *
     * @param inSampleSize 计算出的缩放比例
     * @return 最接近的2的次幂（2的0次方到2的4次方）
     */
    private static int findBestSample(int inSampleSize) {
        // Because the test uses <=, a tie goes to the larger power: 3 gives 4 and 6 gives 8;
        // anything above 16, such as 40, gives 16. An input of 0 stays 0, which BitmapFactory
        // treats like 1.
        int finalValue = inSampleSize;
        int dis = inSampleSize;

        //在2的0次方到2的4次方中找inSampleSize的最佳适配值
        for (int i = 0; i < 5; i++) {
            double v = Math.pow(2, i);

            int d = Math.abs((int) v - inSampleSize);

            if (d <= dis) {
                dis = d;
                finalValue = (int) v;
            }
        }

        return finalValue;
    }

    /**
     * 在外部缓存目录中生成一个以UUID命名的图片文件
     *
     * @return 图片文件，缓存目录不可用时返回null
     */
    private static File getImageFile(Context context) {
        // Null when shared storage is unavailable; takePic then gets a null Uri.
        File file = context.getExternalCacheDir();

        if (file == null) {
            return null;
        }
        //外部缓存目录的路径，拍照后的图片存放在这里

        String path = file.getPath();

        File dir = new File(path);

        if (!dir.exists()) {      //对路径进行判断，如果没有就创建
            if (!dir.mkdirs()) {
                return null;
            }
        }

        // The random UUID keeps captures from overwriting each other; the file has no extension
        // and is not created here, since the camera app writes it.
        String fileName = UUID.randomUUID().toString();//生成唯一的一个id
        File newFile = new File(path + "/" + fileName);//实例化一个文件

        return newFile;
    }
}
