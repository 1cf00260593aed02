package unnamed;

public interface Cleanable
{
    boolean isSafeToClean();

    // Called once nothing refers to the object any more.
    void onUnreferenced();
}
