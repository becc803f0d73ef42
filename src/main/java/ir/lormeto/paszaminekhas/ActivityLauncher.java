package ir.lormeto.paszaminekhas;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the screens that the launcher and the galleries open.
 */
final class ActivityLauncher {
    static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
