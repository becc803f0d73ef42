package ir.lormeto.paszaminekhas;

import android.os.Build;

final class DeviceCapabilities {
    /**
     * WallpaperManager, through which the galleries set a wallpaper, came with API 5.
     */
    static boolean isWallpaperUnsupported() {
        return Build.VERSION.SDK_INT < 5;
    }
}
