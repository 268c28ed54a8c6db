/*
 * Checks the app's update prompt. On resume, SHomeActivity runs a CheckUpdate thread that reads
 * the JSON the StubServer serves, and a newer version opens a dialog whose download button queues
 * the APK with DownloadManager. A later download-complete broadcast for the stored id starts the
 * package installer. The helpers move Robolectric's clock, resume, join the check thread and idle
 * the main looper, so the dialog, or its absence, can be read synchronously.
 */
package com.albelia.project.stylor.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import com.albelia.project.stylor.shadows.MatrixDownloadManager;
import com.albelia.project.stylor.util.CheckUpdate;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

/** Update check on resume, download, install; the stand-in serves the update description. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MatrixDownloadManager.class, instrumentedPackages = "com.albelia.project.stylor.activity")
public class UpdateTest {
	static final String LINK = "http://download.vendor.example:8080/files/stylor.apk";
	final Application app = RuntimeEnvironment.getApplication();
	final DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
	StubServer server;
	ActivityController<SHomeActivity> home;

	@Before
	public void setUp() throws Exception {
		server = new StubServer(8080);
		server.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Builds the update JSON. Version 2 counts as newer, and versions 1 and 0 do not.
	 */
	private void serve(int version) {
		server.setUpdate("{\"Version\":" + version + ",\"Content\":\"修复闹钟\",\"Link\":\"" + LINK + "\"}");
	}

	/** App code in instrumentedPackages reads Robolectric's clock. Moves it on, resumes SHomeActivity, waits for the check; the latest dialog. */
	private AlertDialog resume(int hours) throws InterruptedException {
		ShadowSystemClock.advanceBy(Duration.ofHours(hours));
		// The first call sets up the activity. Later calls pause and resume the same controller,
		// which is what brings on each new check.
		home = home == null ? Robolectric.buildActivity(SHomeActivity.class).setup() : home.pause().resume();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Joins every live CheckUpdate thread, for up to 10 seconds each, so the fetch is done
			// before the looper is idled.
			if (t instanceof CheckUpdate) t.join(10000);
		}
		shadowOf(Looper.getMainLooper()).idle();
		// Null when no dialog was ever shown; an older dialog when this resume showed none.
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	private void click(AlertDialog d, int button) {
		d.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private DownloadManager.Request download(AlertDialog d) {
		// The negative button starts the download, and its id is kept as load_id in the localStore
		// preferences.
		click(d, AlertDialog.BUTTON_NEGATIVE);
		return shadowOf(dm).getRequest(app.getSharedPreferences("localStore", 0).getLong("load_id", -1));
	}

	@Test
	public void newerVersionOffersDownload() throws Exception {
		serve(2);
		AlertDialog d = resume(25);
		assertEquals("更新提示", shadowOf(d).getTitle().toString());
		assertTrue(shadowOf(d).getMessage().toString().endsWith("修复闹钟"));
		DownloadManager.Request r = download(d);
		assertFalse(d.isShowing());
		assertEquals(LINK, shadowOf(r).getUri().toString());
		assertTrue(shadowOf(r).getDestination().getPath().endsWith("/Download/stylor.apk"));
	}

	private Intent complete(long id) {
		// Null when the broadcast starts no activity.
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void completedDownloadStartsInstaller() throws Exception {
		serve(2);
		DownloadManager.Request r = download(resume(25));
		Intent install = complete(shadowOf(r).getId());
		assertEquals("6杯水关怀下载完成...", ShadowToast.getTextOfLatestToast());
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(shadowOf(r).getDestination(), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		r = new DownloadManager.Request(Uri.parse(LINK)).setDestinationInExternalPublicDir("Download", "b.apk");
		// A download whose id is not the stored load_id completes without starting the installer.
		assertNull(complete(dm.enqueue(r)));
	}

	@Test
	public void sameOrOlderVersionNoNetworkOrNoServerShowNothing() throws Exception {
		serve(1);
		assertNull(resume(25));
		serve(0);
		assertNull(resume(25));
		serve(2);
		ConnectivityManager cm = (ConnectivityManager) home.get().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		// With no active network no prompt is shown. The network is put back before the server is
		// stopped, so the last case tests the server alone.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertNull(resume(25));
		shadowOf(cm).setActiveNetworkInfo(net);
		server.stop();
		assertNull(resume(25));
	}

	@Test
	public void checksAtMostOnceADayAndLaterCloses() throws Exception {
		serve(2);
		AlertDialog d = resume(25);
		click(d, AlertDialog.BUTTON_POSITIVE);
		assertFalse(d.isShowing());
		// 23 hours after the last check the latest dialog is still the closed one, so no check
		// ran. 2 more hours make 25, and a new dialog appears.
		assertSame(d, resume(23));
		assertNotSame(d, resume(2));
	}
}
