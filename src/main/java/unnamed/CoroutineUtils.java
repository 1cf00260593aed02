package unnamed;

import kotlin.ResultKt;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.JobKt;

public final class CoroutineUtils
{
    // Throws the exception of a failed result; any other value passes.
    public static void throwOnFailure(Object result)
    {
        ResultKt.throwOnFailure(result);
    }

    public static void ensureActive(CoroutineContext context)
    {
        JobKt.ensureActive(context);
    }
}
