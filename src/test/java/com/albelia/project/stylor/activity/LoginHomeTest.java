/*
 * Robolectric tests of the path from the intro pages through login to the home screen. They cover
 * the intro's begin button, login codes that are matched regardless of case and kept in
 * "localStore", the five nav tabs with their titles and backgrounds, and the back key's exit
 * dialog. started() takes the next activity start that the shadow application recorded, so each
 * call sees a different start or null.
 */
package com.albelia.project.stylor.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.os.PowerManager;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.ViewGroup;
import android.widget.EditText;

import com.albelia.project.stylor.app.R;
import com.albelia.project.stylor.icons.CustomIcon;
import com.albelia.project.stylor.util.CPUWakeLock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginHomeTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = app.getSharedPreferences("localStore", 0);

	private String started() {
		// Each call consumes one recorded start; null means nothing was started since the previous
		// call.
		Intent i = shadowOf(app).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	private VerifyActivity login(String code) {
		// A fresh VerifyActivity goes through its full setup, then the code is typed and confirm
		// is pressed; each caller checks the outcome.
		VerifyActivity v = Robolectric.buildActivity(VerifyActivity.class).setup().get();
		((EditText) v.findViewById(R.id.input_code)).setText(code);
		v.findViewById(R.id.bnt_confirm).performClick();
		return v;
	}

	@Test
	public void introPagesBeginButtonOpensLogin() {
		SplashActivity s = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// PAdapter is an inner class, so it has to be built on the activity instance s.
		SplashActivity.PAdapter pages = s.new PAdapter();
		assertEquals(3, pages.getCount());
		int[] bg = { R.drawable.p1, R.drawable.p2, R.drawable.p3 };
		for (int i = 0; i < 3; i++)
			assertEquals(bg[i], shadowOf(s.mViews[i].getBackground()).getCreatedFromResId());
		View begin = ((ViewGroup) s.mViews[2]).getChildAt(0);
		// Measuring and laying out at 480 by 800 gives the begin button a real size, expected here
		// to be 160 by 48.
		s.mViews[2].measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		s.mViews[2].layout(0, 0, 480, 800);
		assertEquals(160, begin.getWidth());
		assertEquals(48, begin.getHeight());
		// The background wraps a state list whose getCurrent shows begin_off normally and begin_on
		// while pressed.
		Drawable image = ((DrawableWrapper) begin.getBackground()).getDrawable();
		assertEquals(R.drawable.begin_off, shadowOf(image.getCurrent()).getCreatedFromResId());
		begin.setPressed(true);
		assertEquals(R.drawable.begin_on, shadowOf(image.getCurrent()).getCreatedFromResId());
		begin.performClick();
		assertTrue(prefs.getBoolean("start_over", false));
		assertEquals(VerifyActivity.class.getName(), started());
	}

	@Test
	public void knownCodeIsStoredAndOpensHome() {
		// Kong Zhong is a known code: it is stored as typed, the home screen opens, and the login
		// screen finishes.
		VerifyActivity v = login("Kong Zhong");
		assertEquals("Kong Zhong", prefs.getString("login_code", null));
		assertEquals(SHomeActivity.class.getName(), started());
		assertTrue(v.isFinishing());
	}

	@Test
	public void unknownOrEmptyCodeStays() {
		// "Kong", a prefix of a known code, and an empty code both get the not-found toast.
		// Nothing starts, and after both attempts no code is stored.
		for (String code : new String[] { "Kong", "" }) {
			VerifyActivity v = login(code);
			assertEquals("登录码不存在", ShadowToast.getTextOfLatestToast());
			assertFalse(v.isFinishing());
			assertNull(started());
		}
		assertNull(prefs.getString("login_code", null));
	}

	@Test
	public void codeLookupIgnoresCase() {
		// The lookup matches any mix of upper and lower case, including codes with a space inside.
		for (String code : new String[] { "IBM", "ibm", "iBm" })
			assertEquals(R.drawable.ic_ibm, CustomIcon.getIcons(code));
		assertEquals(R.drawable.ic_kong_zhong, CustomIcon.getIcons("KONG ZHONG"));
	}

	@Test
	public void navSwitchesTabTitleAndBackground() {
		SHomeActivity h = Robolectric.buildActivity(SHomeActivity.class).setup().get();
		assertEquals(WindowManager.LayoutParams.TYPE_BASE_APPLICATION, h.getWindow().getAttributes().type); // 4.0+ refuses a type change once added
		int[] ids = { R.id.home, R.id.water_care, R.id.knowledge, R.id.water_calendar, R.id.setting };
		Class<?>[] tabs = { STabHome.class, STabWaterCare.class, STabHealthKnowledge.class, STabWaterCalendar.class, STabSetting.class };
		int[] bgs = { R.drawable.st_global_bg, R.drawable.st_care_bg, R.drawable.st_setting_bg, R.drawable.bg, R.drawable.st_setting_bg };
		// Visits tabs 1 to 4 and ends on 0, so the home tab is checked after leaving it. Idling
		// lets each switch finish.
		for (int i : new int[] { 1, 2, 3, 4, 0 }) {
			h.findViewById(ids[i]).performClick();
			ShadowLooper.idleMainLooper();
			assertEquals(tabs[i], h.getCurrentActivity().getClass());
			assertEquals(bgs[i], shadowOf(h.mGlobalFrame.getBackground()).getCreatedFromResId());
			// The home tab (index 0) hides the nav and title bar. Every other tab shows them,
			// along with its title from TABS.
			int shown = i == 0 ? View.GONE : View.VISIBLE;
			assertEquals(shown, h.mRadioNav.getVisibility());
			assertEquals(shown, h.mTitleBar.getVisibility());
			if (i > 0)
				assertEquals(SHomeActivity.TABS[i], h.mTitle.getText().toString());
		}
	}

	private AlertDialog back(SHomeActivity h) {
		// A down and an up event together make one back press, which each time must bring up the
		// 关闭程序 dialog.
		h.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		h.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("关闭程序", shadowOf(d).getTitle());
		return d;
	}

	@Test
	public void backAsksBeforeExit() {
		SHomeActivity h = Robolectric.buildActivity(SHomeActivity.class).setup().get();
		// The negative button keeps the app open.
		back(h).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(h.isFinishing());
		// The shared wake lock is taken first, so the test can show that confirming exit releases
		// it before the process is killed.
		CPUWakeLock.acquireCpuWakeLock(app);
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		back(h).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(lock.isHeld());
		assertTrue(h.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
