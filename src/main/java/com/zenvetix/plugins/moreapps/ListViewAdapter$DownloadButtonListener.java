package com.zenvetix.plugins.moreapps;

import android.view.View;

/**
 * Asks the activity to download the app at the list position fixed when this listener was created.
 */
public class ListViewAdapter$DownloadButtonListener implements View.OnClickListener {
    final ListViewAdapter adapter;
    private int mPosition;

    ListViewAdapter$DownloadButtonListener(ListViewAdapter listviewadapter, int position) {
        adapter = listviewadapter;
        mPosition = position;
    }

    @Override
    public void onClick(View view) {
        adapter.mContext.downloadApk(mPosition);
    }
}
