/*
 * Forwards encoded media frames to a native RTMP publisher from the "stream" library. The object
 * keeps one URL, used by open() and logged on close; configure takes its own URL. Callers open the
 * publisher, pass frames through writeFrame or sendFrame, which choose an RTMP message type and
 * hand bytes with a timestamp to SendPacket, and end with close, which reaches ClosePublisher
 * through closeMuxer.
 */
package com.ralvalor.anchortooldemo.screenrecorder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import java.nio.ByteBuffer;

public class RtmpPusherMuxer {

    static {
        System.loadLibrary("stream");
    }

    private String url;

    public RtmpPusherMuxer(String url) {
        this.url = url;
    }

    public native int OpenPublisher(String url);
    public native void Configuer(String url);
    public native void SendPacket(byte[] data, int length, int size, int msgtype, long timestamp);
    public native void ClosePublisher();

    public int open() {
        return OpenPublisher(this.url);
    }

    public int getCodecType(MediaFormat codecOutputFormat) {
        String mimeType = codecOutputFormat.getString(MediaFormat.KEY_MIME);
        int codecType;
        // Any MIME type other than H.264/AVC, including a missing one, maps to 101, which
        // writeFrame sends as type 8.
        codecType = MediaFormat.MIMETYPE_VIDEO_AVC.equals(mimeType) ? 100: 101;
        return codecType;
    }
    public void writeFrame(int codecType, ByteBuffer encodedData, MediaCodec.BufferInfo vebi, long pts) {

        if (vebi.offset > 0) {
            Log.w("RtmpPusherMuxer", String.format("encoded frame %dB, offset=%d pts=%dms",
                    vebi.size, vebi.offset, vebi.presentationTimeUs/1000));
        }
        // Copies vebi.size bytes from encodedData's current position into a new array; the slice
        // advances instead of encodedData, so the caller's buffer position stays unchanged.
        ByteBuffer veBb = encodedData.slice();
        byte[] buff = new byte[vebi.size];
        veBb.get(buff);
        ByteBuffer veoBb = ByteBuffer.wrap(buff);
        // 9 and 8 are the RTMP video and audio message types
        if (100 == codecType) {
            SendPacket(veoBb.array(), 0, veoBb.array().length, 9, pts);

        } else {
            SendPacket(veoBb.array(), 0, veoBb.array().length, 8, pts);
        }
    }
    public void configure(String url) {
        Configuer(url);
    }

    public void sendFrame(byte[] buffer, int type, int size, long pts, boolean isKeyFrame) {

        if (isKeyFrame) {
            SendPacket(buffer, type, size, 9, pts);
        } else {
            SendPacket(buffer, type, size, 8, pts);
        }
    }

    public void close() {
        closeMuxer();
    }

    private void disconnect() {
        ClosePublisher();
        Log.i("RtmpPusherMuxer", "worker: disconnect rtmp server ok.");

    }
    public void closeMuxer() {
        disconnect();
        Log.i("RtmpPusherMuxer", String.format("worker: muxer closed, url=%s", url));
    }
}
