/*
 * Key listener for the download dialog: Back clears the activity's mCancel flag, which stops the
 * download loop at its next check, and closes the dialog; other keys pass through.
 */
package com.zenvetix.plugins.moreapps;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DownloadKeyListener implements DialogInterface.OnKeyListener {

    final WSWMoreAppsActivity activity;

    DownloadKeyListener(WSWMoreAppsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            activity.mCancel = false;
            dialog.dismiss();
            return true;
        }
        return false;
    }

}
