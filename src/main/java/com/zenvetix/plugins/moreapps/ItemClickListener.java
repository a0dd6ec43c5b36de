/*
 * List click handler set in onCreate: a tap on any row opens that row's app page through the
 * activity's jumpToUrl.
 */
package com.zenvetix.plugins.moreapps;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {

    final WSWMoreAppsActivity activity;

    ItemClickListener(WSWMoreAppsActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        activity.jumpToUrl(position);
    }

}
