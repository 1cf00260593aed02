package unnamed;

/**
 * One media item of a folder: the thumbnail request that loads it, and whether it is skipped.
 */
public final class MediaEntry
{
    public final ThumbnailRequest source;
    private final boolean skipped;

    public MediaEntry(ThumbnailRequest source, boolean skipped)
    {
        this.source = source;
        this.skipped = skipped;
    }

    public boolean isSkipped()
    {
        return skipped;
    }
}
