package unnamed;

/**
 * Receives the outcome of a coroutine and hands it on; a sink may sit inside another sink.
 */
public interface Sink
{
    void emitValue(Object value);

    void sendToChild(Object value);

    boolean isCompleted();

    Sink getParentSink();
}
