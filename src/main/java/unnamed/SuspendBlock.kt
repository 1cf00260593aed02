package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/** Takes a value and a continuation; returns the result or the suspension marker. */
interface SuspendInvoker {
    fun invoke(value: Any?, continuation: Continuation<Any?>): Any?
}

/** Runs with a continuation and a value; returns the result or the suspension marker. */
interface SuspendAction {
    fun run(continuation: Continuation<Any?>, value: Any?): Any?
}

/** A SuspendAction that runs a kotlin suspend function. */
class SuspendBlock(private val block: suspend (Any?) -> Any?) : SuspendAction {
    override fun run(continuation: Continuation<Any?>, value: Any?): Any? =
        block.startCoroutineUninterceptedOrReturn(value, continuation)
}
