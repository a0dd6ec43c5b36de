package com.zenvetix.plugins.moreapps;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Kept in a row's tag so findViewById runs only when that row is first inflated.
 */
public class ListViewAdapter$ViewHolder {
    public ImageButton btnMore;
    public RelativeLayout rl;
    public TextView tvName;
    public TextView tvRemark;
    public ImageView imgIco;
}
