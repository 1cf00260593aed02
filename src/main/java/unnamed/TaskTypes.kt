package unnamed

import android.content.Context
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.spring
import androidx.compose.foundation.gestures.DragScope
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.Velocity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.emitAll

// The types of ThumbnailTask kinds 0 to 6 and 10, handed on to Compose, kotlinx and androidx.lifecycle.

/** Kind 0 reads the first visible item index. */
class ListStateReader(private val state: LazyListState?, kind: Int) : () -> Any? {
    override fun invoke(): Any? = state!!.firstVisibleItemIndex
}

/** Emits the reader's value, then each new value that a snapshot change brings. */
class SnapshotBlock(private val reader: () -> Any?, completion: Continuation<Any?>?) :
    suspend (FlowCollector<Any?>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Any?>) = collector.emitAll(snapshotFlow(reader))
}

/** Kind 1: a cold flow that runs its block for each collector. */
class FlowAdapter(private val block: suspend (FlowCollector<Any?>) -> Unit, kind: Int) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) = block(collector)
}

/** Collects the item at each first visible index into [collected]. */
class ListItemsAction(
    state: LazyListState?,
    private val items: List<*>,
    context: Context?,
    private val collected: ArrayList<*>?,
    completion: Continuation<Any?>?
) : suspend (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(index: Any?) {
        (collected as ArrayList<Any?>).add(items.getOrNull(index as Int))
    }
}

/** Kind 1: a float animated to a target. */
class AnimatedValue(initial: Float) {
    private val animatable = Animatable(initial)
    val targetState = derivedStateOf { animatable.targetValue }

    fun currentValue() = animatable.value

    companion object {
        fun animateTo(animated: AnimatedValue, target: Any?, spec: AnimationSpec<Float>?, continuation: Continuation<Any?>) =
            callSuspending(continuation) { animated.animatable.animateTo(target as Float, spec ?: spring()) }
    }
}

// Kinds 3 to 5: a drag gesture's events, forwarded to a drag scope.
sealed interface DragEvent
class DragDeltaEvent(val delta: Offset) : DragEvent
class DragStopEvent(val velocity: Velocity) : DragEvent
object DragCancelEvent : DragEvent

/** The node whose drag loop (kind 3) takes the events after the first from [events]. */
class DragNode(val events: Channel<DragEvent>?)

/** Receives on [continuation]: the next element, or COROUTINE_SUSPENDED until one is sent. */
fun <E> ReceiveChannel<E>.receive(continuation: Continuation<Any?>) = callSuspending(continuation) { receive() }

/** [onDragStopped] is a suspending (scope, velocity) block, called with its continuation. */
class DraggableNode(val onDragStopped: (Any?, Any?, Any?) -> Any?, val reverseDirection: Boolean)

/** Kind 4: drags the scope by each delta along the orientation, reversed when the node says so. */
class DragScopeAdapter(
    private val scope: DragScope?,
    private val node: DraggableNode?,
    private val orientation: Orientation?,
    kind: Int
) : (Any?) -> Any? {
    override fun invoke(event: Any?): Any? {
        val delta = (event as DragDeltaEvent).delta
        val pixels = if (orientation == Orientation.Vertical) delta.y else delta.x
        scope!!.dragBy(if (node!!.reverseDirection) -pixels else pixels)
        return Unit
    }
}

/** Collects on [continuation]: COROUTINE_SUSPENDED while the flow runs. */
fun <T> Flow<T>.collect(collector: FlowCollector<T>, continuation: Continuation<Any?>) =
    callSuspending(continuation) { collect(collector) }

// Kind 10: a loop run under a lifecycle, whose observer leaves the lifecycle when the loop ends.
fun Lifecycle.removeObserver(observer: LifecycleObserver?) {
    if (observer != null) removeObserver(observer)
}

/** Takes [source]'s value before the loop runs. */
class ValueHolder {
    @Volatile var value: Any? = null
}

/** Runs [loop] on [workContext], handing it the frame clock of the caller's context. */
class LoopController(val source: StateFlow<Any?>, val workContext: CoroutineContext, val loop: suspend (Any?) -> Unit)

class RunBlock(private val controller: LoopController, completion: Continuation<Any?>?) : suspend (Any?) -> Unit {
    override suspend fun invoke(element: Any?) = controller.loop(element)
}

/** Kind 1: runs the block with the element found in the caller's context. */
class RunnerBlock(
    controller: LoopController,
    private val block: RunBlock,
    private val element: Any?,
    completion: Continuation<Any?>?,
    kind: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = block(element)
}
