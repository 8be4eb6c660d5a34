package com.welrotro.darkwp;

import android.content.Context;

/**
 * Resolves the theme that the app's screens run with.
 */
public final class ThemeResolver {

    /**
     * @return the theme resource id that the manifest gives the app
     */
    public static int getThemeId(Context context) {
        // Gives 0 when the manifest's application element sets no theme.
        return context.getApplicationInfo().theme;
    }
}
