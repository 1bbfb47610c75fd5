// Stand-in for Pili's camera streaming SDK (not served by any registry): the camera and the RTMP
// pusher are a device and a server that can't be had here. It keeps the camera's and the
// stream's state itself and reports each change to the app's listener on the main thread, in the
// order a device does: READY after onResume, CONNECTING and STREAMING after startStreaming,
// SHUTDOWN after stopStreaming or onPause. While the preview runs it hands the app's preview
// callback a frame of the preview's size (NV21, brightness rising from the top left corner to
// the bottom right one) every 66 ms; a frame that the callback hands back while streaming is
// pushed. Like the `stream` stand-in, the pusher appends what it does to the file named by
// STREAM_STANDIN_LOG: "open URL", "frame WxH corner=Y" with the top left corner's brightness,
// and "close". The GL surface callbacks are kept but never called: this host has no GL.
package com.pili.pldroid.streaming;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import com.pili.pldroid.streaming.widget.AspectFrameLayout;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;

public class CameraStreamingManager {

    public enum EncodingType {
        SW_VIDEO_WITH_SW_AUDIO_CODEC, HW_VIDEO_WITH_HW_AUDIO_CODEC
    }

    public interface StreamingStateListener {
        void onStateChanged(int state, Object extra);

        boolean onStateHandled(int state, Object extra);
    }

    public static class STATE {
        public static final int PREPARING = 0;
        public static final int READY = 1;
        public static final int CONNECTING = 2;
        public static final int STREAMING = 3;
        public static final int SHUTDOWN = 4;
        public static final int IOERROR = 5;
        public static final int CAMERA_SWITCHED = 7;
        public static final int TORCH_INFO = 8;
    }

    private static final int MAX_ZOOM = 40;
    /** The medium 16:9 preview, the one size that the app asks for. */
    private static final int PREVIEW_WIDTH = 640;
    private static final int PREVIEW_HEIGHT = 360;
    private static final long FRAME_INTERVAL_MS = 66;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final EncodingType encodingType;
    private StreamingStateListener listener;
    private StreamingPreviewCallback previewCallback;
    private SurfaceTextureCallback surfaceTextureCallback;
    private CameraStreamingSetting setting;
    private StreamingProfile profile;
    private int cameraId;
    private boolean ready;
    private boolean streaming;
    private boolean torchOn;
    private final Runnable previewFrame = new Runnable() {
        @Override
        public void run() {
            deliverFrame();
        }
    };

    /**
     * The context, the layout and the GL view are ignored and nothing is drawn into them, whereas
     * the SDK shows its camera preview in that view.
     */
    public CameraStreamingManager(Context context, AspectFrameLayout layout, GLSurfaceView preview,
            EncodingType encodingType) {
        this.encodingType = encodingType;
    }

    public boolean onPrepare(CameraStreamingSetting setting, StreamingProfile profile) {
        this.setting = setting;
        this.profile = profile;
        cameraId = setting.getCameraId();
        report(STATE.PREPARING, null);
        return true;
    }

    public void setStreamingStateListener(StreamingStateListener listener) {
        this.listener = listener;
    }

    public void setStreamingPreviewCallback(StreamingPreviewCallback callback) {
        previewCallback = callback;
    }

    public void setSurfaceTextureCallback(SurfaceTextureCallback callback) {
        surfaceTextureCallback = callback;
    }

    /** Opens the camera: the camera is ready, and it reports whether it has a torch. */
    public void onResume() {
        if (setting == null || ready) {
            return;
        }
        ready = true;
        main.postDelayed(previewFrame, FRAME_INTERVAL_MS);
        report(STATE.READY, null);
        report(STATE.TORCH_INFO, hasTorch());
    }

    public void onPause() {
        if (streaming) {
            stopStreaming();
        }
        ready = false;
        torchOn = false;
        main.removeCallbacks(previewFrame);
    }

    public void onDestroy() {
        listener = null;
        previewCallback = null;
        surfaceTextureCallback = null;
    }

