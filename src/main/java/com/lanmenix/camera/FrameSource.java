package com.lanmenix.camera;

import android.graphics.Point;

/**
 * Gives the size of the preview frames handed on by PreviewCallbackHandler.
 */
interface FrameSource {
    Point getFrameSize();
}
