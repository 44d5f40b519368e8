package app.audio.xing;

import com.google.android.exoplayer2.audio.MpegAudioUtil;

import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.util.Log;
import com.google.android.exoplayer2.util.Util;

import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.extractor.SeekPoint;

/**
 * MPEG 音频 XING 头解析器，用于在时间与文件偏移量之间换算。
 */
final class XingSeeker implements Seeker {

    /**
     * Creates a {@link XingSeeker} from data following the XING header in a frame.
     *
     * @param inputLength The length of the stream or -1 if unknown. 请求数据流长度，未知为 -1。
     * @param position    The start position of the frame in the stream.
     * @param mpegAudioHeader    输入数据的 mpeg 音频 Header 对象。
     * @param frame       帧数据，读取位置位于 XING 标志字段。
     * @return A {@link XingSeeker} for seeking in the stream, or {@code null} if the required data is not
     * present.
     */
    public static XingSeeker parseXing(long inputLength, long position, MpegAudioUtil.Header mpegAudioHeader,
                                       ParsableByteArray frame) {
        // The frame reader must already sit on the flags word. Fields are then read in header
        // order: flags, frame count, data size, then the 100-byte table.
        int samplesPerFrame = mpegAudioHeader.samplesPerFrame;
        int sampleRate = mpegAudioHeader.sampleRate;
        int flags = frame.readInt();
        // Without a frame count no duration can be derived, so there is no seeker at all.
        if ((flags & /* FRAMES FLAG = */ 0x01) != 0x01) {
            // 未设置帧数标志。
            return null;
        }
        int frameCount = frame.readUnsignedIntToInt();
        // A zero count would give a zero duration, so it is treated the same as an absent header.
        if (frameCount == 0) {
            return null;
        }
        // Example: 1000 frames × 1152 samples × 1,000,000 / 44100 Hz ≈ 26,122,449 us. The scaling
        // call avoids overflowing the intermediate product.
        long durationUs = Util.scaleLargeTimestamp(frameCount, samplesPerFrame * 1000000L, sampleRate);
        if ((flags & /* DATA SIZE | TOC FLAGS = */ 0x06) != 0x06) {
            // 缺少数据大小或查找表，只能得到时长，无法跳转。
            return new XingSeeker(position, mpegAudioHeader.frameSize, durationUs);
        }
        // The data size is only read when both the size and table flags are set, so these reads
        // stay aligned with the header layout.
        long dataSize = frame.readUnsignedInt();
        long[] tableOfContents = new long[100];
        for (int i = 0; i < 100; i++) {
            tableOfContents[i] = frame.readUnsignedByte();
        }
        // A mismatch is only logged. The header's size is still used for seeking, and a length of
        // -1 skips the check.
        if (inputLength != -1L && inputLength != position + dataSize) {
            Log.w("XingSeeker", "XING data size mismatch: " + inputLength + ", " + (position + dataSize));
        }
        return new XingSeeker(
                position,
                mpegAudioHeader.frameSize,
                durationUs,
                dataSize,
                tableOfContents);
    }

    /**
     * Audio start position in the stream.
     */
    // 输入数据流音频片段起始偏移位置。
    private final long audioStart;

    /**
     * The first frame holds the XING header itself, so positions inside it map to time 0, and
     * seeks never land before its end.
     */
    private final int frameSize;
    /**
     * Duration of the stream in microseconds.
     */
    private final long dataSize;

    /**
     * If the data size is known, audioStart + data size. -1 otherwise.
     */
    private final long dataEnd;

    /**
     * Entry {@code i} is the position of the point at {@code i}% of the duration, as a fraction of the
     * data size scaled to 256.
     */
    // XING 头中的查找表，用于 byte 定位和时间定位。
    private final long[] tableOfContents;

    /**
     * The data size read from the XING header, or -1 if unknown.
     */
    private final long dataLength;

    /**
     * Constructs an instance without a table of contents, which is not seekable.
     * 构造无查找表的对象，无法跳转。
     *
     * @param audioStartPosition The audio start position in the stream.
     * @param framesPerSecond    帧大小（字节）。
     * @param durationUs         时长（微秒）。
     */
    private XingSeeker(
            long audioStartPosition,
            int framesPerSecond,
            long durationUs) {
        // A data size of -1 and a null table make isSeekable false and getDataEndPosition return
        // -1.
        this(audioStartPosition, framesPerSecond, durationUs, -1L, /* tableOfContents= */ null);
    }

