package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;

public final class CoroutineHelpers
{
    // Runs the block, a function taking the scope and a continuation, in the given context.
    public static Object withContext(CoroutineContext context, Object block, Continuation continuation)
    {
        return BuildersKt.withContext(context, (Function2) block, continuation);
    }
}
