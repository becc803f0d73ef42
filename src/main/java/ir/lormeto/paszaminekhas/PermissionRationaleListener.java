package ir.lormeto.paszaminekhas;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

final class PermissionRationaleListener implements DialogInterface.OnClickListener {
    final Gallery130886 activity;
    
    PermissionRationaleListener(Gallery130886 activity) {
        super();
        this.activity = activity;
    }
    
    /**
     * Any button other than BUTTON_POSITIVE closes the dialog without asking again, so nothing
     * is set.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // Positive button: ask for the permission again.
                ActivityCompat.requestPermissions(this.activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, this.activity.pendingPermissionRequest);
                break;
        }
    }
}
