/*
 * Glide transformation that draws the source bitmap at reduced size onto a pooled or newly created
 * ARGB_8888 bitmap, then blurs it with the shared GussianBlur singleton. Every constructor funnels
 * into the four-argument one. Missing arguments default to Glide's bitmap pool, a radius of 25 and
 * a sampling of 1. If blurring throws a RenderScript runtime exception, the downscaled bitmap is
 * returned unblurred.
 */
package com.chinamobile.mcloud.community.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.renderscript.RSRuntimeException;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.chinamobile.mcloud.sdk.base.util.Logger;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * 使用 {@link GussianBlur} 的模糊变换
 */
public class BlurTransformation extends BitmapTransformation {

    private static final int MAX_RADIUS = 25;
    private static final int DEFAULT_DOWN_SAMPLING = 1;
    /**
     * These bytes are hashed first into the disk cache key, so changing the string makes entries
     * cached under the old key unreachable.
     */
    private static final String ID = "com.sample.glidetest.BlurTransformation";
    private static String STRING_CHARSET_NAME = "UTF-8";
    private static Charset CHARSET = Charset.forName(STRING_CHARSET_NAME);
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);


    private BitmapPool mBitmapPool;
    private Context mContext;
    private int mRadius;
    private int mSampling;



    /**
     * equals, hashCode and the disk cache key all include radius and sampling, so instances with
     * different settings keep separate cached results.
     */
    @Override
    public boolean equals(final Object o) {
        return o instanceof BlurTransformation
                && ((BlurTransformation) o).mRadius == mRadius
                && ((BlurTransformation) o).mSampling == mSampling;
    }

    @Override
    public int hashCode() {
        // Example: radius 25 and sampling 1 give -1101041951 + 25000 + 10 = -1101016941.
        return -1101041951 + mRadius * 1000 + mSampling * 10;
    }

    public BlurTransformation(Context context) {
        this(context, Glide.get(context).getBitmapPool(), MAX_RADIUS, DEFAULT_DOWN_SAMPLING);
    }

    public BlurTransformation(Context context, BitmapPool pool) {
        this(context, pool, MAX_RADIUS, DEFAULT_DOWN_SAMPLING);
    }

    public BlurTransformation(Context context, BitmapPool pool, int radius) {
        this(context, pool, radius, DEFAULT_DOWN_SAMPLING);
    }

    public BlurTransformation(Context context, int radius) {
        this(context, Glide.get(context).getBitmapPool(), radius, DEFAULT_DOWN_SAMPLING);
    }

    public BlurTransformation(Context context, int radius, int sampling) {
        this(context, Glide.get(context).getBitmapPool(), radius, sampling);
    }

    public BlurTransformation(Context context, BitmapPool pool, int radius, int sampling) {
        mContext = context.getApplicationContext();
        mBitmapPool = pool;
        mRadius = radius;
        mSampling = sampling;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {

        Bitmap bitmap;
        Bitmap blurbBitmap;

        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // Integer division truncates, so a 101x51 source with sampling 2 becomes 50x25. Sampling
        // must be at least 1, because 0 throws ArithmeticException here.
        int scaledWidth = width / mSampling;
        int scaledHeight = height / mSampling;

        // When getDirty returns null, a new bitmap of the scaled size is created.
        bitmap = mBitmapPool.getDirty(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas by 1/sampling makes the full-size source, drawn at 0,0, exactly fill
        // the smaller bitmap. FILTER_BITMAP_FLAG smooths the downscale.
        canvas.scale(1 / (float) mSampling, 1 / (float) mSampling);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(toTransform, 0, 0, paint);
        // 模糊失败时返回缩放后的图片
        try {
            // Locking on the class serialises use of the singleton, whose kernel and radius are
            // static and are overwritten by initKernel. Without the lock, another thread could
            // replace the kernel between these two calls. mSampling is passed as sigma, and
            // mRadius as the kernel half-width.
            synchronized (GussianBlur.class) {
                GussianBlur.getInstance().initKernel(mSampling,mRadius);
                blurbBitmap = GussianBlur.getInstance().blur(bitmap);
            }
        }catch (RSRuntimeException e){
            blurbBitmap = bitmap;
            Logger.e("bitmap",e.toString());
        }

        // The result keeps the scaled size; outWidth and outHeight are not used.
        return blurbBitmap;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // For the default settings this appends "radius=25;sampling=1" in UTF-8 after the ID
        // bytes.
        messageDigest.update(("radius=" + mRadius + ";sampling=" + mSampling).getBytes(CHARSET));
    }
}
