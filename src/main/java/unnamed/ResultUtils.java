package unnamed;

import kotlin.Result.Failure;

public final class ResultUtils
{
    // The exception of a failed result, or null for a value.
    public static Throwable exceptionOrNull(Object result)
    {
        return result instanceof Failure ? ((Failure) result).exception : null;
    }
}
