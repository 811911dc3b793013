/*
 * Calls the OCR singleton's recognition with the stroke data and expected text on a background
 * thread. It stores the returned string in recognitionResult, then posts resultHandler message 1
 * when the result equals "0" and message 3 otherwise.
 */
package cn.org.bjca.anysign.android.api.core;

import android.os.Handler;

import cn.org.bjca.anysign.core.BJCAAnySignOCRObj;

// 识别线程
class RecognitionThread extends Thread {
    final RecognitionHandler handler;
    final StringBuilder recognitionInput;
    final String text;
    RecognitionThread(RecognitionHandler handler, StringBuilder value, String text) {
        this.handler=handler;
        this.recognitionInput=value;
        this.text=text;
    }
    @Override
    public void run() {
        // recognitionResult is written before the message is sent, so ResultHandler's case 3 reads
        // this result.
        handler.owner.recognitionResult = BJCAAnySignOCRObj.getSingleton().recognition(recognitionInput, text);
        if (handler.owner.recognitionResult.equals("0")) {
            handler.owner.resultHandler.sendEmptyMessage(1);
        } else {
            handler.owner.resultHandler.sendEmptyMessage(3);
        }
    }
}
