package unnamed;

/** Stand-in for the media framework's byte reader: big-endian reads over a byte array. */
public final class ByteReader {

	public final byte[] data;
	public int position;
	public int limit;

	public ByteReader(int size) {
		data = new byte[size];
		limit = size;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void skipBytes(int count) {
		position += count;
	}

	private int readUnsignedByte() {
		return data[position++] & 0xff;
	}

	/** Reads a 24-bit tag, such as "ID3". */
	public int readMagic() {
		return readUnsignedByte() << 16 | readUnsignedByte() << 8 | readUnsignedByte();
	}

	/** Reads a 16-bit sync word. */
	public int readSyncWord() {
		return readUnsignedByte() << 8 | readUnsignedByte();
	}

	/** Reads four bytes of seven bits each, as ID3 sizes are written. */
	public int readSynchsafeInt() {
		int value = 0;
		for (int i = 0; i < 4; i++) {
			value = value << 7 | readUnsignedByte() & 0x7f;
		}
		return value;
	}
}
