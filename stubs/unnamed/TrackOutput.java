package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the media framework's track output: keeps the format and samples it is given. */
public final class TrackOutput {

	public final int id;
	public String mimeType;
	public final List<byte[]> samples = new ArrayList<>();
	public final List<Long> timesUs = new ArrayList<>();

	public TrackOutput(int id) {
		this.id = id;
	}

	public void format(String mimeType) {
		this.mimeType = mimeType;
	}

	public void sample(byte[] data, long timeUs) {
		samples.add(data);
		timesUs.add(timeUs);
	}
}
