/*
 * Dispatches the animation between 0 and duration as one suspendable step, in that order or with
 * the two values swapped when reverse is set. invoke builds a fresh runner bound to the caller's
 * continuation and runs it at once. invokeSuspend is a small state machine whose state records
 * which dispatch was made, so a resume only checks the result for failure and then ends with Unit.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.CoroutineScope

class AnimationRunner(
    val reverse: Boolean,
    val animation: DispatchHost,
    val duration: Long,
    completion: Continuation<Any?>?
) : CoroutineBlock(2, completion), (Any?, Any?) -> Any? {

    /**
     * The value is 0 before the first run, 1 after the forward dispatch and 2 after the swapped
     * one; a resume with any other value is rejected and returns null.
     */
    var state: Byte = 0

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (create(p2 as Continuation<Any?>, p1 as CoroutineScope?) as AnimationRunner).invokeSuspend(Unit)
    }

    override fun create(completion: Continuation<Any?>, value: Any?): Continuation<Any?> {
        return AnimationRunner(reverse, animation, duration, completion)
    }

    override fun invokeSuspend(result: Any?): Any? {
        val state = this.state
        if (state.toInt() == 0) {
            CoroutineUtils.throwOnFailure(result)
            val dispatcher = this.animation.dispatcher
            if (!reverse) {
                this.state = 1
                val outcome = dispatcher.dispatch(0L, duration, this)
                if (outcome === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
            } else {
                this.state = 2
                val outcome = dispatcher.dispatch(duration, 0L, this)
                if (outcome === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
            }
        } else if (state.toInt() != 1) {
            if (state.toInt() != 2) {
                ErrorUtils.illegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
            CoroutineUtils.throwOnFailure(result)
        } else {
            CoroutineUtils.throwOnFailure(result)
        }
        return Unit
    }
}
