/*
 * Stand-in for the ad network's loader: the ad SDK is not part of this build, so no ad is
 * loaded and the ad area stays hidden.
 */
package ir.lormeto.paszaminekhas;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public final class AdLoader {
    public static void load(Activity activity, LinearLayout adLayout) {
        adLayout.setVisibility(View.GONE);
    }
}
