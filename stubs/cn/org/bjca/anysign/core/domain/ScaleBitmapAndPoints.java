package cn.org.bjca.anysign.core.domain;

import android.graphics.PointF;

import java.util.List;

/**
 * Stand-in for the handwriting core's stroke record: the strokes of one written character
 * (points in the character's own box, width by height) as the double view hands them on.
 */
public class ScaleBitmapAndPoints {

    public float width;
    public float height;
    public List<List<PointF>> strokes;
}
