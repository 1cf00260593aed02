package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope

// The names the blocks use for kotlin's continuation, function and scope types.
typealias CoroutineContinuation = Continuation<Any?>
typealias UnaryFunction = (Any?) -> Any?
typealias BinaryFunction = (Any?, Any?) -> Any?
typealias TernaryFunction = (Any?, Any?, Any?) -> Any?
typealias ScopeHandle = CoroutineScope

/** Runs [block] on [continuation]: its result, or COROUTINE_SUSPENDED until it resumes the continuation. */
internal fun callSuspending(continuation: CoroutineContinuation, block: suspend () -> Any?) =
    block.startCoroutineUninterceptedOrReturn(continuation)
