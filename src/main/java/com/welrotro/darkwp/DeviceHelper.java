package com.welrotro.darkwp;

import android.app.Activity;

/**
 * Device quirks around setting a wallpaper. None is known, so the chooser is used where the
 * platform has it, and the caller's own WallpaperManager fallback runs when no app takes it.
 */
public final class DeviceHelper {

    /**
     * Fixed values: callers never force the chooser, and handleMissingChooser adds nothing to
     * their fallback.
     */
    public static boolean requiresChooser() {
        return false;
    }

    public static boolean hasChooserFallback() {
        return false;
    }

    public static void handleMissingChooser(Activity activity) {
        // No device needs its own handling of a missing chooser.
    }
}
