package unnamed

import kotlin.coroutines.Continuation

/** The host of an animation; its dispatcher plays the spans of time handed to it. */
class DispatchHost(val dispatcher: SpanDispatcher)

/** Plays a span from one time to another with [play]; the caller suspends until play returns. */
class SpanDispatcher(private val play: suspend (from: Long, to: Long) -> Unit) {
    fun dispatch(from: Long, to: Long, continuation: Continuation<Any?>): Any? =
        callSuspending(continuation) { play(from, to) }
}
