package unnamed;

// A marker value; AudioLayouts.COMPANION_FILTER is the one Settings names.
public final class ExtractionScope {
}
