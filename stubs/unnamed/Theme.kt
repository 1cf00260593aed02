// Stand-in for Compose Material's theme on Android (not to be had here): colour schemes of colour
// providers, type styles and the composition local that holds them.

package unnamed

object ThemeLocals {
    @JvmField val theme = CompositionLocal()
}

class ThemeHolder(@JvmField val colors: ColorScheme, @JvmField val typography: Typography)

class Typography(@JvmField val labelStyle: TypeStyle)

class TypeStyle

class ColorScheme(
    @JvmField val primary: ColorProvider, @JvmField val secondary: ColorProvider,
    @JvmField val tertiary: ColorProvider, @JvmField val background: ColorProvider,
    @JvmField val surface: ColorProvider, @JvmField val error: ColorProvider,
    @JvmField val onSurface: ColorProvider, @JvmField val outline: ColorProvider
)

interface ResolvedColor

object Transparent : ResolvedColor

class Color(val argb: Long)

object ColorTokens {
    @JvmField val alpha = Color(0x61000000)
}

/** The colours of a control: its container and content, enabled and disabled. */
data class ColorProvider(
    val container: Color?, val content: Color?, val disabledContainer: Color?, val disabledContent: Color?
) : ResolvedColor {
    companion object {
        /** The colour that leaves each colour of a control at its default. */
        @JvmField val DEFAULT: ResolvedColor = ColorProvider(null, null, null, null)

        /** A copy with the given colours; a set bit of [mask] (1, 2, 4, 8 in order) keeps [base]'s. */
        @JvmStatic fun derive(base: ColorProvider, container: Color?, content: Color?, disabledContainer: Color?, disabledContent: Color?, mask: Int) =
            ColorProvider(
                if (mask and 1 != 0) base.container else container,
                if (mask and 2 != 0) base.content else content,
                if (mask and 4 != 0) base.disabledContainer else disabledContainer,
                if (mask and 8 != 0) base.disabledContent else disabledContent
            )
    }
}

enum class ColorSlot {
    PRIMARY, SECONDARY, TERTIARY, SECONDARY_MUTED, BACKGROUND, BACKGROUND_MUTED, TRANSPARENT, SURFACE,
    SURFACE_FADED, ERROR, SURFACE_DIMMED, SURFACE_MUTED, ON_SURFACE, DEFAULT, OUTLINE
}

class Marker(kind: Byte)

class Tracker(marker: Marker)

/** A colour as Compose packs it. */
class ColorValue(@JvmField val packedValue: Long) {
    companion object {
        @JvmField val Unspecified = androidx.compose.ui.graphics.Color.Unspecified.value.toLong()
    }
}

object ColorUtils {
    @JvmStatic fun isEqual(a: Long, b: Long) = a == b
}
