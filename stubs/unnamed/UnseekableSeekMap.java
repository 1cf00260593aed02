package unnamed;

/** Stand-in for the media framework's seek map of a stream that cannot seek. */
public final class UnseekableSeekMap {

	public final long durationUs;

	public UnseekableSeekMap(long durationUs) {
		this.durationUs = durationUs;
	}
}
