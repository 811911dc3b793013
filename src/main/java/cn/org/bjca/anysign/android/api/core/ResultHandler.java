/*
 * Turns the outcome of handwriting checking into editor actions or prompts. Message 1 (accepted)
 * repeats the field-limit test: it sends message 4 when the field is full, and otherwise crops the
 * drawing into output-size and field-size bitmaps and forwards them as message 1. Message 2
 * reports no network, and message 3 shows recognitionResult or the configured error text. Both
 * clear isRecognizing and the drawing.
 */
package cn.org.bjca.anysign.android.api.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

class ResultHandler extends Handler {
    final SignatureInputView owner;
    ResultHandler(SignatureInputView c) {
        this.owner=c;
    }

    public void handleMessage(android.os.Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:  // 检测完成
                owner.drawView.isDrawn = false;
                // This is the same cursor-or-text entry count as in the timer listeners; a full
                // field gets message 4 instead of an insert.
                if (owner.textEditor.getSelectionStartWithoutLineBreak() / 4 >= owner.maxLength
                        ||owner.textEditor.getEditableWithoutLineBreak().length()/4>= owner.maxLength) {
                    Message message = owner.recognitionHandler.obtainMessage();
                    message.what = 4;
                    owner.recognitionHandler.sendMessage(message);
                } else {
                    Bitmap normalizeBitmap = null;
                    Bitmap fixedBitmap = null;
                    try {
                        fixedBitmap = owner.drawView.getFixedBitmap();
                    } catch (Throwable e) {
                        return;
                    }
                    owner.drawView.resetCorners();
                    normalizeBitmap = owner.cropBitmap(fixedBitmap.getWidth(), fixedBitmap.getHeight(), SignatureInputView.OUTPUT_WIDTH, SignatureInputView.OUTPUT_HEIGHT);// 图片归一化
                    Bitmap normalizeOldBI =owner.cropBitmap(fixedBitmap.getWidth(), fixedBitmap.getHeight(), owner.fieldWidth, owner.fieldHeight);// 图片归一化
                    List bitmaps = new ArrayList();
                    bitmaps.add(normalizeBitmap);
                    bitmaps.add(normalizeOldBI);
                    if (owner.config.isdistinguish) {
                        // An accepted check resets errorCount, so the budget compared with
                        // ocrErrorTime counts consecutive failed checks.
                        owner.errorCount = 0;
                    }
                    Message msg2 = owner.recognitionHandler.obtainMessage();
                    msg2.what = 1;
                    msg2.obj = bitmaps;
                    owner.recognitionHandler.sendMessage(msg2);
                }
                break;
            case 2:  // 无可用网络
                owner.isRecognizing = false;
                Toast.makeText(owner.context.getApplicationContext(), "当前没有可用网络无法识别！", Toast.LENGTH_LONG).show();
                if (owner.drawView != null)
                    owner.drawView.clearDrawing();
                break;
            case 3:// 提示信息
                owner.isRecognizing = false;
                Toast toast = null;
                // A result of "-1" counts toward errorCount, which the timer listeners compare
                // with ocrErrorTime - 1. Any other result string is shown to the user as it is.
                if (owner.recognitionResult.equals("-1")) {
                    owner.errorCount++;
                    // An empty distinguishErrorText suppresses the toast, but the failure has
                    // already been counted.
                    if (!owner.config.distinguishErrorText.equals("")) {
                        toast = Toast.makeText(owner.context.getApplicationContext(), owner.config.distinguishErrorText, Toast.LENGTH_LONG);
                        toast.show();
                    }
                } else {
                    Context ctx = owner.context.getApplicationContext();
                    toast = Toast.makeText(ctx, owner.recognitionResult, Toast.LENGTH_SHORT);
                    toast.show();
                }

                if (owner.drawView != null)
                    owner.drawView.clearDrawing();
                break;
            default:
                break;
        }
    }
}
