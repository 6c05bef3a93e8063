/*
 * Stand-in for a framework class of Android 16 (API 36), for the test host only. Robolectric
 * 4.18.1's ShadowWallpaperManager names this type in its methods, and SDK 35, the one the tests
 * run on, lacks it, so WallpaperManager could not load without it. Nothing calls it on SDK 35.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
