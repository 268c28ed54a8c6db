/*
 * Drives the settings screen under Robolectric and checks that its alarm switches, time row, ring
 * choice and contact rows reach storage, the alarm schedule or started intents. Results are read
 * back through SApplication and the static helpers of AlarmTest.
 */
package com.albelia.project.stylor.activity;

import static com.albelia.project.stylor.app.AlarmTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.albelia.project.stylor.app.R;
import com.albelia.project.stylor.app.SApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.albelia.project.stylor")
public class SettingTest {
	SApplication app = (SApplication) RuntimeEnvironment.getApplication();
	ActivityController<STabSetting> c = Robolectric.buildActivity(STabSetting.class);

	@Test
	public void switchesShowTurnAndAreStored() {
		// Alarm 2 is switched off before the screen loads, so its switch starts at 0 with the off
		// background while alarm 1 starts at 1.
		app.updateAlerm(2, 0);
		STabSetting s = c.setup().get();
		assertEquals(1, s.mCheck1.getChecked());
		assertEquals(0, s.mCheck2.getChecked());
		assertEquals(R.drawable.st_setting_off_bg, shadowOf(s.mCheck2.getDrawable()).getCreatedFromResId());
		s.mCheck1.performClick();
		assertEquals(0, s.mCheck1.getChecked());
		c.pause();
		// The change is written on pause. For alarm 3 below no pause runs, so the back key alone
		// must store it.
		assertEquals(0, app.queryAlermByID(1).enabled);
		c.resume();
		s.mCheck3.performClick();
		s.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(0, app.queryAlermByID(3).enabled);
		// Alarm 1 rings at 08:00, so with it off, firing at 8 shows nothing.
		assertNull(fireAt8());
	}

	/**
	 * Taps the second time row, plays the picker it starts and feeds the picker's result back; ok
	 * presses the right button, otherwise the left. The hour opens at 10 because alarm 2 is stored
	 * at 10:30.
	 */
	IntentForResult sheet(STabSetting s, boolean ok, int h, int m) {
		s.mLCheck2.performClick();
		IntentForResult r = shadowOf(s).getNextStartedActivityForResult();
		assertEquals(10001, r.requestCode);
		ActionSheet a = Robolectric.buildActivity(ActionSheet.class, r.intent).setup().get();
		assertEquals(10, a.mHour.getValue());
		a.mHour.setValue(h);
		a.mMinute.setValue(m);
		a.findViewById(ok ? R.id.right_btn : R.id.left_btn).performClick();
		shadowOf(s).receiveResult(r.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		return r;
	}

	@Test
	public void rowPicksTimeThatIsStoredAndScheduled() {
		at(5, 9, 0, true);
		STabSetting s = c.setup().get();
		sheet(s, false, 9, 45);
		assertEquals("10:30", s.mTCheck2.getText().toString());
		assertNull(scheduled(ALARM));
		sheet(s, true, 9, 45);
		assertEquals("09:45", s.mTCheck2.getText().toString());
		assertEquals(45, app.queryAlermByID(2).minutes);
		// With the clock at 09:00, alarm 2 moved to 09:45 is the next one due, so it fires today
		// at that time.
		assertEquals(at(5, 9, 45, false), scheduled(ALARM).triggerAtTime);
	}

	@Test
	public void ringChoiceIsShownStoredAndSounds() {
		STabSetting s = c.setup().get();
		s.mLRing.performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("铃声选择", shadowOf(d).getTitle());
		assertEquals(3, d.getListView().getAdapter().getCount());
		shadowOf(d).clickOnItem(2);
		assertEquals("海阔天空", s.mTRing.getText().toString());
		assertEquals(2, app.getLocal().getInt("ring", 0));
		assertEquals(sound(R.raw.hktk29s), fireAt8().sound);
	}

	@Test
	public void contactRowsCallAndMail() {
		STabSetting s = c.setup().get();
		View[] rows = { s.mXiaoshou, s.mKefu, s.mEmail };
		String[] to = { "tel:01000000001", "tel:01000000002", "mailto:service@company.example" };
		// Each click's intent is taken off before the next click, so step i checks row i. The
		// first two rows dial and the third sends mail.
		for (int i = 0; i < 3; i++) {
			rows[i].performClick();
			Intent it = shadowOf(app).getNextStartedActivity();
			assertEquals(i < 2 ? Intent.ACTION_CALL : Intent.ACTION_SENDTO, it.getAction());
			assertEquals(to[i], it.getDataString());
		}
	}
}
