/*
 * Adds only the RandomAccess marker to ListWrapper, which tells generic list code that indexed
 * access is fast.
 */
package unnamed;

import java.util.List;
import java.util.RandomAccess;

public final class RandomAccessWrapper extends ListWrapper implements RandomAccess
{

    public RandomAccessWrapper(Owner owner, Object key, List delegate, ListWrapper ancestor)
    {
        super(owner, key, delegate, ancestor);
    }
}
