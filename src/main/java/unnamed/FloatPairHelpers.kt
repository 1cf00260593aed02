package unnamed

import androidx.compose.ui.util.packFloats
import androidx.compose.ui.util.unpackFloat1
import androidx.compose.ui.util.unpackFloat2

// Two floats packed in a long, handed on to Compose's packing helpers.
object FloatPairReader {
    @JvmStatic
    fun first(packed: Long): Float = unpackFloat1(packed)

    @JvmStatic
    fun second(packed: Long): Float = unpackFloat2(packed)
}

object FloatPairPacker {
    @JvmStatic
    fun pack(first: Float, second: Float): Long = packFloats(first, second)
}
