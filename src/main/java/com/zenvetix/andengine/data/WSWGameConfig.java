/*
 * Global settings: the database file name and version used by the GPU database helper, and the
 * isAutoGPU flag set by init.
 */
package com.zenvetix.andengine.data;

public class WSWGameConfig
{
	public static String mGPUDataBaseName = "WSWGameConfig.db";
	public static int mDATABASE_VERSION = 1;
	public static boolean isAutoGPU = false;

	public static void init(boolean pIsAutoGPU)
	{
		isAutoGPU = pIsAutoGPU;
	}
}
