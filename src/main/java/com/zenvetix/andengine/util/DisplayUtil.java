/*
 * Display and texture helpers: the GL texture size limit, a screen size check, orientation
 * parsing, and the texture filtering choice that init sets once.
 */
package com.zenvetix.andengine.util;

import android.app.Activity;
import android.opengl.GLES20;
import android.util.DisplayMetrics;

import com.zenvetix.andengine.WSWAndEngineActivity;
import com.zenvetix.andengine.defs.Constants;
import com.zenvetix.andengine.defs.TextureOption;

public class DisplayUtil implements Constants
{
	private static TextureOption		sTextureOption;
	private final static int[]          sGlResultContainer = new int[1];
	
	public static enum Orientation
	{
		LEFT,
		RIGHT,
		INVALID,
	}

	public static int getMaxTextureSize()
	{
		// Needs a current GL context on the calling thread, and the result is capped at 1024 even
		// when the device allows more.
		GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, sGlResultContainer, 0);
		if (sGlResultContainer[0] > 1024)
			sGlResultContainer[0] = 1024;
		
		return sGlResultContainer[0];
	}

	public static boolean checkDisplaySize(int width, int height)
	{
		DisplayMetrics metrics = new DisplayMetrics();

		Activity activity = WSWAndEngineActivity.getInstance();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// The screen must be strictly larger in both directions, in either orientation: a 1280 by
		// 720 screen passes for 800 by 480 and also for 480 by 800, but an 800 by 480 screen does
		// not pass for 800 by 480.
		if (metrics.widthPixels > width && metrics.heightPixels > height)
		{
			return true;
		}
		if (metrics.heightPixels > width && metrics.widthPixels > height)
		{
			return true;
		}

		return false;
	}

	public static Orientation getOrientationbyString(String outtationName)
	{
		// Matching ignores case, so "left" gives LEFT, and any other text gives INVALID.
		if (outtationName.equalsIgnoreCase(DisplayUtil.Orientation.LEFT.toString()) == true)
		{
			return DisplayUtil.Orientation.LEFT;
		}
		else if (outtationName.equalsIgnoreCase(DisplayUtil.Orientation.RIGHT.toString()) == true)
		{
			return DisplayUtil.Orientation.RIGHT;
		}
		else
		{
			return DisplayUtil.Orientation.INVALID;
		}
	}

	public static void init()
	{
		if (sTextureOption == null)
		{
			sTextureOption = TextureOption.BILINEAR;
			DebugUtil.d(DebugUtil.Module.ALL, "DisplayUtil.init : " + sTextureOption); 
		}
	}
	
	public static void release()
	{
	}
	
	public static boolean bilinearTexture()
	{
		return sTextureOption == TextureOption.BILINEAR;	
	}	
	
	public static TextureOption getTextureOption()
	{
		return sTextureOption;		
	}	
}
