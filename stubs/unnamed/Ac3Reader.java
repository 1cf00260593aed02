package unnamed;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * Stand-in for the media framework's AC-3 elementary stream reader: finds sync frames, sizes them
 * with NullSafe.frameSizeFor and writes each whole frame as a sample with its time. A frame cut
 * at the end of the given bytes waits for the next call.
 */
public final class Ac3Reader {

	private static final int[] SAMPLE_RATES = {48000, 44100, 32000};

	private final String mimeType;
	private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
	private TrackOutput output;
	public long timeUs;

	public Ac3Reader(String mimeType) {
		this.mimeType = mimeType;
	}

	public void createTracks(ExtractorOutput extractorOutput, TrackConfig trackConfig) {
		output = extractorOutput.track(trackConfig.id);
		output.format(mimeType);
	}

	public void reset() {
		pending.reset();
	}

	public void consume(ByteReader reader) {
		pending.write(reader.data, reader.position, reader.limit - reader.position);
		reader.position = reader.limit;
		byte[] data = pending.toByteArray();
		int i = 0;
		for (; i + 5 <= data.length; i++) {
			if (data[i] != 0x0B || data[i + 1] != 0x77) {
				continue;
			}
			int fscod = (data[i + 4] & 0xc0) >> 6;
			int size = NullSafe.frameSizeFor(fscod, data[i + 4] & 0x3f);
			if (size == -1) {
				continue;
			}
			if (i + size > data.length) {
				break;
			}
			output.sample(Arrays.copyOfRange(data, i, i + size), timeUs);
			// A frame holds 1536 samples per channel.
			timeUs += 1536 * 1000000L / SAMPLE_RATES[fscod];
			i += size - 1;
		}
		pending.reset();
		pending.write(data, i, data.length - i);
	}
}
