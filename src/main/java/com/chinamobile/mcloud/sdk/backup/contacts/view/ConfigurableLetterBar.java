/*
 * Draws a vertical index of caller-supplied labels in equal-height cells. It maps each touch to
 * the label under the finger and reports start, move and end to the listener inherited from
 * TouchView.
 */
package com.chinamobile.mcloud.sdk.backup.contacts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 右侧字母索引条，字母由调用方设置
 */
public class ConfigurableLetterBar extends TouchView {

    private final List<String> mWords = new ArrayList<String>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ConfigurableLetterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.DKGRAY);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(28);
    }

    /**
     * Copies the given labels and redraws the bar.
     */
    public void setWords(List<String> words) {
        mWords.clear();
        mWords.addAll(words);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mWords.isEmpty()) {
            return;
        }
        // Each label gets height divided by count pixels; for example, 260 px with 26 labels gives
        // 10 px per cell.
        float cell = getHeight() / (float) mWords.size();
        for (int i = 0; i < mWords.size(); i++) {
            // The baseline sits at the cell center plus a third of the text size, which roughly
            // centers the glyphs vertically.
            canvas.drawText(mWords.get(i), getWidth() / 2f, cell * i + cell / 2 + mPaint.getTextSize() / 3, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without labels, a listener or a measured height, touches fall back to default handling.
        if (mWords.isEmpty() || mListener == null || getHeight() == 0) {
            return super.onTouchEvent(event);
        }
        // Scales touch y to a cell index; for example, y 95 on a 260 px bar with 26 labels gives
        // 9.5, truncated to 9.
        int index = (int) (event.getY() / getHeight() * mWords.size());
        // Clamped, so a drag above or below the bar still reports the first or last label.
        String word = mWords.get(Math.max(0, Math.min(mWords.size() - 1, index)));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mListener.onTouchLeterStart(word);
                break;
            case MotionEvent.ACTION_MOVE:
                mListener.onTouchLeterMove(word);
                break;
            // Any other action, including UP and CANCEL, ends the touch.
            default:
                mListener.onTouchLeterEnd(word);
                break;
        }
        return true;
    }
}
