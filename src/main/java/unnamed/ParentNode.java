package unnamed;

/**
 * A node that knows its parent; a root has none.
 */
public class ParentNode
{
    private final ParentNode parent;

    public ParentNode(ParentNode parent)
    {
        this.parent = parent;
    }

    public final ParentNode getParent()
    {
        return parent;
    }
}
