package unnamed;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * Stand-in for the media framework's AC-3 elementary stream reader: finds sync frames, sizes them
 * as Ac3Extractor.sniff does (an E-AC-3 frame, bsid above 10, by its own size field, an AC-3 one
 * with Ac3FrameSizes.frameSizeFor) and writes each whole frame as a sample with its time: [timeUs]
 * plus the samples since the last reset at the frame's rate. A frame cut at the end of the given
 * bytes waits for the next call.
 */
public final class Ac3Reader {

	private static final int[] SAMPLE_RATES = {48000, 44100, 32000};
	// E-AC-3 by byte 4 bits 5-4: audio blocks of 256 samples, or the reduced rate when fscod is 3.
	private static final int[] BLOCKS = {1, 2, 3, 6};
	private static final int[] REDUCED_RATES = {24000, 22050, 16000};

	private final String mimeType;
	private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
	private TrackOutput output;
	public long timeUs;
	private long samples;

	public Ac3Reader(String mimeType) {
		this.mimeType = mimeType;
	}

	public void createTracks(ExtractorOutput extractorOutput, TrackConfig trackConfig) {
		output = extractorOutput.track(trackConfig.id);
		output.format(mimeType);
	}

	public void reset() {
		pending.reset();
		samples = 0;
	}

	public void consume(ByteReader reader) {
		pending.write(reader.data, reader.position, reader.limit - reader.position);
		reader.position = reader.limit;
		byte[] data = pending.toByteArray();
		int i = 0;
		for (; i + 6 <= data.length; i++) {
			if (data[i] != 0x0B || data[i + 1] != 0x77) {
				continue;
			}
			int fscod = (data[i + 4] & 0xc0) >> 6;
			int code = (data[i + 4] & 0x30) >> 4;
			boolean eac3 = (data[i + 5] & 0xf8) >> 3 > 10;
			int size = eac3 ? (((data[i + 2] & 7) << 8 | data[i + 3] & 0xff) + 1) * 2
					: Ac3FrameSizes.frameSizeFor(fscod, data[i + 4] & 0x3f);
			if (size == -1 || fscod == 3 && code == 3) {
				continue;
			}
			if (i + size > data.length) {
				break;
			}
			int rate = fscod == 3 ? REDUCED_RATES[code] : SAMPLE_RATES[fscod];
			output.sample(Arrays.copyOfRange(data, i, i + size), timeUs + samples * 1000000L / rate);
			// An AC-3 frame, or an E-AC-3 one at a reduced rate, holds 1536 samples per channel.
			samples += eac3 && fscod != 3 ? 256 * BLOCKS[code] : 1536;
			i += size - 1;
		}
		pending.reset();
		pending.write(data, i, data.length - i);
	}
}
