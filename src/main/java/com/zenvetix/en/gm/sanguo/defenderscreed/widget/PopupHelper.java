package com.zenvetix.en.gm.sanguo.defenderscreed.widget;

import android.content.Context;

/**
 * Holds the context that popups of a scene are shown in.
 */
public class PopupHelper {
	Context context;

	public PopupHelper(Context context) {
		this.context = context;
	}
}
