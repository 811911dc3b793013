/*
 * Draws a camera scanning overlay: each onDraw computes a framing box from percentage settings and
 * the view's orientation, covers everything outside it with a colour or an image, then draws its
 * border, corner marks, optional side lines, a tip text or image, an animated scan line and debug
 * text. The box is kept in framingRect, which every draw helper reads, so it must be computed
 * before they run. The scan line animates because updateScanLine moves its position and schedules
 * a delayed partial redraw, which calls onDraw again. Callers pass in photo sizes, the box in
 * photo coordinates, a decoded bitmap and a bit-coded detection result through setters. Several
 * setters post a redraw; the others take effect at the next draw.
 */
package com.evrozo.android.cameraview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

/**
 * 扫描框覆盖层自定义view
 */
public class ScanOverlayView extends View {
    /**
     * Kept so initDefaults and the draw helpers can convert dp and sp to pixels through its
     * display metrics.
     */
    protected Context context;
    /**
     * Shared by the mask, border, corners, side lines and scan line, so each helper sets the
     * style, colour and width it needs before drawing.
     */
    protected Paint scanPaint;// 扫描提示语、标题、扫描线、扫描框等的画笔

    /**
     * 扫描框设定
     */
    protected PhotoSize takePhotoSize;// photo实际宽高
    /**
     * Together with takePhotoSize it is only displayed here, by drawDebugInfo, and both must be
     * non-null for those debug rows to appear.
     */
    protected PhotoSize scanPhotoSize;// 预览界面实际宽高（相机采集）
    /**
     * Free-form label shown as the first debug row; it stays "none" until setUseCameraType is
     * called.
     */
    protected String useCameraType = "none";// 当前照片是通过哪种方式获取的(pre & pic)
    /**
     * Set by onDraw from getWidth and getHeight before computeFramingRect runs, because that
     * method reads these fields to detect landscape.
     */
    protected int viewWidth;// view的宽度
    protected int viewHeight;// view的高度
    protected int rectCenterXPercent;// 扫描框中点X在view中的百分比大小
    protected int rectCenterYPercent;// 扫描框中点Y在view中的百分比大小
    protected int rectPortraitWidthPercent;// 扫描框宽度在view宽度中的百分比大小(竖屏)
    /**
     * Height is a percentage of the computed box width, not of the view: a 918 px wide box with 63
     * gives a height of about 578 px.
     */
    protected int rectPortraitHeightPercentByWidth;// 扫描框高度在扫描框宽度中的百分比大小(竖屏)
    protected int rectLandscapeWidthPercent;// 扫描框宽度在view宽度中的百分比大小(横屏)
    protected int rectLandscapeHeightPercentByWidth;// 扫描框高度在扫描框宽度中的百分比大小(横屏)
    /**
     * Supplied by the caller through setScanRectInPhoto and only returned or shown as debug text
     * here; null until set.
     */
    protected Rect scanRectInPhoto;// 扫描框在照片中的位置

    public ScanOverlayView(Context context) {
        super(context);
        this.context = context;
        // context must be assigned before initDefaults runs, because dpToPx and spToPx use it to
        // reach the display metrics.
        initDefaults();
    }

    /**
     * 初始化默认参数
     */
    protected void initDefaults() {
        // The defaults centre the box horizontally and slightly above the vertical middle, at 85%
        // of the view width in portrait and 65% in landscape, with the height at 63% of the box
        // width in both.
        rectCenterXPercent = 50;// 扫描框中点X在view中的百分比大小
        rectCenterYPercent = 45;// 扫描框中点Y在view中的百分比大小
        rectPortraitWidthPercent = 85;// 扫描框宽度在view宽度中的百分比大小(竖屏)
        rectPortraitHeightPercentByWidth = 63;// 扫描框高度在扫描框宽度中的百分比大小(竖屏)
        rectLandscapeWidthPercent = 65;// 扫描框宽度在view宽度中的百分比大小(横屏)
        rectLandscapeHeightPercentByWidth = 63;// 扫描框高度在扫描框宽度中的百分比大小(横屏)
        // The alpha byte 0x88 makes the gray outside area half-transparent, so the camera preview
        // still shows through it.
        mMaskColor = Color.parseColor("#88888888"); // 扫描框外部的背景色
        scanPaint = new Paint();
        scanPaint.setAntiAlias(true);

        // dpToPx truncates, so at a density of 2.625 the 1 dp border becomes 2 px and the 3 dp
        // corner width becomes 7 px.
        mFramingWidth = dpToPx(context, 1);// 扫描框外围的线
        mFramingColor = 0xffffffff;
        mCornerColor = 0xffffff00;
        mCornerLength = dpToPx(context, 20);// 扫码框的四个角的线长度
        mCornerSize = dpToPx(context, 3);// 扫码框的四个角的线宽度
        // Half the corner stroke width. The corner arms are pushed out by this amount so the thick
        // strokes meet flush at each corner point: a 7 px corner size gives an offset of 3.5 px.
        // setmCornerSize recomputes it.
        mCornerOffset = mCornerSize * 1.0f / 2;

        // This turns the side lines on as a group, but each side stays hidden until
        // setAlignmentLine sets its bit, because the four show flags start as false.
        mIsShowAlignmentLine = true;// 是否显示中线
        mAlignmentColor = Color.GREEN;// 中线颜色
        mAlignmentWidth = dpToPx(context, 2);// 中线宽度

        // tip text
        tipPaint = new TextPaint();
        tipPaint.setAntiAlias(true);
        tipText = null;
        // sp follows the user's font scale as well as the screen density, so 16 sp can come out
        // larger than 16 dp in pixels.
        mTipTextSize = spToPx(context, 16);// 默认16sp
        mTipTextColor = Color.WHITE;// 默认文字颜色为白色
        tipPaint.setTextSize(mTipTextSize);
        tipPaint.setColor(mTipTextColor);

    }

    // ------------------------------------------其他绘制 start------------------------------------------

    /**
     * 是否显示rect的信息
     */
    protected boolean showAlignmentTop = false;// 扫描框中线信息 顶中线
    /**
     * All four flags are set together from one bit mask by setAlignmentLine. drawAlignmentLines
     * still draws a hidden side, but with alpha 0.
     */
    protected boolean showAlignmentLeft = false;// 扫描框中线信息 左中线
    protected boolean showAlignmentBottom = false;// 扫描框中线信息 底中线
    protected boolean showAlignmentRight = false;// 扫描框中线信息 右中线


