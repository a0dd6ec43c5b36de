package com.zenvetix.plugins.moreapps;

import android.view.View;

/**
 * Asks the activity to open the link for the list position fixed when this listener was created.
 */
public class ListViewAdapter$JumpButtonListener implements View.OnClickListener {

    final ListViewAdapter adapter;
    private int mPosition;

    ListViewAdapter$JumpButtonListener(ListViewAdapter listviewadapter, int position) {
        adapter = listviewadapter;
        mPosition = position;
    }

    @Override
    public void onClick(View view) {
        adapter.mContext.jumpToUrl(mPosition);
    }
}
