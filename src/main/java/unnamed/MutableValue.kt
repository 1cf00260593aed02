package unnamed

import androidx.compose.runtime.IntState
import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref

// The names the blocks use for Compose's state holders and kotlin's captured reference.
typealias MutableValue = MutableState<Any?>
typealias IntValue = IntState
typealias ObjectHolder = Ref.ObjectRef<Any?>
