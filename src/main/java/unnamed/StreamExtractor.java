package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.util.List;

public interface StreamExtractor {

	/**
	 * Returns the shared empty read-only list unless an implementation overrides it to report its
	 * own formats.
	 */
	default List getFormats() {
		// touches ReadOnlyList so its static state is initialized before the shared empty list is returned
		ReadOnlyListIterator iterator = ReadOnlyList.EMPTY_ITERATOR;
		return ArrayReadOnlyList.EMPTY;
	}

	void release();

	boolean sniff(ExtractorInput input) throws EOFException;

	void seek(long position, long secondsToEnd);

	int read(ExtractorInput input, PositionHolder seekPosition) throws IOException;

	void init(ExtractorOutput output);
}
