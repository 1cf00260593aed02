package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Runs one action at a time under a mutex. It publishes the action, together with its
 * continuation, in Compose state and returns whatever value resumes that continuation.
 */
internal class LockedActionRunner {
    private val mutex = Mutex()

    val current: MutableState<PendingAction?> = mutableStateOf(null)

    // Runs one action at a time; suspends until the published action resumes its continuation.
    suspend fun withLock(action: QueuedAction): Any? =
        mutex.withLock {
            try {
                suspendCancellableCoroutine<Any?> { continuation ->
                    current.value = PendingAction(action, continuation)
                }
            } finally {
                // Clearing in finally also removes the published action on cancellation.
                current.value = null
            }
        }
}
