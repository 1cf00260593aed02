package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SnapshotMutationPolicy
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy

/** A snapshot state, handed on to Compose's mutableStateOf. */
class MutableHolder(value: Any?, policy: SnapshotMutationPolicy<Any?>) :
    MutableState<Any?> by mutableStateOf(value, policy)

object Policies {
    @JvmField
    val neverEqual: SnapshotMutationPolicy<Any?> = neverEqualPolicy()
}
