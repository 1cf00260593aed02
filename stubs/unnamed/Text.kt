// Stand-in for Compose Material's Text on Android (not to be had here): showing a text records it,
// with its modifier, style and colour, in the composer.

package unnamed

fun Text(
    text: String, modifier: Modifier?, color: Long, fontSize: Long, letterSpacing: Long, fontFamily: Any?,
    lineHeight: Long, overflow: Int, softWrap: Boolean, maxLines: Int, minLines: Int, style: TypeStyle?,
    composer: Composer, changed: Int, changed1: Int, defaults: Int
) {
    composer.emitted += Emitted(text, modifier, style, color)
}
