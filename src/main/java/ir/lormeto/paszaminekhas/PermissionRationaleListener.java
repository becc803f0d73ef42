package ir.lormeto.paszaminekhas;

import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

final class PermissionRationaleListener implements DialogInterface.OnClickListener {
    final Gallery130886 activity;
    
    PermissionRationaleListener(Gallery130886 activity) {
        super();
        this.activity = activity;
    }
    
    /**
     * -1 is BUTTON_POSITIVE. Any other button closes the dialog without asking again, so nothing
     * is set.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case -1:
                // Positive button: ask for the permission again.
                ActivityCompat.requestPermissions(this.activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, this.activity.pendingPermissionRequest);
                break;
        }
    }
}
