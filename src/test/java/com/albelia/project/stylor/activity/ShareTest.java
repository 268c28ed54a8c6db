/*
 * Runs the calendar screen's share buttons end to end against a local StubServer, with both
 * authorization hosts pointed at it. A share goes through click, then signIn when no valid token
 * is kept, then compose in the text editor, then reply, which waits on the background request
 * until the shared AuThConfig lock is released. Each step's result reaches the calendar through
 * receiveResult, so each helper returns the next intent or activity for the following step.
 */
package com.albelia.project.stylor.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.albelia.project.stylor.app.R;
import com.albelia.project.stylor.util.author.AuThConfig;
import com.albelia.project.stylor.util.author.AuthorizeActivity;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	StubServer server;
	/**
	 * Read when the instance is made, before setUp changes the static hosts, so tearDown can put
	 * the original values back for later tests.
	 */
	String[] hosts = {AuThConfig.TENCENT_HOST, AuThConfig.SINA_HOST};
	STabWaterCalendar cal;

	@Before
	public void setUp() throws Exception {
		server = new StubServer(0);
		server.start();
		AuThConfig.TENCENT_HOST = AuThConfig.SINA_HOST = server.base();
		// AuThConfig is one shared instance, so its share lock is released before each test
		// starts.
		AuThConfig.instance().unlock();
		cal = Robolectric.buildActivity(STabWaterCalendar.class).setup().get();
		cal.TempPath = tmp.getRoot().getPath();
	}

	@After
	public void tearDown() {
		server.stop();
		AuThConfig.TENCENT_HOST = hosts[0];
		AuThConfig.SINA_HOST = hosts[1];
	}

	Intent click(int id) {
		cal.findViewById(id).performClick();
		return shadowOf(cal).getNextStartedActivity();
	}

	/** Plays the browser: hands the sign-in page's redirect to AuthorizeActivity's web view client. */
	Intent signIn(Intent auth) throws Exception {
		assertEquals(AuthorizeActivity.class.getName(), auth.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(AuthorizeActivity.class, auth).setup().get();
		HttpURLConnection c = (HttpURLConnection) new URL(AuThConfig.instance().getAuthorizeUrl()).openConnection();
		// Redirects are not followed, so the Location header, the URL the sign-in page would send
		// a browser to, can be handed to the web view client.
		c.setInstanceFollowRedirects(false);
		// The web view is taken as the first child of the content view, so the sign-in screen must
		// set it there directly.
		WebView w = (WebView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, c.getHeaderField("Location"));
		assertTrue(a.isFinishing());
		shadowOf(cal).receiveResult(auth, shadowOf(a).getResultCode(), null);
		// After a successful sign-in the calendar opens the composer; after a denied one it starts
		// nothing and this returns null.
		return shadowOf(cal).getNextStartedActivity();
	}

	SExplorerActivity compose(Intent explorer, String text, int button) {
		assertEquals(SExplorerActivity.class.getName(), explorer.getComponent().getClassName());
		SExplorerActivity e = Robolectric.buildActivity(SExplorerActivity.class, explorer).setup().get();
		// The composer must show the very bitmap held in the static STabWaterCalendar.share, the
		// same instance.
		assertSame(STabWaterCalendar.share, ((BitmapDrawable) e.mTargetImage.getDrawable()).getBitmap());
		e.mContent.setText(text);
		e.findViewById(button).performClick();
		shadowOf(cal).receiveResult(explorer, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
		return e;
	}

	/** Waits (bounded) for the reply to unlock the share, then returns its toast. */
	String reply() throws Exception {
		// Polls for up to 10 seconds, idling the main looper every 20 ms so that whatever the
		// background request posts there can run and release the lock.
		for (long end = System.nanoTime() + 10_000_000_000L; AuThConfig.instance().isLock() && System.nanoTime() < end; ) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(AuThConfig.instance().isLock());
		return ShadowToast.getTextOfLatestToast();
	}

	int width(byte[] png) {
		return BitmapFactory.decodeByteArray(png, 0, png.length).getWidth();
	}

	StubServer.Post shareAfterSignIn(int button, String path) throws Exception {
		Intent explorer = signIn(click(button));
		assertFalse(AuThConfig.instance().expired(cal));
		// The kept token must contain the first token the server issued, so it came from this
		// sign-in.
		assertTrue(AuThConfig.instance().getToken(cal).contains(server.tokens().get(0)));
		assertNotNull(STabWaterCalendar.share);
		compose(explorer, "今天喝了六杯水", R.id.rightBtn);
		// While the share is still locked, another share button only shows the please-wait toast,
		// even the one that otherwise reports not open.
		click(R.id.share_douban);
		assertEquals("正在分享,请稍候!", ShadowToast.getTextOfLatestToast());
		assertEquals("分享成功!", reply());
		StubServer.Post p = server.posts().get(0);
		assertEquals(path, p.path);
		assertEquals("今天喝了六杯水", p.text());
		// The uploaded picture is the chart area at its laid-out width.
		assertEquals(cal.findViewById(R.id.cut_area).getWidth(), width(p.pic));
		// With the token kept, a second click goes straight to the composer without signing in.
		assertEquals(SExplorerActivity.class.getName(), click(button).getComponent().getClassName());
		return p;
	}

	@Test
	public void sinaSignsInAndSharesChart() throws Exception {
		shareAfterSignIn(R.id.share_sina, "/2/statuses/upload.json");
	}

	@Test
	public void tencentSignsInAndSharesChart() throws Exception {
		assertNotNull(shareAfterSignIn(R.id.share_tencent, "/api/t/add_pic").fields.get("openid"));
	}

	void installWeChat(int api) {
		PackageInfo pi = new PackageInfo();
		pi.packageName = "com.tencent.mm";
		pi.applicationInfo = new android.content.pm.ApplicationInfo();
		pi.applicationInfo.packageName = pi.packageName;
		pi.applicationInfo.metaData = new Bundle();
		pi.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", api);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
	}

	@Test
	public void weixinHandsChartToWeChat() {
		assertNull(click(R.id.share_weixin));
		assertEquals("您的设备没有安装微信", ShadowToast.getTextOfLatestToast());
		// The first SDK version is refused with the second toast, and the next one up is accepted.
		installWeChat(0x21020000);
		assertNull(click(R.id.share_weixin));
		assertEquals("您手机上的微信不支持分享到朋友圈", ShadowToast.getTextOfLatestToast());
		installWeChat(0x21020001);
		Intent i = click(R.id.share_weixin);
		assertEquals("com.tencent.mm", i.getPackage());
		assertEquals(Intent.ACTION_SEND, i.getAction());
		assertEquals(1, i.getIntExtra("scene", 0));
		byte[] img = i.getByteArrayExtra("imageData"), th = i.getByteArrayExtra("thumbData");
		assertEquals(cal.findViewById(R.id.cut_area).getWidth(), width(img));
		assertEquals(150, width(th));
	}

	@Test
	public void doubanIsNotOpen() {
		assertNull(click(R.id.share_douban));
		assertEquals("暂未开通", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void signInNeededWhenTokenMissingOrExpired() throws Exception {
		AuThConfig.instance().setCurChannel(1);
		// A kept token with expires_in=0 already counts as expired. With the server denying
		// sign-in, no composer opens and the token stays expired.
		AuThConfig.instance().keep(cal, "access_token=t&expires_in=0");
		server.deny(true);
		assertNull(signIn(click(R.id.share_sina)));
		assertTrue(AuThConfig.instance().expired(cal));
		assertNull(signIn(click(R.id.share_tencent)));
	}

	@Test
	public void composeRefusesOver140AndCancelSendsNothing() throws Exception {
		Intent explorer = signIn(click(R.id.share_sina));
		// 141 characters are one over the limit, so the composer stays open and shows the limit
		// toast. The same intent then builds a fresh composer for the cancel.
		assertFalse(compose(explorer, new String(new char[141]).replace('\0', '水'), R.id.rightBtn).isFinishing());
		assertEquals("字数不能大于140", ShadowToast.getTextOfLatestToast());
		assertTrue(compose(explorer, "", R.id.leftBtn).isFinishing());
		assertFalse(AuThConfig.instance().isLock());
		assertNull(shadowOf(cal).getNextStartedActivity());
		assertTrue(server.posts().isEmpty());
	}

	@Test
	public void badTokenErrorShownAndTextAloneWithoutPicture() throws Exception {
		// TempPath now names a plain file rather than a folder, and both channels keep a bad token
		// valid for 60 seconds, so no sign-in happens and both posts go out as text alone.
		cal.TempPath = tmp.newFile().getPath();
		for (int ch = 0; ch < 2; ch++) {
			AuThConfig.instance().setCurChannel(ch);
			AuThConfig.instance().keep(cal, "access_token=bad&expires_in=60");
		}
		compose(click(R.id.share_sina), "a", R.id.rightBtn);
		assertEquals("invalid_access_token", reply());
		compose(click(R.id.share_tencent), "b", R.id.rightBtn);
		assertEquals("invalid access token", reply());
		assertEquals("/2/statuses/update.json", server.posts().get(0).path);
		assertEquals("/api/t/add", server.posts().get(1).path);
		assertNull(server.posts().get(1).pic);
		server.stop(); // no reply at all: the error is shown and the share unlocked
		compose(click(R.id.share_tencent), "c", R.id.rightBtn);
		assertEquals("未知错误,请重试！", reply());
		installWeChat(0x21020001);
		// A new calendar built with create() alone is never resumed or laid out, and its share
		// carries empty text and no image.
		cal = Robolectric.buildActivity(STabWaterCalendar.class).create().get();
		Intent i = click(R.id.share_weixin);
		assertEquals("", i.getStringExtra(Intent.EXTRA_TEXT));
		assertNull(i.getByteArrayExtra("imageData"));
	}
}
