/*
 * Creates one FolderStore with argument 22 and exposes it through two fields that point to the
 * same object.
 */
package unnamed;

public final class ConfigHolder
{

    public final FolderStore primaryBuffer;
    public final FolderStore primaryBufferRef;
    public ChangeCallback callback;
    public boolean isDirty;

    public ConfigHolder()
    {
        primaryBuffer = new FolderStore((byte)22);
        primaryBufferRef = primaryBuffer;
    }
}
