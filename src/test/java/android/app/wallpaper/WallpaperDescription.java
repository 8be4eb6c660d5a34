package android.app.wallpaper;

/**
 * Stand-in for an Android 16 (API 36) class, absent from the SDK 35 that the tests run on.
 * Robolectric 4.18.1's ShadowWallpaperManager names it in its methods, and without it
 * WallpaperManager can't be loaded under Robolectric at all (NoClassDefFoundError).
 */
public final class WallpaperDescription {
}
