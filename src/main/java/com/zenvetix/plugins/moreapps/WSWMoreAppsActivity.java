package com.zenvetix.plugins.moreapps;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Screen listing other apps, with layout ids, images and the download server supplied by a
 * subclass. onCreate fills the list from the local database and, when online, starts
 * ServerDataThread, whose message 1000 makes the handler reload the list. A row tap opens the
 * app's page. downloadApk shows a progress dialog and runs downloadSoundAPK on a worker thread,
 * which reports through handle and the shared fields that ProgressHandler reads.
 */
public abstract class WSWMoreAppsActivity extends Activity implements
        Constants {

    protected DataManager mDataManager;
    protected ArrayList<AppInfo> mApps = new ArrayList<AppInfo>();

    protected ListView mListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("WSWEngine", getClass().getSimpleName() + ".onCreate");

        // Fills twelve slots by repeating the six subclass images in the same order.
        OFFLINE_DRAWABLES[0] = getChibiWar2();
        OFFLINE_DRAWABLES[1] = getBlade();
        OFFLINE_DRAWABLES[2] = getBarstory();
        OFFLINE_DRAWABLES[3] = getEnemyAtTheGates();
        OFFLINE_DRAWABLES[4] = getRidingHero();
        OFFLINE_DRAWABLES[5] = getArcherMaster();
        OFFLINE_DRAWABLES[6] = getChibiWar2();
        OFFLINE_DRAWABLES[7] = getBlade();
        OFFLINE_DRAWABLES[8] = getBarstory();
        OFFLINE_DRAWABLES[9] = getEnemyAtTheGates();
        OFFLINE_DRAWABLES[10] = getRidingHero();
        OFFLINE_DRAWABLES[11] = getArcherMaster();

        super.onCreate(savedInstanceState);
        setContentView(getListivewLayout());

        SDCardHelper.init();
        // Must run before the adapter below is built, because loadData replaces mApps and the
        // adapter takes the list it is given.
        loadData();

        mListView = (ListView) findViewById(getListviewId());
        mListView.setAdapter(new ListViewAdapter(this, mApps));
        mListView.setOnItemClickListener(new ItemClickListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // close the database
        mDataManager.close();
    }

    private void loadData() {
        mDataManager = new DataManager(this);

        // Shows what is stored now; the server thread started below may later refresh it via
        // message 1000.
        mApps = mDataManager.getAllApps(getLanguage());

        // update local database from web servers
        if (!networkBroken())
            new ServerDataThread(this).start();
    }

    /**
     * Opens the page of the selected app in a browser.
     */
    public void jumpToUrl(int position) {
        // Any exception while reading the row's URL, such as from an out-of-range position, falls
        // back to the publisher home page.
        Uri uri = null;
        try {
            uri = Uri.parse(mApps.get(position).getMoreURL());
        } catch (Exception ex) {
            uri = Uri.parse("http://www.publisher.example");
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /**
     * Set by downloadApk before the worker starts: mApkPath is the server prefix plus the row's
     * download path, and mAppName, the game ID, names the file <id>.apk.
     */
    private String mApkPath;
    String mAppName;

    /**
     * 直接下载游戏的APK到SD卡。
     */
    public void downloadApk(int position) {
        // Offline, the call does nothing: no dialog and no thread.
        if (!networkBroken()) {
            mApkPath = getDownloadServerUrl() + mApps.get(position).getDownURL();
            mAppName = mApps.get(position).getGameID();

            // true means keep downloading; the Back key listener sets it false to stop the loop.
            mCancel = true;
            View view = LayoutInflater.from(this).inflate(
                    getDownloadDialogLayout(), null);
            Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

            // The dialog's bar and label are kept in fields so ProgressHandler can update them.
            mProgressBar = (ProgressBar) dialog.findViewById(getProgressId());
            mTextView = (TextView) dialog.findViewById(getTextviewId());

            dialog.show();
            dialog.setOnKeyListener(new DownloadKeyListener(this));
            mDialog = dialog;
            // The worker starts only after the dialog, views and mCancel are set, since it and the
            // handler read them.
            new Thread(new DownloadRunnable(this)).start();

        }
    }

    /**
     * Shared by the UI thread and the worker: the worker writes the sizes, and the Back key writes
     * mCancel. handle is built with the activity on the UI thread, so its messages run there.
     */
    Dialog mDialog;
    ProgressBar mProgressBar;
    TextView mTextView;
    boolean mCancel;
    Handler handle = new ProgressHandler(this);
    int mFileSize;
    int mDownloadedSize;

    /**
     * 实现游戏的APK下载
     * 
     * @throws Exception
     */
    public void downloadSoundAPK() throws Exception {
        URL url = new URL(mApkPath);
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        con.setConnectTimeout(3000);
        con.setDoInput(true);
        con.connect();
        InputStream is = con.getInputStream();

        // A missing or zero length stops the download, since both the progress range and the
        // completeness check below need it.
        mFileSize = con.getContentLength();
        if (mFileSize <= 0) {
            throw new RuntimeException("无法获知文件大小 ");
        }
        if (is == null) {
            throw new RuntimeException("stream is null");
        }

        File file = new File(
                SDCardHelper.getFullPath(mAppName + ".apk"));
        // A file whose length already matches is reused: the method returns normally, so the
        // runnable posts 100 and the installer opens it.
        if (file.exists() && mFileSize == file.length()) {
            try {
                is.close();
            } catch (Exception ex) {
            }
            con.disconnect();
            return;
        }

        FileOutputStream fos =
                new FileOutputStream(SDCardHelper.getFullPath(mAppName
                        + ".apk"));

        byte buf[] = new byte[1024];
        mDownloadedSize = 0;
        handle.sendEmptyMessage(0);// downloading
        try {
            do {
                // The flag is checked before each 1024-byte read, so a cancel takes effect once
                // the current read returns.
                if (!mCancel) {
                    break;
                }
                int numread = is.read(buf);
                if (numread == -1) {
                    break;
                }
                fos.write(buf, 0, numread);
                mDownloadedSize += numread;
                if (numread > 0) {
                    handle.sendEmptyMessage(1);// real progress
                }
            } while (true);
        } finally {
            try {
                is.close();
            } catch (Exception ex) {
            }
            try {
                fos.close();
            } catch (Exception ex) {
            }
            con.disconnect();
        }

        // mCancel is false here only if Back stopped the loop; throwing makes the runnable post
        // 400. The shorter file left behind fails the length check next time and is written again.
        if (!mCancel) {// if cancel quit
            throw new Exception("用户取消游戏APK下载");
        }
    }

    // get local application data and flush listview.
    final void loadLocalData() {
        // Handles message 1000 after the server update and rebuilds the adapter, because mApps is
        // now a new list.
        mApps = mDataManager.getAllApps(getLanguage());
        mListView = (ListView) findViewById(getListviewId());
        mListView.setAdapter(new ListViewAdapter(this, mApps));
        mListView.setOnItemClickListener(new LocalItemClickListener(this));
    }

    // Check network connection
    public boolean networkBroken() {
        ConnectivityManager connMgr =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connMgr.getActiveNetworkInfo();
        // Offline means no active network, or one that is not connected or not available; loadData
        // and downloadApk then skip network work.
        if (netInfo == null || !netInfo.isConnected() || !netInfo.isAvailable()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // ------------------ abstract method declare. -----------
    protected abstract String getLanguage();

    protected abstract int getListivewLayout();

    protected abstract int getListivewItemLayout();

    protected abstract int getItemIconId();

    protected abstract int getItemNameId();

    protected abstract int getItemRemardId();

    protected abstract int getItemMoreId();

    protected abstract int getListviewId();

    public abstract int getChibiWar2();

    public abstract int getBlade();

    public abstract int getBarstory();

    public abstract int getEnemyAtTheGates();

    public abstract int getRidingHero();

    public abstract int getArcherMaster();

    /**
     * Prefix joined directly to each app's download path to form the APK URL.
     */
    public abstract String getDownloadServerUrl();

    public abstract int getDownloadDialogLayout();

    public abstract int getProgressId();

    public abstract int getTextviewId();

    public abstract String getFailedTips();

}