    /**
     * 上一次的解码bitmap
     */
    protected Bitmap decodeBitmap;

    /**
     * 绘制上一次解码的bitmap
     *
     * @param canvas
     */
    public void drawDecodeBitmap(Canvas canvas) {
        // Returns without drawing when no bitmap has been set. Otherwise framingRect must already
        // hold this frame's box, which onDraw computes first.
        if (decodeBitmap == null) {
            return;
        }

        // Scales so the bitmap's longer side becomes a quarter of the box's longer side: an
        // 800x600 bitmap in a 918x579 box gives r = 0.25 / (800 / 918) ≈ 0.287, so it is drawn at
        // about 230x172 px.
        float r = 0.25f / ((float) Math.max(decodeBitmap.getWidth(), decodeBitmap.getHeight()) / Math.max(framingRect.width(), framingRect.height()));
        canvas.scale(r, r);
        // The position is divided by r because the canvas is already scaled, so in view pixels the
        // bitmap lands at the box's left and top plus mCornerSize, just inside the top-left corner
        // mark.
        canvas.drawBitmap(decodeBitmap, framingRect.left / r + mCornerSize / r, framingRect.top / r + mCornerSize / r, null);
        canvas.scale(1, 1);
    }

    /**
     * 设置上一次解码的bitmap
     *
     * @param bm
     */
    public void setDecodeBitmap(Bitmap bm) {
        decodeBitmap = bm;

        // postInvalidate may be called from a thread other than the UI thread, so a decoding
        // thread can hand over its bitmap directly.
        postInvalidate();
    }

    /**
     * 设置检测结果提示，按位判断前五项检测是否通过
     *
     * @param tip
     */
    public void setDetectTip(int tip) {
        // Entry i holds the message for bit i, and bit i set to 1 means that check passed.
        String[] tips = new String[]{
                "未检测到相应证件",
                "检测到证件过大",
                "检测到证件过小",
                "检测到证件可能存在模糊",
                "好像存在曝光区域"};
        String str = "未知";
        int i;
        // Checks bits 0 to 4 from the lowest and stops at the first clear one: tip 3 (binary
        // 00011) stops at i = 2 and picks the third message, while tip 31 passes all five and
        // leaves i at 5. Higher bits are ignored.
        for (i = 0; i < 5; i++) {
            if ((tip >> i & 1) != 1) {
                str = tips[i];
                break;
            }
        }

        // Failures are shown in red; when all five bits are set the colour goes back to white with
        // the hold-steady message. The colour stays on tipPaint until the next call here or to
        // setmTipTextColor, so a later setTipText keeps it.
        tipPaint.setColor(Color.RED);
        if (i >= 5) {
            tipPaint.setColor(Color.WHITE);
            str = "证件识别中，请保持稳定";
        }

        tipText = str;
        // Dropping the cached layout makes drawTipText rebuild it with the new text. No redraw is
        // posted, so the text appears at the next onDraw.
        tipLayout = null;
    }

    /**
     * 画中线
     *
     * @param canvas
     */
    protected void drawAlignmentLines(Canvas canvas) {
        if (!mIsShowAlignmentLine) {
            return;
        }

        // Each side sets its alpha before its line is drawn, so a hidden side is drawn fully
        // transparent rather than skipped.
        scanPaint.setStyle(Paint.Style.STROKE);
        scanPaint.setColor(mAlignmentColor);
        scanPaint.setStrokeWidth(mAlignmentWidth);

        int left = 0;
        if (showAlignmentLeft) {
            scanPaint.setAlpha(255);
        } else {
            scanPaint.setAlpha(0);
        }
        left = framingRect.left;
        // Each side line runs between the inner ends of the corner arms, from the box top plus
        // mCornerLength minus mCornerOffset to the bottom minus the same amount. With top 574,
        // bottom 1153, length 52 and offset 3.5, the left line spans y 622.5 to 1104.5.
        canvas.drawLine(left, framingRect.top + mCornerLength - mCornerOffset, left, framingRect.bottom
                - mCornerLength + mCornerOffset, scanPaint);// left alignment vertical line

        int top = 0;
        if (showAlignmentTop) {
            scanPaint.setAlpha(255);
        } else {
            scanPaint.setAlpha(0);
        }
        top = framingRect.top;
        canvas.drawLine(framingRect.left + mCornerLength - mCornerOffset, top, framingRect.right
                - mCornerLength + mCornerOffset, top, scanPaint);// top alignment horizontal line

        int right = 0;
        if (showAlignmentRight) {
            scanPaint.setAlpha(255);
        } else {
            scanPaint.setAlpha(0);
        }
        right = framingRect.right;
        canvas.drawLine(right, framingRect.top + mCornerLength - mCornerOffset, right, framingRect.bottom
                - mCornerLength + mCornerOffset, scanPaint);// right alignment vertical line

        int bottom = 0;
        if (showAlignmentBottom) {
            scanPaint.setAlpha(255);
        } else {
            scanPaint.setAlpha(0);
        }
        bottom = framingRect.bottom;
        canvas.drawLine(framingRect.left + mCornerLength - mCornerOffset, bottom, framingRect.right
                - mCornerLength + mCornerOffset, bottom, scanPaint);// bottom alignment horizontal line
    }

    // ------------------------------------------提示信息 start------------------------------------------

    /**
     * 提示语的paint
     */
    protected TextPaint tipPaint;

    /**
     * 提示语字号
     */
    protected int mTipTextSize;

    /**
     * 提示语字号颜色
     */
    protected int mTipTextColor;

    /**
     * 提示语文字
     */
    protected String tipText;

    /**
     * 提示语的排版缓存，文字改变时置空
     */
    protected StaticLayout tipLayout;

    /**
     * 设置提示语
     *
     * @param text
     */
    public void setTipText(String text) {
        // Passing null or an empty string hides the tip, because drawTipText returns early on
        // empty text. No redraw is posted here.
        tipText = text;
        tipLayout = null;
    }


    // ------------------------------------------提示信息 end------------------------------------------

    protected void drawFraming(Canvas canvas) {

        // A width of 0 or less skips the border. The stroke is centred on the box edge, so half of
        // it falls outside the box.
        if (mFramingWidth > 0) {
            scanPaint.setStyle(Paint.Style.STROKE);
            scanPaint.setColor(mFramingColor);
            scanPaint.setStrokeWidth(mFramingWidth);
            canvas.drawRect(framingRect, scanPaint);
        }
    }

