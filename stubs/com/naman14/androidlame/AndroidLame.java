// Stand-in for TAndroidLame's MP3 encoder (com.github.naman14:TAndroidLame, JitPack only; no public
// Maven registry serves it). The real class wraps the native LAME library, which this build does
// not have, so an encoder cannot be made: the constructor throws IOException, as for a device
// missing the library, and the caller keeps its PCM input.
package com.naman14.androidlame;

import java.io.IOException;

public class AndroidLame {

    public AndroidLame(LameBuilder builder) throws IOException {
        throw new IOException("MP3 encoding is not available: no native LAME library");
    }

    /** Encodes samples from pcm (interleaved channels) into mp3buf and returns the bytes written. */
    public int encodeBufferInterLeaved(short[] pcm, int samples, byte[] mp3buf) {
        throw new IllegalStateException("no encoder");
    }

    /** Encodes the left and right channels' samples into mp3buf and returns the bytes written. */
    public int encode(short[] left, short[] right, int samples, byte[] mp3buf) {
        throw new IllegalStateException("no encoder");
    }

    /** Writes the frames still buffered into mp3buf and returns the bytes written. */
    public int flush(byte[] mp3buf) {
        throw new IllegalStateException("no encoder");
    }

    /**
     * Does nothing in this stub; the real class releases its native LAME encoder here.
     */
    public void close() {
    }
}
