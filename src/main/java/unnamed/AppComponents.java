/*
 * Holds the app context and a default style set at construction. The navigator, launcher, cache
 * and settings fields start null and the flag starts false.
 */
package unnamed;

import android.content.Context;

public final class AppComponents
{
    public final Context context;
    public final Style defaultStyle;
    public boolean isInitialized;
    public Navigator navigator;
    public ActivityLauncher themeController;
    public CacheStore scope;
    public Settings settings;

    public AppComponents(Context context)
    {
        this.context = context;
        defaultStyle = Style.DEFAULT;
    }
}