    protected void drawCorners(Canvas canvas) {
        // Corners are skipped when mCornerOffset is 0, i.e. when the corner size is 0.
        if (mCornerOffset > 0) {
            scanPaint.setStyle(Paint.Style.STROKE);
            scanPaint.setColor(mCornerColor);
            scanPaint.setStrokeWidth(mCornerSize);

            // Each corner gets a horizontal and a vertical arm of mCornerLength, both starting
            // mCornerOffset outside the corner point so their thick strokes overlap into a square
            // join. With left 81 and offset 3.5, the top-left horizontal arm runs from x 77.5 to
            // 129.5.
            canvas.drawLine(framingRect.left - mCornerOffset, framingRect.top, framingRect.left - mCornerOffset
                    + mCornerLength, framingRect.top, scanPaint);// top left horizontal line
            canvas.drawLine(framingRect.left, framingRect.top - mCornerOffset, framingRect.left, framingRect.top
                    - mCornerOffset + mCornerLength, scanPaint);// top left vertical line

            // On the right and bottom sides the arms start outside the box and run back inward by
            // subtracting mCornerLength.
            canvas.drawLine(framingRect.right + mCornerOffset, framingRect.top, framingRect.right + mCornerOffset
                    - mCornerLength, framingRect.top, scanPaint);// top right horizontal line
            canvas.drawLine(framingRect.right, framingRect.top - mCornerOffset, framingRect.right, framingRect.top
                    - mCornerOffset + mCornerLength, scanPaint);// top right vertical line

            canvas.drawLine(framingRect.left - mCornerOffset, framingRect.bottom, framingRect.left - mCornerOffset
                    + mCornerLength, framingRect.bottom, scanPaint);// bottom left horizontal line
            canvas.drawLine(framingRect.left, framingRect.bottom + mCornerOffset, framingRect.left, framingRect.bottom
                    + mCornerOffset - mCornerLength, scanPaint);// bottom left vertical line

            canvas.drawLine(framingRect.right + mCornerOffset, framingRect.bottom, framingRect.right + mCornerOffset
                    - mCornerLength, framingRect.bottom, scanPaint);// bottom right horizontal line
            canvas.drawLine(framingRect.right, framingRect.bottom + mCornerOffset, framingRect.right, framingRect.bottom
                    + mCornerOffset - mCornerLength, scanPaint);// bottom right vertical line
        }

    }

    /**
     * 扫码框在照片上的位置，用于二次识别的截取
     *
     * @return
     */
    public Rect getScanRectInPhoto() {
        // Returns whatever was last passed to setScanRectInPhoto, or null if nothing was; it is
        // not derived from framingRect here.
        return scanRectInPhoto;
    }

    /**
     * 采集时的照片宽高（相对原生）
     *
     * @return
     */
    public PhotoSize getScanPhotoSize() {
        return scanPhotoSize;
    }

    /**
     * 采集时的照片宽高（相对原生）
     *
     * @return
     */
    public PhotoSize getTakePhotoSize() {
        return takePhotoSize;
    }

    /**
     * 扫描框中点X在view中的百分比大小
     *
     * @return
     */
    public int getRectCenterXPercent() {
        return rectCenterXPercent;
    }

    /**
     * 扫描框中点y在view中的百分比大小
     *
     * @return
     */
    public int getRectCenterYPercent() {
        return rectCenterYPercent;
    }

    /**
     * 扫描框高度在扫描框宽度中的百分比大小(横屏)
     *
     * @return
     */
    public int getRectLandscapeHeightPercentByWidth() {
        return rectLandscapeHeightPercentByWidth;
    }

    /**
     * 扫描框宽度在view宽度中的百分比大小(横屏)
     *
     * @return
     */
    public int getRectLandscapeWidthPercent() {
        return rectLandscapeWidthPercent;
    }

    /**
     * 扫描框高度在扫描框宽度中的百分比大小(竖屏)
     *
     * @return
     */
    public int getRectPortraitHeightPercentByWidth() {
        return rectPortraitHeightPercentByWidth;
    }

    /**
     * 扫描框宽度在view宽度中的百分比大小(竖屏)
     *
     * @return
     */
    public int getRectPortraitWidthPercent() {
        return rectPortraitWidthPercent;
    }

    /**
     * 用户自定义的提示图片
     */
    protected Bitmap tipBitmap;

    /**
     * 获取用户自定义提示图片
     * Get user-defined prompt picture
     *
     * @return
     */
    public Bitmap getTipBitmapToRect() {
        return tipBitmap;
    }

    /**
     * 获取当前照片是通过哪种方式获取的(pre & pic)
     *
     * @return
     */
    public String getUseCameraType() {
        return useCameraType;
    }

    /**
     * 设置当前照片是通过哪种方式获取的(pre & pic)
     *
     * @param type
     */
    public void setUseCameraType(String type) {
        // Only stored and shown as debug text; no redraw is posted.
        useCameraType = type;
    }

    /**
     * 设置用户自定义的提示图片
     * set user-defined prompt picture
     *
     * @param bm
     */
    public void setTipBitmapToRect(Bitmap bm) {
        tipBitmap = bm;

        postInvalidate();
    }

    /**
     * 用户自定义的遮罩图片
     */
    protected Bitmap maskBitmap;

    /**
     * 是否使用了遮罩图片
     */
    protected boolean useMaskBitmap = false;// 默认不启用图片

    /**
     * Starts as true, so the red notice is drawn inside the bottom of the box until
     * setVersionTip(false) is called.
     */
    protected boolean showVersionTip = true;

    /**
     * 是否显示版本提示语
     *
     * @param show
     */
    public void setVersionTip(boolean show) {
        showVersionTip = show;
    }


    /**
     * 是否显示调试数据
     */
    protected boolean showAboutInfo;

    public void setShowAboutInfo(boolean b) {
        showAboutInfo = b;
    }

