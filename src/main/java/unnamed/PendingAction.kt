package unnamed

import kotlinx.coroutines.CancellableContinuation

/** An action handed to LockedActionRunner.withLock. */
typealias QueuedAction = () -> Any?

/** The action LockedActionRunner publishes; run performs it and resumes the waiting caller. */
class PendingAction(val action: QueuedAction, private val continuation: CancellableContinuation<Any?>) {
    fun run() = continuation.resumeWith(runCatching(action))
}
