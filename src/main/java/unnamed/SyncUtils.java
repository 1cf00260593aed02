/*
 * A single shared plain Object, created once at class load, public as LOCK.
 */
package unnamed;

public final class SyncUtils
{
    public static final Object LOCK = new Object();
}
