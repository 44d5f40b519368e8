// Stand-in for TAndroidLame's encoder settings (com.github.naman14:TAndroidLame, JitPack only; no
// public Maven registry serves it). It collects the settings for an AndroidLame encoder.
package com.naman14.androidlame;

public class LameBuilder {
    int inSampleRate = 44100;
    int outChannels = 2;
    int outBitrate = 128;
    int quality = 5;

    /** Sample rate of the PCM input in Hz. */
    public LameBuilder setInSampleRate(int inSampleRate) {
        this.inSampleRate = inSampleRate;
        return this;
    }

    /** Number of channels in the MP3 output. */
    public LameBuilder setOutChannels(int outChannels) {
        this.outChannels = outChannels;
        return this;
    }

    /** MP3 bit rate in kbit/s. */
    public LameBuilder setOutBitrate(int outBitrate) {
        this.outBitrate = outBitrate;
        return this;
    }

    /** LAME quality, 0 (best, slowest) to 9 (worst, fastest). */
    public LameBuilder setQuality(int quality) {
        this.quality = quality;
        return this;
    }
}
