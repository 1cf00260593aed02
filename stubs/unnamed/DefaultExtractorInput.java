package unnamed;

import java.io.EOFException;

/**
 * Stand-in for the media framework's default extractor input, over bytes in memory. peekFully and
 * advancePeekPosition peek: they move peekPosition, which counts from the read position, and consume
 * nothing; read consumes and restarts peeking at the new read position.
 */
public final class DefaultExtractorInput implements ExtractorInput {

	private final byte[] data;
	private int position;
	public int peekPosition;

	public DefaultExtractorInput(byte[] data) {
		this.data = data;
	}

	@Override
	public int read(byte[] buffer, int offset, int length) {
		int count = Math.min(length, data.length - position);
		if (count <= 0) {
			return -1;
		}
		System.arraycopy(data, position, buffer, offset, count);
		position += count;
		peekPosition = 0;
		return count;
	}

	/** Peeks length bytes into target; past the end it returns false if allowed, else throws EOFException. */
	public boolean peekFully(byte[] target, int offset, int length, boolean allowEndOfInput) {
		if (!advancePeekPosition(length, allowEndOfInput)) {
			return false;
		}
		System.arraycopy(data, position + peekPosition - length, target, offset, length);
		return true;
	}

	public boolean advancePeekPosition(int length, boolean allowEndOfInput) {
		if (position + peekPosition + length > data.length) {
			if (allowEndOfInput) {
				return false;
			}
			// The framework's callers declare the EOFException (StreamExtractor.sniff).
			DefaultExtractorInput.<RuntimeException>raise(new EOFException());
		}
		peekPosition += length;
		return true;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> void raise(Throwable error) throws T {
		throw (T) error;
	}
}
