/*
 * Stands in for the device's Ogg Vorbis decoder behind android.media.MediaPlayer, which
 * Robolectric's MediaPlayer does not have: the player learns the length of the stream at its data
 * source as the app's Vorbis reader (VorbisReader on OggPacketReader) reads it, its headers giving
 * the sample rate and its audio packets their samples (an app resource, android.resource://package/id,
 * read from the app's resources). A source that is not Ogg Vorbis is not known.
 */
package audio.vorbis;

import com.google.android.exoplayer2.util.ParsableByteArray;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public final class OggVorbisDecoder {

    private OggVorbisDecoder() {
    }

    /** Robolectric's MediaPlayer asks this decoder for every source it is handed. */
    public static void install() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            long ms = durationMs(read(source));
            return ms < 0 ? null : new ShadowMediaPlayer.MediaInfo((int) ms, 0);
        });
    }

    private static byte[] read(DataSource source) {
        try {
            Field path = DataSource.class.getDeclaredField("dataSource");
            path.setAccessible(true);
            String uri = (String) path.get(source);
            try (InputStream in = uri.startsWith("android.resource://")
                    ? RuntimeEnvironment.getApplication().getResources().openRawResource(Integer.parseInt(uri.substring(uri.lastIndexOf('/') + 1)))
                    : new URL(uri).openStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                return out.toByteArray();
            }
        } catch (Exception e) {
            return new byte[0];
        }
    }

    /** The stream's length in milliseconds, or -1 when it is not Ogg Vorbis. */
    static long durationMs(byte[] stream) {
        List<byte[]> packets = new ArrayList<>();
        long lastGranule = splitPages(stream, packets);
        if (packets.isEmpty() || !VorbisReader.isVorbisHeader(new ParsableByteArray(packets.get(0)))) {
            return -1;
        }
        VorbisReader reader = new VorbisReader();
        boolean headers = true;
        long samples = 0;
        // A packet counts as a header as long as readHeaders returns true. The first packet it
        // refuses ends the header phase for good, and that packet is counted as audio along with
        // every later one.
        try {
            for (byte[] data : packets) {
                ParsableByteArray packet = new ParsableByteArray(data);
                if (headers && reader.readHeaders(packet, 0, reader.setupData)) {
                    continue;
                }
                headers = false;
                // This is a fresh ParsableByteArray over the same bytes, so the count reads the
                // packet from its start whatever readHeaders consumed. Counts of zero or below add
                // nothing.
                long count = reader.computeGranuleCount(new ParsableByteArray(data));
                if (count > 0) {
                    samples += count;
                }
            }
        } catch (Exception e) {
            return -1;
        }
        // No header ever gave a format, so there is no sample rate to divide by.
        if (reader.setupData.format == null) {
            return -1;
        }
        // The last page's granule position trims the samples of the stream's last block.
        return Math.min(samples, lastGranule) * 1000 / reader.setupData.format.sampleRate;
    }

    /** The packets of the Ogg pages, in order (a packet may run over pages); gives the last granule position. */
    private static long splitPages(byte[] s, List<byte[]> packets) {
        // The buffer is not reset at a page's end, so a packet whose last segment on a page is 255
        // bytes long carries on into the next page's first segments.
        ByteArrayOutputStream packet = new ByteArrayOutputStream();
        long granule = 0;
        int at = 0;
        // Pages are read only while 27 header bytes remain and they start with the capture pattern
        // "OggS". Anything after the first non-page bytes is ignored, and an empty stream gives no
        // packets and granule 0.
        while (at + 27 <= s.length && s[at] == 'O' && s[at + 1] == 'g' && s[at + 2] == 'g' && s[at + 3] == 'S') {
            long g = 0;
            // The granule position is the 8 bytes at offsets 6 to 13, little-endian, built from
            // the high byte down. For example, bytes 10 27 00 00 00 00 00 00 (hex) give 0x2710 =
            // 10000.
            for (int i = 7; i >= 0; i--) {
                g = (g << 8) | (s[at + 6 + i] & 0xFF);
            }
            // A page whose granule field is all ones (-1) keeps the previous page's value.
            if (g != -1) {
                granule = g;
            }
            int segments = s[at + 26] & 0xFF;
            int body = at + 27 + segments;
            // Each lacing value is a segment length. A value under 255 closes the packet, so
            // lacing 255, 255, 10 yields one packet of 520 bytes.
            for (int i = 0; i < segments; i++) {
                int length = s[at + 27 + i] & 0xFF;
                packet.write(s, body, length);
                body += length;
                if (length < 255) {
                    packets.add(packet.toByteArray());
                    packet.reset();
                }
            }
            // The next page starts right after this page's body.
            at = body;
        }
        return granule;
    }
}
