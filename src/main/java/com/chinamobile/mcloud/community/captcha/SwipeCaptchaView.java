/*
 * Local slider captcha. createCaptcha picks a random gap, renders the current background into a
 * bitmap and crops the piece at the gap. setCurrentSwipeValue moves the piece horizontally, and
 * onDraw darkens the gap. matchCaptcha checks whether the piece's x lies within TOLERANCE pixels
 * of the gap's x. An image and a laid-out nonzero size must exist before createCaptcha; otherwise
 * no piece is cut and only the gap is drawn.
 */
package com.chinamobile.mcloud.community.captcha;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.Random;

/**
 * 本地滑块验证：在背景图上随机挖一个缺口，滑块随拖动值横向移动，松手时与缺口对齐即通过
 */
public class SwipeCaptchaView extends AppCompatImageView {
    /** 对齐的允许误差（像素） */
    private static final int TOLERANCE = 10;
    private final Random random = new Random();
    private final Paint gapPaint = new Paint();
    private final Paint piecePaint = new Paint();
    private int pieceSize;
    /**
     * -1 means no captcha has been created yet. onDraw then adds nothing, and matchCaptcha always
     * reports failure.
     */
    private int gapX = -1;
    private int gapY;
    private int swipeValue;
    private Bitmap piece;
    private OnCaptchaMatchCallback callback;

    public SwipeCaptchaView(Context context) {
        this(context, null);
    }

    public SwipeCaptchaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 40 dp converted to pixels, e.g. 80 px at density 2.
        pieceSize = (int) (40 * getResources().getDisplayMetrics().density);
        gapPaint.setColor(Color.argb(160, 0, 0, 0));
        piecePaint.setFilterBitmap(true);
        setScaleType(ScaleType.FIT_XY);
    }

    public void setOnCaptchaMatchCallback(OnCaptchaMatchCallback callback) {
        this.callback = callback;
    }

    /** 生成缺口，并从当前背景中截出滑块 */
    public void createCaptcha() {
        int w = Math.max(getWidth(), pieceSize * 3);
        int h = Math.max(getHeight(), pieceSize + 2);
        // Keeps the gap at least one piece width from the left edge and fully inside the view.
        // With piece 80 and width 600, w is 600 and gapX falls in 80..519, so the gap's right edge
        // reaches at most 599.
        gapX = pieceSize + random.nextInt(Math.max(1, w - 2 * pieceSize));
        gapY = random.nextInt(Math.max(1, h - pieceSize));
        swipeValue = 0;
        piece = null;
        Drawable d = getDrawable();
        if (d != null && getWidth() > 0 && getHeight() > 0) {
            Bitmap all = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(all);
            d.setBounds(0, 0, getWidth(), getHeight());
            d.draw(c);
            // The crop origin is clamped so the piece rectangle stays within the real view size
            // even when w or h were raised to their minimums above.
            piece = Bitmap.createBitmap(all, Math.min(gapX, getWidth() - pieceSize), Math.min(gapY, getHeight() - pieceSize), pieceSize, pieceSize);
        }
        invalidate();
    }

    public int getMaxSwipeValue() {
        // Uses the same width floor as createCaptcha. Width 600 with piece 80 gives 520, so every
        // possible gapX (at most 519) can be reached.
        return Math.max(getWidth(), pieceSize * 3) - pieceSize;
    }

    public void setCurrentSwipeValue(int value) {
        swipeValue = value;
        invalidate();
    }

    /** 松手时校验 */
    public void matchCaptcha() {
        if (callback == null) {
            return;
        }
        // Example: with gapX 300, swipe values from 290 to 310 succeed.
        if (gapX >= 0 && Math.abs(swipeValue - gapX) <= TOLERANCE) {
            callback.matchSuccess(this);
        } else {
            callback.matchFailed(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (gapX < 0) {
            return;
        }
        canvas.drawRect(gapX, gapY, gapX + pieceSize, gapY + pieceSize, gapPaint);
        if (piece != null) {
            canvas.drawBitmap(piece, swipeValue, gapY, piecePaint);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Wrapping the bitmap in a drawable keeps getDrawable non-null, which createCaptcha
        // requires before it renders the background.
        super.setImageDrawable(new BitmapDrawable(getResources(), bm));
    }

    public interface OnCaptchaMatchCallback {
        void matchSuccess(SwipeCaptchaView swipeCaptchaView);

        void matchFailed(SwipeCaptchaView swipeCaptchaView);
    }
}
