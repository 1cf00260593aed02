/*
 * An interface of two calls, start and cancel, holding no state.
 */
package unnamed;

public interface Cancelable
{
    void start();

    void cancel();
}
