package com.zenvetix.en.gm.sanguo.dc2online.battle;

import android.app.Notification;

/**
 * Process-wide switches of the new-message check. enabled is true while the activity runs (it
 * pings in the foreground); the background service pings only when it is false, debugMode is set
 * and no notification is posted yet.
 */
public class NotificationSettings {
	public static boolean enabled = false;
	public static boolean debugMode = true;
	public static boolean indexVisited = false;
	public static Notification notification = null;
}
