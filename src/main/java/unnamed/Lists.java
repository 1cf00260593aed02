package unnamed;

import java.util.Collection;

public final class Lists
{
    public static int sizeOf(Collection collection)
    {
        return collection.size();
    }
}
