/*
 * Holds one line of items at a given index and places them across slots of an arrangement. The
 * constructor works out the largest item size and the line's total size. layoutItems then walks
 * the items in order, giving each the offset of its starting slot and moving on by that item's
 * span. entries needs at least one element per item.
 */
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

    public ItemLayout(int index, Item[] items, CacheStore arrangement, List entries, int spacing)
    {
        this.index = index;
        this.items = items;
        this.arrangement = arrangement;
        this.entries = entries;
        this.spacing = spacing;
        int largest = 0;
        for(Item item : items)
        {
            largest = Math.max(largest, item.size);
        }

        maxItemSize = largest;
        // For example, items of size 40 and 55 with spacing 8 give 63. The clamp at 0 stops a
        // large negative spacing from giving a negative total.
        totalSize = Math.max(spacing + maxItemSize, 0);
    }

    public final Item[] layoutItems(int mainOffset, int layoutWidth, int layoutHeight)
    {
        int column = 0;
        for(int n = 0; n < items.length; n++)
        {
            Item item = items[n];
            // each entry spans this many slots of the arrangement
            int span = (int)((Span)entries.get(n)).size;
            // column is the item's starting slot, so spans of 2 and 1 place the items at slots 0
            // and 2.
            item.place(mainOffset, ((int[])arrangement.value)[column], layoutWidth, layoutHeight, index, column);
            column += span;
        }

        return items;
    }
}
