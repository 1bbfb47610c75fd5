// Stand-in for Pili's camera settings (not served by any registry): keeps what the app sets.
package com.pili.pldroid.streaming;

public class CameraStreamingSetting {

    /**
     * Only MEDIUM here; the SDK also has SMALL and LARGE.
     */
    public enum PREVIEW_SIZE_LEVEL {
        MEDIUM
    }

    /**
     * Only 16:9 here; the SDK also has RATIO_4_3.
     */
    public enum PREVIEW_SIZE_RATIO {
        RATIO_16_9
    }

    private int cameraId;
    private boolean continuousFocus;
    private PREVIEW_SIZE_LEVEL sizeLevel = PREVIEW_SIZE_LEVEL.MEDIUM;
    private PREVIEW_SIZE_RATIO sizeRatio = PREVIEW_SIZE_RATIO.RATIO_16_9;
    private int resetTouchFocusDelayInMs;

    public CameraStreamingSetting setCameraId(int cameraId) {
        this.cameraId = cameraId;
        return this;
    }

    public int getCameraId() {
        return cameraId;
    }

    public CameraStreamingSetting setContinuousFocusModeEnabled(boolean enabled) {
        continuousFocus = enabled;
        return this;
    }

    public CameraStreamingSetting setCameraPrvSizeLevel(PREVIEW_SIZE_LEVEL level) {
        sizeLevel = level;
        return this;
    }

    public CameraStreamingSetting setCameraPrvSizeRatio(PREVIEW_SIZE_RATIO ratio) {
        sizeRatio = ratio;
        return this;
    }

    public CameraStreamingSetting setResetTouchFocusDelayInMs(int delay) {
        resetTouchFocusDelayInMs = delay;
        return this;
    }
}
