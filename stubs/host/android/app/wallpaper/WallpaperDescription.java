/*
 * Stand-in for Android 16's android.app.wallpaper.WallpaperDescription, absent from the sdk 35
 * android-all the tests run on: Robolectric's ShadowWallpaperManager names it in its method
 * signatures, so without it WallpaperManager cannot load and setting a wallpaper fails.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
