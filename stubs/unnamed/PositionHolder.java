package unnamed;

/** Stand-in for the media framework's position holder, through which an extractor may ask for a seek. */
public final class PositionHolder {
}
