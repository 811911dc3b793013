package cn.org.bjca.anysign.core.UI.Interface;

import java.util.ArrayList;

import cn.org.bjca.anysign.core.domain.ScaleBitmapAndPoints;

/**
 * Stand-in for the handwriting core's double-view callbacks.
 */
public interface BJCAAnySignDoubleViewListener {

    void onDelete();

    void onCancel();

    void onConfirm(ArrayList<ScaleBitmapAndPoints> pointsArrayList);
}
