/*
 * Interface for a stream extractor with init, sniff, read, seek and release operations. getFormats
 * defaults to an empty immutable list unless overridden.
 */
package unnamed;

import com.google.common.collect.ImmutableList;

import java.io.EOFException;
import java.io.IOException;
import java.util.List;

public interface StreamExtractor {

	default List getFormats() {
		return ImmutableList.of();
	}

	void release();

	boolean sniff(ExtractorInput input) throws EOFException;

	void seek(long position, long timeUs);

	int read(ExtractorInput input, PositionHolder seekPosition) throws IOException;

	void init(ExtractorOutput output);
}
