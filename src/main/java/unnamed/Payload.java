package unnamed;

/**
 * The content a TimedEntry carries; entries share it by reference.
 */
public final class Payload {
}
