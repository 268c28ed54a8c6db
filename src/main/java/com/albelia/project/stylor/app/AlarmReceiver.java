/*
 * Schedules and handles two kinds of AlarmManager broadcasts to this receiver. The first is a
 * one-shot reminder for the next time point among the stored Alerm entries; the second is a daily
 * repeating clear that removes each entry's c<id> flag from the shared preferences. When a
 * reminder fires, it posts a notification only if the stored entry is enabled and its flag is
 * unset, then schedules the following point, so one reminder stays pending. initAlerm rebuilds
 * this chain from the current clock. Reminders use request code 0 with FLAG_CANCEL_CURRENT, so
 * each new one replaces the pending one.
 */
package com.albelia.project.stylor.app;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.albelia.project.stylor.stroge.Alerm;
import com.albelia.project.stylor.util.CPUWakeLock;
import com.albelia.project.stylor.util.DDebug;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AlarmReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null)
			return;
		String action = intent.getAction();
		SApplication app = (SApplication) context.getApplicationContext();
		SharedPreferences sp = app.getLocal();
		if ("android.albelia.stylor.alarm".equals(action)) {
			CPUWakeLock.acquireCpuWakeLock(context.getApplicationContext());
			Alerm alerm = (Alerm) intent.getSerializableExtra("data");
			DDebug.writeToFile("Alarm Receiver: " + alerm);
			// Enabled state comes from the stored entry looked up by id, not from the copy carried
			// in the intent, so a change made after scheduling still takes effect.
			Alerm storedAlerm = app.queryAlermByID(alerm._id);
			boolean enabled = storedAlerm.enabled != 0;
			// A set c<id> flag suppresses the notification for that point until clearRecord
			// removes it.
			boolean drinked = sp.getBoolean("c" + alerm._id, false);
			if (enabled && !drinked) {
				SNotification.notification(context, alerm);
			}
			// The chain goes on whether or not a notification was shown.
			enableNextAlert(context, alerm);
		} else if("android.albelia.stylor.clear".equals(action)) {
			clearRecord(app, sp);
		}
	}
	
	/**
	 * Removes one c<id> key per stored entry in a single commit; keys for entries that are no
	 * longer stored are left in place.
	 */
	public static void clearRecord(SApplication app, SharedPreferences sp) {
		SharedPreferences.Editor edit = sp.edit();
		List<Alerm> alrms = app.queryAllAlerm();
		for (Alerm alerm : alrms) {
			edit.remove("c" + alerm._id);
		}
		edit.commit();
		DDebug.writeToFile("Alarm Receiver clearRecord ok!");
	}
	

	public static void enableNextAlert(Context context, final Alerm oldAlerm) {
		SApplication app = (SApplication) context.getApplicationContext();
		List<Alerm> alerms = app.queryAllAlerm();
		if (alerms != null) {
			// After sorting by getComPare, index 0 serves as the first point and index 5 as the
			// last, so the list must hold at least six entries.
			Collections.sort(alerms, compare);
			Alerm maxAlerm = alerms.get(5);
			int maxHour = maxAlerm.hour;
			int maxMinutes= maxAlerm.minutes;
			int oldHour = oldAlerm.hour;
			int oldMinutes= oldAlerm.minutes;
			boolean ob1 = oldHour > maxHour;
			// Example: if the last point is 21:00 and the point that fired is 21:00, ob2 is true,
			// so the first point is scheduled one day later.
			boolean ob2 = oldHour == maxHour && oldMinutes >= maxMinutes;
			 // 表示当前时间大于所有报警点，决定了其它报警点都不用生气计划
            if (ob1 || ob2) {
            	Alerm alerm = alerms.get(0);
            	setAlerm(context, alerm, 1);
            	return;
            }
            // Otherwise the first entry strictly later than the fired one is set for today; an
            // equal time is skipped so the same point is not scheduled again.
            for (Alerm alerm : alerms) {
                int hour = alerm.hour;
    			int minutes = alerm.minutes;
    			boolean ok = hour > oldHour;
    			if (!ok) {
    				ok = hour == oldHour && minutes > oldMinutes;
    			}
                if (ok) {
                	setAlerm(context, alerm, 0);
                    break;
                }
            }
        }
	}
	public static void initAlerm(Context context) {
		SApplication app = (SApplication) context.getApplicationContext();
		List<Alerm> alerms = app.queryAllAlerm();
		if (alerms != null) {
			// The clear alarm is registered again and any pending reminder cancelled before a
			// fresh one is chosen from the current clock.
			initClearAlerm(context);
			Collections.sort(alerms, compare);
			cancelAlerm(context);
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(System.currentTimeMillis());
			Alerm maxAlerm = alerms.get(5);
            int maxHour = maxAlerm.hour;
            int maxMinutes= maxAlerm.minutes;
    		int nowHour = c.get(Calendar.HOUR_OF_DAY);
    		int nowMinutes= c.get(Calendar.MINUTE);
    		
    		// Example: at 22:15 with a last point of 21:00, ob1 is true and the first point is set
    		// for tomorrow; at 08:30 with points at 08:00 and 09:00, the loop picks 09:00 today.
    		boolean ob1 = nowHour > maxHour;
			boolean ob2 = nowHour == maxHour && nowMinutes >= maxMinutes;
			// 表示当前时间大于所有报警点，决定了其它报警点都不用生气计划
            if (ob1 || ob2) {
            	Alerm alerm = alerms.get(0);
            	setAlerm(context, alerm, 1);
                saveState(app);
            	return;
            }
			for (Alerm alerm : alerms) {
                int hour = alerm.hour;
    			int minutes = alerm.minutes;
    			boolean ok = hour > nowHour;
    			if (!ok) {
    				ok = hour == nowHour && minutes > nowMinutes;
    			}
                if (ok) {
                	setAlerm(context, alerm, 0);
                    break;
                }
            }
            saveState(app);
		}
	}
	
	// 初始化day、周、月统计的清理任务
	public static void initClearAlerm(Context context) {
		Calendar c = Calendar.getInstance();
		long cur = System.currentTimeMillis();
		c.setTimeInMillis(cur);
		// 明天零点
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 1);

		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.setAction("android.albelia.stylor.clear");
		// FLAG_CANCEL_CURRENT replaces any earlier clear alarm, so repeated calls keep a single
		// schedule.
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// 重复间隔为一天
		long millis = c.getTimeInMillis();
		// Today's 00:00:01 plus one day gives the first trigger just after the next midnight; a
		// call at 15:00 fires at 00:00:01 tomorrow and then every 24 hours.
		long nextTime = millis + AlarmManager.INTERVAL_DAY;
		am.setRepeating(AlarmManager.RTC_WAKEUP, nextTime, AlarmManager.INTERVAL_DAY, pi);
		DDebug.writeToFile("initClearAlerm: curTime = " + formatDate(cur)
				+ " , nextTime = " + formatDate(nextTime));
	}
	
	private static void saveState(SApplication app) {
	}

	public static void setAlerm(Context context, Alerm alerm, int delayDay) {
		Calendar c = Calendar.getInstance();
		long cur = System.currentTimeMillis();
		c.setTimeInMillis(cur);
		int day = c.get(Calendar.DAY_OF_YEAR);
		// Calendar is lenient by default, so adding one day on the last day of the year rolls over
		// into the next year.
		c.set(Calendar.DAY_OF_YEAR, day + delayDay);
		c.set(Calendar.HOUR_OF_DAY, alerm.hour);
		c.set(Calendar.MINUTE, alerm.minutes);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.setAction("android.albelia.stylor.alarm");
		intent.putExtra("data", alerm);
		// The action and request code match cancelAlerm, so cancelling there hits this alarm; the
		// Alerm travels along as the data extra that onReceive reads back.
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		long millis = c.getTimeInMillis();
		// set is one-shot; the next point is scheduled by onReceive after this one fires.
		am.set(AlarmManager.RTC_WAKEUP, millis, pi);
		DDebug.writeToFile("SetAlerm: curTime = " + formatDate(cur)
				+ " , nextTime = " + formatDate(millis));
	}

	public static String formatDate(long time) {
		// If formatting throws, the empty string is returned.
		String result = "";
		try {
			result = dateFormat.format(time);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static void cancelAlerm(Context context) {
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.setAction("android.albelia.stylor.alarm");
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pi);
	}

	static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	static Compare compare = new Compare();
	static class Compare implements Comparator<Alerm> {
		@Override
		public int compare(Alerm alerm0, Alerm alerm1) {
			// Order depends only on the natural ordering of the values returned by getComPare.
			return alerm0.getComPare().compareTo(alerm1.getComPare());
		}
	}
}
