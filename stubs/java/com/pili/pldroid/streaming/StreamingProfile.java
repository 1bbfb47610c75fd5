// Stand-in for Pili's streaming profile (not served by any registry): keeps the encoding
// settings and the stream that the app sets.
package com.pili.pldroid.streaming;

import com.qiniu.android.dns.DnsManager;

public class StreamingProfile {

    /**
     * Only QUALITY_PRIORITY here; the SDK also has BITRATE_PRIORITY.
     */
    public enum EncoderRCModes {
        QUALITY_PRIORITY
    }

    /** The stream to publish: its push URL. */
    public static class Stream {
        private final String publishUrl;

        /**
         * Takes the push URL as given, whereas the SDK builds its Stream from the stream's JSON.
         */
        public Stream(String publishUrl) {
            this.publishUrl = publishUrl;
        }

        public String getPublishUrl() {
            return publishUrl;
        }
    }

    public static class SendingBufferProfile {
        private final float lowThreshold;
        private final float highThreshold;
        private final float durationLimit;
        private final long lowThresholdTimeout;

        public SendingBufferProfile(float lowThreshold, float highThreshold, float durationLimit,
                long lowThresholdTimeout) {
            this.lowThreshold = lowThreshold;
            this.highThreshold = highThreshold;
            this.durationLimit = durationLimit;
            this.lowThresholdTimeout = lowThresholdTimeout;
        }
    }

    private int videoQuality;
    private int encodingSizeLevel;
    private int preferredWidth;
    private int preferredHeight;
    private int audioQuality;
    private EncoderRCModes rcMode;
    private Stream stream;
    private SendingBufferProfile sendingBufferProfile;
    private DnsManager dnsManager;

    public StreamingProfile setVideoQuality(int quality) {
        videoQuality = quality;
        return this;
    }

    public StreamingProfile setEncodingSizeLevel(int level) {
        encodingSizeLevel = level;
        return this;
    }

    public StreamingProfile setPreferredVideoEncodingSize(int width, int height) {
        preferredWidth = width;
        preferredHeight = height;
        return this;
    }

    public StreamingProfile setAudioQuality(int quality) {
        audioQuality = quality;
        return this;
    }

    public StreamingProfile setEncoderRCMode(EncoderRCModes mode) {
        rcMode = mode;
        return this;
    }

    public StreamingProfile setStream(Stream stream) {
        this.stream = stream;
        return this;
    }

    public Stream getStream() {
        return stream;
    }

    public StreamingProfile setSendingBufferProfile(SendingBufferProfile profile) {
        sendingBufferProfile = profile;
        return this;
    }

    public StreamingProfile setDnsManager(DnsManager dnsManager) {
        this.dnsManager = dnsManager;
        return this;
    }
}
