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

/** A measured child, or a layout's measure result with the [placement] that places its children. */
class MeasuredBox(@JvmField val width: Int, @JvmField val height: Int, val placement: PlacementBlock? = null)

/** Where a layout's placement step puts its children: each placed box with its x and y. */
class PlacementScope {
    val placed = ArrayList<Triple<MeasuredBox, Int, Int>>()

    fun place(box: MeasuredBox, x: Int, y: Int) {
        placed += Triple(box, x, y)
    }
}

/** A child that takes its preferred size within the constraints. */
class Measurable(private val width: Int, private val height: Int) {
    fun measure(packed: Long) = MeasuredBox(minOf(width, (packed ushr 32).toInt()), minOf(height, packed.toInt()))
}

class MeasureScope(private val density: Float) {
    fun toPx(dp: Float) = Math.round(dp * density)

    /** The measure result: the layout's size and its placement step. */
    fun layout(width: Int, height: Int, lines: EmptyLines, placement: PlacementBlock) = MeasuredBox(width, height, placement)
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
