/*
 * Provides a Cancelable whose start and cancel do nothing, exposed as one shared INSTANCE.
 */
package unnamed;

public final class NoOpCancelable implements Cancelable
{
    public static final NoOpCancelable INSTANCE;
    static {

        INSTANCE = new NoOpCancelable();
    }

    @Override
    public void cancel() {
    }

    @Override
    public void start() {
    }
}
