/*
 * Runs one live session on its own thread. run opens the publisher, builds the video encoder whose
 * input surface the projection's virtual display feeds, then starts the microphone and audio
 * encoder, and record loops until quit is set. Setup stops at the first failure and posts its
 * code; every exit after the publisher opens goes through releaseAll, which also stops the
 * projection. Each instance sits in a shared list from start until release, so stopAll can reach
 * it.
 */
package com.ralvalor.anchortooldemo.screenrecorder;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import com.ralvalor.anchortooldemo.utils.SecurityManager;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Records the screen (AVC) and the microphone (AAC) and hands each encoded frame to an
 * RtmpPusherMuxer that publishes them to the push URL. A failure is posted to
 * SecurityManager.stateHandler: 1 for audio, 2 for video or the publisher, 3 for the capture.
 */
public class ScreenRecorder extends Thread {
    private static final String TAG = "ScreenRecorder";
    private static final int FRAME_RATE = 20;
    private static final int SAMPLE_RATE = 44100;
    private static final long TIMEOUT_US = 10000;
    /**
     * Guarded by synchronizing on the list itself, which start, stopAll and releaseAll all do.
     */
    private static final List<ScreenRecorder> running = new ArrayList<ScreenRecorder>();

    private final int width;
    private final int height;
    private final int bitRate;
    private final int dpi;
    private final MediaProjection projection;
    private final String rtmpUrl;
    private String libraryDir;
    /**
     * Written by stopAll and ProjectionStopCallback on other threads and read by record on each
     * pass; volatile makes those writes visible without a lock.
     */
    volatile boolean quit;
    /** When the recording started, in the encoders' time base (microseconds). */
    private long startUs;

    public ScreenRecorder(Context context, int width, int height, int bitRate, int dpi,
            MediaProjection projection, String rtmpUrl) {
        super(TAG);
        this.width = width;
        this.height = height;
        this.bitRate = bitRate;
        this.dpi = dpi;
        this.projection = projection;
        this.rtmpUrl = rtmpUrl;
    }

    /** Where the app's native helpers lie, for capture without MediaProjection. */
    public void setLibraryDir(String libraryDir) {
        this.libraryDir = libraryDir;
    }

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * True only on API 19 and 20, the levels from KitKat up to Lollipop.
     */
    public static boolean isKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    /** Stops every recorder that is running. */
    public static void stopAll() {
        synchronized (running) {
            for (ScreenRecorder recorder : running) {
                recorder.quit = true;
            }
            // quit is already set, so each thread still ends; releaseAll's later remove then finds
            // nothing, which does no harm.
            running.clear();
        }
    }

    public static void release() {
        stopAll();
    }

    /**
     * Posts what as an empty message; this does nothing when stateHandler is null.
     */
    private static void fail(int what) {
        if (SecurityManager.stateHandler != null) {
            SecurityManager.stateHandler.sendEmptyMessage(what);
        }
    }

    @Override
    public synchronized void start() {
        // Joining the list before the thread starts means a stopAll right after start still
        // reaches this recorder.
        synchronized (running) {
            running.add(this);
        }
        super.start();
    }

