package com.lanmenix.qr;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lanmenix.camera.CameraManager;

import app.callback.RefreshListener;

/**
 * 扫码取景框: darkens the screen around the framing square and draws the flash light switch
 * under it; a tap on the switch asks the listener to turn the light on or off.
 */
public final class ViewfinderView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CameraManager cameraManager;
    private RefreshListener lightListener;
    private boolean flashOn;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    public void setOnCameraLightClickedListener(RefreshListener listener) {
        this.lightListener = listener;
    }

    public void setFlashStatus(boolean isOpen) {
        flashOn = isOpen;
        invalidate();
    }

    /** Draws the frame anew (a new scan starts). */
    public void drawViewfinder() {
        invalidate();
    }

    public void close() {
        lightListener = null;
        cameraManager = null;
    }

    private Rect lightRect(Rect frame) {
        int size = frame.width() / 5;
        int left = frame.centerX() - size / 2;
        return new Rect(left, frame.bottom + size / 2, left + size, frame.bottom + size * 3 / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cameraManager == null) {
            return;
        }
        Rect frame = cameraManager.getFramingRect();
        paint.setColor(0x60000000);
        canvas.drawRect(0, 0, getWidth(), frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), paint);
        paint.setColor(flashOn ? Color.YELLOW : Color.WHITE);
        canvas.drawOval(lightRect(frame).left, lightRect(frame).top, lightRect(frame).right, lightRect(frame).bottom, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && cameraManager != null && lightListener != null
                && lightRect(cameraManager.getFramingRect()).contains((int) event.getX(), (int) event.getY())) {
            lightListener.refreshFlashStatus();
            return true;
        }
        return true;
    }
}
