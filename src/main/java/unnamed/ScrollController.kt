package unnamed

import androidx.compose.animation.core.AnimationScope
import androidx.compose.animation.core.AnimationVector
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.ScrollScope
import androidx.compose.runtime.MonotonicFrameClock
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay

fun AnimationVector.newInstance(): AnimationVector = Animations.newInstance(this)

/**
 * Scroll positions of a list whose items, newest first, each take [itemSize], and that scrolls
 * with [state].
 */
class ScrollController(val timestamps: List<Long>, val itemSize: Float, val state: ScrollState) {
    // The distance from the current position to where the first item no newer than the timestamp starts.
    fun offsetFor(timestamp: Long): Float = timestamps.count { it > timestamp } * itemSize - state.value
}

/**
 * Called with each animated value: scrolls the session by the change since the last value, kept
 * in [holder].
 */
class ScrollStep(val holder: Ref.FloatRef?, val controller: ScrollController?, val session: ScrollScope?, kind: Int) :
    (Float, Float) -> Unit {
    override fun invoke(value: Float, velocity: Float) {
        holder!!.element += session!!.scrollBy(value - holder.element)
    }
}

/**
 * Hands each animation frame's value and velocity to [step]; as a frame clock, it gives a frame
 * every [frameMillis] milliseconds.
 */
class FrameStep(val step: (Float, Float) -> Unit, val frameMillis: Int) :
    (AnimationScope<Float, AnimationVector>) -> Unit, MonotonicFrameClock {
    override fun invoke(scope: AnimationScope<Float, AnimationVector>) = step(scope.value, scope.velocity)

    override suspend fun <R> withFrameNanos(onFrame: (Long) -> R): R {
        delay(frameMillis.toLong())
        return onFrame(System.nanoTime())
    }
}