    /**
     * Draw a debugging data
     *
     * @param canvas
     */
    protected void drawDebugInfo(Canvas canvas) {
        if (!showAboutInfo) {
            return;
        }

        TextPaint txt = new TextPaint();
        txt.setAntiAlias(true);
        txt.setTextSize(30);
        txt.setColor(Color.LTGRAY);
        int left = dpToPx(context, 5);
        int top = dpToPx(context, 90);
        // The "something is null" line is drawn only when all three values are null. Otherwise
        // each row appears only when its own values are set, at raw 30 px steps below a 90 dp
        // start, which matches the raw 30 px text size.
        if (takePhotoSize != null || scanPhotoSize != null || scanRectInPhoto != null) {
            if (takePhotoSize != null && scanPhotoSize != null) {
                // 当前照片采集方式
                canvas.drawText(useCameraType, left, top, txt);
                // 照片宽高
                canvas.drawText("Pic:" + takePhotoSize.toString(), left, top + 30, txt);
                // 预览宽高
                canvas.drawText("Pre:" + scanPhotoSize.toString(), left, top + 60, txt);
            }
            if (scanRectInPhoto != null) {
                // 扫描rect
                canvas.drawText(scanRectInPhoto.toString(), left, top + 90, txt);
            }
        } else {
            canvas.drawText("something is null", left, top + 120, txt);
        }
    }

    public void setPreOrPicSize(String useCameraType) {

    }

    /**
     * Stored without posting a redraw, unlike the two size setters below.
     */
    public void setScanRectInPhoto(Rect rect) {
        scanRectInPhoto = rect;
    }

    public void setScanPhotoSize(PhotoSize scanPhotoSize) {
        this.scanPhotoSize = scanPhotoSize;

        postInvalidate();
    }

    public void setTakePhotoSize(PhotoSize takePhotoSize) {
        this.takePhotoSize = takePhotoSize;

        postInvalidate();
    }
    // ------------------------------------------其他绘制 end------------------------------------------


    /**
     * 扫描框宽度在view宽度中的百分比大小(竖屏)
     *
     * @param rectPortraitWidthPercent 默认85
     */
    public void setRectPortraitWidthPercent(int rectPortraitWidthPercent) {
        // The box geometry setters only store the value. The new size is used the next time onDraw
        // recomputes framingRect, for example on the next scan line animation frame.
        this.rectPortraitWidthPercent = rectPortraitWidthPercent;
    }

    /**
     * 扫描框高度在扫描框宽度中的百分比大小(竖屏)
     *
     * @param rectPortraitHeightPercentByWidth 默认63
     */
    public void setRectPortraitHeightPercentByWidth(int rectPortraitHeightPercentByWidth) {
        this.rectPortraitHeightPercentByWidth = rectPortraitHeightPercentByWidth;
    }

    /**
     * 扫描框宽度在view宽度中的百分比大小(横屏)
     *
     * @param rectLandscapeWidthPercent 默认65
     */
    public void setRectLandscapeWidthPercent(int rectLandscapeWidthPercent) {
        this.rectLandscapeWidthPercent = rectLandscapeWidthPercent;
    }

    /**
     * 设置扫描框高度在扫描框宽度中的百分比大小(横屏)
     *
     * @param rectLandscapeHeightPercentByWidth 默认63
     */
    public void setRectLandscapeHeightPercentByWidth(int rectLandscapeHeightPercentByWidth) {
        this.rectLandscapeHeightPercentByWidth = rectLandscapeHeightPercentByWidth;
    }

    /**
     * 设置扫描框中点X在view中的百分比大小
     *
     * @param rectCenterXPercent 默认50
     */
    public void setRectCenterXPercent(int rectCenterXPercent) {
        this.rectCenterXPercent = rectCenterXPercent;
    }

    /**
     * 设置扫描框中点y在view中的百分比大小
     *
     * @param rectCenterYPercent 默认45
     */
    public void setRectCenterYPercent(int rectCenterYPercent) {
        this.rectCenterYPercent = rectCenterYPercent;
    }


    // ------------------------------------------扫描框 start------------------------------------------

    /**
     * 扫描框数据信息
     */
    protected int mFramingWidth;// framing的线宽度
    protected int mFramingColor;// framing的线颜色
    protected int mCornerColor;// framing的四个角线颜色
    protected int mCornerSize;// corner的四个角线宽度
    protected int mCornerLength;// corner的四个角线长度
    protected float mCornerOffset;// corner相对于framing的偏移量
    /**
     * A value of 0 makes drawMaskRects skip the colour bands, leaving the outside area uncovered.
     */
    protected int mMaskColor;// framing部分的遮罩颜色

    /**
     * 扫描框区域外部遮罩
     *
     * @return
     */
    public int getmMaskColor() {
        return mMaskColor;
    }

    /**
     * 扫描框区域外部遮罩
     *
     * @param maskColor 默认#88888888
     */
    public void setmMaskColor(int maskColor) {
        this.mMaskColor = maskColor;
    }

    /**
     * 四角线颜色
     *
     * @return
     */
    public int getmCornerColor() {
        return mCornerColor;
    }

    /**
     * 四角线颜色
     *
     * @param cornerColor 默认黄色
     */
    public void setmCornerColor(int cornerColor) {
        this.mCornerColor = cornerColor;
    }

    /**
     * 四角线长度
     *
     * @return
     */
    public int getmCornerLength() {
        return mCornerLength;
    }

    /**
     * 四角线长度
     *
     * @param cornerLength 默认20dp
     */
    public void setmCornerLength(int cornerLength) {
        this.mCornerLength = cornerLength;
    }

    /**
     * 四角线宽度
     *
     * @return
     */
    public int getmCornerSize() {
        return mCornerSize;
    }

    /**
     * 四角线宽度
     *
     * @param cornerSize 默认3dp
     */
    public void setmCornerSize(int cornerSize) {
        // mCornerOffset is recomputed in the same call so the corner arms stay aligned with the
        // new stroke width.
        this.mCornerSize = cornerSize;
        this.mCornerOffset = cornerSize * 1.0f / 2;
    }

    /**
     * 计算完成后的扫描框位置
     */
    protected Rect framingRect;

    /**
     * 计算完成后的扫描框位置
     * The scan box position after the calculation is complete
     *
     * @return
     */
    public Rect getmFramingRect() {
        // Null before the first onDraw. It is replaced with a new Rect on every draw, so a caller
        // holding an earlier instance does not see later changes.
        return framingRect;
    }

    /**
     * 绘制扫描框外部遮罩
     *
     * @param canvas
     */
    protected void drawMask(Canvas canvas) {
        // With useMaskBitmap false, its default, the colour bands are drawn. With it true but no
        // bitmap set, the bands are drawn as a fallback.
        if (useMaskBitmap) {
            if (maskBitmap == null) {
                // 在使用bitmap遮罩的情况下，没有初始化，就默认遮罩背景绘制
                drawMaskRects(canvas);
            } else {
                drawMaskBitmap(canvas);
            }
        } else {
            drawMaskRects(canvas);
        }
    }