    private XingSeeker(
            long audioStartPosition,
            int framesPerSecond,
            long durationUs,
            long dataSize,
            long[] tableOfContents) {
        this.audioStart = audioStartPosition;
        this.frameSize = framesPerSecond;
        // The field named dataSize receives the duration in microseconds; getDurationUs and
        // tocEntryOffset read it as time.
        this.dataSize = durationUs;
        this.tableOfContents = tableOfContents;
        // dataLength receives the byte count read from the header, and all byte scaling uses it.
        this.dataLength = dataSize;
        dataEnd = dataSize != -1L ? audioStartPosition + dataSize : -1L;
    }


    /**
     * 根据音频数据的字节位置计算对应的时间（微秒）。
     *
     * @param position 对应音频数据 byte 偏移量。
     */
    @Override
    public long getTimeUs(long position) {
        // 换算出相对音频起始位置的 byte 偏移量
        long audioSeekPosition = position - audioStart;
        // Positions within the header frame, or any position when there is no table, map to time
        // 0.
        if (!isSeekable() || audioSeekPosition <= frameSize) {
            return 0L;
        }
        // 将位置换算为占数据大小的比例（满值为 256），在查找表中查找不大于该值的条目。
        long[] table = Assertions.checkNotNull(tableOfContents);
        // Example: 500,000 bytes into 2,000,000 bytes gives 64.0 on the 0..256 scale. The floor
        // search then finds the last entry not above 64.
        double fractionSearched = (audioSeekPosition * 256.0) / dataLength;
        int prevTableIndex =
                Util.binarySearchFloor(table, (long) fractionSearched, true, true);
        // 找到对应的查找表条目后，计算此条目及下一条目对应的时间。
        long prevPositionOffset = tocEntryOffset(prevTableIndex);
        long prevFractionOffset = table[prevTableIndex];
        long prevNextTableIndex = prevTableIndex + 1;
        // With index 99 this gives the time at 100%, i.e. the full duration.
        long nextPositionOffset = tocEntryOffset((int) prevNextTableIndex);
        // 最后一个条目之后按 256 计算。
        long nextFractionOffset = prevNextTableIndex == 100 ? 256 : table[(int) prevNextTableIndex];
        // 在两个条目之间按比例线性插值。
        double positionOffset =
                prevFractionOffset == nextFractionOffset ? 0.0 : (
                        (fractionSearched - prevFractionOffset)
                                / (nextFractionOffset - prevFractionOffset)
                                * (nextPositionOffset - prevPositionOffset));
        // The result is the entry time plus a share of the gap to the next entry. Equal
        // neighbouring entries give a zero share, which avoids dividing by zero.
        return prevPositionOffset + Math.round(positionOffset);
    }

    /**
     * 计算给定的查找表索引对应的时间（微秒）。
     */
    private long tocEntryOffset(int prevTableIndex) {
        // Example: a 20,000,000 us duration at index 25 gives 5,000,000 us.
        return (dataSize * prevTableIndex) / 100;
    }

    @Override
    public long getDataEndPosition() {
        return dataEnd;
    }

    @Override
    public boolean isSeekable() {
        return tableOfContents != null;
    }

    @Override
    public SeekMap.SeekPoints getSeekPoints(long timeUs) {
        // Without a table, every seek goes to time 0 at the first frame after the header.
        if (!isSeekable()) {
            // XING 数据缺失。
            return new SeekMap.SeekPoints(new SeekPoint(0, audioStart + frameSize));
        }
        // The time is clamped to [0, duration] so that percent stays within 0..100.
        timeUs = Util.constrainValue(timeUs, 0, dataSize);
        double percent = (timeUs * 100.0) / dataSize;
        double fractionOffset = 0;
        if (!(percent <= 0)) {
            if (percent >= 100) {
                fractionOffset = 256;
            } else {
                // Example: 37.5% with table[37]=90 and table[38]=98 gives 90 + 0.5 × 8 = 94/256 of
                // the data.
                int prevTableIndex = (int) percent;
                long[] table = Assertions.checkNotNull(tableOfContents);
                double prevFractionOffset = table[prevTableIndex];
                // Past the last entry the scale ends at 256, i.e. the end of the data.
                double nextFractionOffset = prevTableIndex == 99 ? 256 : table[prevTableIndex + 1];
                fractionOffset = prevFractionOffset + ((percent - prevTableIndex)
                        * (nextFractionOffset - prevFractionOffset));
            }
        }
        long positionOffset = Math.round((fractionOffset / 256) * dataLength);
        // The byte offset is kept within [header frame end, last data byte].
        positionOffset = Util.constrainValue(positionOffset, frameSize, dataLength - 1);
        return new SeekMap.SeekPoints(new SeekPoint(timeUs, audioStart + positionOffset));
    }

    @Override
    public long getDurationUs() {
        return dataSize;
    }

}
