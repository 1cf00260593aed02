package unnamed;

/**
 * A mutable reference shared between the objects that hold it.
 */
public final class CacheStore
{
    public Object value;
}
