/*
 * Launches whichever activity the manifest names as launcher, prints what it shows, and checks
 * that it reports an expired version and finishes.
 */
package com.albelia.project.stylor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Starts the app as the launcher does; the README's start command runs this and prints what shows. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherShowsExpiryToastAndFinishes() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The launch intent comes from the package manager, so the test follows the manifest
		// rather than a fixed class.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		System.out.println("started: " + launcher.getSimpleName());
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		System.out.println("finished: " + activity.isFinishing());
		// The prints come first, so the output shows even when these checks fail.
		assertEquals("版本已经过期", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}
}
