package unnamed

import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope

/** The state that forwarded values are folded into. */
class TrackerState(var state: Any? = null)

object ForwardingSupport {
    /**
     * Forwards pointer events until [producer] maps one to null: each value is folded into
     * [owner]'s state by [collector] (scope, state, value), and the new state goes to [sink].
     */
    fun forward(
        events: AwaitPointerEventScope?,
        scope: CoroutineScope?,
        owner: TrackerState?,
        producer: ((Any?) -> Any?)?,
        collector: ((Any?, Any?, Any?) -> Any?)?,
        sink: ((Any?) -> Any?)?,
        continuation: Continuation<Any?>,
    ): Any? {
        val block: suspend AwaitPointerEventScope.() -> Unit = {
            while (true) {
                val value = producer!!(awaitPointerEvent()) ?: break
                owner!!.state = collector!!(scope, owner.state, value)
                sink!!(owner.state)
            }
        }
        return block.startCoroutineUninterceptedOrReturn(events!!, continuation)
    }
}
