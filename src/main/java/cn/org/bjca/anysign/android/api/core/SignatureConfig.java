/*
 * Mutable settings that SignatureInputView reads once, in its constructor. The two sizes are
 * truncated to int there.
 */
package cn.org.bjca.anysign.android.api.core;

import android.graphics.Color;

/**
 * 手写签名参数
 */
public class SignatureConfig {

    /** 开启笔迹识别 */
    public boolean isdistinguish = false;
    /** 识别失败几次后不再识别直接接受（0 为不限） */
    public int ocrErrorTime = 0;
    /** 识别失败提示 */
    public String distinguishErrorText = "";
    /** 单字图片宽高 */
    public float single_width = 150;
    public float single_height = 150;
    /** 笔迹粗细 */
    public float lineMax = 8;
    /**
     * Pen color as an ARGB int, black unless changed.
     */
    public int penColor = Color.BLACK;
    /** 逐字输入时预览当前字 */
    public boolean showPreview = true;
}
