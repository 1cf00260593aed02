package unnamed;

/** Stand-in for the media framework's extractor input: a stream that an extractor reads. */
public interface ExtractorInput {

	/** Reads up to length bytes into buffer, returning how many, or -1 at the end of input. */
	int read(byte[] buffer, int offset, int length);
}
