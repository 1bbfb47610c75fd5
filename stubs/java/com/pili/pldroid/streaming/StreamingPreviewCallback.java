// Stand-in for Pili's preview-frame callback (not served by any registry).
package com.pili.pldroid.streaming;

import android.hardware.Camera;

public interface StreamingPreviewCallback {
    void onPreviewFrame(byte[] data, Camera camera);

    boolean onPreviewFrame(byte[] data, int width, int height);
}
