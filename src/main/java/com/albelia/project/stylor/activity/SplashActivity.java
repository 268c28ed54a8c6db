/*
 * Shows the splash screen and stops the app once the current time reaches a fixed cutoff;
 * otherwise it sends the user on after a delay. On first launch, when there is no start_over flag
 * in the localStore preferences, it adds a three-page ViewPager of intro images. The last page's
 * button sets the flag and opens VerifyActivity. Later launches go straight to SHomeActivity after
 * two seconds. Both delayed routes are posted on one Handler, whose queue is cleared in onDestroy,
 * and the back key is swallowed so the splash cannot be left part way through.
 */
package com.albelia.project.stylor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.albelia.project.stylor.app.R;
import com.albelia.project.stylor.util.DDebug;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 启动页
 * 检查版本是否过期，首次启动时显示介绍页
 * 
 */
public class SplashActivity extends Activity {
	/**
	 * Cutoff in epoch milliseconds, parsed once when the class loads; getDate turns the day into
	 * its first millisecond in the default time zone.
	 */
	private static final long publish = getDate("2015-10-28");
	/**
	 * Single handler for both delayed routes; onDestroy removes every callback still pending on
	 * it.
	 */
	private Handler hanlder = new Handler();

	protected ViewPager mStaticPage;
	protected RelativeLayout mFrame;
	/**
	 * Intro pages, filled by the PAdapter constructor; still null until the first-launch runnable
	 * creates the adapter.
	 */
	public View[] mViews;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);
		this.mFrame = (RelativeLayout) findViewById(R.id.frame);

		long now = System.currentTimeMillis();
		// The check is inclusive: a difference of exactly zero already counts as expired.
		if (now - publish >= 0) {
			Toast.makeText(this, "版本已经过期", Toast.LENGTH_LONG).show();
			finish();
		} else {
			loadIntroduce();
		}
	}

	// 是首次登陆则显示欢迎界面
	private void loadIntroduce() {
		SharedPreferences localStore = getSharedPreferences("localStore", Context.MODE_PRIVATE);
		// A missing key reads as false, so a fresh install takes the intro branch.
		boolean firstStart = localStore.getBoolean("start_over", false);
		if (!firstStart) {

			// The pager is built inside the delayed runnable, so until it fires the splash layout
			// shows on its own.
			Runnable ui = new Runnable() {

				@Override
				public void run() {
					mStaticPage = new ViewPager(SplashActivity.this);
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT);
					mStaticPage.setLayoutParams(lp);
					mStaticPage.setAdapter(new PAdapter());
					mFrame.addView(mStaticPage);
				}
			};

			// Debug builds wait half a second before the intro pages appear; other builds wait
			// three seconds.
			long delay = DDebug.debug ? 500 : 3000;
			hanlder.postDelayed(ui, delay);
		} else {

			hanlder.postDelayed(new Runnable() {

				@Override
				public void run() {
					Intent intent = new Intent(SplashActivity.this, SHomeActivity.class);
					startActivity(intent);
					// Finishing removes the splash from the back stack, so pressing back on the
					// home screen does not return here.
					finish();
				}
			}, 2000);
		}
	}

	@Override
	protected void onDestroy() {
		// Passing null drops every pending runnable, so a splash destroyed early never starts an
		// activity or adds to its frame afterwards.
		hanlder.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed on both key down and key up, so the activity can only be left through
		// one of the routes.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return true;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return true;
		return super.onKeyUp(keyCode, event);
	}

	protected static long getDate(String d) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Date rdate = null;
		try {
			rdate = df.parse(d);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long now = rdate.getTime();
		return now;
	}

	public class PAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mViews.length;
		}

		public PAdapter() {
			// Three fixed pages: two plain images, then a layout whose start button is aligned
			// bottom centre with a 10-pixel bottom margin.
			mViews = new View[3];

			mViews[0] = new ImageView(SplashActivity.this);
			mViews[0].setBackgroundResource(R.drawable.p1);

			mViews[1] = new ImageView(SplashActivity.this);
			mViews[1].setBackgroundResource(R.drawable.p2);

			final RelativeLayout layout = new RelativeLayout(SplashActivity.this);
			layout.setBackgroundResource(R.drawable.p3);
			final ImageView btn = new ImageView(SplashActivity.this);
			btn.setBackgroundResource(R.color.st_begin_btn_sle);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			lp.bottomMargin = 10;
			btn.setLayoutParams(lp);
			layout.addView(btn);
			mViews[2] = layout;

			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					SharedPreferences uData = getSharedPreferences("localStore", Context.MODE_PRIVATE);
					SharedPreferences.Editor edit = uData.edit();
					// Setting start_over before leaving makes every later launch skip the intro
					// and go to SHomeActivity.
					edit.putBoolean("start_over", true);
					// commit writes synchronously, so the flag is stored before VerifyActivity
					// starts.
					edit.commit();
					Intent intent = new Intent(SplashActivity.this, VerifyActivity.class);
					startActivity(intent);
					finish();
				}
			});
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns each page view as its own key, so an identity comparison
			// matches a view to its key.
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mViews[position]);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mViews[position]);
			return mViews[position];
		}

		@Override
		public Parcelable saveState() {
			return null;
		}
	}

}
