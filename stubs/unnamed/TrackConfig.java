package unnamed;

/** Stand-in for the media framework's track id generator: the first track id (the step between ids is not kept). */
public final class TrackConfig {

	public final int id;

	public TrackConfig(int id, int step) {
		this.id = id;
	}
}
