package unnamed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class SuspendingAction implements SuspendInvoker {

    public final SuspendAction action;

    public SuspendingAction(SuspendBlock suspendblock) {
        action = suspendblock;
    }

    @Override
    public final Object invoke(Object obj, Continuation continuation) {
        obj = action.run(continuation, obj);
        // The suspension marker passes through; any finished result is replaced by Unit.
        if (obj == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return obj;
        } else 
        {
            return Unit.INSTANCE;
        }
    }
}