    /**
     * 使用遮罩图片绘制扫描框外部区域，未启用或没有图片时绘制遮罩色
     *
     * @param canvas
     */
    public void drawMaskBitmap(Canvas canvas) {
        // Repeats the fallback check so this public method also works when called directly.
        if (maskBitmap == null || !useMaskBitmap) {
            drawMaskRects(canvas);
            return;
        }

        // 绘制背景图片
        Paint paint = new Paint();
        Point screenResolution = new Point();// 新建一个屏幕分辨率的点对象
        screenResolution.x = canvas.getWidth();// 当前坐标系宽度
        screenResolution.y = canvas.getHeight();// 当前坐标系高度
        // The source rectangle is null, so the whole bitmap is stretched to the canvas size,
        // ignoring its aspect ratio.
        canvas.drawBitmap(maskBitmap, null, new Rect(0, 0, screenResolution.x, screenResolution.y), paint);
        // 清除扫描框区域
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawRect(framingRect, paint);
    }

    /**
     * 用遮罩色绘制扫描框外部的四块区域
     *
     * @param canvas
     */
    protected void drawMaskRects(Canvas canvas) {
        int width, height;
        width = canvas.getWidth();
        height = canvas.getHeight();
        if (mMaskColor != 0) {
            scanPaint.setStyle(Paint.Style.FILL);
            // The four bands tile the canvas around the box. In a 1080x1920 view with box (81,
            // 574, 999, 1153), they cover y 0 to 574 at full width, x 0 to 81 and x 1000 to 1080
            // across the box rows, then y 1154 to 1920; the +1 leaves the box's right column and
            // bottom row uncovered.
            scanPaint.setColor(mMaskColor);
            // top
            canvas.drawRect(0, 0, width, framingRect.top, scanPaint);
            // left
            canvas.drawRect(0, framingRect.top, framingRect.left, framingRect.bottom + 1, scanPaint);
            // right
            canvas.drawRect(framingRect.right + 1, framingRect.top, width, framingRect.bottom + 1, scanPaint);
            // bottom
            canvas.drawRect(0, framingRect.bottom + 1, width, height, scanPaint);
        }
    }

    /**
     * Calculate the scan box
     *
     * @param width
     * @param height
     * @param rectCenterXPercent
     * @param rectCenterYPercent
     * @param rectWidthPercent
     * @param rectHeightPercentByWidth
     * @return rect的坐标
     */
    protected Rect computeFramingRect(int width, int height, float rectCenterXPercent, float rectCenterYPercent, float rectWidthPercent, float rectHeightPercentByWidth) {
        // Any size or percentage of zero or less returns an empty Rect of all zeros rather than
        // null, so the draw helpers can still read its fields.
        Rect rect = new Rect();

        if (width <= 0 || height <= 0
                || rectCenterXPercent <= 0 || rectCenterYPercent <= 0
                || rectWidthPercent <= 0 || rectHeightPercentByWidth <= 0) {
            return rect;
        }

        // 限制宽度，保证扫描框不超出左右边界
        float clampRate, clampWidth, clampHeightByWidth;
        // Horizontal clamp: the box may be at most twice as wide as the distance from its centre
        // to the nearer side edge. A centre at 70% gives clampRate 30, so the width is capped at
        // 60%.
        clampRate = rectCenterXPercent > 50 ? 100 - rectCenterXPercent : rectCenterXPercent;
        clampWidth = clampRate * 2;
        if (rectWidthPercent > clampWidth) {
            rectWidthPercent = clampWidth;
        }
        // 限制高度，保证扫描框不超出上下边界
        clampHeightByWidth = width * rectWidthPercent / 100 * rectHeightPercentByWidth / 100;
        clampRate = rectCenterYPercent > 50 ? 100 - rectCenterYPercent : rectCenterYPercent;
        clampRate *= height;
        if (clampHeightByWidth / 2 > clampRate / 100) {
            rectWidthPercent = clampRate * 2 / 100 / (rectHeightPercentByWidth / 100) / width * 100;
        }
        // Reads the viewWidth and viewHeight fields rather than the parameters, so it relies on
        // onDraw having stored them first. A square view uses the landscape percentages in onDraw
        // but skips this clamp.
        if (viewWidth > viewHeight) {
            // 横屏时高度不超过view高度的90%
            clampRate = height * 0.9f;
            clampHeightByWidth = width * rectWidthPercent / 100 * rectHeightPercentByWidth / 100;
            if (clampHeightByWidth > clampRate) {
                rectWidthPercent = clampRate / (rectHeightPercentByWidth / 100) / width * 100;
            }
        }

        // 计算rect
        rect = buildRect(width, height, rectCenterXPercent, rectCenterYPercent, rectWidthPercent, rectHeightPercentByWidth);
        return rect;
    }

    private Rect buildRect(int width, int height, float rectCenterXPercent, float rectCenterYPercent, float rectWidthPercent, float rectHeightPercentByWidth) {

        Rect rect = new Rect();
        int left, top, right, bottom;
        float widthDistance, heightDistance;
        // 计算实际的中点位置
        float centerX = width * rectCenterXPercent / 100;
        float centerY = height * rectCenterYPercent / 100;
        // 基于中点位置计算和显示widthPercent大小的宽度
        float rectWidth = width * rectWidthPercent / 100;

        // 计算半宽和半高
        widthDistance = rectWidth / 2;
        // The half height comes from the box width, not from the view height.
        heightDistance = rectWidth * rectHeightPercentByWidth / 100 / 2;

        // The int casts truncate toward zero, so top 574.83 becomes 574 and bottom 1153.17 becomes
        // 1153.
        left = (int) (centerX - widthDistance);
        right = (int) (centerX + widthDistance);
        top = (int) (centerY - heightDistance);
        bottom = (int) (centerY + heightDistance);

        // 限制在view范围内
        if (right > width) {
            right = width;
        }
        if (top < 0) {
            top = 0;
        }
        if (bottom > height) {
            bottom = height;
        }
        if (left < 0) {
            left = 0;
        }

        rect.top = top;
        rect.left = left;
        rect.bottom = bottom;
        rect.right = right;
        return rect;
    }


    // -----------------扫描线-----------------

