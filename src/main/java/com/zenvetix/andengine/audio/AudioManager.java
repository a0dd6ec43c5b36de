/*
 * Switches sound effects and music on or off together, except that sound effects are always forced
 * off when the device model is in the exclusion list.
 */
package com.zenvetix.andengine.audio;

import com.zenvetix.andengine.WSWAndEngineActivity;

public class AudioManager
{
	/**
	 * The model string is trimmed before it is compared, and it must match one of these entries
	 * exactly and with the same case.
	 */
	public static String[] SOUNDPOOL_EXCLUDED_DEVICES = { "GT-I9100", "GT-I9100G", "GT-I9100M", "GT-I9100P",
			"GT-I9100T", "GT-I9103", "GT-I9108" };

	public static void enable(boolean enable)
	{
		SoundManager.enable(enable);

		for (String device : SOUNDPOOL_EXCLUDED_DEVICES)
		{
			if (WSWAndEngineActivity.sPhoneModel.trim().equals(device))
			{
				SoundManager.enable(false);
				break;
			}
		}

		MusicManager.enable(enable);
	}
}
