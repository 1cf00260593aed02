package unnamed;

/**
 * One folder of the collections: a picked document tree and what is shown for it.
 */
public final class FolderConfig
{
    public final String id;
    public final String name;
    public final String uri;
    public final String primaryPath;
    public final boolean flag;
    public final String last;

    public FolderConfig(String id, String name, String uri, String primaryPath, boolean flag, String last)
    {
        this.id = id;
        this.name = name;
        this.uri = uri;
        this.primaryPath = primaryPath;
        this.flag = flag;
        this.last = last;
    }

    // Mask bits, one per field in constructor order (1 id, 2 name, 4 uri, 8 primaryPath, 16 flag,
    // 32 last): a set bit keeps the config's value, a clear one takes the argument. The fields
    // without an argument always keep theirs.
    public static FolderConfig copy(FolderConfig config, String name, String uri, String last, int mask)
    {
        return new FolderConfig(config.id, (mask & 2) != 0 ? config.name : name, (mask & 4) != 0 ? config.uri : uri,
                config.primaryPath, config.flag, (mask & 32) != 0 ? config.last : last);
    }
}
