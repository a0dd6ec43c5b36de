/*
 * Runs the APK download off the UI thread, then posts 100 to the activity's handler on success or
 * 400 on any exception, cancel included.
 */
package com.zenvetix.plugins.moreapps;

class DownloadRunnable implements Runnable {

    final WSWMoreAppsActivity activity;

    DownloadRunnable(WSWMoreAppsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            activity.downloadSoundAPK();
            activity.handle.sendEmptyMessage(100);
        } catch (Exception e) {
            activity.handle.sendEmptyMessage(400);
        }
    }
}
