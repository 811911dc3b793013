/*
 * Signature-pad logic that keeps no state of its own. It reads and writes the owner view's
 * drawView, characterList, inputText, config and finalBitmap. A failed recognition check shows the
 * configured message and wipes the pad. finish leaves its result in the owner's finalBitmap:
 * either the pad's bounding image, or the collected character images joined into one row.
 */
package cn.org.bjca.anysign.android.api.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.Toast;

import cn.org.bjca.anysign.core.BJCAAnySignOCRObj;

/**
 * 签名板：判断有无笔迹、清除、识别校验，完成时生成最终图片
 */
class PadController {

    private final SignatureInputView owner;

    PadController(SignatureInputView owner) {
        this.owner = owner;
    }

    boolean hasSignature() {
        return owner.drawView.hasStrokes() || !owner.characterList.isEmpty();
    }

    void clear() {
        owner.drawView.clearDrawing();
    }

    /**
     * 整板笔迹须识别为要求书写的文字
     */
    boolean verifyRecognition() {
        String result = BJCAAnySignOCRObj.getSingleton().recognition(owner.drawView.getStrings(), owner.inputText.toString());
        // The recognizer reports a match as the string "0". Any other result, null included,
        // counts as a failure.
        if ("0".equals(result)) {
            return true;
        }
        if (!owner.config.distinguishErrorText.equals("")) {
            Toast.makeText(owner.context, owner.config.distinguishErrorText, Toast.LENGTH_LONG).show();
        }
        // Each failed attempt clears the pad, so the user writes again on a blank surface.
        owner.drawView.clearDrawing();
        return false;
    }

    /**
     * 签名板取笔迹外框图像；逐字输入时把各字并排拼成一张
     */
    void finish() {
        if (owner.characterList.isEmpty()) {
            owner.finalBitmap = owner.drawView.getFixedBitmap();
            return;
        }
        // Characters are placed left to right. The width is the sum of all widths and the height
        // is the tallest one, so bitmaps of 150×150 and 120×140 give a 270×150 image with each
        // drawn at y 0.
        int width = 0;
        int height = 0;
        for (Object item : owner.characterList) {
            width += ((Bitmap) item).getWidth();
            height = Math.max(height, ((Bitmap) item).getHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int x = 0;
        for (Object item : owner.characterList) {
            canvas.drawBitmap((Bitmap) item, x, 0, null);
            x += ((Bitmap) item).getWidth();
        }
        owner.finalBitmap = bitmap;
    }
}
