/*
 * Holds one current value that any number of collectors observe, and each collector only receives
 * values that differ from the last one it emitted, so rapid updates are conflated. Null is stored
 * as the FlowSymbols.NULL marker, so the field is never null. Writers go through updateState,
 * which swaps the value under the object lock and then wakes every allocated slot. Each collector
 * reads the value, emits it if it changed, and then parks its continuation in its slot until
 * woken. The sequence counter is odd while a wake pass runs, so concurrent writers leave the
 * waking to the pass already running.
 */
package unnamed

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.suspendCancellableCoroutine

internal class ConflatedStateFlow(initialState: Any) :
    SlotFlow<StateSlot>(),
    FusibleFlowSource,
    Flow<Any?>,
    ValueFlow,
    CancellableSource,
    FlowCollector<Any?> {
    @Volatile
    private var `_state$volatile`: Any? = initialState

    override var value: Any?
        get() {
            val state = stateUpdater.get(this)
            return if (state === FlowSymbols.NULL) null else state
        }
        set(value) {
            updateState(null, value ?: FlowSymbols.NULL)
        }

    private var sequence = 0

    /**
     * A null expectedState sets the value unconditionally; otherwise it acts as an equals-based
     * compare-and-set. It returns false only on a mismatch, and returns true without waking anyone
     * when the new value equals the old one.
     */
    fun updateState(expectedState: Any?, newState: Any): Boolean {
        var curSequence: Int
        var curSlots: Array<StateSlot?>?
        synchronized(this) {
            val oldState = stateUpdater.get(this)
            if (expectedState != null && oldState != expectedState) return false
            if (oldState == newState) return true
            stateUpdater.set(this, newState)
            curSequence = sequence
            // An odd sequence means another caller is already notifying the collectors.
            if (curSequence and 1 != 0) {
                // Adding 2 keeps the counter odd and makes it differ from the running pass's copy,
                // so that pass loops once more. For example, the counter goes from 3 to 5, and the
                // pass holding 3 then rereads the slots.
                sequence = curSequence + 2
                return true
            }
            // An even counter becomes odd to mark a pass as running; for example, 4 becomes 5.
            curSequence++
            sequence = curSequence
            curSlots = slots
        }
        while (true) {
            curSlots?.forEach { slot ->
                if (slot != null) {
                    val state = slot.state
                    while (true) {
                        // A null slot state is skipped, and so is one already marked PENDING. NONE
                        // means the collector is not suspended, so it is set to PENDING and the
                        // collector will not park on its next check. A continuation is swapped to
                        // NONE and resumed. A lost CAS retries the same slot.
                        val current = state.get() ?: break
                        if (current === FlowSymbols.PENDING) break
                        if (current === FlowSymbols.NONE) {
                            if (state.compareAndSet(current, FlowSymbols.PENDING)) break
                        } else if (state.compareAndSet(current, FlowSymbols.NONE)) {
                            @Suppress("UNCHECKED_CAST")
                            (current as CancellableContinuation<Unit>).resume(Unit)
                            break
                        }
                    }
                }
            }
            synchronized(this) {
                val current = sequence
                // If no writer bumped the counter during the pass, adding 1 makes it even again
                // and ends notification; for example, 5 becomes 6.
                if (current == curSequence) {
                    sequence = curSequence + 1
                    return true
                }
                curSlots = slots
                curSequence = current
            }
        }
    }

    override suspend fun collect(collector: FlowCollector<Any?>): Nothing {
        // The slot is freed in finally, so cancellation or an exception thrown by emit releases
        // it.
        val slot = allocateSlot()
        try {
            val collectorJob = currentCoroutineContext()[Job]
            var oldState: Any? = null
            while (true) {
                val newState = stateUpdater.get(this)
                collectorJob?.ensureActive()
                // oldState starts null and the state is never null, so the first value is always
                // emitted.
                if (oldState == null || oldState != newState) {
                    collector.emit(if (newState === FlowSymbols.NULL) null else newState)
                    oldState = newState
                }
                // Suspend until the next update unless one is already pending.
                if (slot.state.getAndSet(FlowSymbols.NONE)!! !== FlowSymbols.PENDING) {
                    suspendCancellableCoroutine<Unit> { continuation ->
                        if (!slot.state.compareAndSet(FlowSymbols.NONE, continuation)) {
                            continuation.resume(Unit)
                        }
                    }
                }
            }
        } finally {
            freeSlot(slot)
        }
    }

    override fun fuse(
        context: CoroutineContext,
        capacity: Int,
        onBufferOverflow: BufferOverflow,
    ): FusibleFlowSource =
        if ((capacity in 0..1 || capacity == Channel.BUFFERED) && onBufferOverflow == BufferOverflow.DROP_OLDEST) {
            this
        } else {
            fuseFlow(this, context, capacity, onBufferOverflow)
        }

    override fun createSlot(): StateSlot = StateSlot()

    override fun createSlotArray(): Array<StateSlot?> = arrayOfNulls(2)

    override suspend fun emit(value: Any?) {
        // Emitting into this flow is the same as setting value.
        this.value = value
    }

    private companion object {
        val stateUpdater: AtomicReferenceFieldUpdater<ConflatedStateFlow, Any> =
            AtomicReferenceFieldUpdater.newUpdater(
                ConflatedStateFlow::class.java,
                Any::class.java,
                "_state\$volatile",
            )
    }
}
