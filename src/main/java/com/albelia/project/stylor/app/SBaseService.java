/*
 * A started service that asks to be restarted after it is killed (START_STICKY) and starts itself
 * again from onDestroy. It can schedule a repeating wake-up broadcast to AlarmReceiver, tagged
 * with ALARM_ACTION, and cancel it with an intent built the same way.
 */
package com.albelia.project.stylor.app;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

public class SBaseService extends Service {
    
	/**
	 * Set by the first addAlarm call and never reset, even by cancelAlarm, so later calls on the
	 * same instance do nothing.
	 */
	private boolean mHasInitAlarm;
	
    @Override
	public void onCreate() {}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		startService(new Intent(this, SBaseService.class));
	}
	
	public void addAlarm(long quartz){
		if(!mHasInitAlarm){
			mHasInitAlarm 		  = true;
			long 			 currentTime  = SystemClock.elapsedRealtime();
			Intent 			 alarmIntent = new Intent(this, AlarmReceiver.class);
			alarmIntent.setAction(SConfig.ALARM_ACTION);
			PendingIntent    sender       = PendingIntent.getBroadcast(this, 0, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			AlarmManager     am           = getAlarmManager();
			// The first broadcast is due at once, and then every quartz milliseconds; for example,
			// 60000 means once a minute on the elapsed-realtime clock.
			am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, currentTime, quartz, sender);
		}
	}
	
	public void cancelAlarm(){
		Intent 			 alarmIntent = new Intent(this, AlarmReceiver.class);
		alarmIntent.setAction(SConfig.ALARM_ACTION);
		// AlarmManager matches alarms by the intent's action and target, so this newly built
		// PendingIntent identifies the one registered in addAlarm.
		PendingIntent    sender      = PendingIntent.getBroadcast(this, 0, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager 	 am          = getAlarmManager();
		am.cancel(sender);
	}
	
	private AlarmManager getAlarmManager(){
		 return  (AlarmManager)getSystemService(Context.ALARM_SERVICE);
	}
}
