/*
 * Builds the whole dialog in its constructor and holds the state that PadController,
 * RecognitionHandler, ResultHandler and the touch and timer listeners are given through this
 * reference. An empty inputText (maxLength 0) adds only the drawing pad and a button bar. That bar
 * uses PadButtonTouchListener when recognition is on, or DrawButtonTouchListener with an extra
 * eraser otherwise. Non-empty text stacks a prompt, the SignatureEditText, a status line, a
 * preview image and the pad. Its buttons then depend on the screen's smallest width: below 600 dp,
 * backspace plus text buttons; otherwise image buttons all served by one
 * DeleteButtonTouchListener. cropBitmap and refreshSpans serve the per-character path.
 */
package cn.org.bjca.anysign.android.api.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import cn.org.bjca.anysign.core.UI.BJCAAnySignTaggedImageSpan;

/**
 * 手写签名输入。inputText 为空时是签名板（整块书写，确定后得到签名图片）；
 * 否则逐字书写 inputText（每写一字停顿后收入输入框，可开启笔迹识别），全部写完后确定。
 * 结果图片在 finalBitmap。
 */
public class SignatureInputView extends Dialog {

    /** 输入框内每个字的显示大小 */
    public static final int OUTPUT_WIDTH = 60;
    /**
     * The same size is used for the preview ImageView in the per-character layout.
     */
    public static final int OUTPUT_HEIGHT = 60;

    /**
     * Caller's hook for the dialog's outcome, kept in the callback field.
     */
    public interface Callback {
        void onConfirm();

        void onCancel();
    }

    final Context context;
    final SignatureConfig config;
    final CharSequence inputText;
    /**
     * Length of inputText. 0 selects the signature-pad layout.
     */
    final int maxLength;
    final Callback callback;
    final DrawView drawView;
    final ButtonImages buttonImages;
    final PadController padController;
    final RecognitionHandler recognitionHandler;
    final ResultHandler resultHandler;
    /**
     * Collected per-character images. PadController.finish casts every entry to Bitmap when
     * joining them, and a non-empty list alone makes hasSignature true.
     */
    final ArrayList<Object> characterList = new ArrayList<Object>();
    /**
     * Per-character image size from config, truncated toward zero, so 150.9 becomes 150.
     */
    final int fieldWidth;
    final int fieldHeight;
    final boolean showPreview;
    /**
     * textEditor, statusText, messageText and previewListener are created only in the
     * per-character layout and stay null on the signature pad.
     */
    SignatureEditText textEditor;
    TextView statusText;
    TextView messageText;
    PreviewListener previewListener;
    boolean isSubmitted;
    boolean isConfirmed;
    boolean isRecognizing;
    int errorCount;
    String recognitionResult = "";
    /**
     * Result image written by PadController.finish. It is null before that.
     */
    public Bitmap finalBitmap;

