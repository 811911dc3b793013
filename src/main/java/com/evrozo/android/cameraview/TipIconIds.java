package com.evrozo.android.cameraview;

import cn.org.bjca.signet.component.ocr.activity.R;

/**
 * The fields are not final, so a host may replace these drawable ids at runtime.
 */
public final class TipIconIds {
    /**
     * 用于绘制提示的Drawable id
     * Drawable id for drawing tips
     */
    public static int portraitIconId = R.drawable.tip_idcard_portrait;
    public static int emblemIconId = R.drawable.tip_idcard_emblem;
}
