package unnamed;

import kotlin.ResultKt;

public final class CoroutineUtils
{
    // Throws the exception of a failed result; any other value passes.
    public static void throwOnFailure(Object result)
    {
        ResultKt.throwOnFailure(result);
    }
}
