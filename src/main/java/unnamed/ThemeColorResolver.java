/*
 * Maps a ColorSlot to a color provider taken from the theme's color scheme, which is read through
 * the composer. Some ordinals return a scheme color or a fixed provider unchanged. Others wrap a
 * scheme color with ColorProvider.derive, putting the shared alpha token in different argument
 * positions and passing a different last argument each time.
 */
package unnamed;

import kotlin.NoWhenBranchMatchedException;

public abstract class ThemeColorResolver {

    static {
        new Tracker(new Marker((byte) 3));
    }

    /**
     * Chooses by ordinal. Ordinals 3, 5 and 11 go through applyDefaults, while 8 and 10 place the
     * alpha token in other argument positions. Any ordinal not listed throws.
     */
    public static final ResolvedColor resolveColorSlot(ColorSlot colorSlot, Composer composer) {
        ColorProvider resolvedColor;
        Color color;
        // The theme local is consumed on every call, so the scheme always comes from the current
        // theme.
        ColorScheme colorScheme = ((ThemeHolder) composer.consume(ThemeLocals.theme)).colors;
        switch (colorSlot.ordinal()) {
            default:
                throw new NoWhenBranchMatchedException();
            case 13:
                return ColorProvider.DEFAULT;

            case 6:
                return Transparent.INSTANCE;

            case 0:
                return colorScheme.primary;

            case 1:
                return colorScheme.secondary;

            case 2:
                return colorScheme.tertiary;

            case 4:
                return colorScheme.background;

            case 7:
                return colorScheme.surface;

            case 9:
                return colorScheme.error;

            case 12:
                return colorScheme.onSurface;

            case 14:
                return colorScheme.outline;

            case 3:
                resolvedColor = colorScheme.secondary;
                break;

            case 5:
                resolvedColor = colorScheme.background;
                break;

            case 11:
                resolvedColor = colorScheme.surface;
                break;

            case 8:
                resolvedColor = colorScheme.surface;
                color = ColorTokens.alpha;
                // Passes the alpha token as the second and fifth arguments, leaves the third and
                // fourth null, and uses 6 as the last argument.
                return ColorProvider.derive(resolvedColor, color, null, null, color, 6);

            case 10:
                resolvedColor = colorScheme.surface;
                color = ColorTokens.alpha;
                // Passes the alpha token as the third and fourth arguments, leaves the second and
                // fifth null, and uses 9 as the last argument.
                return ColorProvider.derive(resolvedColor, null, color, color, null, 9);

        }
        return applyDefaults(resolvedColor);
    }

    public static ColorProvider applyDefaults(ColorProvider colors) {
        Color color = ColorTokens.alpha;
        // Passes the alpha token as the fourth and fifth arguments, leaves the second and third
        // null, and uses 3 as the last argument.
        return ColorProvider.derive(colors, null, null, color, color, 3);
    }
}
