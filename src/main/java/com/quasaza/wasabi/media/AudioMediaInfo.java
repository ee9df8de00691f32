/*
 * Audio track description that passes type AUDIO and the common track fields to MediaInfo, and
 * keeps channel count, sample size and sample rate for its getters.
 */
package com.quasaza.wasabi.media;

public class AudioMediaInfo extends MediaInfo {

    /**
     * The parameters put sampleSize before sampleRate, so callers must follow this order rather
     * than the field order.
     */
    AudioMediaInfo(int trackId, int codecId, int bitrate, int duration,
                   int channelCount, int sampleSize, int sampleRate) {
        super(Type.AUDIO, trackId, codecId, bitrate, duration);
        this.channelCount = channelCount;
        this.sampleRate = sampleRate;
        this.sampleSize = sampleSize;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getSampleSize() {
        return sampleSize;
    }

    private int channelCount;
    private int sampleRate;
    private int sampleSize;

}
