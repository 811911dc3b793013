/*
 * Connects a two-view signing dialog back to SignatureInputView's callback. On confirm, it renders
 * the returned bitmaps and points into finalBitmap, sized by the single_width and single_height
 * config values and drawn with lineMax and penColor, before calling onConfirm. Cancel only
 * forwards onCancel, and delete does nothing.
 */
package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.core.UI.Interface.BJCAAnySignDoubleViewListener;
import cn.org.bjca.anysign.core.domain.ScaleBitmapAndPoints;
import cn.org.bjca.anysign.core.utils.BJCAAnysignUtils;

import java.util.ArrayList;

class DoubleViewListener implements BJCAAnySignDoubleViewListener {
    final SignatureInputView owner;
    DoubleViewListener(SignatureInputView c) {
        this.owner=c;
    }

    @Override
    public void onDelete() {

    }

    @Override
    public void onCancel() {
        if(owner.callback!=null){
            owner.callback.onCancel();
        }
    }

    @Override
    public void onConfirm(ArrayList<ScaleBitmapAndPoints> pointsArrayList) {
        BJCAAnysignUtils anysignUtils = new BJCAAnysignUtils(owner.context);
        // finalBitmap is assigned before onConfirm runs, so it is already set when the callback is
        // notified.
        owner.finalBitmap = anysignUtils.finalBitmap(pointsArrayList,(int)owner.config.single_width, (int)owner.config.single_height,owner.config.lineMax,owner.config.penColor);
        if (owner.callback != null) {
            owner.callback.onConfirm();
        }
    }
}
