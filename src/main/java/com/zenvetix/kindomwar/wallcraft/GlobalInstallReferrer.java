/*
 * Forwards each install-referrer broadcast to a new InstallReferrer, which stores the referrer in
 * shared preferences.
 */
package com.zenvetix.kindomwar.wallcraft;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GlobalInstallReferrer extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        new InstallReferrer().onReceive(context, intent);
    }
}