    protected boolean scanLineVisible = false;
    /**
     * Pixels moved per animation frame. Bounce mode flips its sign in place, so the sign holds the
     * current direction between frames.
     */
    protected int scanLineStep = 3;
    /**
     * Milliseconds before the next partial redraw. With 3 px per step this is nominally 600 px per
     * second, but the display frame rate can slow it down.
     */
    protected int scanLineDelay = 5;
    /**
     * Current top of the horizontal bar or icon in view pixels. It starts at 0 and updateScanLine
     * moves it into the box.
     */
    protected float scanLineY;
    protected int scanLineSize = 3;
    protected int scanLineColor = Color.GREEN;
    /**
     * When set and no scanLineBitmap exists, it is drawn instead of the plain bar, and its height
     * (or its width when vertical) replaces scanLineSize in the edge checks.
     */
    protected Bitmap scanLineIcon;


    /**
     * 是否显示扫描线
     *
     * @param visible 默认false
     */
    public void setmIsShowScanLine(boolean visible) {
        scanLineVisible = visible;
    }

    public void setmScanLineSize(int size) {
        scanLineSize = size;
    }

    public void setmScanLineColor(int color) {
        scanLineColor = color;
    }

    public int getmScanLineColor() {
        return scanLineColor;
    }

    public int getmScanLineSize() {
        return scanLineSize;
    }

    /**
     * Moving edge of the revealed scan bitmap: its bottom edge when horizontal, its right edge
     * when vertical.
     */
    protected float scanLineBitmapY, scanLineBitmapX;
    private float scanLineX;
    protected Bitmap scanLineBitmap;
    /**
     * An inset from the box edges applied across the line, not along its direction of travel.
     */
    protected int scanLinePadding;
    /**
     * Bounce reverses the line at the edges, otherwise it jumps back to the start; vertical makes
     * it sweep from left to right instead of top to bottom. Bounce is used only when there is no
     * scan bitmap.
     */
    protected boolean scanLineBounce, scanLineVertical;

    /**
     * Draws the position computed by the previous updateScanLine call, because onDraw calls this
     * method before updating.
     */
    private void drawScanLine(Canvas canvas) {

        if (!scanLineVisible) {
            return;// do nothing
        }

        // Resets alpha, which drawAlignmentLines may have left at 0 on the shared paint.
        scanPaint.setAlpha(255);// 透明度 0为全透明，255为不透明

        if (scanLineVertical) {// 垂直
            if (scanLineBitmap != null) {
                // Vertical bitmap mode draws from the box's left edge to scanLineBitmapX and shows
                // the right-hand slice of the bitmap at one source pixel per view pixel, so the
                // image appears to slide in from the left.
                RectF rectBitmap = new RectF(framingRect.left + mCornerOffset + 0.5f,// left
                        framingRect.top + mCornerOffset + scanLinePadding,  // top
                        scanLineBitmapX,// right
                        framingRect.bottom - mCornerOffset - scanLinePadding); // bottom
                Rect srcs = new Rect((int) (scanLineBitmap.getWidth() - rectBitmap.width()),
                        0,
                        scanLineBitmap.getWidth(),
                        scanLineBitmap.getHeight());
                // When the revealed area is wider than the bitmap, the source starts at 0 and the
                // destination left is pulled in to the right edge minus the bitmap width, so the
                // bitmap is not stretched.
                if (srcs.left < 0) {
                    srcs.left = 0;
                    rectBitmap.left = rectBitmap.right - srcs.width();
                }

                canvas.drawBitmap(scanLineBitmap, //必须是bitmap的资源，图片之类drawable资源不合适
                        srcs,// 裁剪区
                        rectBitmap,// 大小
                        scanPaint);
            } else if (scanLineIcon != null) {
                RectF rectIcon = new RectF(scanLineX,
                        framingRect.top + mCornerOffset + scanLinePadding,
                        scanLineIcon.getWidth() + scanLineX,
                        framingRect.bottom - mCornerOffset - scanLinePadding);
                canvas.drawBitmap(scanLineIcon,
                        null,
                        rectIcon,// 绘制区（左上右下）
                        scanPaint);
            } else {
                scanPaint.setStyle(Paint.Style.FILL);
                scanPaint.setColor(scanLineColor);
                canvas.drawRect(scanLineX,
                        framingRect.top + mCornerOffset + scanLinePadding,
                        scanLineX + scanLineSize,
                        framingRect.bottom - mCornerOffset - scanLinePadding,
                        scanPaint);
            }
        } else {// 水平显示，默认
            if (scanLineBitmap != null) {
                // The destination spans from the box top to scanLineBitmapY, and the source is the
                // bitmap's bottom slice of the same height. A 200 px tall bitmap with a 50 px
                // reveal draws its rows 150 to 200; with a 300 px reveal the source top would be
                // -100, so it is set to 0 and the destination shrinks to the bitmap's 200 px.
                RectF rectBitmap = new RectF(framingRect.left + mCornerOffset + scanLinePadding,// left
                        framingRect.top + mCornerOffset + 0.5f,  // top
                        framingRect.right - mCornerOffset - scanLinePadding,// right
                        scanLineBitmapY); // bottom
                Rect srcs = new Rect(0,
                        (int) (scanLineBitmap.getHeight() - rectBitmap.height()),
                        scanLineBitmap.getWidth(),
                        scanLineBitmap.getHeight());
                if (srcs.top < 0) {
                    srcs.top = 0;
                    rectBitmap.top = rectBitmap.bottom - srcs.height();
                }

                canvas.drawBitmap(scanLineBitmap, //必须是bitmap的资源，图片之类drawable资源不合适
                        srcs,// 裁剪区
                        rectBitmap,// 大小
                        scanPaint);
            } else if (scanLineIcon != null) {
                // The icon is stretched across the box between the padded side edges but keeps its
                // own height.
                RectF rectIcon = new RectF(framingRect.left + mCornerOffset + scanLinePadding,
                        scanLineY,
                        framingRect.right - mCornerOffset - scanLinePadding,
                        scanLineIcon.getHeight() + scanLineY);
                canvas.drawBitmap(scanLineIcon,
                        null,
                        rectIcon,// 绘制区（左上右下）
                        scanPaint);
            } else {
                // Without a bitmap or icon, a plain bar scanLineSize px thick is drawn in
                // scanLineColor.
                scanPaint.setStyle(Paint.Style.FILL);
                scanPaint.setColor(scanLineColor);
                canvas.drawRect(framingRect.left + mCornerOffset + scanLinePadding,
                        scanLineY,
                        framingRect.right - mCornerOffset - scanLinePadding,
                        scanLineY + scanLineSize,
                        scanPaint);
            }
        }
    }

