/*
 * Checks the water care, calendar and health knowledge tabs under Robolectric. The tests seed
 * drink records through MDBHelper with the clock set for each one, then pause and resume the
 * screen so it queries again. Scores are read from text views and bars from the chart's drawn
 * rectangles. The health test calls the web view client's callbacks directly.
 */
package com.albelia.project.stylor.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebViewClient;

import com.albelia.project.stylor.app.R;
import com.albelia.project.stylor.stroge.MDBHelper;

import java.lang.reflect.Field;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
// instrumented so that System.currentTimeMillis() in the app follows SystemClock.setCurrentTimeMillis
@Config(instrumentedPackages = "com.albelia.project.stylor")
public class WaterPagesTest {

	@Before
	public void freshDb() throws Exception {
		// The singleton is cleared by reflection so init binds a new helper to this test's
		// application rather than keeping one from an earlier test.
		Field f = MDBHelper.class.getDeclaredField("intance");
		f.setAccessible(true);
		f.set(null, null);
		MDBHelper.init(RuntimeEnvironment.getApplication());
	}

	/** Feb 2024 (29 days, 15th a Thursday in week 3): Jan 31 5 cups, Feb 5 4, Feb 11 1, Feb 13 2, today Feb 15 3; before them a year earlier Feb 16 2023, also a Thursday in week 3, 2 cups. */
	private static void seed() {
		// Triples of month, day and cups, with the month counted from January 2024 as 0. Calendar
		// is lenient, so -11 rolls back to February 2023. Each day's drinks are stamped at noon,
		// and the clock is left at Feb 15 12:00.
		int[] days = {-11, 16, 2, 0, 31, 5, 1, 5, 4, 1, 11, 1, 1, 13, 2, 1, 15, 3};
		Calendar c = Calendar.getInstance();
		for (int i = 0; i < days.length; i += 3) {
			c.clear();
			c.set(2024, days[i], days[i + 1], 12, 0);
			SystemClock.setCurrentTimeMillis(c.getTimeInMillis());
			for (int n = 0; n < days[i + 2]; n++) MDBHelper.get().insertOneDrink();
		}
	}

	private static int[] bars(View v) {
		shadowOf(Looper.getMainLooper()).idle();
		Canvas c = new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888));
		v.draw(c);
		ShadowLegacyCanvas s = Shadow.extract(c);
		int[] r = new int[s.getRectPaintHistoryCount()];
		for (int i = 0; i < r.length; i++) {
			ShadowCanvas.RectPaintHistoryEvent e = s.getDrawnRect(i);
			// Each rectangle's height is scaled to cups out of 6 of the view height: a bar half
			// the view tall gives round(6 × 0.5) = 3. The view must already be laid out, since the
			// bitmap takes its size.
			r[i] = Math.round(6 * (e.bottom - e.top) / v.getHeight());
		}
		return r;
	}

	@Test
	public void waterCareShowsScoresOnResumeAndOpensLinks() {
		ActivityController<STabWaterCare> c = Robolectric.buildActivity(STabWaterCare.class).setup();
		STabWaterCare a = c.get();
		assertEquals("今日水积分:  0 本月水积分:  0", a.mDayScore.getText() + " " + a.mMonthScore.getText());
		seed();
		c.pause().resume();
		// Today counts Feb 15's 3 cups. The month sums February 2024 alone, 4 + 1 + 2 + 3 = 10,
		// leaving out Jan 31 and 2023.
		assertEquals("今日水积分:  3 本月水积分:  10", a.mDayScore.getText() + " " + a.mMonthScore.getText());
		String urls = "";
		for (int id : new int[] {R.id.slogo, R.id.tall_icon, R.id.jingdong_icon}) {
			a.findViewById(id).performClick();
			Intent i = shadowOf(a).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, i.getAction());
			urls += i.getDataString() + " ";
		}
		assertEquals("http://www.brand-home.example http://shop-one.example/ http://shop-two.example/index.html ", urls);
	}

	@Test
	public void waterCalendarScoresChartsAndPeriodDialog() {
		ActivityController<STabWaterCalendar> c = Robolectric.buildActivity(STabWaterCalendar.class).setup();
		STabWaterCalendar a = c.get();
		assertEquals("0 0 0", a.mMonthScore.getText() + " " + a.mHighestScore.getText() + " " + a.mLowestScore.getText());
		assertArrayEquals(new int[7], bars(a.mChartView));
		seed();
		c.pause().resume();
		assertEquals("10 4 1", a.mMonthScore.getText() + " " + a.mHighestScore.getText() + " " + a.mLowestScore.getText());
		// The week runs Sunday Feb 11 to Saturday Feb 17, giving 1, 2 and 3 on Sunday, Tuesday and
		// Thursday. Thursday shows 3, not 5, so the 2023 Thursday in the same week number is left
		// out.
		assertArrayEquals(new int[] {1, 0, 2, 0, 3, 0, 0}, bars(a.mChartView));

		a.mRightBtn.performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请选择", shadowOf(d).getTitle());
		shadowOf(d).clickOnItem(1);
		int[] month = new int[29];
		// One bar per day of the 29-day February, at index day - 1: Feb 5 at 4 and Feb 15 at 14.
		month[4] = 4; month[10] = 1; month[12] = 2; month[14] = 3;
		assertArrayEquals(month, bars(a.mChartView));
		assertEquals("最近一月喝水记录", a.mTimePeriod.getText().toString());

		MDBHelper.get().insertOneDrink(); // picking the shown period again must not requery
		a.mRightBtn.performClick();
		d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(1, d.getListView().getCheckedItemPosition());
		shadowOf(d).clickOnItem(1);
		assertFalse(d.isShowing());
		assertArrayEquals(month, bars(a.mChartView));
	}

	@Test
	public void healthPageLoadsShippedAssetWithSpinnerAndFallback() throws Exception {
		STabHealthKnowledge a = Robolectric.buildActivity(STabHealthKnowledge.class).setup().get();
		String home = "file:///android_asset/water/index.html", bad = "http://127.0.0.1:9/x";
		ShadowWebView w = shadowOf(a.mWebView);
		assertEquals(home, w.getLastLoadedUrl());
		assertTrue(new String(a.getAssets().open("water/index.html").readAllBytes(), "UTF-8").contains("</html>"));
		WebViewClient client = w.getWebViewClient();
		assertEquals(View.GONE, a.mLoading.getVisibility());
		// The client loads the link itself and returns true, so it becomes the web view's last
		// URL.
		assertTrue(client.shouldOverrideUrlLoading(a.mWebView, bad));
		client.onPageStarted(a.mWebView, bad, null);
		assertEquals(View.VISIBLE, a.mLoading.getVisibility());
		assertEquals(bad, w.getLastLoadedUrl());
		// A load error sends the web view back to the shipped home page.
		client.onReceivedError(a.mWebView, -2, "fail", bad);
		assertEquals(home, w.getLastLoadedUrl());
		client.onPageFinished(a.mWebView, home);
		assertEquals(View.GONE, a.mLoading.getVisibility());
	}
}
