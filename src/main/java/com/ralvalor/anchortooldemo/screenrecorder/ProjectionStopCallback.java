/*
 * onStop only sets the volatile quit flag; the recorder's own thread sees it at its next loop
 * check and releases everything there.
 */
package com.ralvalor.anchortooldemo.screenrecorder;

import android.media.projection.MediaProjection;

/**
 * Ends the recording when the screen capture stops, whether the system or the user stopped it.
 */
class ProjectionStopCallback extends MediaProjection.Callback {
    final ScreenRecorder recorder;

    ProjectionStopCallback(ScreenRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void onStop() {
        recorder.quit = true;
    }
}
