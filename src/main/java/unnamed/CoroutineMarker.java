package unnamed;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class CoroutineMarker
{
    public static final Object COROUTINE_SUSPENDED = CoroutineSingletons.COROUTINE_SUSPENDED;
}
