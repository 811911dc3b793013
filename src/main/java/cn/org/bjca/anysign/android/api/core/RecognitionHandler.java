/*
 * Acts on numbered messages from the touch listeners, timer listeners and ResultHandler. Message 1
 * inserts a drawing into the editor as a four-character image span and stores its field-size
 * bitmap in characterList. Messages 3, 4 and 5 show prompts. Message 6 sends the collected strokes
 * for handwriting checking on a RecognitionThread, whose verdict comes back through resultHandler.
 */
package cn.org.bjca.anysign.android.api.core;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.widget.Toast;

import cn.org.bjca.anysign.core.BJCAAnySignGenUtil;
import cn.org.bjca.anysign.core.BJCAAnySignOCRObj;
import cn.org.bjca.anysign.core.UI.BJCAAnySignTaggedImageSpan;

import java.util.ArrayList;

class RecognitionHandler extends Handler {
    final SignatureInputView owner;

    RecognitionHandler(SignatureInputView c) {
        this.owner = c;
    }

    public void handleMessage(android.os.Message msg) {
       int i;
        if (msg == null) return;
        switch (msg.what) {
            case 1:  // 识别输入
                owner.isRecognizing = false;
                // Index 0 holds the output-size bitmap and index 1 the field-size bitmap, as built
                // by the timer listeners and ResultHandler.
                ArrayList list = (ArrayList) msg.obj;
                BJCAAnySignTaggedImageSpan imageSpan = new BJCAAnySignTaggedImageSpan(owner.context, (Bitmap) list.get(0));
                // The four placeholder characters carry the image span. Their length is why
                // offsets in these listeners and handlers are divided by four.
                SpannableString recognitionSpannableString = new SpannableString("face");
                int inputIndex = owner.textEditor.getSelectionStartWithoutLineBreak();
                int currentEditPosition = owner.textEditor.getSelectionStart();
                Editable editable = owner.textEditor.getEditableText();
                // For example, a cursor offset of 8 gives field index 2, the third entry.
                int fieldIndex = inputIndex / 4;
                // Inserting at index maxLength - 1 fills the last field, so the status text
                // reports completion.
                if (fieldIndex == owner.maxLength - 1) {
                    owner.statusText.setText("输入完成！");
                }

                // 判断 光标位置是否在末尾，如果是，则在末尾追加，否则插入
                if (currentEditPosition >= 0 && currentEditPosition < owner.textEditor.length()) {
                    // With the cursor inside the text, the new span takes the cursor's field
                    // index. Spans from that index onward, in getSpans order, have their tag
                    // raised by one. For example, inserting at index 1 among tags 0, 1, 2 gives 0,
                    // 2, 3, and the new span takes 1.
                    imageSpan.tag = fieldIndex;
                    BJCAAnySignTaggedImageSpan[] spans = editable.getSpans(0, editable.length(), BJCAAnySignTaggedImageSpan.class);
                    for (i = imageSpan.tag; i < spans.length; i++) {
                        spans[i].tag++;
                    }
                    recognitionSpannableString.setSpan(imageSpan, 0, 4, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // characterList receives the field bitmap at the same index as the new span,
                    // keeping the two lists aligned.
                    owner.textEditor.insert(inputIndex, recognitionSpannableString);
                    owner.characterList.add(fieldIndex, list.get(1));
                    // refreshSpans runs only after both the text and characterList have been
                    // updated.
                    owner.refreshSpans();
                } else {
                    // At the end of the text, the span's tag is the number of entries before it,
                    // and the bitmap is appended.
                    imageSpan.tag = fieldIndex;
                    recognitionSpannableString.setSpan(imageSpan, 0, 4, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    owner.textEditor.appendSpan(recognitionSpannableString);
                    owner.characterList.add(list.get(1));
                }
                // 如果开启了预览的效果，则更新预览
                if (owner.showPreview) {
                    // The preview receives the full drawing before clearDrawing wipes it.
                    owner.previewListener.updatePreview(owner.drawView.getFixedBitmap());
                }
                if (owner.drawView != null)
                    owner.drawView.clearDrawing();
                break;
            case 2: // 按 tag 排序图片
                // msg.obj is a text offset; it is converted to an entry index below.
                i = (Integer) msg.obj;
                editable = owner.textEditor.getEditableText();
                BJCAAnySignTaggedImageSpan[] imageSpans = editable.getSpans(0, editable.length(), BJCAAnySignTaggedImageSpan.class);

                for (int j = 0; j < imageSpans.length; j++) {
                    for (int k = j; k < imageSpans.length; k++) {
                        if (imageSpans[k].tag < imageSpans[j].tag) {
                            BJCAAnySignTaggedImageSpan tmp = imageSpans[j];
                            imageSpans[j] = imageSpans[k];
                            imageSpans[k] = tmp;
                        }
                    }
                }

                i = i / 4;
                for (int j = 0; j < imageSpans.length; j++) {

                }
                break;
            case 3: // 提示在输入框内输入
                if (owner.drawView != null)
                    owner.drawView.clearDrawing();
                Toast.makeText(owner.context, "请在输入框内输入", Toast.LENGTH_LONG).show();
                break;
            case 4: // 您已完成输入
                owner.isRecognizing = false;
                Toast toast1 = Toast.makeText(owner.context, "您已输入完毕", Toast.LENGTH_LONG);
                toast1.show();
                if (owner.drawView != null)
                    owner.drawView.clearDrawing();
                owner.messageText.setText("");
                break;
            case 5: // 提示输入未完成
                Toast toast2 = Toast.makeText(owner.context, "请您将确认信息输入完毕", Toast.LENGTH_LONG);
                toast2.show();
                break;
            case 6:// 笔迹识别
                // The cursor's field index selects which inputText character the strokes are
                // checked against.
                int inputIndex6 = owner.textEditor.getSelectionStartWithoutLineBreak();
                // A fixed trailing sequence is appended after strokeLength is measured, so the
                // length test counts only the drawn points.
                StringBuilder pointsL = owner.drawView.getStrings();
                int strokeLength = pointsL.length();
                pointsL.append("-1,");
                pointsL.append("0,");
                pointsL.append("-1");
                pointsL.append(",");
                pointsL.append("-1");
                // Stroke data shorter than 10 characters skips recognition and goes straight to
                // resultHandler message 3.
                if (strokeLength < 10) {
                    owner.resultHandler.sendEmptyMessage(3);
                } else {
                    boolean networkAvailable = BJCAAnySignOCRObj.getSingleton().isNetworkAvailable(owner.context);
                    if (!networkAvailable) {
                        owner.resultHandler
                                .sendEmptyMessage(2);
                    } else {
                        // For example, a cursor offset of 4 gives index 1, so the second character
                        // of inputText is the expected text.
                        String chars = owner.inputText
                                .subSequence(inputIndex6 / 4,
                                        inputIndex6 / 4 + 1).toString();
                        // A character that formats to empty needs no checking and is accepted
                        // directly as message 1.
                        if (BJCAAnySignGenUtil.format(chars).equals("")) {
                            owner.resultHandler.sendEmptyMessage(1);
                        } else {
                            // Recognition runs on a separate thread, which reports back through
                            // resultHandler.
                            RecognitionThread recognizeThread = new RecognitionThread(this,pointsL, chars);
                            recognizeThread.start();
                        }

                    }
                }

                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
