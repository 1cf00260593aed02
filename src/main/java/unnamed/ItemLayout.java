package unnamed;

import java.util.List;

public final class ItemLayout
{

    public final int index;
    public final Item[] items;
    public final CacheStore arrangement;
    public final List entries;
    public final int spacing;
    public final int maxItemSize;
    public final int totalSize;

    public ItemLayout(int i, Item aitem[], CacheStore refholder, List list, int j)
    {
        index = i;
        items = aitem;
        arrangement = refholder;
        entries = list;
        spacing = j;
        // Largest item size, or 0 when the items array is empty.
        int k = 0;
        int largest = 0;
        for(int i1 = aitem.length; k < i1; k++)
        {
            Item item = aitem[k];
            largest = Math.max(largest, item.size);
        }

        maxItemSize = largest;
        j = maxItemSize;
        // Spacing plus the largest size, clamped at 0; e.g. spacing -20 and largest 12 give 0.
        i = spacing + j;
        int l;
        if(i >= 0)
            l = i;
        else
            l = 0;
        totalSize = l;
    }

    /**
     * Each item reads its offset from the arrangement array at the running sum of the earlier
     * spans.
     */
    public final Item[] layoutItems(int i, int j, int k)
    {
        int l = 0;
        int i1 = 0;
        for(int j1 = items.length; l < j1; l++)
        {
            Item item = items[l];
            // each entry spans this many slots of the arrangement
            int k1 = (int)((Span)entries.get(l)).size;
            // With spans 2 and 1, the items read arrangement indices 0 and 2.
            item.place(i, ((int[])arrangement.value)[i1], j, k, index, i1);
            i1 += k1;
        }

        return items;
    }
}
