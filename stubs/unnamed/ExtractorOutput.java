package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the media framework's extractor output: keeps the tracks and seek map it is given. */
public final class ExtractorOutput {

	public final List<TrackOutput> tracks = new ArrayList<>();
	public boolean tracksEnded;
	public UnseekableSeekMap seekMap;

	public TrackOutput track(int id) {
		TrackOutput track = new TrackOutput(id);
		tracks.add(track);
		return track;
	}

	public void endTracks() {
		tracksEnded = true;
	}

	public void seekMap(UnseekableSeekMap seekMap) {
		this.seekMap = seekMap;
	}
}
