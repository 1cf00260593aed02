package unnamed;

import kotlin.ResultKt;

/**
 * kotlin's raw Result value of a failure, which wraps the exception.
 */
public final class Results
{
    // The colour that leaves each colour of a control at its default.
    public static final ResolvedColor DEFAULT = new ColorProvider(null, null, null, null);

    public static Object failure(Throwable exception)
    {
        return ResultKt.createFailure(exception);
    }
}
