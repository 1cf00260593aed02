package unnamed

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize
import kotlin.math.abs
import kotlin.math.sign

/** The viewer's zoom: the scale and the pan offset of the content from the view's centre. */
class FlingPhysics(var scale: Float = 1f, var offset: Offset = Offset.Zero) {
    companion object {
        /**
         * Zoomed content may pan half its overflow each way, e.g. 500 px for a 1000 px view at
         * scale 2; a pull past that moves it only by [friction] times the excess.
         */
        fun clampOffset(offset: Offset, scale: Float, viewSize: IntSize, friction: Float): Offset {
            fun clamp(value: Float, size: Int): Float {
                val bound = size * (scale - 1f) / 2f
                return if (abs(value) <= bound) value else sign(value) * (bound + (abs(value) - bound) * friction)
            }
            return Offset(clamp(offset.x, viewSize.width), clamp(offset.y, viewSize.height))
        }
    }
}
