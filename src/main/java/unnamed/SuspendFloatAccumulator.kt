package unnamed

/**
 * Passes each value through the suspending delegate and adds the returned amount to a running
 * total that starts at zero.
 */
internal class SuspendFloatAccumulator(
    val index: Int,
    private val delegate: suspend (Float) -> Float,
) {
    var total: Float = 0f
        private set

    suspend fun accumulate(value: Float) {
        val delta = delegate(value)
        total += delta
    }
}
