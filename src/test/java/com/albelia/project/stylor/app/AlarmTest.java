/*
 * Checks the drink-reminder chain. Home start schedules a daily CLEAR alarm and the next ALARM,
 * AlarmReceiver.initAlerm schedules the next reminder after the current clock, and firing a
 * reminder posts a notification and schedules the following one. Boot or CLEAR resets the cup
 * flags. The static helpers at, scheduled, fire, fireAt8 and sound are also used by the settings
 * tests.
 */
package com.albelia.project.stylor.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.albelia.project.stylor.activity.SHomeActivity;
import com.albelia.project.stylor.stroge.Alerm;
import com.albelia.project.stylor.stroge.MDBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;

import java.lang.reflect.Field;
import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;

/** Instruments the app's classes so that their clock is Robolectric's. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.albelia.project.stylor")
public class AlarmTest {
	public static final String ALARM = "android.albelia.stylor.alarm", CLEAR = "android.albelia.stylor.clear";
	SApplication app = (SApplication) RuntimeEnvironment.getApplication();
	SharedPreferences sp = app.getLocal();

	/** 2030-06-{d} h:m, and sets the clock to it when set. */
	public static long at(int d, int h, int m, boolean set) {
		// Month 5 is June, since Calendar months count from 0. The time is in the default zone,
		// with zero seconds.
		long t = new GregorianCalendar(2030, 5, d, h, m).getTimeInMillis();
		if (set)
			SystemClock.setCurrentTimeMillis(t);
		return t;
	}

	static AlarmManager am() {
		return (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
	}

	/** The one scheduled alarm with this action (null if none); fails if there are two. */
	public static ScheduledAlarm scheduled(String action) {
		ScheduledAlarm found = null;
		for (ScheduledAlarm a : shadowOf(am()).getScheduledAlarms())
			if (action.equals(shadowOf(a.operation).getSavedIntent().getAction())) {
				// A second match fails here, so each action must be scheduled at most once.
				assertNull(found);
				found = a;
			}
		return found;
	}

	static Alerm data(ScheduledAlarm a) {
		return (Alerm) shadowOf(a.operation).getSavedIntent().getSerializableExtra("data");
	}

	static void assertNext(int id, long when) {
		ScheduledAlarm a = scheduled(ALARM);
		assertEquals(id, data(a)._id);
		assertEquals(when, a.triggerAtTime);
	}

	/** Fires the scheduled alarm as the system does; returns the notification shown (or null). */
	public static Notification fire() {
		shadowOf(am()).fireAlarm(scheduled(ALARM));
		// Broadcast receivers run on the main looper, so it is idled before the notification with
		// id 0 is read.
		ShadowLooper.idleMainLooper();
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
	}

	/** Schedules at 07:00, fires the 08:00 alarm. */
	public static Notification fireAt8() {
		at(5, 7, 0, true);
		// The clock is moved to 08:00 after scheduling, so the receiver runs at the time the
		// system would fire it.
		AlarmReceiver.initAlerm(RuntimeEnvironment.getApplication());
		at(5, 8, 0, true);
		return fire();
	}

	public static Uri sound(int raw) {
		// The android.resource URI form for a raw sound.
		return Uri.parse("android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + raw);
	}

	@Test
	public void schedulesClearAndNextAlarmOnHomeStart() {
		sp.edit().putLong("last_check", at(5, 11, 0, true)).commit();
		Robolectric.buildActivity(SHomeActivity.class).setup();
		ScheduledAlarm clear = scheduled(CLEAR);
		// CLEAR is set for one second after the next midnight and repeats daily. From 11:00 the
		// next reminder is alarm 3 at 12:30.
		assertEquals(at(6, 0, 0, false) + 1000, clear.triggerAtTime);
		assertEquals(AlarmManager.INTERVAL_DAY, clear.interval);
		assertNext(3, at(5, 12, 30, false));
	}

	@Test
	public void nextAlarmAroundTheDay() {
		// Each row holds the current hour and minute, then the expected alarm id and its day, hour
		// and minute. At 10:30 alarm 2 is due exactly now and is skipped for alarm 3. From 22:00
		// on, the chain wraps to alarm 1 at 08:00 the next day.
		int[][] cases = { { 7, 0, 1, 5, 8, 0 }, { 10, 30, 3, 5, 12, 30 }, { 21, 59, 6, 5, 22, 0 },
				{ 22, 0, 1, 6, 8, 0 }, { 23, 30, 1, 6, 8, 0 } };
		for (int[] c : cases) {
			at(5, c[0], c[1], true);
			AlarmReceiver.initAlerm(app);
			assertNext(c[2], at(c[3], c[4], c[5], false));
			// Two alarms stay scheduled after each call, so repeated calls replace the reminder
			// rather than add one.
			assertEquals(2, shadowOf(am()).getScheduledAlarms().size());
		}
	}

	@Test
	public void firingAlarmLocksNotifiesAndSchedulesNext() throws Exception {
		Field lock = Class.forName("com.albelia.project.stylor.util.CPUWakeLock").getDeclaredField("sCpuWakeLock");
		lock.setAccessible(true);
		// The wake lock lives in a static field. Clearing it means the check below sees the lock
		// acquired by this firing.
		lock.set(null, null);
		Notification n = fireAt8();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertEquals("6杯水关怀", shadowOf(n).getContentTitle());
		assertEquals("08:00啦, 示例厂商提醒你喝水的时间到了!", shadowOf(n).getContentText());
		// With no ring stored, the alarm plays sd29s.
		assertEquals(sound(R.raw.sd29s), n.sound);
		assertNext(2, at(5, 10, 30, false));
	}

	@Test
	public void disabledOrDrunkAlarmPostsNothingButChainGoesOn() {
		app.updateAlerm(4, 0);
		// Alarm 4 is off and cup 5 is marked drunk, so the 15:00 and 17:30 firings post nothing,
		// yet each schedules the next. The stored login code changes the name in the 22:00 text.
		sp.edit().putBoolean("c5", true).putString("login_code", "citic").commit();
		at(5, 14, 0, true);
		AlarmReceiver.initAlerm(app);
		at(5, 15, 0, true);
		assertNull(fire());
		assertNext(5, at(5, 17, 30, false));
		at(5, 17, 30, true);
		assertNull(fire());
		at(5, 22, 0, true);
		assertEquals("22:00啦, Enterprise 001提醒你喝水的时间到了!", shadowOf(fire()).getContentText());
		assertNext(1, at(6, 8, 0, false));
	}

	void drinkAll() {
		SharedPreferences.Editor e = sp.edit();
		for (int i = 1; i <= 6; i++)
			e.putBoolean("c" + i, true);
		e.commit();
	}

	@Test
	public void clearAndBootResetCupFlags() throws Exception {
		Field f = MDBHelper.class.getDeclaredField("intance");
		f.setAccessible(true);
		f.set(null, null);
		MDBHelper.init(app);
		at(5, 9, 0, true);
		drinkAll();
		// With no drink recorded today, a boot broadcast removes all six cup flags.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		ShadowLooper.idleMainLooper();
		for (int i = 1; i <= 6; i++)
			assertFalse(sp.contains("c" + i));
		assertNext(2, at(5, 10, 30, false));
		MDBHelper.get().insertOneDrink();
		drinkAll();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		ShadowLooper.idleMainLooper();
		// Once a drink is recorded for today, a boot keeps the flags, and only the CLEAR alarm
		// below removes them.
		assertTrue(sp.getBoolean("c6", false));
		shadowOf(am()).fireAlarm(scheduled(CLEAR));
		ShadowLooper.idleMainLooper();
		for (int i = 1; i <= 6; i++)
			assertFalse(sp.contains("c" + i));
	}

	@Test
	public void tapOnNotificationOffersTheDrink() {
		// SNotification.lock is static, so it is reset before the tap.
		SNotification.lock = false;
		sp.edit().putLong("last_check", at(5, 10, 0, true)).commit();
		AlarmReceiver.initAlerm(app);
		at(5, 10, 31, true);
		Intent tap = shadowOf(fire().contentIntent).getSavedIntent();
		SHomeActivity home = Robolectric.buildActivity(SHomeActivity.class, tap).setup().get();
		// Runs the looper 500 ms ahead so the drink dialog the tap brings up is shown.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Activity tab = home.getCurrentActivity();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.big_cup_layout).getVisibility());
		// The tap came from alarm 2 at 10:30, and the dialog offers cup 2.
		assertEquals("第2杯", ((TextView) tab.findViewById(R.id.big_cup_num)).getText().toString());
	}
}
