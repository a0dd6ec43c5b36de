package com.zenvetix.kindomwar.wallcraft;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InstallReferrer extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Kept where LocalSettings.getInstallSource reads it; the next login sends it (61).
        context.getSharedPreferences("WSWLOCAL", Context.MODE_PRIVATE).edit()
                .putString("InStallSource", intent.getStringExtra("referrer")).commit();
    }
}
