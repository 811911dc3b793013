package com.evrozo.android.cameraview;

/**
 * 相机接口选择：useLegacyApi 时用旧版 Camera 接口，否则用 Camera2（需 minApiLevel 以上）
 */
public final class CameraApiSettings {

    public static boolean useLegacyApi = false;
    public static final int minApiLevel = 21;
}
