/*
 * Tests ThumbnailTask through its suspend-lambda form. invokeWith casts it to suspend (Any?) ->
 * Any? and calls it with a scope, command or drag scope. Each test pairs a trailing number with
 * the argument set for one behavior. The cases cover lazy-list collection, animation on a frame
 * clock, scroll-capture bounds, a drag event loop, drag-stop velocity, sharing commands and a
 * lifecycle loop that must clean up when it fails.
 */
package unnamed

import android.graphics.Rect
import androidx.compose.animation.core.snap
import androidx.compose.foundation.gestures.DragScope
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MonotonicFrameClock
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.Velocity
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import java.util.function.Consumer
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingCommand
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test

class ThumbnailTaskTest {
    /**
     * Each ThumbnailTask is a suspend lambda under a function type, and the cast lets it be called
     * with one argument.
     */
    private suspend fun ThumbnailTask.invokeWith(argument: Any?) = (this as suspend (Any?) -> Any?)(argument)

    @Test fun listItemsAreCollected() = runBlocking {
        val collected = ArrayList<Any?>()
        // LazyListState(2) puts the first visible item at index 2, so the collected item is c.
        val job = launch { ThumbnailTask(listOf("a", "b", "c"), LazyListState(2), null, collected, null, 0).invokeWith(this) }
        // The task keeps running after its first item, so the test waits for that item and then
        // cancels.
        while (collected.isEmpty()) yield()
        job.cancel()
        assertEquals(listOf("c"), collected)
    }

    /** The frame clock that the UI host gives animations. */
    private val frames = object : MonotonicFrameClock {
        override suspend fun <R> withFrameNanos(onFrame: (Long) -> R) = onFrame(System.nanoTime())
    }

    /**
     * The frame clock in the context lets the animation run, and each frame reports the current
     * nanoTime.
     */
    @Test fun animatesToTargetThenCallsBack() = runBlocking(frames) {
        val animated = AnimatedValue(0f)
        var reported: Any? = null
        val callback = mutableStateOf<Any?>({ value: Any? -> reported = value })
        // With a snap spec the value jumps to 10 and the callback receives 10.
        ThumbnailTask(10f, animated, mutableStateOf<Any?>(snap<Float>()), callback, null, 1).invokeWith(this)
        assertEquals(10f, reported)
        reported = null
        // With no spec in the state the callback is not called.
        ThumbnailTask(10f, animated, mutableStateOf<Any?>(null), callback, null, 1).invokeWith(this)
        assertNull(reported)
    }

    @Test fun scrollCaptureBoundsComeBackAsRect() = runBlocking {
        var captured: Rect? = null
        // The expected 0,10 to 100,150 is the overlap of the delegate's bounds and the given rect.
        val delegate = ScrollCaptureDelegate(IntRect(0, 0, 100, 150))
        ThumbnailTask(delegate, null, Rect(0, 10, 100, 200), Consumer<Rect?> { captured = it }, null, 2).invokeWith(this)
        assertEquals(Rect(0, 10, 100, 150), captured)
    }

    @Test fun dragDeltasReachScopeUntilStop() = runBlocking {
        val events = Channel<DragEvent>(Channel.UNLIMITED)
        val drags = ArrayList<Float>()
        val scope = object : DragScope {
            override fun dragBy(pixels: Float) {
                drags += pixels
            }
        }
        // The first delta is set before the loop starts, so it is applied before any channel
        // event.
        val first = Ref.ObjectRef<Any?>().apply { element = DragDeltaEvent(Offset(5f, 1f)) }
        val loop = ThumbnailTask(first, DragNode(events), null)
        val node = DraggableNode({ _, _, _ -> Unit }, true)
        // The node is horizontal and the drags read -5 and -2: only the x component is used,
        // negated.
        val job = launch { ThumbnailTask(loop, node, Orientation.Horizontal, null, 4).invokeWith(scope) }
        // Lets the launched task start before any events arrive.
        yield()
        events.send(DragDeltaEvent(Offset(2f, 7f)))
        // The stop ends the loop, so the later 9 is never applied and join returns.
        events.send(DragStopEvent(Velocity.Zero))
        events.send(DragDeltaEvent(Offset(9f, 0f)))
        job.join()
        assertEquals(listOf(-5f, -2f), drags)
    }

    @Test fun dragStopReportsReversedAxisVelocity() = runBlocking {
        var reported: Any? = null
        val node = DraggableNode({ _, velocity, _ -> reported = velocity }, true)
        // For a vertical node the y velocity 300 is reported, negated.
        ThumbnailTask(node, DragStopEvent(Velocity(40f, 300f)), Orientation.Vertical, null, 5).invokeWith(this)
        assertEquals(-300f, reported)
    }

    @Test fun shareCommandsStartStopAndReset() = runBlocking {
        val state = ConflatedStateFlow(0f)
        suspend fun command(command: SharingCommand) = ThumbnailTask(flowOf(1f, 2f), state, 7f, null, 6).invokeWith(command)
        command(SharingCommand.START)
        // START collects 1 and 2 into the state, leaving the last value.
        assertEquals(2f, state.value)
        state.value = 3f
        command(SharingCommand.STOP)
        // STOP leaves the value the test set.
        assertEquals(3f, state.value)
        command(SharingCommand.STOP_AND_RESET_REPLAY_CACHE)
        // Resetting the replay cache restores the 7 passed to the task.
        assertEquals(7f, state.value)
    }

    @Test fun lifecycleLoopRemovesItsObserverOnFailure() {
        // createUnsafe builds a registry without the main-thread check, so the test thread can add
        // observers.
        val owner = object : LifecycleOwner {
            override val lifecycle = LifecycleRegistry.createUnsafe(this)
        }
        val observer = LifecycleEventObserver { _, _ -> }
        owner.lifecycle.addObserver(observer)
        val holder = ValueHolder()
        // The loop body throws at once. The expected 0.5 in the holder shows the flow's value
        // arrives before that failure.
        val controller = LoopController(MutableStateFlow(0.5f), EmptyCoroutineContext) { error("loop failed") }
        val task = ThumbnailTask(Ref.ObjectRef<Any?>().apply { element = holder }, controller, owner, observer, null, 10)
        assertThrows(IllegalStateException::class.java) { runBlocking { task.invokeWith(this) } }
        assertEquals(0.5f, holder.value)
        // The observer added above is removed even though the task failed.
        assertEquals(0, owner.lifecycle.observerCount)
    }
}
