/*
 * Holds a single byte kind, set at construction; no other behaviour.
 */
package unnamed;

public final class FolderStore
{

    public final byte kind;

    public FolderStore(byte kind)
    {
        this.kind = kind;
    }
}
