package unnamed

import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.launch

internal fun itemCollectorCoroutine(
    source: ReceiveChannel<Any?>,
    transform: Transform,
    emitCallback: State<Any?>,
    resultCallback: State<Any?>,
): suspend CoroutineScope.() -> Unit = {
    for (element in source) {
        // Skip ahead to the newest queued element when one is already waiting.
        val latest = source.tryReceive().getOrNull() ?: element
        // Each element runs in its own child coroutine, so handlers may overlap and the scope
        // waits for them all.
        launch { transform.handle(latest, emitCallback, resultCallback) }
    }
}
