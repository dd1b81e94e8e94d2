package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in its methods, so on
 * SDK 35, which lacks it, WallpaperManager fails to load under the tests (the NoClassDefFoundError
 * of Robolectric issue 11520). This empty class on the test class path only lets the shadow load.
 */
public final class WallpaperDescription {
}
