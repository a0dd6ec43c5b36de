/*
 * Runs on the activity's UI thread, where it was created, and turns numeric messages from the
 * download and server-update threads into UI changes. 1000 rebuilds the list from the local
 * database. 0 and 1 set the progress bar's range and position from size fields the download thread
 * writes first. 100 closes the dialog and opens the installer on the saved file. 400 closes it and
 * shows the failure text.
 */
package com.zenvetix.plugins.moreapps;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.File;

class ProgressHandler extends Handler {

    final WSWMoreAppsActivity activity;

    ProgressHandler(WSWMoreAppsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1000:
            activity.loadLocalData();
            break;

        case 0:
            activity.mProgressBar.setMax(activity.mFileSize);

            break;

        case 1:
            activity.mProgressBar.setProgress(activity.mDownloadedSize);
            // Percentage of the whole: 512 of 2048 bytes gives 5.12 / 20.48 * 100 = 25, shown as
            // "25%".
            int k =
                    (int) ((activity.mDownloadedSize * 0.01)
                            / (activity.mFileSize * 0.01) * 100);
            String mk = k + "%";
            activity.mTextView.setText(mk);
            break;

        case 100:
            activity.mDialog.cancel();
            File file =
                    new File(SDCardHelper.getFullPath(activity.mAppName
                            + ".apk"));
            if (file.exists()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file),
                        "application/vnd.android.package-archive");
                activity.startActivity(intent);
            }
            break;

        case 400:
            activity.mDialog.cancel();
            Toast.makeText(activity, activity.getFailedTips(),
                    0).show();
            break;

        }

    }

}
