/*
 * Launches IDCardInformationActivity with the card side, the display flag and the OCR params as
 * extras. The callback is handed over through that activity's static field.
 */
package cn.org.bjca.identifycore.ocr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.org.bjca.identifycore.activity.IDCardInformationActivity;
import cn.org.bjca.identifycore.callback.OcrCallback;
import cn.org.bjca.identifycore.enums.CtidIDCardSide;
import cn.org.bjca.identifycore.params.OCRParams;

/**
 * 打开证件信息页（手输或拍照识别），结果交给 callback
 */
public class OcrService {

    public static void recognize(CtidIDCardSide side, OCRParams params, boolean showPersonInfo, OcrCallback callback) {
        // OcrCallback is not Serializable, so it travels through a static field. A second call
        // before the first result replaces the earlier callback.
        IDCardInformationActivity.ocrCallback = callback;
        Context context = callback.getContext();
        Intent intent = new Intent(context, IDCardInformationActivity.class)
                .putExtra("IDCardSide", side)
                .putExtra("showPersonInfo", showPersonInfo)
                .putExtra("mOCRParams", params);
        // Starting an activity from a non-Activity context, such as the application context,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
