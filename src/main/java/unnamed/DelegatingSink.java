/*
 * Forwards results to a wrapped continuation. emitValue resumes it directly, while sendToChild
 * first intercepts it so the resume goes through the continuation's interceptor. It always reports
 * itself as completed, and it exposes the target as its parent only when the target is itself a
 * Sink.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public class DelegatingSink extends AbstractSink implements Sink
{

    public final Continuation target;

    public DelegatingSink(Continuation continuation, CoroutineContext coroutineContext)
    {
        super(coroutineContext, true);
        target = continuation;
    }

    @Override
    public void emitValue(Object obj)
    {
        target.resumeWith(obj);
    }

    @Override
    public final boolean isCompleted()
    {
        return true;
    }

    @Override
    public final Sink getParentSink()
    {
        if(target instanceof Sink)
        {
            return (Sink)target;
        } else
        {
            return null;
        }
    }

    /**
     * Does nothing here and is not final, so subclasses can override it.
     */
    public void onCleared()
    {
    }

    @Override
    public void sendToChild(Object obj)
    {
        IntrinsicsKt.intercepted(target).resumeWith(obj);
    }
}
