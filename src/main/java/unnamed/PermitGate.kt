package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.sync.Semaphore

/**
 * A gate of a fixed number of permits for renders running at once; kotlinx's Semaphore does the
 * waiting.
 */
class PermitGate(permits: Int) {
    private val semaphore = Semaphore(permits)

    // Takes a permit, suspending while none is free.
    fun acquire(continuation: Continuation<Any?>): Any? =
        callSuspending(continuation) { semaphore.acquire() }

    fun release() = semaphore.release()
}
