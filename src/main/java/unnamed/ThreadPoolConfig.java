package unnamed;

/**
 * Read by ThumbnailLoader before it makes its gates, so that this class is loaded first.
 */
public final class ThreadPoolConfig
{
    public static int value;
}
