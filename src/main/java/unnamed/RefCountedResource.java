/*
 * Keeps a reference state in one volatile int that is updated atomically, both through an
 * AtomicIntegerFieldUpdater and through Unsafe at a field offset looked up when the class loads.
 * The upper 16 bits count pointers in steps of 0x10000, and addPointer raises the low bits by one
 * each time. The whole int is compared with the subclass's getPointerLimit() to decide whether the
 * resource has reached its limit, which counts only while a parent exists.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import kotlin.coroutines.CoroutineContext;

public abstract class RefCountedResource extends ParentNode implements Cleanable
{
    public static final AtomicIntegerFieldUpdater cleanedAndPointersUpdater = AtomicIntegerFieldUpdater.newUpdater(RefCountedResource.class, "cleanedAndPointers$volatile");
    public static final long cleanedAndPointersOffset;
    private volatile int cleanedAndPointers$volatile;
    public final long address;

    public RefCountedResource(long address, RefCountedResource parent, int pointers)
    {
        super(parent);
        this.address = address;
        // Pointers are stored in the upper bits, so 2 pointers start the value at 0x20000 with the
        // low bits 0.
        cleanedAndPointers$volatile = pointers << 16;
    }

    @Override
    public final boolean isSafeToClean()
    {
        boolean cleaned = UnsafeAccess.UNSAFE.getIntVolatile(this, cleanedAndPointersOffset) == getPointerLimit();
        return cleaned && getParent() != null;
    }

    public abstract int getPointerLimit();

    public final boolean removePointer()
    {
        // Subtracting 65536 removes one pointer, so 0x20000 becomes 0x10000. The result is true
        // only if this lands exactly on the limit and a parent exists.
        boolean cleaned = cleanedAndPointersUpdater.addAndGet(this, -65536) == getPointerLimit();
        return cleaned && getParent() != null;
    }

    public final void addPointer()
    {
        // Adds 1 to the low bits rather than a pointer unit, and onUnreferenced runs when the
        // packed value reaches the limit.
        if(cleanedAndPointersUpdater.incrementAndGet(this) == getPointerLimit())
            onUnreferenced();
    }

    public abstract void clean(int i, CoroutineContext coroutineContext);

    public final boolean tryRetain()
    {
        int packed;
        do
        {
            packed = UnsafeAccess.UNSAFE.getIntVolatile(this, cleanedAndPointersOffset);
            // Returns false without changing anything when the value is at the limit and a parent
            // exists. A failed CAS means another thread changed the value, so the loop reads it
            // again and retries.
            if(packed == getPointerLimit() && getParent() != null)
                return false;
        } while(!UnsafeAccess.UNSAFE.compareAndSwapInt(this, cleanedAndPointersOffset, packed, packed + 0x10000));
        return true;
    }

    static
    {
        try
        {
            // Unsafe and the field updater must work on the same field, so the offset is looked up
            // by the exact field name.
            cleanedAndPointersOffset = UnsafeAccess.UNSAFE.objectFieldOffset(RefCountedResource.class.getDeclaredField("cleanedAndPointers$volatile"));
        }
        catch(Throwable throwable)
        {
            throw rethrow(throwable);
        }
    }

    // throws the given throwable unchanged, without wrapping checked exceptions
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
