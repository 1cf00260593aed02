package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/** Runs [block] on [continuation]: its result, or COROUTINE_SUSPENDED until it resumes the continuation. */
internal fun callSuspending(continuation: Continuation<Any?>, block: suspend () -> Any?) =
    block.startCoroutineUninterceptedOrReturn(continuation)
