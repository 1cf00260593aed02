package unnamed

import androidx.compose.animation.core.AnimationVector
import androidx.compose.animation.core.TwoWayConverter
import androidx.compose.animation.core.VectorConverter

object SharedConstants {
    // Marks a shared flow that has no initial value.
    @JvmField val NO_VALUE = Any()

    // Compose's Float converter, typed for any vector.
    @Suppress("UNCHECKED_CAST")
    val FLOAT_CONVERTER = Float.VectorConverter as TwoWayConverter<Float, AnimationVector>

}
