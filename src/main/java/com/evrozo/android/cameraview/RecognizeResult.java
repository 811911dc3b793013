package com.evrozo.android.cameraview;

/**
 * 识别器返回的结果（卡证引擎用此名）
 */
public class RecognizeResult extends RecognitionResult {
}
