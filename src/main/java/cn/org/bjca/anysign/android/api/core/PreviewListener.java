/*
 * Pair of hooks that SignatureInputView fills in to show or blank its small preview image.
 */
package cn.org.bjca.anysign.android.api.core;

import android.graphics.Bitmap;

/**
 * 逐字输入的当前字预览
 */
interface PreviewListener {

    void updatePreview(Bitmap bitmap);

    void clearPreview();
}