    /**
     * Advances the scan line one step and schedules the next frame, so together with onDraw it
     * forms the animation loop. The loop ends once the line is hidden or the box is null or empty,
     * because then no further redraw is posted from here.
     */
    private void updateScanLine() {

        if (!scanLineVisible) {
            return;// do nothing
        }

        if (framingRect == null) {
            return;
        }

        if (framingRect.height() <= 0 || framingRect.width() <= 0) {
            return;
        }

        if (scanLineVertical) {// 垂直
            if (scanLineBitmap == null) {
                // A line left of the box, such as the starting 0, is moved to the box's left edge
                // before stepping.
                if (scanLineX < framingRect.left) {
                    scanLineX = framingRect.left;
                }
                scanLineX += scanLineStep;

                // 如果 scanLineBitmap 为空，就按照默认值或图标尺寸
                int scanLineYDrawSize = scanLineSize;
                if (scanLineIcon != null) {
                    scanLineYDrawSize = scanLineIcon.getWidth();
                }

                // bounce动画
                if (scanLineBounce) {
                    // 如果超过右边
                    if (scanLineX + scanLineYDrawSize > framingRect.right - mCornerOffset
                            || // 或者 x 小于左边界
                            scanLineX < framingRect.left + mCornerOffset) {
                        // Flipping the step when either edge is crossed sends the line back on the
                        // next frame; it may overshoot by up to one step before turning.
                        scanLineStep = -scanLineStep;
                    }
                } else {
                    if (scanLineX + scanLineYDrawSize > framingRect.right - mCornerOffset) {
                        // Without bounce, the line restarts just inside the left edge once its far
                        // side passes the right edge minus mCornerOffset.
                        scanLineX = framingRect.left + mCornerOffset + 0.5f;
                    }
                }
            } else {
                // Bitmap mode wraps even when bounce is on: the reveal grows to the box's right
                // edge and then restarts.
                scanLineBitmapX += scanLineStep;
                if (scanLineBitmapX > framingRect.right - mCornerOffset) {
                    scanLineBitmapX = framingRect.left + mCornerOffset + 0.5f;
                }
            }
        } else {// 水平显示，默认
            if (scanLineBitmap == null) {
                // With top 574, offset 3.5 and step 3, the first call places Y at 577.5 and then
                // steps it to 580.5. In wrap mode with a 3 px bar, Y resets to 578 once Y + 3
                // exceeds 1149.5.
                if (scanLineY < framingRect.top) {
                    scanLineY = framingRect.top + mCornerOffset;
                }
                scanLineY += scanLineStep;

                // 如果 scanLineBitmap 为空，就按照默认值或图标尺寸
                int scanLineYDrawSize = scanLineSize;
                if (scanLineIcon != null) {
                    scanLineYDrawSize = scanLineIcon.getHeight();
                }

                // bounce动画
                if (scanLineBounce) {
                    // 如果 y 大于下边界
                    if (scanLineY + scanLineYDrawSize > framingRect.bottom - mCornerOffset
                            ||// 或者 y 小于上边界
                            scanLineY < framingRect.top + mCornerOffset) {
                        scanLineStep = -scanLineStep;
                    }

                } else {
                    if (scanLineY + scanLineYDrawSize > framingRect.bottom - mCornerOffset) {
                        scanLineY = framingRect.top + mCornerOffset + 0.5f;
                    }
                }
            } else {
                // Unlike vertical bitmap mode, this also pulls the reveal edge back into the box
                // when it lies above it.
                if (scanLineBitmapY < framingRect.top + mCornerOffset) {
                    scanLineBitmapY = framingRect.top + mCornerOffset + 0.5f;
                }
                scanLineBitmapY += scanLineStep;
                if (scanLineBitmapY > framingRect.bottom - mCornerOffset) {
                    scanLineBitmapY = framingRect.top + mCornerOffset + 0.5f;
                }
            }
        }
        // 通知当前为脏数据，宽度必须大于0
        postInvalidateDelayed(scanLineDelay,
                framingRect.left,
                framingRect.top,
                framingRect.right,
                framingRect.bottom);
    }

    // ------------------------------------------绘制功能 start------------------------------------------

    /**
     * 绘制主要内容
     *
     * @param canvas 画布
     */
    @Override
    @SuppressLint("DrawAllocation")
    public void onDraw(Canvas canvas) {
        /**
         * 1、基本信息
         */
        int mWidth = this.getWidth();
        // The size is read on every draw, so rotation or resizing is picked up without extra
        // hooks. A view taller than it is wide uses the portrait percentages; any other shape,
        // including a square, uses the landscape ones.
        int mHeight = this.getHeight();
        // Stored before computeFramingRect because that method reads these fields for its
        // landscape clamp.
        viewWidth = mWidth;
        viewHeight = mHeight;
        int widthPercent = mHeight > mWidth ? rectPortraitWidthPercent : rectLandscapeWidthPercent;
        int widthRatio = mHeight > mWidth ? rectPortraitHeightPercentByWidth : rectLandscapeHeightPercentByWidth;
        // framingRect is rebuilt each frame and must be set before the helpers below, all of which
        // read it.
        framingRect = computeFramingRect(mWidth, mHeight, rectCenterXPercent, rectCenterYPercent, widthPercent, widthRatio);

        /**
         * 2、绘制背景
         */
        drawMask(canvas);

        /**
         * 3、绘制扫描框
         */
        drawFraming(canvas);
        // The border and corners are drawn after the mask so they sit on top of it; in bitmap mask
        // mode the box area has already been cleared.
        drawCorners(canvas);

        /**
         * 4、绘制功能性内容
         */
        drawAlignmentLines(canvas);// 中线
        // drawTipText uses its own tipPaint, so the scanPaint changes above do not affect the text
        // colour.
        drawTipText(canvas);// 提示语
        drawTipBitmap(canvas);// 提示语文字提示图片
        drawScanLine(canvas);// 扫描线
        // Called after drawing, so the new position appears on the next frame, which this call
        // also schedules.
        updateScanLine();

        /**
         * 5、其他
         */
        drawVersionTip(canvas);// 版本提示语
        drawDebugInfo(canvas);// 调试信息
        // Drawn last because it scales the canvas for the rest of this draw.
        drawDecodeBitmap(canvas);// 上次解码bitmap
    }

