package com.ralvalor.anchortooldemo;

/**
 * Holder for the stream settings. Each instance is tied to the LogListParser passed in.
 */
class LiveConfig {
    String streamName;
    String serverUrl;
    String codec;
    int width;
    int height;
    int bitrate;
    String token;
    final LogListParser owner;

    LiveConfig(LogListParser owner) {
        this.owner = owner;
    }
}
