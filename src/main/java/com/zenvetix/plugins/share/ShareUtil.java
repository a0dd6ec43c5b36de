/*
 * Builds and starts an ACTION_SEND share intent from the listener's activity. An image id of -1
 * gives a text-only share; otherwise the raw image resource is decoded, saved through SDCardHelper
 * and attached as a file URI. The listener's text string is added in both cases.
 */
package com.zenvetix.plugins.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.zenvetix.plugins.moreapps.SDCardHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ShareUtil
{
	public static void share(ShareListener l)
	{
		Activity context = l.getActivity();
		Intent mIntent = new Intent(Intent.ACTION_SEND);
		
		if (l.getImageId() == -1)
		{
			// 分享文字
			mIntent.setType("text/plain");
		}
		else
		{
			// 分享图片
			SDCardHelper.init();
			String shareImgName = context.getClass().getSimpleName() + "shareimg";
			InputStream shareImgIn = context.getResources().openRawResource(l.getImageId());
			String shareImgFilePath;
			try
			{
				shareImgFilePath = SDCardHelper.save(context, shareImgName, BitmapFactory.decodeStream(shareImgIn));
			}
			finally
			{
				// The raw resource stream is closed even when decoding or saving throws, and a
				// failure to close is ignored.
				try
				{
					shareImgIn.close();
				}
				catch (IOException e)
				{
				}
			}
			mIntent.setType("image/*");
			mIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(shareImgFilePath)));
		}
		
		mIntent.putExtra(Intent.EXTRA_TEXT, context.getString(l.getTextId()));
		context.startActivity(mIntent);
		
	}
}
