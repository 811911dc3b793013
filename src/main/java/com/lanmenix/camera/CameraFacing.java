package com.lanmenix.camera;

/**
 * 相机朝向, in the order of Camera.CameraInfo.facing (0 back, 1 front).
 */
public enum CameraFacing {
    BACK,
    FRONT
}
