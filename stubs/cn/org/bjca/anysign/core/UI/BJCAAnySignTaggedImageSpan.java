package cn.org.bjca.anysign.core.UI;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.style.ImageSpan;

/**
 * Stand-in for the handwriting core's image span: one written character in the input editor,
 * tagged with its field index.
 */
public class BJCAAnySignTaggedImageSpan extends ImageSpan {

    public int tag;

    public BJCAAnySignTaggedImageSpan(Context context, Bitmap bitmap) {
        super(context, bitmap);
    }
}
