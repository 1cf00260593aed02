package unnamed

import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.flowOn

/** The markers a ConflatedStateFlow keeps in its state and in its collectors' slots. */
internal enum class FlowSymbols { NULL, NONE, PENDING }

/** A collector's slot: null while free, else NONE, PENDING or the suspended continuation. */
internal class StateSlot {
    val state = AtomicReference<Any?>(null)
}

/** A flow whose collectors each hold a slot; freed slots are reused. */
internal abstract class SlotFlow<S : StateSlot> {
    protected var slots: Array<S?>? = null
        private set

    protected abstract fun createSlot(): S

    protected abstract fun createSlotArray(): Array<S?>

    protected fun allocateSlot(): S = synchronized(this) {
        var array = slots ?: createSlotArray()
        var index = array.indexOfFirst { it == null || it.state.get() == null }
        if (index < 0) {
            index = array.size
            array = array.copyOf(index * 2)
        }
        slots = array
        val slot = array[index] ?: createSlot().also { array[index] = it }
        slot.state.set(FlowSymbols.NONE)
        slot
    }

    protected fun freeSlot(slot: S) = synchronized(this) { slot.state.set(null) }
}

/** A flow that takes a following buffer or context change into itself. */
internal interface FusibleFlowSource : Flow<Any?> {
    fun fuse(context: CoroutineContext, capacity: Int, onBufferOverflow: BufferOverflow): FusibleFlowSource
}

/** A flow with a current value. */
internal interface ValueFlow {
    val value: Any?
}

/** Marks a flow whose collect checks for cancellation itself. */
internal interface CancellableSource

/** Fuses by handing on to kotlinx's buffer and flowOn, which merge with later ones. */
internal fun fuseFlow(
    flow: Flow<Any?>,
    context: CoroutineContext,
    capacity: Int,
    onBufferOverflow: BufferOverflow,
): FusibleFlowSource = FusedFlow(flow.buffer(capacity, onBufferOverflow).flowOn(context))

private class FusedFlow(private val flow: Flow<Any?>) : FusibleFlowSource, Flow<Any?> by flow {
    override fun fuse(context: CoroutineContext, capacity: Int, onBufferOverflow: BufferOverflow) =
        fuseFlow(flow, context, capacity, onBufferOverflow)
}
