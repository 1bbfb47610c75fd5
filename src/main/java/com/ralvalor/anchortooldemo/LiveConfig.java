package com.ralvalor.anchortooldemo;

/**
 * Holder for the stream settings. Each instance is tied to the LiveConfigStore passed in.
 */
class LiveConfig {
    String streamName;
    String serverUrl;
    String codec;
    int width;
    int height;
    int bitrate;
    String token;
    final LiveConfigStore owner;

    LiveConfig(LiveConfigStore owner) {
        this.owner = owner;
    }
}
