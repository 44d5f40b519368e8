/*
 * Adds two lookups to SeekMap: the time of a byte position, and the byte offset where the audio
 * data stops.
 */
package app.audio.xing;

import com.google.android.exoplayer2.extractor.SeekMap;

/**
 * A seek map of an MP3 stream that also maps a byte position back to its time and knows where the
 * audio data ends (the shape of ExoPlayer's package-private mp3 Seeker, which XingSeeker implements).
 */
interface Seeker extends SeekMap {

    long getTimeUs(long position);

    long getDataEndPosition();
}
