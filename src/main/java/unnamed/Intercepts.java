package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class Intercepts
{
    // The continuation wrapped by its context's interceptor (kotlin's intercepted()).
    public static Continuation intercepted(Continuation continuation)
    {
        return IntrinsicsKt.intercepted(continuation);
    }
}
