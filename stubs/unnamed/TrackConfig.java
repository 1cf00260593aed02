package unnamed;

/** Stand-in for the media framework's track id generator: the first track id and the step between ids. */
public final class TrackConfig {

	public final int id;
	public final int step;

	public TrackConfig(int id, int step) {
		this.id = id;
		this.step = step;
	}
}
