package unnamed;

import java.util.ArrayList;
import java.util.Collection;

public final class ListOps
{
    // A new list holding the collection's elements followed by the element.
    public static ArrayList plus(Collection collection, Object element)
    {
        ArrayList result = new ArrayList(collection);
        result.add(element);
        return result;
    }
}