    @Override
    public void run() {
        // With no projection there is nothing to capture, so the recorder reports 3 before it
        // touches the publisher.
        if (projection == null) {
            Log.e(TAG, "no screen capture without MediaProjection, library dir " + libraryDir);
            fail(3);
            return;
        }
        RtmpPusherMuxer muxer;
        try {
            muxer = new RtmpPusherMuxer(rtmpUrl);
            // A nonzero result from open is a failure; no encoder or capture exists yet.
            if (muxer.open() != 0) {
                fail(2);
                return;
            }
        } catch (LinkageError e) {
            Log.e(TAG, "no RTMP publisher", e);
            fail(2);
            return;
        }
        MediaCodec video = null;
        MediaCodec audio = null;
        VirtualDisplay display = null;
        AudioRecord microphone = null;
        try {
            video = videoEncoder();
            // MediaCodec needs the input surface created after configure, which videoEncoder does,
            // and before start.
            Surface surface = video.createInputSurface();
            video.start();
            // The stop callback is in place before capture begins, so the projection stopping at
            // any later point sets quit.
            projection.registerCallback(new ProjectionStopCallback(this), null);
            // The audio input is stamped with this same nanoTime / 1000 clock, so drain's offsets
            // for audio start near 0.
            startUs = System.nanoTime() / 1000;
            display = projection.createVirtualDisplay(TAG + "-display", width, height, dpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC, surface, null, null);
            // A null display means capture never started, so only the encoder and publisher are
            // released and 3 is reported.
            if (display == null) {
                releaseAll(video, null, null, null, muxer);
                fail(3);
                return;
            }
        } catch (Exception e) {
            Log.e(TAG, "video encoder failed", e);
            fail(2);
            releaseAll(video, null, display, null, muxer);
            return;
        }
        try {
            // getMinBufferSize returns a negative error code for a setup it cannot serve; the
            // 4096-byte floor keeps the size positive either way.
            int bufferSize = Math.max(4096, AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT));
            microphone = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            microphone.startRecording();
            // The state check turns a recorder that did not start into an exception, so it takes
            // the audio failure path with code 1.
            if (microphone.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                throw new IllegalStateException("microphone not recording");
            }
            audio = audioEncoder();
            audio.start();
        } catch (Exception e) {
            Log.e(TAG, "audio failed", e);
            fail(1);
            releaseAll(video, audio, display, microphone, muxer);
            return;
        }
        // record returns when quit is set or after the first encoder failure, and both cases
        // release everything here.
        record(video, audio, microphone, muxer);
        releaseAll(video, audio, display, microphone, muxer);
    }

    private MediaCodec videoEncoder() throws Exception {
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        // The key-frame interval is in seconds: one key frame every 2 s, which is every 40 frames
        // at 20 fps.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2);
        MediaCodec codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        return codec;
    }

    private MediaCodec audioEncoder() throws Exception {
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, SAMPLE_RATE, 1);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 64000);
        MediaCodec codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        return codec;
    }

    /** Until stopped: microphone samples into the audio encoder, both encoders' output out. */
    private void record(MediaCodec video, MediaCodec audio, AudioRecord microphone, RtmpPusherMuxer muxer) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (!quit) {
            try {
                // Waits at most TIMEOUT_US (10 ms) for a free input buffer; if none is free, this
                // pass still drains both encoders, so the loop keeps turning and rechecking quit.
                int input = audio.dequeueInputBuffer(TIMEOUT_US);
                if (input >= 0) {
                    ByteBuffer buffer = audio.getInputBuffer(input);
                    // Fills the buffer from its position with up to as many bytes as it has room
                    // for.
                    int read = microphone.read(buffer, buffer.remaining());
                    // A negative count is an AudioRecord error code, and any exception in this
                    // block ends recording with code 1.
                    if (read < 0) {
                        throw new IllegalStateException("microphone read " + read);
                    }
                    audio.queueInputBuffer(input, 0, read, System.nanoTime() / 1000, 0);
                }
                drain(audio, info, muxer);
            } catch (Exception e) {
                Log.e(TAG, "audio failed", e);
                fail(1);
                return;
            }
            // Video enters through the input surface, so this half only drains output; a failure
            // here ends recording with code 2.
            try {
                drain(video, info, muxer);
            } catch (Exception e) {
                Log.e(TAG, "video failed", e);
                fail(2);
                return;
            }
        }
    }

    /** Hands the encoder's output to the publisher, timed from the recording's start. */
    private void drain(MediaCodec codec, MediaCodec.BufferInfo info, RtmpPusherMuxer muxer) {
        // With a timeout of 0 it takes whatever output is ready and stops at the first
        // INFO_TRY_AGAIN_LATER, so a pass never waits on an encoder.
        for (int index; (index = codec.dequeueOutputBuffer(info, 0)) != MediaCodec.INFO_TRY_AGAIN_LATER; ) {
            // Other negative indices, such as INFO_OUTPUT_FORMAT_CHANGED, are status codes with no
            // buffer, so the loop just asks again.
            if (index < 0) {
                continue;
            }
            ByteBuffer buffer = codec.getOutputBuffer(index);
            // A buffer with size 0 is released without being written.
            if (info.size > 0 && buffer != null) {
                buffer.position(info.offset);
                buffer.limit(info.offset + info.size);
                // The timestamp goes out in milliseconds: a frame at startUs + 2,500,000 µs is
                // sent as 2500.
                muxer.writeFrame(muxer.getCodecType(codec.getOutputFormat()), buffer, info,
                        (info.presentationTimeUs - startUs) / 1000);
            }
            // Every dequeued index is released, whether written or not, so the encoder can fill it
            // again.
            codec.releaseOutputBuffer(index, false);
        }
    }

    private void releaseAll(MediaCodec video, MediaCodec audio, VirtualDisplay display, AudioRecord microphone,
            RtmpPusherMuxer muxer) {
        for (MediaCodec codec : new MediaCodec[] { video, audio }) {
            if (codec != null) {
                try {
                    // stop throws IllegalStateException for an encoder that was configured but
                    // never started; that is logged, and release still runs.
                    codec.stop();
                } catch (IllegalStateException e) {
                    Log.w(TAG, "encoder was not started");
                }
                codec.release();
            }
        }
        if (display != null) {
            display.release();
        }
        if (microphone != null) {
            microphone.release();
        }
        // The projection is stopped on every path through here, whichever part failed.
        projection.stop();
        muxer.close();
        // The recorder leaves the list last, once all its parts are released.
        synchronized (running) {
            running.remove(this);
        }
    }
}
