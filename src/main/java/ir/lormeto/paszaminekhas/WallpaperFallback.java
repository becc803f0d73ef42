package ir.lormeto.paszaminekhas;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * The galleries' wallpaper routes. The "Set as" chooser is used from API 9 on; below that the
 * asset is set directly. When no app takes the chooser, the system's wallpaper picker is the one
 * other way, but it can't take the chosen photo, so it is not offered: the galleries then set the
 * asset directly.
 */
final class WallpaperFallback {
    static boolean usesChooser() {
        return Build.VERSION.SDK_INT >= 9;
    }

    static boolean isAvailable() {
        return false;
    }

    static void start(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
