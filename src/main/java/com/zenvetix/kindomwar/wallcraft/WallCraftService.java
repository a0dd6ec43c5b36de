/*
 * Runs a background poll that posts a "new messages" notification. onCreate registers
 * ServiceScheduler for the timeRun action. onStart then sets a wake-up alarm that broadcasts that
 * action 3 s later and every 120 s after. Each broadcast may send request 13 through
 * MessageDispatcher. The reply comes back to serverBack, which posts the notification when either
 * flag is 1. NotificationSettings is the shared state: the notification stored there stops further
 * polls while it is non-null.
 */
package com.zenvetix.kindomwar.wallcraft;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import com.zenvetix.andengine.util.WSWLog;
import com.zenvetix.en.gm.sanguo.dc2online.battle.NotificationSettings;
import com.zenvetix.en.gm.sanguo.dc2online.scene.ServerResponseListener;
import com.zenvetix.net.MessageDispatcher;
import com.zenvetix.net.message.TwoByteRecord;

public class WallCraftService extends Service {

	/**
	 * One binder instance is returned to every client that binds.
	 */
	private final IBinder binder = new WallCraftBinder(this);

	@Override
	public IBinder onBind(Intent intent) {
		Log.v("ServiceDemo", "ServiceDemo onBind");
		return binder;
	}

	@Override
	public void onCreate() {
		Log.v("ServiceDemo", "ServiceDemo onCreate");
		super.onCreate();
		context = getApplicationContext();
		// The receiver is registered before onStart starts the alarm, so the first broadcast
		// already has a listener.
		registerReceiver(new ServiceScheduler(),new IntentFilter("com.zenvetix.kindomwar.wallcraft" +
				".timeRun"));
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.v("ServiceDemo", "ServiceDemo onStart");
		super.onStart(intent, startId);
		// register a repeating alarm which triggers the scheduler every 120 seconds
		alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
		startRepeatingAlarm(3, 120);
	}

	// register a repeating alarm which trigger the intent
	public void startRepeatingAlarm(int startTime, int repeatTime) { // parameters of time are in seconds
		// Seconds are converted to milliseconds. With (3, 120) the first trigger is at
		// elapsedRealtime + 3000 and repeats every 120000 ms. alarmManager must already be set by
		// onStart. The same request code and action yield the same PendingIntent, so calling this
		// again replaces the alarm rather than adding another.
		PendingIntent pendingIntent =
				PendingIntent.getBroadcast(this, 0, new Intent("com.zenvetix.kindomwar.wallcraft.timeRun"), 0);
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime() + startTime * 1000, repeatTime * 1000, pendingIntent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.v("ServiceDemo", "ServiceDemo onStartCommand");
		// The base Service implementation calls the deprecated onStart, so the alarm is still
		// started through this path.
		return super.onStartCommand(intent, flags, startId);
	}

	AlarmManager alarmManager;

	Context context;

	public class ServiceScheduler extends BroadcastReceiver implements ServerResponseListener {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A poll goes out only if a network is up, debugMode is on, notifications are not
			// already enabled and none has been posted yet.
			if (isNetworkAvailable(WallCraftService.this) && NotificationSettings.debugMode
					&& !NotificationSettings.enabled && NotificationSettings.notification == null) {
				WSWLog.i("run ServiceScheduler onReceive()2");
				// ask the server whether there are new messages; the answer arrives in serverBack
				MessageDispatcher.send((short) 13, ServiceScheduler.this);
			}
		}
		
		public boolean isNetworkAvailable(Context applicationContext) {
			boolean available = false;
			try {
				ConnectivityManager connectivityManager =
						(ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
				// A null active network and any exception below both count as unavailable.
				available = (networkInfo == null) ? false : networkInfo.isAvailable();
			} catch (Exception e) {
				available = false;
			}
			return available;
		}
		
		public void showNotification() {
			// Checked again because the setting may change between the poll and the reply.
			if (NotificationSettings.enabled)
				return;
			Intent notificationIntent = new Intent(context, WallCraft_Activity.class);
			PendingIntent contentIntent =
					PendingIntent.getActivity(context, 0, notificationIntent, 0);
			// Storing the notification here also blocks later polls in onReceive, since they
			// require it to be null.
			NotificationSettings.notification =
					new Notification(R.drawable.icon, "You have new message(s) to check out.", System.currentTimeMillis());
			NotificationSettings.notification.setLatestEventInfo(context, "WallCraft",
					"You have new message(s) to check out.", contentIntent);
			NotificationManager notificationManager =
					(NotificationManager) WallCraftService.this.getSystemService(Context.NOTIFICATION_SERVICE);
			// The fixed id 100 means a repeat post replaces the earlier notification instead of
			// stacking.
			notificationManager.notify(100, NotificationSettings.notification);
		}
		
		@Override
		public void serverBack(Object rep) {
			if (rep instanceof TwoByteRecord) {
				WSWLog.i("run ServiceScheduler onReceive()3");
				TwoByteRecord info = (TwoByteRecord) rep;
				WSWLog.i("Service Ping rep.isShowPKHistory=" + info.flagB);
				// flagB is checked first, but either flag being 1 leads to the same notification;
				// replies of any other type are ignored.
				if (info.flagB == 1) {
					showNotification();
				} else if (info.flagA == 1) {
					showNotification();
				}
			}
		}
	}
}