    /**
     * No connection is opened: CONNECTING and STREAMING are posted at once, while the SDK reports
     * STREAMING only once the RTMP server takes the stream.
     */
    public boolean startStreaming() {
        if (!ready || profile == null || profile.getStream() == null) {
            return false;
        }
        String url = profile.getStream().getPublishUrl();
        if (url == null || !url.startsWith("rtmp://")) {
            report(STATE.IOERROR, url);
            return false;
        }
        if (!streaming) {
            streaming = true;
            log("open " + url);
            report(STATE.CONNECTING, null);
            report(STATE.STREAMING, null);
        }
        return true;
    }

    public boolean stopStreaming() {
        if (!streaming) {
            return false;
        }
        streaming = false;
        log("close");
        report(STATE.SHUTDOWN, null);
        return true;
    }

    public boolean switchCamera() {
        if (!ready) {
            return false;
        }
        cameraId = cameraId == 0 ? 1 : 0;
        torchOn = false;
        report(STATE.CAMERA_SWITCHED, cameraId);
        report(STATE.TORCH_INFO, hasTorch());
        return true;
    }

    /** The back camera (id 0) has a torch, the front one hasn't. */
    private boolean hasTorch() {
        return cameraId == 0;
    }

    public boolean turnLightOn() {
        torchOn = ready && hasTorch();
        return torchOn;
    }

    public boolean turnLightOff() {
        boolean wasOn = torchOn;
        torchOn = false;
        return wasOn;
    }

    /**
     * This and getMaxZoom give fixed answers, where the SDK asks the opened camera.
     */
    public boolean isZoomSupported() {
        return true;
    }

    public int getMaxZoom() {
        return MAX_ZOOM;
    }

    /** A picture that this stand-in draws has nothing to zoom into or focus on. */
    public void setZoomValue(int value) {
    }

    public void doSingleTapUp(int x, int y) {
    }

    /** Captures the preview picture: a bitmap of the asked size, in the camera's own colour. */
    public void captureFrame(int width, int height, final FrameCapturedCallback callback) {
        final Bitmap frame = ready && width > 0 && height > 0
                ? Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888) : null;
        if (frame != null) {
            frame.eraseColor(cameraId == 0 ? Color.rgb(60, 90, 120) : Color.rgb(150, 110, 90));
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onFrameCaptured(frame);
            }
        });
    }

    /** One preview frame to the app; pushed when the app hands it back while streaming. */
    private void deliverFrame() {
        byte[] frame = new byte[PREVIEW_WIDTH * PREVIEW_HEIGHT * 3 / 2];
        for (int y = 0; y < PREVIEW_HEIGHT; y++) {
            for (int x = 0; x < PREVIEW_WIDTH; x++) {
                frame[y * PREVIEW_WIDTH + x] = (byte) (255 * (x + y) / (PREVIEW_WIDTH + PREVIEW_HEIGHT - 2));
            }
        }
        Arrays.fill(frame, PREVIEW_WIDTH * PREVIEW_HEIGHT, frame.length, (byte) 128);
        StreamingPreviewCallback callback = previewCallback;
        if (callback != null && callback.onPreviewFrame(frame, PREVIEW_WIDTH, PREVIEW_HEIGHT) && streaming) {
            log("frame " + PREVIEW_WIDTH + "x" + PREVIEW_HEIGHT + " corner=" + (frame[0] & 0xff));
        }
        if (ready) {
            main.postDelayed(previewFrame, FRAME_INTERVAL_MS);
        }
    }

    private static void log(String line) {
        String path = System.getenv("STREAM_STANDIN_LOG");
        if (path == null) {
            return;
        }
        try (FileWriter out = new FileWriter(path, true)) {
            out.write(line + "\n");
        } catch (IOException e) {
            // the log is only a record
        }
    }

    private void report(final int state, final Object extra) {
        main.post(new Runnable() {
            @Override
            public void run() {
                StreamingStateListener target = listener;
                if (target != null && !target.onStateHandled(state, extra)) {
                    target.onStateChanged(state, extra);
                }
            }
        });
    }
}