    public SignatureInputView(Context context, String inputText, SignatureConfig config, Callback callback) {
        super(context);
        this.context = context;
        this.config = config;
        // A null inputText becomes empty, which selects the signature-pad layout.
        this.inputText = inputText == null ? "" : inputText;
        this.maxLength = this.inputText.length();
        this.callback = callback;
        this.fieldWidth = (int) config.single_width;
        this.fieldHeight = (int) config.single_height;
        this.showPreview = config.showPreview;
        drawView = new DrawView(context, config);
        buttonImages = new ButtonImages(drawView);
        padController = new PadController(this);
        recognitionHandler = new RecognitionHandler(this);
        resultHandler = new ResultHandler(this);
        // requestWindowFeature must run before setContentView, which is why setContentView comes
        // at the very end of the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside touches do not dismiss the dialog. Closing is left to the
        // button listeners.
        setCancelable(false);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER);
        if (maxLength == 0) {
            // Height 0 with weight 1 gives the pad all vertical space the other children leave.
            root.addView(drawView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
            ImageButton cancel = imageButton(bar, "取消", buttonImages.getCancel());
            // With recognition on, the pad gets no eraser button, only cancel and OK.
            if (config.isdistinguish) {
                ImageButton ok = imageButton(bar, "确定", buttonImages.getOK());
                PadButtonTouchListener listener = new PadButtonTouchListener(this, ok, cancel);
                ok.setOnTouchListener(listener);
                cancel.setOnTouchListener(listener);
            } else {
                ImageButton eraser = imageButton(bar, "清除", buttonImages.getEraser());
                ImageButton ok = imageButton(bar, "确定", buttonImages.getOK());
                DrawButtonTouchListener listener = new DrawButtonTouchListener(this, ok, eraser, cancel);
                ok.setOnTouchListener(listener);
                eraser.setOnTouchListener(listener);
                cancel.setOnTouchListener(listener);
            }
        } else {
            messageText = new TextView(context);
            messageText.setTextColor(Color.BLACK);
            messageText.setText("请逐字书写：" + inputText);
            root.addView(messageText);
            textEditor = new SignatureEditText(context);
            textEditor.setMyTextChangeListener(new TextChangeListener(this));
            root.addView(textEditor);
            statusText = new TextView(context);
            statusText.setTextColor(Color.DKGRAY);
            root.addView(statusText);
            // Declared final so the anonymous PreviewListener below can capture it.
            final ImageView preview = new ImageView(context);
            root.addView(preview, new LinearLayout.LayoutParams(OUTPUT_WIDTH, OUTPUT_HEIGHT));
            previewListener = new PreviewListener() {
                @Override
                public void updatePreview(Bitmap bitmap) {
                    preview.setImageBitmap(bitmap);
                }

                @Override
                public void clearPreview() {
                    preview.setImageDrawable(null);
                }
            };
            root.addView(drawView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
            // The smallest width under 600 dp gets the phone layout with PhoneInputTimeUpListener.
            // Wider screens get InputTimeUpListener.
            if (context.getResources().getConfiguration().smallestScreenWidthDp < 600) {
                drawView.setOnInputTimeUpListener(new PhoneInputTimeUpListener(this));
                ImageButton back = imageButton(bar, "退格", buttonImages.getDelete());
                back.setOnTouchListener(new BackspaceTouchListener(this, back));
                Button cancel = textButton(bar, "取消");
                Button confirm = textButton(bar, "确定");
                ConfirmCancelClickListener listener = new ConfirmCancelClickListener(this, confirm, cancel);
                confirm.setOnClickListener(listener);
                cancel.setOnClickListener(listener);
            } else {
                drawView.setOnInputTimeUpListener(new InputTimeUpListener(this));
                ImageButton delete = imageButton(bar, "删除", buttonImages.getDelete());
                ImageButton cancel = imageButton(bar, "取消", buttonImages.getCancel());
                ImageButton ok = imageButton(bar, "确定", buttonImages.getOK());
                DeleteButtonTouchListener listener = new DeleteButtonTouchListener(this, ok, cancel, delete, bar);
                // The bar itself also receives the listener, so touches on empty bar space reach
                // DeleteButtonTouchListener too.
                for (View v : new View[]{ok, cancel, delete, bar}) {
                    v.setOnTouchListener(listener);
                }
            }
        }
        // The bar is added last, so it sits below the pad in both layouts.
        root.addView(bar);
        setContentView(root);
    }

    /**
     * Uses the drawable as background and draws the word in white, size 32, on a 120×60 label
     * bitmap, centered at x 60 with its baseline at y 42. The word is also set as the content
     * description.
     */
    private ImageButton imageButton(LinearLayout bar, String word, android.graphics.drawable.Drawable background) {
        ImageButton button = new ImageButton(context);
        button.setBackground(background);
        button.setContentDescription(word);
        Bitmap label = Bitmap.createBitmap(120, 60, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(32);
        paint.setTextAlign(Paint.Align.CENTER);
        new Canvas(label).drawText(word, 60, 42, paint);
        button.setImageBitmap(label);
        bar.addView(button);
        return button;
    }

    private Button textButton(LinearLayout bar, String word) {
        Button button = new Button(context);
        button.setText(word);
        bar.addView(button);
        return button;
    }

    /**
     * 图片归一化：把最近一次取得的笔迹图像等比缩放、居中放入 outWidth × outHeight
     */
    Bitmap cropBitmap(int width, int height, int outWidth, int outHeight) {
        // Reads drawView.fixedBitmap directly, so that bitmap must already be filled. width and
        // height are the size to fit, and the whole source is stretched into the computed
        // rectangle.
        Bitmap source = drawView.fixedBitmap;
        if (source == null || width <= 0 || height <= 0) {
            return null;
        }
        // Scale by the tighter axis. Fitting 300×150 into 150×150 gives scale 0.5, so w is 150 and
        // h is 75, drawn at left 0 and top 37.
        float scale = Math.min(outWidth / (float) width, outHeight / (float) height);
        // Rounding can reach 0 for very thin strokes, so each side is kept at least 1.
        int w = Math.max(1, Math.round(width * scale));
        int h = Math.max(1, Math.round(height * scale));
        Bitmap out = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        int left = (outWidth - w) / 2;
        int top = (outHeight - h) / 2;
        new Canvas(out).drawBitmap(source, null, new Rect(left, top, left + w, top + h), null);
        return out;
    }

    /**
     * 按在输入框中的位置重排各字的序号
     */
    void refreshSpans() {
        Editable editable = textEditor.getEditableText();
        for (BJCAAnySignTaggedImageSpan span : editable.getSpans(0, editable.length(), BJCAAnySignTaggedImageSpan.class)) {
            // Tag is the span's raw start offset divided by 4, so a span starting at 8 gets tag 2.
            // Line breaks before it count in that offset.
            span.tag = editable.getSpanStart(span) / 4;
        }
    }

    public boolean isConfirmed() {
        return isConfirmed;
    }
}
