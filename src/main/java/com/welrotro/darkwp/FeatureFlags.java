package com.welrotro.darkwp;

/**
 * Features that a build of the app may leave out.
 */
public final class FeatureFlags {

    /**
     * @return whether the "Set as wallpaper" feature is left out; this app offers it
     */
    public static boolean isWallpaperDisabled() {
        // Fixed false, so callers' disabled branch never runs.
        return false;
    }
}
