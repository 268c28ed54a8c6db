/*
 * Shows the day's six drink cups with their reminder times and, when the parent screen holds a
 * current alarm still inside its time window, lets the user drink by tapping or shaking a big cup.
 * onResume fades the frame in and only then runs initStatus, which reads the per-cup flags "c1" to
 * "c6" from the "localStore" preferences, copies the alarm from SHomeActivity and either shows the
 * drink view through an alert callback or hides it. drinkWater plays a zoom-out, records the drink
 * if still in time, clears the parent's alarm and reruns initStatus. Shake detection runs only
 * between showDrinkView and the next pause, close or shake.
 */
package com.albelia.project.stylor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.albelia.project.stylor.app.R;
import com.albelia.project.stylor.app.SApplication;
import com.albelia.project.stylor.app.SNotification;
import com.albelia.project.stylor.icons.CustomIcon;
import com.albelia.project.stylor.stroge.Alerm;
import com.albelia.project.stylor.stroge.MDBHelper;
import com.albelia.project.stylor.util.SCallback;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Must run as a child of SHomeActivity, because initStatus and onClick both cast getParent() to
 * that class to read or change the current alarm.
 */
public class STabHome extends Activity implements View.OnClickListener, ShakeServer.OnShakeListener {

	public static final int CUP_STATUS_NOT_DRINK = 0;
	public static final int CUP_STATUS_DRINKED = 1;
	public static final int CUP_STATUS_NOT_EXPIRED = 2;

	/**
	 * Labels are indexed by alarm _id minus one, so ids 1 to 6 use indexes 0 to 5; alarm 3 shows
	 * the third label.
	 */
	public static final String[] TAGS = new String[] { "排毒养颜", "解乏放松", "减负减肥",
			"提神醒脑", "消化吸收", "解毒排泄" };

	protected SharedPreferences mPrefs;// 本地数据存储对象
	/**
	 * Copied from the parent on every initStatus and set to null after a drink, which is how
	 * onShake's delayed task knows the cup was already drunk.
	 */
	protected Alerm mCurAlerm;

	protected View mHomeFrame;
	protected View mBigCupLayout;// 大杯子

	protected ImageView mCustomLogo;// 自定义图标

	protected TextView mTCup1;
	protected TextView mTCup2;
	protected TextView mTCup3;
	protected TextView mTCup4;
	protected TextView mTCup5;
	protected TextView mTCup6;

	protected ImageView mCupOne;
	protected ImageView mCupTwo;
	protected ImageView mCupThree;
	protected ImageView mCupFour;
	protected ImageView mCupFive;
	protected ImageView mCupSix;

	protected Button mToCare;

	protected TextView mBigCupNum;
	protected TextView mBigCupText;
	/**
	 * Both animations are loaded once and reused; their listeners are replaced each time the drink
	 * view opens or a drink starts.
	 */
	protected Animation mZoomOut;
	protected Animation mZoomIn;

