package com.lanmenix.camera;

import android.hardware.Camera;

/**
 * 该类用于摄像头硬件类保存一些结果数据
 * Camera类的一个包装类
 */
public final class CameraHolder {
	// 相机id
    private final int cameraId;
    private final Camera camera;
    private final CameraFacing facing;
    private final int orientation;

	/**
	 * 摄像头持有者的构造函数
	 * @param cameraId 相机id
	 * @param camera Camera对象
	 * @param facing 相机朝向，前置或后置
	 * @param orientation 相机照片显示角度,0、90、180、270
	 */
    CameraHolder(int cameraId, Camera camera, CameraFacing facing, int orientation) {
        this.cameraId = cameraId;
        this.camera = camera;
        this.facing = facing;
        this.orientation = orientation;
    }

	/**
	 * 获取相机硬件类
	 * @return Camera类
	 */
    public Camera getCamera() {
        return camera;
    }

	/**
	 * 获取相机的朝向
	 * @return 相机朝向，前置或后置
	 */
    CameraFacing getFacing() {
        return facing;
    }

	/**
	 * 获取相机照片显示角度,0 90 180 270
	 * @return 相机照片显示角度
	 */
    public int getOrientation() {
        return orientation;
    }

    @Override
    public String toString() {
        return "Camera #" + cameraId + " : " + facing + ',' + orientation;
    }

}
