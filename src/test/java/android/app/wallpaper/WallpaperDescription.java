package android.app.wallpaper;

/**
 * Test host: Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class, so on SDK 35
 * WallpaperManager fails to load (NoClassDefFoundError). This empty class lets the shadow load.
 */
public final class WallpaperDescription {
}
