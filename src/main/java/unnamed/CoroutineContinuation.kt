package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

// The names the blocks use for kotlin's continuation, function and scope types.
typealias CoroutineContinuation = Continuation<Any?>
typealias UnaryFunction = (Any?) -> Any?
typealias BinaryFunction = (Any?, Any?) -> Any?
typealias TernaryFunction = (Any?, Any?, Any?) -> Any?
typealias ScopeHandle = CoroutineScope
