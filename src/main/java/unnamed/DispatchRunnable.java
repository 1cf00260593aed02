/*
 * Runs one of two actions on the Dispatcher held in owner.value: type 0 starts its handler, and
 * any other type stops it. owner.value is read and cast when run is called, not when the object is
 * built.
 */
package unnamed;

public final class DispatchRunnable
        implements Runnable {

    public final byte dispatcherFunction;
    public final CacheStore owner;

    public DispatchRunnable(CacheStore owner, byte type) {
        dispatcherFunction = type;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (dispatcherFunction) {
            case 0:
                ((Dispatcher) owner.value).handler.start();
                return;

            default:
                ((Dispatcher) owner.value).handler.stop();
                return;
        }
    }
}
