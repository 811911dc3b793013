/*
 * Forwards one preview frame's bytes and the current frame size from FrameSource to a Handler as a
 * single Message. The target is cleared after each send, so setTarget must be called again before
 * every frame that is wanted. Frames that arrive with no target or no size are dropped.
 */
package com.lanmenix.camera;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

final class PreviewCallbackHandler implements Camera.PreviewCallback {

	private final FrameSource frameSource;
	private int messageWhat;
	private Handler handler;

	PreviewCallbackHandler(FrameSource frameSource) {
		this.frameSource = frameSource;
	}

	void setTarget(Handler handler, int messageWhat) {
		this.handler = handler;
		this.messageWhat = messageWhat;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Point curSize = frameSource.getFrameSize();
		Handler curHandler = handler;
		if (curSize != null && curHandler != null) {
			Message message = curHandler.obtainMessage(messageWhat, curSize.x, curSize.y, data);
			message.sendToTarget();
			handler = null;
		}
	}

}
