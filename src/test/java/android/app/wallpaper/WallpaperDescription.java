package android.app.wallpaper;

/**
 * Test-only placeholder: Robolectric 4.18.1's wallpaper shadow refers to this API 36 class, which the SDK 35
 * android-all jar lacks, so WallpaperManager could not load without it.
 */
public final class WallpaperDescription implements android.os.Parcelable {
    @Override
    public int describeContents() {
        // The class carries no data; it only has to exist for the shadow to load.
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
    }
}
