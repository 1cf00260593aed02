/*
 * Adapts a SuspendAction to SuspendInvoker by running it with the arguments in the order
 * (continuation, obj). If the action suspends, the suspension marker is returned as is; otherwise
 * the result is dropped and Unit is returned.
 */
package unnamed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class SuspendingAction implements SuspendInvoker {

    public final SuspendAction action;

    public SuspendingAction(SuspendBlock block) {
        action = block;
    }

    @Override
    public final Object invoke(Object obj, Continuation continuation) {
        Object result = action.run(continuation, obj);
        if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        } else 
        {
            return Unit.INSTANCE;
        }
    }
}
