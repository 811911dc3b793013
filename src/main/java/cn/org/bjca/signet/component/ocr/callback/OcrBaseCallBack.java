/*
 * Receives one recognition result per call as a string map.
 */
package cn.org.bjca.signet.component.ocr.callback;

import java.util.Map;

/**
 * 证件识别结果（键如 USER_NAME、USER_ID_CARD_NUMBER、ERR_CODE）
 */
public interface OcrBaseCallBack {

    void onOcrResult(Map<String, String> result);
}
