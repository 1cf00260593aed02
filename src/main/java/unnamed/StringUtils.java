package unnamed;

import kotlin.text.StringsKt;

public final class StringUtils
{
    // The part after the first delimiter, or missing when there is none.
    public static String substringAfter(String text, char delimiter, String missing)
    {
        return StringsKt.substringAfter(text, delimiter, missing);
    }

    // The part after the last delimiter, or missing when there is none.
    public static String substringAfterLast(String text, char delimiter, String missing)
    {
        return StringsKt.substringAfterLast(text, delimiter, missing);
    }

    public static boolean isBlank(CharSequence text)
    {
        return StringsKt.isBlank(text);
    }
}
