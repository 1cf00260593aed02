package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

/**
 * A sink that is a continuation in its own context: resuming it emits the outcome.
 */
public abstract class AbstractSink implements Continuation<Object>, Sink
{
    public final CoroutineContext context;
    public final boolean active;

    public AbstractSink(CoroutineContext context, boolean active)
    {
        this.context = context;
        this.active = active;
    }

    @Override
    public CoroutineContext getContext()
    {
        return context;
    }

    @Override
    public void resumeWith(Object result)
    {
        emitValue(result);
    }
}
