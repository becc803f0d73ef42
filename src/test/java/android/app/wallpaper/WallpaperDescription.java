package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this API 36 class in its methods, so on SDK 35,
 * which lacks it, WallpaperManager can't load under Robolectric. This empty class lets it load.
 */
public final class WallpaperDescription {
}
