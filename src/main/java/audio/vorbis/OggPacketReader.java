/*
 * Holds the state shared by a packet reader for one Ogg stream: the format its header packets set,
 * and the granule position reached. A codec subclass fills setupData in readHeaders and reports
 * each audio packet's sample count through computeGranuleCount. The reset methods rewind that
 * state for a seek or a new stream.
 */
package audio.vorbis;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.util.ParsableByteArray;

/**
 * The base of a reader of the packets of one Ogg stream (the shape of ExoPlayer's package-private
 * ogg StreamReader, which VorbisReader extends): it keeps the granule reached and the format the
 * headers give; the codec's reader reads the headers and counts each packet's samples.
 */
abstract class OggPacketReader {

    /** What the stream's headers give: the format of its samples. */
    static class SetupData {
        Format format;
    }

    protected SetupData setupData = new SetupData();
    protected long currentGranule;

    /** The samples the packet completes, or -1 when it holds none. */
    protected abstract long computeGranuleCount(ParsableByteArray packet);

    /** Reads a header packet into setupData; false once the headers are all read. */
    protected abstract boolean readHeaders(ParsableByteArray packet, long position, SetupData setupData) throws ParserException;

    /** After a seek, reading goes on from this granule. */
    protected void resetForGranule(long granule) {
        // Only the position changes here; the format read from the headers is kept.
        currentGranule = granule;
    }

    /** Forgets the granule reached; a full reset also forgets what the headers gave. */
    protected void resetState(boolean full) {
        if (full) {
            // A fresh SetupData leaves format null until the headers are read again.
            setupData = new SetupData();
        }
        currentGranule = 0;
    }
}
