/*
 * Plain JUnit tests, with no Android runtime, of the Compose pieces: the button handler's
 * measuring and emitted content, skipping of unchanged arguments, the saveable content holder,
 * colour-slot resolution, modifier actions, a grid line's placement and the fling gesture. They
 * run on fake Composer, layout, draw and pointer classes. A themed composition local hands the
 * handler a colour scheme whose colours are all distinct numbers, so the tests can tell which
 * colour a slot took.
 */
package unnamed

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerId
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.platform.ViewConfiguration
import androidx.compose.ui.unit.IntSize
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class ComposeTest {
    private val style = TypeStyle()
    /**
     * Provider i holds colours 4i to 4i+3, so every colour in the scheme is a distinct number; 25
     * is the second colour of the seventh provider.
     */
    private val scheme = List(8) { ColorProvider(Color(it * 4L), Color(it * 4L + 1), Color(it * 4L + 2), Color(it * 4L + 3)) }
        .let { ColorScheme(it[0], it[1], it[2], it[3], it[4], it[5], it[6], it[7]) }
    private val themed = mapOf(ThemeLocals.theme to ThemeHolder(scheme, Typography(style)))

    /**
     * Runs one handler type in a fresh themed composer with changed flags 0 and returns what it
     * emitted.
     */
    private fun emitted(type: Int, arg: Any? = null) =
        Composer(themed).also { ButtonActionHandler(type.toByte()).handleAction(arg, it, 0) }.emitted

    @Test fun measureTypesTakeTheDoubledInsetOff() {
        fun layout(type: Byte, width: Int, height: Int) =
            (ButtonActionHandler(type).handleAction(MeasureScope(2.5f), Measurable(width, height), Constraints(300, 120)) as MeasuredBox)
                .let { box -> PlacementScope().also(box.placement!!).placed.single().let { (child, x, y) -> listOf(box.width, box.height, child.width, x, y) } }
        // Type 0 measures the child 50 wider than its 400, at 350, and places it at x = -25 in a
        // box held to the 300 maximum width, so the child overhangs both sides by 25.
        assertEquals(listOf(300, 90, 350, -25, 0), layout(0, 400, 90))
        // Type 1 does the same on the vertical axis: the box takes the 120 maximum height and the
        // child sits at y = -25.
        assertEquals(listOf(200, 120, 200, 0, -25), layout(1, 200, 400))
    }

    @Test fun eachButtonTypeEmitsItsLabel() {
        val labels = mapOf(2 to "Allow access", 4 to "Remove", 5 to "Cancel", 6 to "Use this folder", 8 to "Restore default collections",
            9 to "Clear thumbnail cache", 10 to "Cancel", 11 to "Close", 13 to "Hi", 14 to "Close", 15 to "Delete", 16 to "Cancel")
        labels.forEach { (type, text) -> assertEquals(listOf(text), emitted(type, MessageItem("Hi")).map { it.content }) }
        // Type 3 emits nothing.
        assertEquals(emptyList<Emitted>(), emitted(3))
        val add = emitted(7)
        // Type 7 emits an icon, then a content-free spacer with padding 8, then its text.
        assertEquals(listOf(AppIcons.add.value, null, "Add collection"), add.map { it.content })
        assertEquals(8f, add[1].modifier!!.padding)
        val note = emitted(12).single()
        // Type 12 emits one note with bottom padding 16, the theme's typography style and colour
        // 25.
        assertTrue((note.content as String).startsWith("\u201cAll files access\u201d is a special Android permission."))
        assertEquals(16f, note.modifier!!.bottomPadding)
        assertSame(style, note.style)
        assertEquals(25L, note.color)
    }

    @Test fun unchangedArgumentsSkip() {
        val c = Composer()
        val message = MessageItem("Hi")
        val handler = ButtonActionHandler(13)
        // The same flags 0x10 are passed on each call; only a changed argument makes the handler
        // emit again.
        handler.handleAction(message, c, 0x10)
        // Neither the repeated call with the same message nor the type 2 call in this
        // recomposition is expected to emit.
        c.recompose { handler.handleAction(message, c, 0x10); ButtonActionHandler(2).handleAction(null, c, 0x10) }
        c.recompose { handler.handleAction(MessageItem("Bye"), c, 0x10) }
        assertEquals(listOf("Hi", "Bye"), c.emitted.map { it.content })
    }

    @Test fun saveableHolderShowsSavesAndReleases() {
        val wrapped = StateHolder()
        val holder = SaveableContentHolder(null, null, wrapped)
        val c = Composer()
        val rendered = ArrayList<String>()
        // getOrPut gives each key the same content lambda each time, so a repeated show is an
        // unchanged call.
        val contents = HashMap<String, ComposableFunction>()
        fun show(vararg items: String) = items.forEach { item ->
            holder.renderContent(item, contents.getOrPut(item) { ComposableFunction { _, _ -> rendered += item } }, c, 0)
        }
        show("photo-17", "photo-18")
        c.recompose { show("photo-17", "photo-18") }
        c.recompose { show("photo-17", "photo-19") }
        // Each key renders once; recomposing with the same keys renders nothing new, and only
        // photo-19 is new.
        assertEquals(listOf("photo-17", "photo-18", "photo-19"), rendered)
        holder.provide("scroll") { 42 }
        // photo-18 was left out of the latest composition, so releasing drops its entry from the
        // wrapped holder.
        holder.releaseUnusedEntries()
        assertEquals(setOf("photo-17", "photo-19"), wrapped.keys)
        // Restarting the first restart scope renders photo-17 again.
        c.restart(c.restartScopes.first())
        assertEquals(listOf("photo-17", "photo-18", "photo-19", "photo-17"), rendered)
        c.dispose()
        // After dispose no key is in use, so all entries go, and the release returns the provided
        // values by key.
        val saved = holder.releaseUnusedEntries()
        assertTrue(wrapped.keys.isEmpty())
        assertEquals(mapOf("scroll" to listOf(42)), saved)
        // A new holder built on that saved map hands back 42 for "scroll".
        assertEquals(42, SaveableContentHolder(null, saved, StateHolder()).consumeValue("scroll"))
    }

    @Test fun colourSlotsResolve() {
        val c = Composer(themed)
        val alpha = ColorTokens.alpha
        // Slots are looked up by their enum ordinal.
        fun slot(ordinal: Int) = ThemeColorResolver.resolveColorSlot(ColorSlot.entries[ordinal], c)
        val direct = mapOf(0 to scheme.primary, 1 to scheme.secondary, 2 to scheme.tertiary, 4 to scheme.background,
            7 to scheme.surface, 9 to scheme.error, 12 to scheme.onSurface, 14 to scheme.outline, 13 to ColorProvider.DEFAULT, 6 to Transparent)
        // These ordinals return the scheme's providers themselves, or the shared default or
        // transparent values.
        direct.forEach { (ordinal, colour) -> assertSame(colour, slot(ordinal)) }
        // These copy a base provider with alpha in both disabled colours; 8 and 10 below put it in
        // other pairs.
        mapOf(3 to scheme.secondary, 5 to scheme.background, 11 to scheme.surface).forEach { (ordinal, base) ->
            assertEquals(base.copy(disabledContainer = alpha, disabledContent = alpha), slot(ordinal))
        }
        assertEquals(scheme.surface.copy(container = alpha, disabledContent = alpha), slot(8))
        assertEquals(scheme.surface.copy(content = alpha, disabledContainer = alpha), slot(10))
    }

    @Test fun modifierActionsDrawBackgroundOrSetAlpha() {
        val draw = DrawScope()
        ModifierAction({ ColorValue(0xff00ffL) }, 0).apply(draw)
        // An unspecified colour draws no background, so only one is recorded.
        ModifierAction({ ColorValue(ColorValue.Unspecified) }, 0).apply(draw)
        assertEquals(listOf(0xff00ffL), draw.backgrounds)
        val layer = AlphaTarget()
        // Kind 1 reads a Double from its lambda and sets it as float alpha.
        ModifierAction({ 0.25 }, 1).apply(layer)
        assertEquals(0.25f, layer.alpha)
    }

    @Test fun gridLinePlacesItemsBySpan() {
        val items = arrayOf(Item(10), Item(30))
        val line = ItemLayout(4, items, CacheStore().apply { value = intArrayOf(0, 50, 100) }, listOf(Span(2), Span(1)), 5)
        assertEquals(35, line.totalSize)
        line.layoutItems(7, 300, 400)
        // Each item's column is the sum of the spans before it, 0 then 2, and its cross offset is
        // the cache entry at that column, 0 then 100; both take main offset 7 and row 4.
        assertEquals(listOf(7, 0, 4, 0, 7, 100, 4, 2), items.flatMap { listOf(it.mainOffset, it.crossOffset, it.row, it.column) })
        // An empty line with spacing -40 still reports a size of 0.
        assertEquals(0, ItemLayout(0, items, CacheStore(), emptyList<Span>(), -40).totalSize)
    }

    /** The pointer host: hands the gesture the events in order, on a 1000 x 1000 view at density 1. */
    private class Pointers(private val events: List<PointerEvent>) : AwaitPointerEventScope {
        /**
         * Index of the next event to hand out.
         */
        private var next = 0
        override val size = IntSize(1000, 1000)
        override val density = 1f
        override val fontScale = 1f
        override val viewConfiguration = object : ViewConfiguration {
            override val longPressTimeoutMillis = 500L
            override val doubleTapTimeoutMillis = 300L
            override val doubleTapMinTimeMillis = 40L
            override val touchSlop = 8f
        }
        /**
         * The event last handed out, or the first one before any call.
         */
        override val currentEvent get() = events[maxOf(next - 1, 0)]
        /**
         * Returns at once without suspending, whatever the pass, and throws past the last event.
         */
        override suspend fun awaitPointerEvent(pass: PointerEventPass) = events[next++]
    }

    /**
     * Shared clock: each event is 10 later, with its previous time 10 before.
     */
    private var time = 0L

    /** One event of pointers moving along y = 500 from one x to another. */
    private fun event(pressed: Boolean, wasPressed: Boolean, vararg moves: Pair<Float, Float>): PointerEvent {
        time += 10
        return PointerEvent(moves.mapIndexed { i, (from, to) ->
            PointerInputChange(PointerId(i.toLong()), time, Offset(to, 500f), pressed, time - 10, Offset(from, 500f), wasPressed, false)
        })
    }

    /**
     * down has no earlier press and no movement, move is pressed before and after, and up releases
     * where the pointer stands.
     */
    private fun down(vararg x: Float) = event(true, false, *x.map { it to it }.toTypedArray())
    private fun move(vararg moves: Pair<Float, Float>) = event(true, true, *moves)
    private fun up(vararg x: Float) = event(false, true, *x.map { it to it }.toTypedArray())

    /**
     * Records drag travel as floats, a fling as its travel and the sign of its velocity, and a
     * boundary as its side.
     */
    private fun gesture(physics: FlingPhysics, vararg events: PointerEvent): List<Any> {
        val calls = ArrayList<Any>()
        val block = flingCoroutine(physics, mutableStateOf({ travel: Float -> calls += travel }), mutableStateOf(0f),
            mutableStateOf({ travel: Float, velocity: Float -> calls += "fling $travel ${velocity > 0}" }),
            mutableStateOf({ side: Int -> calls += "boundary $side" }))
        // The host never suspends, so the gesture runs to its end inside startCoroutine; any
        // failure is rethrown there.
        block.startCoroutine(Pointers(events.toList()), Continuation(EmptyCoroutineContext) { it.getOrThrow() })
        return calls
    }

    @Test fun inwardDragFromEdgeFlings() {
        val calls = gesture(FlingPhysics(), down(30f), move(30f to 60f), move(60f to 110f), up(110f))
        // Travel is measured from the down at 30: 60 gives 30, 110 gives 80, the up repeats 80,
        // and the release flings 80 with positive velocity.
        assertEquals(listOf(30f, 80f, 80f, "fling 80.0 true"), calls)
    }

    @Test fun longDragReportsBoundaryAndNearOneScaleSnapsBack() {
        val physics = FlingPhysics(1.005f, Offset(3f, 3f))
        // With scale 1.005 and offset (3, 3), a 200 drag left reports side 1 and one right reports
        // side -1.
        val left = gesture(physics, down(500f), move(500f to 300f), up(300f))
        val right = gesture(physics, down(500f), move(500f to 700f), up(700f))
        assertEquals(listOf("boundary 1", "boundary -1"), left + right)
        // Near-unit scale snaps back to 1 and offset zero after the gesture.
        assertEquals(1f, physics.scale)
        assertEquals(Offset.Zero, physics.offset)
    }

    @Test fun pinchZoomsAroundCentroidWithinLimitsAndPans() {
        val physics = FlingPhysics()
        // Pointer gap grows from 200 to 400 about centroid 300, so scale goes from 1 to 2; the
        // offset matches 0 × 2 + (300 − 500) × (1 − 2) = 200 on the 1000-wide view.
        gesture(physics, down(200f, 400f), move(200f to 100f, 400f to 500f), up(100f, 500f))
        assertEquals(2f, physics.scale)
        assertEquals(Offset(200f, 0f), physics.offset)
        // Both pointers first move 50, a pan to offset 250; the gap then grows elevenfold but
        // scale stops at 8, a factor of 4, and 250 × 4 + (350 − 500) × (1 − 4) = 1450.
        gesture(physics, down(100f, 500f), move(100f to 150f, 500f to 550f), move(150f to -1850f, 550f to 2550f), up(-1850f, 2550f))
        assertEquals(8f, physics.scale)
        assertEquals(Offset(1450f, 0f), physics.offset)
    }
}
