package com.zenvetix.plugins.share;

import android.app.Activity;

/**
 * What ShareUtil shares: the activity that sends it, the string resource of the text and the raw
 * resource of the image (-1 for text only).
 */
public interface ShareListener
{
	Activity getActivity();

	int getTextId();

	int getImageId();
}
