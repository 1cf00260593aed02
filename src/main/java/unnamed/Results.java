package unnamed;

import kotlin.ResultKt;

/**
 * kotlin's raw Result value of a failure, which wraps the exception.
 */
public final class Results
{
    public static Object failure(Throwable exception)
    {
        return ResultKt.createFailure(exception);
    }
}
