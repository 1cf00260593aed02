// Stand-in for Compose UI's Modifier and Spacer on Android (not to be had here): a modifier keeps
// the paddings set on it, and a spacer records its modifier in the composer.

package unnamed

open class Modifier(val padding: Float = 0f, val bottomPadding: Float = 0f) {
    companion object : Modifier()
}

object Paddings {
    @JvmStatic fun padding(modifier: Modifier, all: Float) = Modifier(all, modifier.bottomPadding)
}

object Spacing {
    @JvmStatic fun addBottomPadding(modifier: Modifier, bottom: Float) = Modifier(modifier.padding, bottom)
}

fun spacer(composer: Composer, modifier: Modifier) {
    composer.emitted += Emitted(null, modifier)
}
