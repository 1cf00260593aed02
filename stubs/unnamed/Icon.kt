// Stand-in for Compose Material's Icon and the app's icon set (not to be had here): an icon is a
// named image, and showing one records it in the composer.

package unnamed

class IconImage(val name: String)

object AppIcons {
    @JvmField val add = lazy { IconImage("add") }
}

fun icon(image: IconImage, description: String?, modifier: Modifier?, tint: Long, composer: Composer, changed: Int, defaults: Int) {
    composer.emitted += Emitted(image, modifier)
}
