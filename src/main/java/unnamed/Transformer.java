package unnamed;

// The optional transformer of Settings.
public final class Transformer {
}
