/*
 * Rebuilds the reminder and daily clear alarms through AlarmReceiver.initAlerm for any broadcast
 * it receives, since AlarmManager alarms do not survive a reboot. After boot completes, it also
 * looks up today's Drink record; when there is none, it clears each entry's done flag so the
 * reminders fire again.
 */
package com.albelia.project.stylor.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.albelia.project.stylor.stroge.Drink;
import com.albelia.project.stylor.stroge.MDBHelper;
import com.albelia.project.stylor.util.DDebug;

import java.util.Calendar;

public class BootReceiver extends BroadcastReceiver {

	 //这里是在开机的时候启动的
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null)
			return;
		String action = intent.getAction();
		DDebug.writeToFile("BootReceiver onReceive: " + action);
		AlarmReceiver.initAlerm(context);//这里开机时初始化了闹钟啊
		if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(System.currentTimeMillis());
			int day_of_week = c.get(Calendar.DAY_OF_WEEK);
			int week_of_month = c.get(Calendar.WEEK_OF_MONTH);
			int month_of_year = c.get(Calendar.MONTH);
			// Today is keyed by day of week, week of month, zero-based month and year.
			Drink today = MDBHelper.get().queryDayDrink(day_of_week, week_of_month, month_of_year, c.get(Calendar.YEAR));
			DDebug.writeToFile("BootReceiver onReceive: Drink: " + today);
			if (today == null) {
				SharedPreferences sp = context.getSharedPreferences("localStore",
						Context.MODE_PRIVATE);
				SApplication app = (SApplication) context.getApplicationContext();//自己创建的application
				AlarmReceiver.clearRecord(app, sp);
			}
		}
	}
}
