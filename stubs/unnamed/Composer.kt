// Stand-in for the Compose runtime on Android (not to be had here), under the names the content
// calls: a composer that keeps remembered values and change flags in a slot list, tells content
// when it may skip, runs effects, and records what the content emits so a run can read it.

package unnamed

/** What content emitted: a text, icon or spacer, with its modifier and style. */
data class Emitted(val content: Any?, val modifier: Modifier? = null, val style: TypeStyle? = null, val color: Long = 0L)

class Composer(private val locals: Map<CompositionLocal, Any?> = emptyMap()) {
    private val slots = ArrayList<Any?>()
    private var cursor = 0
    private val scopes = ArrayList<RecomposeScope>()
    private val effects = ArrayList<Runnable>()
    val emitted = ArrayList<Emitted>()

    /** True while content composed before is composed again: unchanged content then skips. */
    var skipping = false

    /** A restart group's scope stands in its first slot and notes where the group's slots end. */
    fun startRestartGroup(key: Int) {
        scopes += rememberedValue() as? RecomposeScope ?: RecomposeScope(cursor - 1).also(::updateRememberedValue)
    }

    fun endRestartGroup(): RecomposeScope? = scopes.removeAt(scopes.lastIndex).also { it.end = cursor }

    /** The kept scopes that ended with a block, which the host may restart. */
    val restartScopes get() = slots.filterIsInstance<RecomposeScope>().filter { it.block != null }

    fun rememberedValue(): Any? {
        if (cursor == slots.size) slots += ComposerEmpty
        return slots[cursor++]
    }

    fun updateRememberedValue(value: Any?) {
        slots[cursor - 1] = value
    }

    fun changed(value: Any?) = (rememberedValue() != value).also { updateRememberedValue(value) }

    fun changedRef(value: Any?) = (rememberedValue() !== value).also { updateRememberedValue(value) }

    /** Bit 0 of [flags] forces the content to run, as a restart does. */
    fun shouldExecute(flags: Int, parametersChanged: Boolean) = parametersChanged || flags and 1 != 0 || !skipping

    /** The slots of skipped content stay as they are: the cursor passes over the rest of the open group. */
    fun skipToGroupEnd() {
        scopes.lastOrNull()?.let { cursor = it.end }
    }

    fun consume(local: CompositionLocal) = locals[local]

    fun addEffect(onDispose: Runnable) {
        effects += onDispose
    }

    fun removeEffect(onDispose: Runnable) {
        effects -= onDispose
    }

    /** Composes again from the first slot, as the runtime does when content is recomposed. */
    fun recompose(content: () -> Unit) {
        cursor = 0
        skipping = true
        content()
    }

    /** Restarts [scope]'s group from its first slot, as the runtime does: its block runs forced. */
    fun restart(scope: RecomposeScope) {
        cursor = scope.start
        skipping = true
        scope.block!!(this, 1)
    }

    /** The content leaves the composition: its effects are disposed. */
    fun dispose() {
        effects.forEach(Runnable::run)
        effects.clear()
    }
}

object ComposerEmpty

class CompositionLocal

/** The restart lambda of a group, which the runtime calls to recompose it. */
class RecomposeScope(val start: Int) {
    var end = start
    @JvmField var block: ((Composer, Int) -> Unit)? = null
}

object Effects {
    /**
     * Runs the effect when [key] is new or changed, first disposing the one it replaces; the
     * Runnable it returns is kept in its slot and runs on dispose.
     */
    @JvmStatic fun disposableEffect(key: Any?, effect: Action, composer: Composer) {
        val changed = composer.changed(key)
        val old = composer.rememberedValue()
        if (!changed) return
        if (old is Runnable) {
            old.run()
            composer.removeEffect(old)
        }
        val onDispose = effect.apply(composer) as Runnable
        composer.updateRememberedValue(onDispose)
        composer.addEffect(onDispose)
    }
}

/** Stand-in for Compose's SaveableStateHolder: shows content under a key and keeps the keys it holds state for. */
class StateHolder : ContentHolder {
    val keys = HashSet<Any?>()

    override fun renderContent(value: Any?, renderer: ComposableFunction, composer: Composer, flags: Int) {
        keys += value
        renderer.render(composer, flags shr 3 and 14)
    }

    override fun removeContent(value: Any?) {
        keys -= value
    }
}
