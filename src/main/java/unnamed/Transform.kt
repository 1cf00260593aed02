package unnamed

import androidx.compose.runtime.State

/**
 * Runs [work] on one element: the element goes to the current emit callback, then work's result
 * to the current result callback. Callbacks are read at each call, so the latest are used.
 */
class Transform(private val work: suspend (Any?) -> Any?) {
    @Suppress("UNCHECKED_CAST")
    suspend fun handle(item: Any?, emitCallback: State<Any?>, resultCallback: State<Any?>) {
        (emitCallback.value as (Any?) -> Unit)(item)
        (resultCallback.value as (Any?) -> Unit)(work(item))
    }
}
