/*
 * Stores the given int cast to a byte, so 300 is stored as 44.
 */
package unnamed;

public final class ByteIndexedItem extends BaseItem {

    public final byte byteValue;

    public ByteIndexedItem(int value) {
        byteValue = (byte) value;
    }
}
