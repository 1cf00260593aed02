package unnamed;

import kotlin.ResultKt;

/**
 * kotlin's raw Result values: a success is the value itself, a failure wraps the exception.
 */
public final class Results
{
    // The colour that leaves each colour of a control at its default.
    public static final ResolvedColor DEFAULT = new ColorProvider(null, null, null, null);

    public static Object success(Object value)
    {
        return value;
    }

    public static Object failure(Throwable exception)
    {
        return ResultKt.createFailure(exception);
    }
}
