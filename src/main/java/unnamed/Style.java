package unnamed;

/**
 * The look the components start with.
 */
public final class Style
{
    public static final Style DEFAULT = new Style();
}
