package unnamed;

import androidx.compose.animation.core.Animation;
import androidx.compose.animation.core.AnimationState;
import androidx.compose.animation.core.AnimationVector;
import androidx.compose.animation.core.AnimationVectorsKt;
import androidx.compose.animation.core.SuspendAnimationKt;
import androidx.compose.runtime.MonotonicFrameClock;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;

/**
 * Compose's frame loop for an animation state. Without a frame clock in the context, the frame
 * step paces the frames itself.
 */
public final class Animations
{
    public static Object run(AnimationState state, Animation animation, long startTimeNanos, FrameStep step,
            Continuation continuation)
    {
        Function2<Object, Continuation, Object> block =
                (scope, frames) -> SuspendAnimationKt.animate(state, animation, startTimeNanos, step, frames);
        if (continuation.getContext().get(MonotonicFrameClock.Key) != null)
            return block.invoke(null, continuation);
        return BuildersKt.withContext(step, block, continuation);
    }

    // A zeroed vector of the same size.
    public static AnimationVector newInstance(AnimationVector vector)
    {
        return AnimationVectorsKt.newInstance(vector);
    }
}
