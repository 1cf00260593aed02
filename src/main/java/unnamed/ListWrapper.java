/*
 * Wraps a list so that every indexed read, write, insert and removal goes straight to the
 * delegate, while owner, key and ancestor are only stored. AbstractList builds iteration,
 * contains, add(Object) and the rest on these five methods, so all of them see the delegate's
 * contents and its exceptions.
 */
package unnamed;

import java.util.AbstractList;
import java.util.List;

/**
 * A list kept for an owner under a key; reads and changes go through to the wrapped list.
 */
public class ListWrapper extends AbstractList
{
    public final Owner owner;
    public final Object key;
    public final List delegate;
    public final ListWrapper ancestor;

    public ListWrapper(Owner owner, Object key, List delegate, ListWrapper ancestor)
    {
        this.owner = owner;
        this.key = key;
        this.delegate = delegate;
        this.ancestor = ancestor;
    }

    @Override
    public Object get(int index)
    {
        return delegate.get(index);
    }

    @Override
    public int size()
    {
        return delegate.size();
    }

    /**
     * Changes write through to the delegate, so other holders of that list see them at once; an
     * unmodifiable delegate throws UnsupportedOperationException here.
     */
    @Override
    public Object set(int index, Object element)
    {
        return delegate.set(index, element);
    }

    @Override
    public void add(int index, Object element)
    {
        delegate.add(index, element);
    }

    @Override
    public Object remove(int index)
    {
        return delegate.remove(index);
    }
}
