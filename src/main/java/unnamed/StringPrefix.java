package unnamed;

import kotlin.text.StringsKt;

public final class StringPrefix
{
    public static boolean startsWith(String text, String prefix, boolean ignoreCase)
    {
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }

    // The decimal number the text holds, or null when it holds none.
    public static Integer toIntOrNull(String text)
    {
        return StringsKt.toIntOrNull(text);
    }
}
