/*
 * Robolectric tests of the home tab's drinking flow: alarm times and cup images, the big-cup
 * prompt an alarm opens, drinking by tap or by shake, the time window for drinking, and the daily
 * cap. Before each test the database singleton and the notification lock are reset. Each test then
 * drives one SHomeActivity through alarm(), which sets the clock and either starts the activity or
 * hands it a new intent. Drinks are checked both in the "localStore" keys "c1" to "c6" and in the
 * day's database row.
 */
package com.albelia.project.stylor.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albelia.project.stylor.app.R;
import com.albelia.project.stylor.app.SApplication;
import com.albelia.project.stylor.app.SNotification;
import com.albelia.project.stylor.stroge.Alerm;
import com.albelia.project.stylor.stroge.Drink;
import com.albelia.project.stylor.stroge.MDBHelper;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Home tab and drinking; the app classes that read the clock are instrumented so they follow Robolectric's. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.albelia.project.stylor.activity.STabHome", "com.albelia.project.stylor.stroge.MDBHelper" })
public class DrinkTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = app.getSharedPreferences("localStore", 0);
	// drinks() reads the day from cal, so cal must hold the day being checked; alarm() sets it.
	private final Calendar cal = Calendar.getInstance();
	// The first alarm() call in a test builds the activity, and later calls in the same test reuse
	// it.
	private ActivityController<SHomeActivity> home;
	private STabHome tab;

	@Before
	public void reset() {
		// Closes the database the previous test left open and nulls the singleton field so that
		// init opens a new one. The SNotification lock flag is reset so that no state carries from
		// one test to the next.
		ReflectionHelpers.<SQLiteDatabase>getField(MDBHelper.get(), "mBaseDatabase").close();
		ReflectionHelpers.setStaticField(MDBHelper.class, "intance", null);
		MDBHelper.init(app);
		ReflectionHelpers.setStaticField(SNotification.class, "lock", false);
	}

	/** At h:m:s today, starts home (or hands it a new intent as the notification does) with alarm id under "data". */
	private void alarm(int id, int h, int m, int s) {
		// clear() before set() zeroes the milliseconds, so the clock lands exactly on the given
		// second.
		cal.clear();
		// Month 2 is March, because Calendar months start at 0.
		cal.set(2024, 2, 5, h, m, s);
		SystemClock.setCurrentTimeMillis(cal.getTimeInMillis());
		Intent i = new Intent(app, SHomeActivity.class);
		// An id of 0 puts no alarm in the intent, as when the app is opened normally.
		if (id > 0) i.putExtra("data", ((SApplication) app).queryAlermByID(id));
		if (home == null) home = Robolectric.buildActivity(SHomeActivity.class, i).setup();
		else home.pause().newIntent(i).resume();
		// Runs one second of the main looper so that posted work, such as the alarm dialog,
		// happens before the test looks.
		idle(1);
		tab = (STabHome) home.get().getCurrentActivity();
	}

	private AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void idle(int s) {
		ShadowLooper.idleMainLooper(s, TimeUnit.SECONDS);
	}

	// Confirms that the latest dialog is up, presses its positive button and runs pending
	// main-thread work.
	private void ok() {
		assertTrue(dialog().isShowing());
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
	}

	private int img(int id) {
		return shadowOf(((ImageView) tab.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private int drinks() {
		// The row is keyed by day of week, week of month, month and year, so a cal on the wrong
		// day reads 0.
		Drink d = MDBHelper.get().queryDayDrink(cal.get(Calendar.DAY_OF_WEEK), cal.get(Calendar.WEEK_OF_MONTH), cal.get(Calendar.MONTH), cal.get(Calendar.YEAR));
		return d == null ? 0 : d.cup_count;
	}

	@Test
	public void homeTabShowsAlarmTimesDrunkCupsAndLogo() {
		// With c2 set, cup 2 shows the empty image that a drunk cup gets, as cup 3 does after
		// drinking in the next test. Undrunk cup 1 shows the small image. The login code IBM
		// selects the ic_ibm logo.
		prefs.edit().putBoolean("c2", true).putString("login_code", "IBM").commit();
		alarm(0, 9, 0, 0);
		// The six alarm times, in the label order tcup1 to tcup6.
		String[] times = { "08:00", "10:30", "12:30", "15:00", "17:30", "22:00" };
		for (int i = 0; i < 6; i++) {
			int id = tab.getResources().getIdentifier("tcup" + (i + 1), "id", app.getPackageName());
			assertEquals(times[i], ((TextView) tab.findViewById(id)).getText().toString());
		}
		assertEquals(R.drawable.st_home_cup_small, img(R.id.cup1));
		assertEquals(R.drawable.st_home_cup_empty, img(R.id.cup2));
		assertEquals(R.drawable.ic_ibm, shadowOf(tab.findViewById(R.id.custom_logo).getBackground()).getCreatedFromResId());
		tab.findViewById(R.id.to_care).performClick();
		SHomeActivity h = home.get();
		assertEquals(4, h.getTabHost().getCurrentTab());
		assertEquals("设置", h.mTitle.getText().toString());
		assertEquals(View.VISIBLE, h.mRadioNav.getVisibility());
		assertEquals(View.VISIBLE, h.mTitleBar.getVisibility());
	}

	@Test
	public void tapOnBigCupDrinksTheAlarmsCup() {
		// At 12:31 alarm 3 brings up its prompt, and the back key dismisses it. A new intent for
		// the same alarm at 12:32 shows it again.
		alarm(3, 12, 31, 0);
		dialog().onBackPressed();
		assertFalse(dialog().isShowing());
		alarm(3, 12, 32, 0);
		assertEquals("6杯水关怀", shadowOf(dialog()).getTitle());
		ok();
		View cup = tab.findViewById(R.id.big_cup_layout);
		assertEquals(View.VISIBLE, cup.getVisibility());
		assertEquals("第3杯", ((TextView) tab.findViewById(R.id.big_cup_num)).getText().toString());
		assertEquals("减负减肥", ((TextView) tab.findViewById(R.id.big_cup_text)).getText().toString());
		// Tapping the big cup drinks alarm 3's cup: c3 is set, today's count becomes 1, the cup
		// image changes, the big cup hides, and the home's current alarm is cleared.
		cup.performClick();
		idle(1);
		assertTrue(prefs.getBoolean("c3", false));
		assertEquals(1, drinks());
		assertEquals(R.drawable.st_home_cup_empty, img(R.id.cup3));
		assertEquals(View.GONE, cup.getVisibility());
		assertNull(home.get().mCurAlerm);
	}

	@Test
	public void shakeWhileBigCupShowsDrinks() {
		SensorManager sm = (SensorManager) app.getSystemService(Application.SENSOR_SERVICE);
		// Adding an accelerometer to the shadow manager is what lets ShakeServer.start register.
		Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sm).addSensor(acc);
		alarm(1, 8, 3, 0);
		// No listener is registered until the prompt is confirmed, so a shake only counts while
		// the big cup shows.
		assertTrue(shadowOf(sm).getListeners().isEmpty());
		ok();
		// A resting reading of about 9.8 stays under the threshold of about 19.6, so the listener
		// stays registered.
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[] { 0, 0, 9.8f }).build());
		assertEquals(1, shadowOf(sm).getListeners().size());
		// (5, 10, 25) has a magnitude of about 27.4. The shake unregisters the listener and
		// vibrates, and the drink is recorded after a delay that idle(2) waits out.
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[] { 5, 10, 25 }).build());
		assertTrue(shadowOf(sm).getListeners().isEmpty());
		assertTrue(shadowOf((Vibrator) app.getSystemService(Application.VIBRATOR_SERVICE)).isVibrating());
		idle(2);
		assertTrue(prefs.getBoolean("c1", false));
		assertEquals(1, drinks());
		alarm(2, 10, 31, 0); // a tap during the delay drinks once, and the delayed drink is dropped
		ok();
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[] { 0, 0, 9.8f }).build());
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[] { 5, 10, 25 }).build());
		tab.findViewById(R.id.big_cup_layout).performClick();
		idle(2);
		assertTrue(prefs.getBoolean("c2", false));
		// A count of 2 rather than 3 means the tap and the pending shake drink together added only
		// one cup to the first.
		assertEquals(2, drinks());
	}

	@Test
	public void bigCupOnlyInTheAlarmsHourUpToFiveMinutesAfter() {
		// 9:00 with no alarm builds the home screen. At 10:00, half an hour before alarm 2's
		// 10:30, the prompt still comes up.
		alarm(0, 9, 0, 0);
		alarm(2, 10, 0, 0);
		ok();
		// 10:35:59 is 5 minutes 59 seconds past 10:30. The prompt still shows, but the tap gets
		// the over-time toast and no c2, and the current alarm is cleared.
		alarm(2, 10, 35, 59);
		ok();
		tab.findViewById(R.id.big_cup_layout).performClick();
		idle(1);
		assertEquals("已超出通知时间5分钟，未获得积分，下次加油哦!", ShadowToast.getTextOfLatestToast());
		assertFalse(prefs.getBoolean("c2", false));
		assertNull(home.get().mCurAlerm);
		// At 11:00, outside the alarm's hour, an intent for alarm 2 brings no prompt and the big
		// cup stays hidden.
		alarm(2, 11, 0, 0);
		assertFalse(dialog().isShowing());
		assertEquals(View.GONE, tab.findViewById(R.id.big_cup_layout).getVisibility());
		Alerm a = ((SApplication) app).queryAlermByID(4); // the window runs on past the hour
		a.hour = 14;
		a.minutes = 58;
		((SApplication) app).updateAlerm(a);
		// Alarm 4 is moved to 14:58. At 15:03, exactly five minutes later and in the next hour,
		// the prompt comes up and the drink counts.
		alarm(4, 15, 3, 0);
		ok();
		tab.findViewById(R.id.big_cup_layout).performClick();
		idle(1);
		assertTrue(prefs.getBoolean("c4", false));
	}

	@Test
	public void atMostSixDrinksADay() {
		// Seven inserts on one day must still read back as 6 cups.
		for (int i = 0; i < 7; i++)
			MDBHelper.get().insertOneDrink();
		// No alarm() call has set cal in this test, so it is taken from Robolectric's clock before
		// drinks() looks up the day.
		cal.setTimeInMillis(SystemClock.uptimeMillis());
		assertEquals(6, drinks());
	}
}
