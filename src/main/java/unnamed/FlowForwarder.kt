/*
 * Hands a pointer-event scope, along with the stored scope, owner and lambdas, to
 * ForwardingSupport.forward as one suspendable step. create copies the configuration and keeps the
 * value it is given in input. invoke runs that copy at once. invokeSuspend sets suspended before
 * the call, so a later resume only checks the result for failure and returns Unit.
 */
package unnamed

import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.CoroutineScope

class FlowForwarder(
    val scope: CoroutineScope?,
    val owner: TrackerState?,
    val producer: ((Any?) -> Any?)?,
    val collector: ((Any?, Any?, Any?) -> Any?)?,
    val sink: ((Any?) -> Any?)?,
    completion: Continuation<Any?>?
) : RestrictedCoroutineBlock(completion), (Any?, Any?) -> Any? {

    var suspended: Boolean = false

    /**
     * Set only by create, and read back as the AwaitPointerEventScope passed to forward, so
     * invoke's first argument must be one or null.
     */
    var input: Any? = null

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (create(p2 as Continuation<Any?>, p1 as AwaitPointerEventScope?) as FlowForwarder).invokeSuspend(Unit)
    }

    override fun create(completion: Continuation<Any?>, value: Any?): Continuation<Any?> {
        val forwarder = FlowForwarder(scope, owner, producer, collector, sink, completion)
        forwarder.input = value
        return forwarder
    }

    override fun invokeSuspend(result: Any?): Any? {
        val suspended = this.suspended
        if (suspended) {
            if (!suspended) {
                ErrorUtils.illegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
            CoroutineUtils.throwOnFailure(result)
        } else {
            CoroutineUtils.throwOnFailure(result)
            val value = this.input as AwaitPointerEventScope?
            this.suspended = true
            val outcome = ForwardingSupport.forward(value, scope, owner, producer, collector, sink, this)
            if (outcome === COROUTINE_SUSPENDED) {
                return COROUTINE_SUSPENDED
            }
        }
        return Unit
    }
}
