/*
 * Holds static, process-wide texture loading settings derived from a GPU level. initEngineConfig
 * maps the level to a bitmap format, a sample size and a load-all flag, which the getters then
 * return. Marking GPU memory full re-runs that mapping one level lower.
 */
package org.andengine.util.system;

import org.andengine.opengl.texture.bitmap.BitmapTexture.BitmapTextureFormat;

/**
 * 资源加载时的相关配置
 *
 */
public class WSWLoadTextureConfig {

	private static int gpuType;
	
	private static boolean isGPUMemoryFull = false; //  gpu 内存是否满载

	private static boolean isLoadTextureAll = true; // 是否加载全部纹理图片资源

	private static BitmapTextureFormat lowerBitmapTextureFormat = BitmapTextureFormat.RGBA_8888;

	private static int inSampleSize = 1;

	public static void initEngineConfig(int gpuType) {
		WSWLoadTextureConfig.gpuType = gpuType;
		isLoadTextureAll = true;
		// Levels 0 and 1 keep RGBA_8888 at sample size 1, level 2 uses sample size 2, and any
		// other value, including negatives, gets RGBA_4444, sample size 2 and load-all off.
		switch (gpuType) {
		case 0:
		case 1:
			lowerBitmapTextureFormat = BitmapTextureFormat.RGBA_8888;
			inSampleSize = 1;
			break;

		case 2:
			lowerBitmapTextureFormat = BitmapTextureFormat.RGBA_8888;
			inSampleSize = 2;
			break;

		default:
			// This is reset to true whenever a lower level is applied later.
			isLoadTextureAll = false;
			lowerBitmapTextureFormat = BitmapTextureFormat.RGBA_4444;
			inSampleSize = 2;
			break;
		}
	}
	
	public static void setGPUMemoryFull(boolean isGPUMemoryFull){
		WSWLoadTextureConfig.isGPUMemoryFull = isGPUMemoryFull;
		// Passing false only records the flag and does not restore earlier settings.
		if(isGPUMemoryFull){
			// 内存满载时降一级配置，最低为 3
			int realGpuType = (gpuType < 3 ? gpuType + 1: gpuType);
			// initEngineConfig also stores the new level, so repeated calls keep stepping down: 1
			// becomes 2, then 3, then stays 3.
			initEngineConfig(realGpuType);
		}
	}
	
	public static boolean isGPUMemoryFull(){
		return isGPUMemoryFull;
	}
	
	public static boolean isLoadTextureAll() {
		return isLoadTextureAll;
	}

	public static BitmapTextureFormat getTextureLoadBitmapTextureFormat() {
		return lowerBitmapTextureFormat;
	}

	public static BitmapTextureFormat getFontLoadBitmapTextureFormat() {
		return lowerBitmapTextureFormat;
	}

	public static BitmapTextureFormat getTexturePackLoadBitmapTextureFormat() {
		return lowerBitmapTextureFormat;
	}
	
    public static int getInSampleSize(){
    	return inSampleSize;
    }

}
