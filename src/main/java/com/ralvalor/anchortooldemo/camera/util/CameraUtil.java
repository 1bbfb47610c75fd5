package com.ralvalor.anchortooldemo.camera.util;

/**
 * Frame helpers of the app's native library "camera" (src/main/jni/camera.c), which
 * AnchorToolApplication loads at start.
 */
public class CameraUtil {
    /**
     * Mirrors an NV21 frame in place: mode 1 for a portrait ("vScreen") show, 0 otherwise.
     */
    public static native void nativeReverseYUV420(byte[] data, int width, int height, int mode);
}
