package unnamed

import androidx.compose.runtime.saveable.SaveableStateRegistry

// The types that the button, saveable holder and grid content calls.

fun interface TriFunction {
    fun handleAction(arg0: Any?, arg1: Any?, arg2: Any?): Any?
}

fun interface Action {
    fun apply(target: Any?): Any?
}

/** Composable content: called with the composer and its change flags. */
fun interface ComposableFunction {
    fun render(composer: Composer, changed: Int)
}

/** Shows content under a key and keeps, until removed, the state that content saved. */
interface ContentHolder {
    fun renderContent(value: Any?, renderer: ComposableFunction, composer: Composer, flags: Int)
    fun removeContent(value: Any?)
}

interface SaveableRegistry {
    fun provide(key: String, scope: ValueScope): ProvidedValue
    fun canBeSaved(value: Any): Boolean
    fun releaseUnusedEntries(): Map<String, List<Any?>>
    fun consumeValue(key: String): Any?
}

/** Gives the value to save under a key. */
fun interface ValueScope : ValueSource

/** A registered value provider; unregistering it stops its value being saved. */
class ProvidedValue(entry: SaveableStateRegistry.Entry) : SaveableStateRegistry.Entry by entry

/** Kind 0: a value can be saved when the parent registry can save it, or always without a parent. */
class RegistryAdapter(private val parent: SaveableRegistry?, kind: Byte) : (Any) -> Boolean {
    override fun invoke(value: Any) = parent?.canBeSaved(value) ?: true
}

/** Compose's SaveableStateRegistry over the restored values. */
class RegistryDelegate(restored: Map<String, List<Any?>>?, canBeSaved: (Any) -> Boolean) {
    private val registry = SaveableStateRegistry(restored, canBeSaved)

    fun provide(key: String, scope: ValueScope) = ProvidedValue(registry.registerProvider(key) { scope.value })
    fun canBeSaved(value: Any) = registry.canBeSaved(value)
    fun releaseUnusedEntries() = registry.performSave()
    fun consumeValue(key: String) = registry.consumeRestored(key)
}

/**
 * Kind 15, the effect of content shown under [value]: while shown the value is out of the
 * holder's slot table; once disposed it goes back in, as an entry the holder may release.
 */
class BoundAction(private val holder: SaveableContentHolder, private val value: Any?, kind: Byte) : Action {
    override fun apply(target: Any?): Any? {
        holder.slotTable.remove(value)
        return Runnable { holder.slotTable[value] = Unit }
    }
}

/** Kind 3: runs the holder's content again with the same arguments, forced (bit 0). */
class RestartLambda(
    private val holder: ContentHolder,
    private val value: Any?,
    private val renderer: ComposableFunction,
    private val flags: Int,
    kind: Byte
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) = holder.renderContent(value, renderer, composer, flags or 1)
}

/** Kinds 0 and 1, the placement step of the measure types: the child goes back by the inset, across for 0, up for 1. */
class PlacementBlock(private val box: MeasuredBox, private val inset: Int, private val kind: Byte) : (PlacementScope) -> Unit {
    override fun invoke(scope: PlacementScope) =
        if (kind == 0.toByte()) scope.place(box, -inset, 0) else scope.place(box, 0, -inset)
}

class MessageItem(val text: String)

/** A measured grid item of [size] along the main axis, placed in a row and column. */
class Item(@JvmField val size: Int) {
    var mainOffset = 0
    var crossOffset = 0
    var row = 0
    var column = 0

    fun place(mainOffset: Int, crossOffset: Int, layoutWidth: Int, layoutHeight: Int, row: Int, column: Int) {
        this.mainOffset = mainOffset
        this.crossOffset = crossOffset
        this.row = row
        this.column = column
    }
}

/** How many slots of a grid line an item takes. */
class Span(@JvmField val size: Long)
