package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

object MiscHelpers {
    // Collects on the continuation, each value's action cancelled when the next value comes.
    fun collectLatest(flow: Flow<Any?>, action: suspend (Any?) -> Unit, continuation: Continuation<Any?>) =
        callSuspending(continuation) { flow.collectLatest(action) }

}
