package unnamed;

import kotlin.NoWhenBranchMatchedException;

public abstract class ThemeColorResolver {

    static {
        Marker marker = new Marker((byte) 3);
        new Tracker(marker);
    }

    /**
     * Chooses by ordinal. Ordinals 3, 5 and 11 go through applyDefaults, while 8 and 10 place the
     * alpha token in other argument positions. Any ordinal not listed reaches unreachable.
     */
    public static final ResolvedColor resolveColorSlot(ColorSlot colorSlot, Composer composer) {
        ColorProvider resolvedColor;
        Color color;
        ColorScheme colorScheme = ((ThemeHolder) composer.consume(ThemeLocals.theme)).colors;
        switch (colorSlot.ordinal()) {
            default:
                throw new NoWhenBranchMatchedException();
            case 13: // '\r'
                return ColorProvider.DEFAULT;

            case 6: // '\006'
                return Transparent.INSTANCE;

            case 0: // '\0'
                return colorScheme.primary;

            case 1: // '\001'
                return colorScheme.secondary;

            case 2: // '\002'
                return colorScheme.tertiary;

            case 4: // '\004'
                return colorScheme.background;

            case 7: // '\007'
                return colorScheme.surface;

            case 9: // '\t'
                return colorScheme.error;

            case 12: // '\f'
                return colorScheme.onSurface;

            case 14: // '\016'
                return colorScheme.outline;

            case 3: // '\003'
                resolvedColor = colorScheme.secondary;
                break;

            case 5: // '\005'
                resolvedColor = colorScheme.background;
                break;

            case 11: // '\013'
                resolvedColor = colorScheme.surface;
                break;

            case 8: // '\b'
                resolvedColor = colorScheme.surface;
                color = ColorTokens.alpha;
                return ColorProvider.derive(resolvedColor, color, null, null, color, 6);

            case 10: // '\n'
                resolvedColor = colorScheme.surface;
                color = ColorTokens.alpha;
                return ColorProvider.derive(resolvedColor, null, color, color, null, 9);

        }
        return applyDefaults(resolvedColor);
    }

    /**
     * Puts the alpha token in the third and fourth arguments, with mask 3.
     */
    public static ColorProvider applyDefaults(ColorProvider colorprovider) {
        Color color = ColorTokens.alpha;
        return ColorProvider.derive(colorprovider, null, null, color, color, 3);
    }
}