	protected ShakeServer mShakeServer;
	protected Vibrator mVibrator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.st_tab_home);
		initLoacl();
		loadView();
	}

	private void initLoacl() {
		mPrefs = getSharedPreferences("localStore",
				Context.MODE_PRIVATE);
		// Built with the application context, so the listener holds no reference to this
		// activity's context.
		mShakeServer = new ShakeServer(getApplicationContext());
		mShakeServer.setOnShakeListener(this);
		mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		mZoomOut = AnimationUtils.loadAnimation(this, R.anim.zoomout);
		mZoomIn = AnimationUtils.loadAnimation(this, R.anim.zoomin);
	}

	private void loadView() {
		mHomeFrame = findViewById(R.id.home_frame);
		mBigCupLayout = findViewById(R.id.big_cup_layout);
		mBigCupNum = (TextView) findViewById(R.id.big_cup_num);
		mBigCupText = (TextView) findViewById(R.id.big_cup_text);

		mCupOne = (ImageView) findViewById(R.id.cup1);
		mCupTwo = (ImageView) findViewById(R.id.cup2);
		mCupThree = (ImageView) findViewById(R.id.cup3);
		mCupFour = (ImageView) findViewById(R.id.cup4);
		mCupFive = (ImageView) findViewById(R.id.cup5);
		mCupSix = (ImageView) findViewById(R.id.cup6);
		mCustomLogo = (ImageView) findViewById(R.id.custom_logo);
		mToCare = (Button) findViewById(R.id.to_care);
		mToCare.setOnClickListener(this);
		mBigCupLayout.setOnClickListener(this);

		mTCup1 = (TextView) findViewById(R.id.tcup1);
		mTCup2 = (TextView) findViewById(R.id.tcup2);
		mTCup3 = (TextView) findViewById(R.id.tcup3);
		mTCup4 = (TextView) findViewById(R.id.tcup4);
		mTCup5 = (TextView) findViewById(R.id.tcup5);
		mTCup6 = (TextView) findViewById(R.id.tcup6);

		// The icon resource comes from the stored "login_code"; a result of 0 or less keeps the
		// layout's default logo.
		String iccode = getSharedPreferences("localStore", Context.MODE_PRIVATE).getString(
				"login_code", "");
		int cusi = CustomIcon.getIcons(iccode);
		if (cusi > 0) {
			mCustomLogo.setBackgroundResource(cusi);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A new fade-in runs on every resume, and cup states are refreshed only when it ends, so
		// returning to the tab always re-evaluates the current alarm.
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		mHomeFrame.startAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mHomeFrame.clearAnimation();
				initStatus();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stopping here keeps shakes from being detected while the tab is not in front.
		mShakeServer.stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * A true flag means that cup was drunk and shows the empty image; an unset or false flag shows
	 * the small cup, so "c2" = true draws cup two empty.
	 */
	protected void initStatus() {
		initText();
		int empty = R.drawable.st_home_cup_empty;
		int small = R.drawable.st_home_cup_small;
		boolean c1 = mPrefs.getBoolean("c1", false);
		mCupOne.setImageResource(c1 ? empty : small);
		boolean c2 = mPrefs.getBoolean("c2", false);
		mCupTwo.setImageResource(c2 ? empty : small);
		boolean c3 = mPrefs.getBoolean("c3", false);
		mCupThree.setImageResource(c3 ? empty : small);
		boolean c4 = mPrefs.getBoolean("c4", false);
		mCupFour.setImageResource(c4 ? empty : small);
		boolean c5 = mPrefs.getBoolean("c5", false);
		mCupFive.setImageResource(c5 ? empty : small);
		boolean c6 = mPrefs.getBoolean("c6", false);
		mCupSix.setImageResource(c6 ? empty : small);

		SHomeActivity home = (SHomeActivity) getParent();
		mCurAlerm = home.mCurAlerm;
		if (mCurAlerm != null) {
			if (computeInTimeLimit()) {
				// The big cup appears only through this alert's callback, not directly.
				SNotification.alert(this, new SCallback() {
					@Override
					public void onCallback(Object arg) {
						showDrinkView();
					}
				});
			} else {
				closeDrinkView();// 过了超时时间就禁止喝水了
			}
		} else {
			closeDrinkView();// 没有提醒，禁用喝水界面
		}
	}

	/**
	 * Fills the six time labels from the application's alarm list by matching each alarm's _id 1
	 * to 6 to a label.
	 */
	protected void initText() {
		SApplication application = ((SApplication) getApplication());
		ArrayList<Alerm> aar = application.queryAllAlerm();
		TextView tv = null;
		for (Alerm al : aar) {
			switch(al._id){
			case 1:
				tv = mTCup1;break;
			case 2:
				tv = mTCup2;break;
			case 3:
				tv = mTCup3;break;
			case 4:
				tv = mTCup4;break;
			case 5:
				tv = mTCup5;break;
			case 6:
				tv = mTCup6;break;

			default:
				break;
			}
			tv.setText(al.getTime());
		}
	}

	private void showDrinkView() {
		// For _id 3 this shows "第3杯" and the label TAGS[2].
		mBigCupNum.setText("第" + mCurAlerm._id + "杯");
		mBigCupText.setText(TAGS[mCurAlerm._id - 1]);
		mZoomIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mBigCupLayout.clearAnimation();
			}
		});
		mBigCupLayout.setVisibility(View.VISIBLE);
		mBigCupLayout.startAnimation(mZoomIn);
		// Shake listening begins only once the big cup is visible.
		mShakeServer.start();
	}

	private void closeDrinkView() {
		mShakeServer.stop();
		mBigCupLayout.setVisibility(View.GONE);
	}

	/**
	 * 计算当前是否在Alerm有效时间范围内，超过5分钟就失效了不能喝水计积分了
	 */
	private boolean computeInTimeLimit() {
		// Same-hour check plus a minute difference of at most 5; for an alarm at 8:10, 8:15 gives
		// 300000 ms and passes, 8:16 gives 360000 ms and fails. The next hour counts as minutes 60
		// and on of the alarm's hour, so 8:58 still passes at 9:03.
		int alhour = mCurAlerm.hour;
		int alminutes = mCurAlerm.minutes;

		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		// Midnight wraps through the modulo: for an alarm at 23:58, the time 0:02 counts as 23:62,
		// a 4-minute difference, so it still passes.
		if (hour == (alhour + 1) % 24) {
			hour = alhour;
			minute += 60;
		}
		long del = 60000L * (minute - alminutes);
		if (hour != alhour || del > 300000L) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.to_care:
			SHomeActivity home = (SHomeActivity) getParent();
			home.toWaterCareTabSetting(true);
			break;

		case R.id.big_cup_layout:
			// A tap drinks the cup of the alarm currently held, using its _id for the preference
			// key.
			drinkWater(mCurAlerm._id);
			break;
		}
	}

	/**
	 * The time window is checked again when the zoom-out ends rather than at the tap, so a drink
	 * that finishes after the five minutes earns nothing.
	 */
	protected void drinkWater(final int id) {
		mZoomOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mBigCupLayout.setVisibility(View.GONE);
				mBigCupLayout.clearAnimation();

				boolean intime = computeInTimeLimit();

				if (intime) {
					// For id 4 the key is "c4", the same key initStatus reads to draw that cup
					// empty.
					String _id = "c" + id;
					SharedPreferences.Editor editor = mPrefs.edit();
					editor.putBoolean(_id, true);
					// apply updates the in-memory preferences at once, so the initStatus call
					// below already sees the new flag.
					editor.apply();
					MDBHelper.get().insertOneDrink();
				} else {
					Toast.makeText(STabHome.this, "已超出通知时间5分钟，未获得积分，下次加油哦!",
							Toast.LENGTH_LONG).show();
				}

				// 喝水完成，关闭提示
				SHomeActivity p = ((SHomeActivity) getParent());
				// Clearing both the parent's alarm and the local copy sends initStatus into its
				// no-alarm branch, which hides the big cup.
				p.clearAlerm();
				mCurAlerm = null;
				initStatus();
			}
		});
		mBigCupLayout.startAnimation(mZoomOut);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and Menu bypass the default Activity handling and are reported as not handled here.
		if (KeyEvent.KEYCODE_BACK == keyCode || KeyEvent.KEYCODE_MENU == keyCode) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode || KeyEvent.KEYCODE_MENU == keyCode) {
			return false;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onShake() {
		// Stopped first so further shakes during the vibration cannot queue more drinks.
		mShakeServer.stop();
		// A repeat index of -1 plays the pattern once.
		mVibrator.vibrate(new long[] { 500l, 200l, 500l, 200l }, -1);
		// The vibration pattern totals 1400 ms, so drinking starts just after it ends, unless a tap
		// on the big cup has drunk this alarm's cup in the meantime.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mVibrator.cancel();
				if (mCurAlerm != null) {
					drinkWater(mCurAlerm._id);
				}
			}
		}, 1500l);
	}

}