    protected void drawVersionTip(Canvas canvas) {
        if (!showVersionTip) {
            return;
        }

        TextPaint txt = new TextPaint();
        txt.setAntiAlias(true);
        txt.setTextSize(30);
        txt.setColor(Color.RED);
        // A raw 30 px text size and fixed offsets place the notice inside the box, 15 px from its
        // left edge and 20 px above its bottom.
        canvas.drawText("当前为测试版本请勿上线（正式版自动隐藏）", framingRect.left + 15, framingRect.bottom - 20, txt);
    }

    // ------------------------------------------绘制功能 end------------------------------------------

    // ------------------------------------------工具函数 start------------------------------------------

    /**
     * dip转为PX
     *
     * @param context
     * @param dipValue
     * @return
     */
    public int dpToPx(Context context, float dipValue) {
        // Truncates instead of rounding: 20 dp at a density of 2.625 is 52.5, which becomes 52 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dipValue, context.getResources().getDisplayMetrics());
    }

    /**
     * sp转为PX
     *
     * @param context
     * @param spValue
     * @return
     */
    public int spToPx(Context context, float spValue) {
        // Truncates the same way, and the result also follows the user's font size setting.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                spValue, context.getResources().getDisplayMetrics());
    }

    // ------------------------------------------工具函数 end------------------------------------------

    // ------------------------------------------公共接口 start------------------------------------------

    /**
     * 设置显示哪些中线
     *
     * @param alignment 按位组合：1 顶部，2 左侧，4 底部，8 右侧
     */
    public void setAlignmentLine(int alignment) {
        int mask;
        // Bit 1 is top, 2 left, 4 bottom and 8 right. Each comparison is true only when its own
        // bit is set, so 5 shows top and bottom, 15 shows all four, and other bits are ignored.
        final int[] FLAGS = new int[]{
                1, // TOP
                1 << 1, // LEFT
                1 << 2, // BOTTOM
                1 << 3,// RIGHT
                1 << 4};
        mask = 1;
        this.showAlignmentTop = (alignment & FLAGS[0]) == mask;
        mask = 1 << 1;
        this.showAlignmentLeft = (alignment & FLAGS[1]) == mask;
        mask = 1 << 2;
        this.showAlignmentBottom = (alignment & FLAGS[2]) == mask;
        mask = 1 << 3;
        this.showAlignmentRight = (alignment & FLAGS[3]) == mask;
        // A redraw is posted so the change appears without waiting for the animation.
        postInvalidate();
    }

    // ------------------------------------------中线 start------------------------------------------

    /**
     * 是否显示中线
     */
    protected boolean mIsShowAlignmentLine;

    /**
     * 中线颜色
     */
    protected int mAlignmentColor;

    /**
     * 扫描框中线宽度
     */
    protected int mAlignmentWidth;

    /**
     * 是否显示中线
     *
     * @param isShow
     */
    public void setmIsShowAlignmentLine(boolean isShow) {
        // Switches all four side lines off or on as a group; a single side still needs its bit
        // from setAlignmentLine.
        this.mIsShowAlignmentLine = isShow;
    }

    /**
     * 设置中线颜色
     *
     * @param alignmentColor
     */
    public void setmAlignmentColor(int alignmentColor) {
        this.mAlignmentColor = alignmentColor;
    }

    /**
     * 获取中线颜色
     *
     * @return
     */
    public int getmAlignmentColor() {
        return mAlignmentColor;
    }

    /**
     * 获取中线宽度
     *
     * @return
     */
    public int getmAlignmentWidth() {
        return mAlignmentWidth;
    }

    /**
     * 设置中线宽度
     *
     * @param alignmentWidth
     */
    public void setmAlignmentWidth(int alignmentWidth) {
        this.mAlignmentWidth = alignmentWidth;
    }

    /**
     * 设置提示文字字号
     *
     * @param tipTextSize 字号
     */
    public void setmTipTextSize(int tipTextSize) {
        this.mTipTextSize = tipTextSize;
        // The paint size is updated and the cached layout dropped, so line breaks are recomputed
        // for the new size.
        tipPaint.setTextSize(tipTextSize);
        tipLayout = null;
    }

    // ------------------------------------------中线 end------------------------------------------

    protected void drawTipText(Canvas canvas) {
        if (TextUtils.isEmpty(tipText)) {
            return;
        }
        // Built lazily at the full canvas width with centred alignment, so long text wraps across
        // the whole view rather than the box width.
        if (tipLayout == null) {
            tipLayout = new StaticLayout(tipText,
                    tipPaint,
                    canvas.getWidth(),
                    Layout.Alignment.ALIGN_CENTER,
                    1.0f, 0.0f, true);
        }
        // save and restore undo the translate, so the later helpers draw in view coordinates
        // again.
        canvas.save();
        int tipTop = 12;

        // Places the text 12 px above the box; if it would then start above the view, it goes 12
        // px below the box top, inside the box. A box top of 574 with a 60 px layout gives y 502,
        // while a box top of 40 gives -32, so y becomes 52.
        int startY = framingRect.top - tipTop - tipLayout.getHeight();
        canvas.translate(0, startY < 0 ? framingRect.top + tipTop : startY);
        tipLayout.draw(canvas);
        canvas.restore();
    }

    public void drawTipBitmap(Canvas canvas) {
        if (tipBitmap == null) {
            return;
        }
        if (framingRect == null) {

            return;
        }

        Paint paint = new Paint();

        // Stretched to fill the box exactly, ignoring the bitmap's aspect ratio.
        canvas.drawBitmap(tipBitmap, //必须是bitmap的资源，图片之类drawable资源不合适
                null,// 裁剪区
                new Rect(framingRect.left, framingRect.top, framingRect.right, framingRect.bottom),// 大小
                paint);
    }

    public void setmTipTextColor(int color) {
        mTipTextColor = color;
        // Replaces the red or white set by setDetectTip until setDetectTip is called again; no
        // redraw is posted.
        tipPaint.setColor(color);
    }

    /**
     * 获取扫描文字颜色
     *
     * @return
     */
    public int getmTipTextColor() {
        return mTipTextColor;
    }

    /**
     * 获取扫描文字尺寸
     *
     * @return
     */
    public int getmTipTextSize() {
        return mTipTextSize;
    }


}
