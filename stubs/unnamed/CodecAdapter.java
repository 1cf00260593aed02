package unnamed;

/** Stand-in for the media framework's codec adapter, which owns a frame-rendered listener. */
public final class CodecAdapter {
}
