/*
 * Reads Vorbis audio carried in Ogg packets for ExoPlayer. readHeaders passes the identification,
 * comment and setup packets to readSetup, one per call and in that order. Once all three are in,
 * it builds the audio Format, with the identification and setup bytes as decoder initialisation
 * data. For each later audio packet, computeGranuleCount works out how many samples the packet
 * completes and appends that count to the packet's data.
 */
package audio.vorbis;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.extractor.VorbisUtil.CommentHeader;
import com.google.android.exoplayer2.extractor.VorbisUtil.VorbisIdHeader;
import com.google.android.exoplayer2.extractor.VorbisUtil.Mode;
import com.google.android.exoplayer2.extractor.VorbisUtil;

import java.util.ArrayList;
import java.util.Arrays;

final class VorbisReader extends OggPacketReader {
	/**
	 * Grows the packet by four bytes, copying into a longer array only when capacity is short,
	 * then writes the low 32 bits of granule little-endian; for example 0x1234 becomes bytes 0x34,
	 * 0x12, 0, 0.
	 */
	static void appendGranule(ParsableByteArray packet, final long granule) {
		if (packet.capacity() < packet.limit() + 4) {
			packet.reset(Arrays.copyOf(packet.getData(), packet.limit() + 4));
		} else {
			packet.setLimit(packet.limit() + 4);
		}
		final byte[] data = packet.getData();
		data[packet.limit() - 4] = (byte) (granule & 0xFF);
		data[packet.limit() - 3] = (byte) ((granule >>> 8) & 0xFF);
		data[packet.limit() - 2] = (byte) ((granule >>> 16) & 0xFF);
		data[packet.limit() - 1] = (byte) ((granule >>> 24) & 0xFF);
	}

	/**
	 * The mode index sits after the packet-type bit, hence shift 1; the mode's blockFlag picks
	 * blockSize1, otherwise blockSize0 is used.
	 */
	private static int getBlockSize(final byte first, final VorbisSetup setup) {
		final int modeNumber = extractModeIndex(first, setup.blockBits, 1);
		return !setup.codebooks[modeNumber].blockFlag ? setup.identification.blockSize0 : setup.identification.blockSize1;
	}

	/**
	 * Example: first 0x0A with shift 1 gives 0x05; with blockBits 2 the mask 0xFF >>> 6 is 0x03,
	 * so the mode is 1. blockBits 0 gives mask 0 and mode 0.
	 */
	static int extractModeIndex(final byte first, final int blockBits, final int shift) {
		// 取第一个字节右移 shift 位后的低 blockBits 位
		int modeNumber = (first >> shift) & (0xFF >>> (0x08 - blockBits));
		return modeNumber;
	}

	public static boolean isVorbisHeader(final ParsableByteArray data) {
		// Checks for header type 1; quiet mode plus the catch turn a mismatch into false rather
		// than an exception.
		try {
			return VorbisUtil.verifyVorbisHeaderCapturePattern(1, data, true);
		} catch (final ParserException e) {
		}
		return false;
	}

	private VorbisSetup setup;
	private VorbisIdHeader identHeader;
	private CommentHeader commentHeader;
	private int prevBlockSize;
	private boolean hasPrevBlock;

	@Override
	protected void resetForGranule(final long granule) {
		super.resetForGranule(granule);
		// After a seek to a non-zero granule, the first packet is paired with an assumed previous
		// blockSize0 block, so it reports samples; from granule 0 the first packet reports 0.
		hasPrevBlock = granule != 0;
		prevBlockSize = identHeader != null ? identHeader.blockSize0 : 0;
	}

	@Override
	protected long computeGranuleCount(final ParsableByteArray packet) {
		// Low bit 1 in the first byte marks a header packet, which yields -1 instead of a sample
		// count.
		if ((packet.getData()[0] & 0x01) == 0x01) {
			return -1;
		}
		// 获取解码数据包的样本数
		final int completedPacketSize = getBlockSize(packet.getData()[0], setup);
		// Example: a previous block of 256 and a current block of 2048 give (256 + 2048) / 4 = 576
		// samples.
		final long samplesInCompletedPacketAndPrevious = hasPrevBlock ?
			(prevBlockSize + completedPacketSize) / 4 : 0;

		appendGranule(packet, samplesInCompletedPacketAndPrevious);
		hasPrevBlock = true;
		prevBlockSize = completedPacketSize;
		return samplesInCompletedPacketAndPrevious;
	}


	@Override
	protected boolean readHeaders(final ParsableByteArray packet, final long position, final SetupData setupData) throws ParserException {
		// Once setup is built, any further packet returns false without being read.
		if (setup != null) {
			return false;
		}

		setup = readSetup(packet);
		if (setup == null) {
			return true;
		}

		final VorbisIdHeader idHdr = setup.identification;

		final ArrayList<byte[]> decoderInfo = new ArrayList<>();
		decoderInfo.add(idHdr.data);
		decoderInfo.add(setup.setupPacket);

		setupData.format = new Format.Builder()
			.setSampleMimeType("audio/vorbis")
			.setAverageBitrate(idHdr.bitrateNominal)
			.setPeakBitrate(idHdr.bitrateMaximum)
			.setChannelCount(idHdr.channels)
			.setSampleRate(idHdr.sampleRate)
			.setInitializationData(decoderInfo)
			.build();

		return true;
	}

	@Override
	protected void resetState(final boolean full) {
		super.resetState(full);
		if (full) {
			setup = null;
			identHeader = null;
			commentHeader = null;
		}
		prevBlockSize = 0;
		hasPrevBlock = false;
	}


	static final class VorbisSetup {
		public final VorbisIdHeader identification;
		public final byte[] setupPacket;
		public final Mode[] codebooks;
		public final int blockBits;

		public VorbisSetup(final VorbisIdHeader identification, final CommentHeader ignored, final byte[] setupPacket, final Mode[] codebooks, final int blockBits) {
			this.identification = identification;
			this.setupPacket = setupPacket;
			this.codebooks = codebooks;
			this.blockBits = blockBits;
		}
	}


	/**
	 * Called once per header packet: the first call stores the identification header and the
	 * second the comment header, each returning null. The third copies the whole packet before
	 * readVorbisModes reads from it.
	 */
	VorbisReader.VorbisSetup readSetup(final ParsableByteArray packet) throws ParserException {
		if (identHeader == null) {
			// Ident header 信息初始化
			identHeader = VorbisUtil.readVorbisIdentificationHeader(packet);
			return null;
		}
		if (commentHeader == null) {
			// Comment header
			commentHeader = VorbisUtil.readVorbisCommentHeader(packet);
			return null;
		}

		final byte[] setupPacket = new byte[packet.limit()];
		System.arraycopy(packet.getData(), 0, setupPacket, 0, packet.limit());
		final Mode[] books = VorbisUtil.readVorbisModes(packet, identHeader.channels);
		// Bits needed for a mode index: 4 modes give iLog(3) = 2, and a single mode gives 0.
		final int blockBits = VorbisUtil.iLog(books.length - 1);
		return new VorbisSetup(identHeader, commentHeader, setupPacket, books, blockBits);
	}
}
