package unnamed;

/**
 * What a thumbnail is made of: a file path or content URI, whether it is a video, its
 * modification time in milliseconds and the requested size; all of them name its cache file.
 */
public final class ThumbnailRequest
{
    public final String path;
    public final boolean video;
    public final long dateModified;
    public final int size;

    public ThumbnailRequest(String path, boolean video, long dateModified, int size)
    {
        this.path = path;
        this.video = video;
        this.dateModified = dateModified;
        this.size = size;
    }
}
