/*
 * Opens an Android camera and wraps it, with its facing and orientation, in a CameraHolder. It
 * returns null when the device has no cameras or a non-negative id is out of range. A negative id
 * asks for the first back-facing camera.
 */
package com.lanmenix.camera;

import android.hardware.Camera;

final class CameraOpener {

	static CameraHolder openCamera(int cameraId) throws RuntimeException {
		int numberOfCameras = Camera.getNumberOfCameras();
		if (numberOfCameras == 0) {
			return null;
		}

		boolean cameraIdLegal = (cameraId >= 0);
		Camera cam;
		Camera.CameraInfo cameraInfo;
		if (!cameraIdLegal) {
			// 查找第一个后置摄像头，找不到时cameraId为相机数量
			cameraInfo = null;
			cameraId = numberOfCameras;
			for (int k = 0; k < numberOfCameras; k++) {
				Camera.CameraInfo info = new Camera.CameraInfo();
				Camera.getCameraInfo(k, info);
				if (CameraFacing.values()[info.facing] == CameraFacing.BACK) {
					cameraId = k;
					cameraInfo = info;
					break;
				}
			}
		} else {
			cameraInfo = new Camera.CameraInfo();
			if (cameraId < numberOfCameras) {
				Camera.getCameraInfo(cameraId, cameraInfo);
			}
		}

		if (cameraId < numberOfCameras) {
			cam = Camera.open(cameraId);
		} else {
			if (cameraIdLegal) {
				cam = null;
			} else {
				// Reached only for a negative id when no back-facing camera was found, because
				// cameraId kept the camera count; camera 0 is then opened and its info is read
				// again.
				cam = Camera.open(0);
				cameraId = 0;
				cameraInfo = new Camera.CameraInfo();
				Camera.getCameraInfo(0, cameraInfo);
			}
		}

		return cam != null && cameraInfo != null
				? new CameraHolder(cameraId, cam, CameraFacing.values()[cameraInfo.facing], cameraInfo.orientation)
				: null;
	}

}
