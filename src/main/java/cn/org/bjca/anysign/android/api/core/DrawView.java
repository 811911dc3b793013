/*
 * Every touch sample is drawn as a straight segment into an offscreen bitmap that onDraw copies to
 * the screen, appended to the point string, and added to a bounding box. A pen lift posts a
 * delayed pause report that any new touch cancels; getFixedBitmap crops the bitmap to the box and
 * clearDrawing resets it all.
 */
package cn.org.bjca.anysign.android.api.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import cn.org.bjca.anysign.Interface.OnInputTimeUpListener;

/**
 * 书写区：记录笔迹（点串 "x,y," 各笔之间以 "-1,0," 分隔），抬笔停顿后通知 OnInputTimeUpListener
 */
class DrawView extends View {

    /**
     * Milliseconds after a lift before the pause is reported.
     */
    private static final long INPUT_INTERVAL = 800;
    /** 有未处理的笔迹 */
    boolean isDrawn;
    /** 正在书写（笔未抬起） */
    boolean isWriting;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF corners = new RectF();
    private StringBuilder points = new StringBuilder();
    private Bitmap buffer;
    private Canvas bufferCanvas;
    private boolean empty = true;
    private boolean hasStrokes;
    private float lastX;
    private float lastY;
    Bitmap fixedBitmap;
    private OnInputTimeUpListener inputTimeUpListener;
    private final Runnable timeUp = new Runnable() {
        @Override
        public void run() {
            if (inputTimeUpListener != null) {
                inputTimeUpListener.onInputTimeUp();
            }
        }
    };

    DrawView(Context context, SignatureConfig config) {
        super(context);
        paint.setColor(config.penColor);
        paint.setStrokeWidth(config.lineMax);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        setBackgroundColor(Color.WHITE);
    }

    void setOnInputTimeUpListener(OnInputTimeUpListener listener) {
        this.inputTimeUpListener = listener;
    }

    private void ensureBuffer() {
        // Before layout the size is 0, so a 600 by 400 buffer is used; a later size change
        // replaces the buffer, dropping what was drawn on it.
        int w = getWidth() > 0 ? getWidth() : 600;
        int h = getHeight() > 0 ? getHeight() : 400;
        if (buffer == null || buffer.getWidth() != w || buffer.getHeight() != h) {
            buffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bufferCanvas = new Canvas(buffer);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ensureBuffer();
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Cancels a pending pause report, so strokes written in quick succession yield one
                // report after the last.
                removeCallbacks(timeUp);
                isWriting = true;
                path.moveTo(x, y);
                include(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                // Each move draws a straight segment from the previous sample; lastX and lastY are
                // updated only at the end of the method, after this use.
                bufferCanvas.drawLine(lastX, lastY, x, y, paint);
                include(x, y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                bufferCanvas.drawLine(lastX, lastY, x, y, paint);
                include(x, y);
                // A tap with down and up at (10.7, 20.2) appends "10,20,10,20,-1,0,": coordinates
                // are truncated to ints and the up repeats the down point.
                points.append("-1,0,");
                isWriting = false;
                isDrawn = true;
                hasStrokes = true;
                postDelayed(timeUp, INPUT_INTERVAL);
                break;
            default:
                // Other actions, such as extra pointers, are not consumed and leave the last
                // position untouched.
                return false;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    private void include(float x, float y) {
        points.append((int) x).append(',').append((int) y).append(',');
        if (empty) {
            corners.set(x, y, x, y);
            empty = false;
        } else {
            corners.union(x, y);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (buffer != null) {
            canvas.drawBitmap(buffer, 0, 0, null);
        }
    }

    boolean hasStrokes() {
        return hasStrokes;
    }

    /**
     * 当前笔迹外框内的图像
     */
    Bitmap getFixedBitmap() {
        int pad = (int) paint.getStrokeWidth();
        // Pads the stroke box by the pen width and clamps it to the buffer; corners
        // (50,60)-(150,90) with width 4 crop to left 46, top 56, right 155, bottom 95, a 109 by 39
        // image.
        int left = Math.max(0, (int) corners.left - pad);
        int top = Math.max(0, (int) corners.top - pad);
        int right = Math.min(buffer.getWidth(), (int) corners.right + pad + 1);
        int bottom = Math.min(buffer.getHeight(), (int) corners.bottom + pad + 1);
        fixedBitmap = Bitmap.createBitmap(buffer, left, top, right - left, bottom - top);
        return fixedBitmap;
    }

    void resetCorners() {
        // Only marks the box empty; the next sample restarts it at that point, while the bitmap
        // and points stay.
        empty = true;
    }

    StringBuilder getStrings() {
        return points;
    }

    void clearDrawing() {
        removeCallbacks(timeUp);
        if (buffer != null) {
            buffer.eraseColor(Color.TRANSPARENT);
        }
        path.reset();
        // A new builder rather than clearing the old one, so a builder already handed out by
        // getStrings keeps its content.
        points = new StringBuilder();
        empty = true;
        hasStrokes = false;
        isDrawn = false;
        invalidate();
    }
}
