// Stand-in for Compose UI's layout and drawing scopes on Android (not to be had here): sizes in
// px, constraints packing the max width in the high and the max height in the low 32 bits.

package unnamed

class Constraints(@JvmField val packed: Long) {
    constructor(maxWidth: Int, maxHeight: Int) : this(maxWidth.toLong() shl 32 or maxHeight.toLong())
}

object ConstraintOffsets {
    @JvmStatic fun offset(horizontal: Int, vertical: Int, packed: Long) =
        Constraints((packed ushr 32).toInt() + horizontal, packed.toInt() + vertical).packed
}

object EmptyLines

class MeasuredBox(@JvmField val width: Int, @JvmField val height: Int)

/** A child that takes its preferred size within the constraints. */
class Measurable(private val width: Int, private val height: Int) {
    fun measure(packed: Long) = MeasuredBox(minOf(width, (packed ushr 32).toInt()), minOf(height, packed.toInt()))
}

class PlacementBlock(box: MeasuredBox, inset: Int, kind: Byte)

class MeasureScope(private val density: Float) {
    fun toPx(dp: Float) = Math.round(dp * density)

    /** The measure result: the layout's size. */
    fun layout(width: Int, height: Int, lines: EmptyLines, placement: PlacementBlock) = MeasuredBox(width, height)
}

class DrawScope {
    val backgrounds = ArrayList<Long>()

    companion object {
        @JvmStatic fun drawBackground(scope: DrawScope, color: Long, topLeft: Long, mask: Int) {
            scope.backgrounds += color
        }
    }
}

class AlphaTarget {
    var alpha = 1f
}
