/*
 * Hosts five tab activities in a TabHost and switches between them from a radio-button nav bar.
 * The home tab hides the nav and title bar; the other tabs show them and set the title and
 * background. Back opens an exit confirmation; confirming releases the CPU wake lock and kills the
 * process. A Home press is remembered, so the next resume returns to the home tab. Each resume may
 * run an update check, at most once per 24 hours while the network is available. A positive result
 * shows a dialog that can download the package through the browser or DownloadManager.
 */
package com.albelia.project.stylor.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.albelia.project.stylor.app.AlarmReceiver;
import com.albelia.project.stylor.app.R;
import com.albelia.project.stylor.stroge.Alerm;
import com.albelia.project.stylor.util.CPUWakeLock;
import com.albelia.project.stylor.util.CheckUpdate;
import com.albelia.project.stylor.util.DDebug;
import com.albelia.project.stylor.util.MUtil;
import com.albelia.project.stylor.util.SCallback;

import org.json.JSONObject;

public class SHomeActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener {

	/**
	 * The array order matches the tab indices that initTab creates and the to*Tab methods pass to
	 * setCurrentTab, from 0 (home) to 4 (settings); the same strings are tab tags and titles.
	 */
	public static final String[] TABS = { "首页", "水积分", "健康知识", "水日历", "设置" };

	protected RadioButton mRbtnHome;

	protected RadioButton mRbtnWaterCare;

	protected RadioButton mRbtnHealth;

	protected RadioButton mRbtnWaterCal;

	protected RadioButton mRbtnSetting;

	protected RadioGroup mRadioNav;

	protected TextView mTitle;

	protected TabHost mTHost;

	/**
	 * Set from the "data" extra when the activity is created and on every new intent, and cleared
	 * by clearAlerm; it is null when the intent carries no such extra.
	 */
	protected Alerm mCurAlerm;

	protected View mTitleBar;

	protected View mGlobalFrame;
	
	/**
	 * Private preferences holding "last_check", the time of the last update check in milliseconds,
	 * and "load_id", the DownloadManager id of the last queued download.
	 */
	protected SharedPreferences mLocalData;
	
	/**
	 * True only between onResume and onPause; showNotifyDialog reads it so that no update dialog
	 * is built while the activity is in the background.
	 */
	protected boolean mInForceground;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.st_activity_home);
		mLocalData = getSharedPreferences("localStore", Context.MODE_PRIVATE);
		mCurAlerm = (Alerm) getIntent().getSerializableExtra("data");
		loadView();
		initTab();
		AlarmReceiver.initAlerm(getApplicationContext());
	}

	@Override
	protected void onResume() {
		// The flag is set by the Home key handlers. It is cleared on every resume, so only the
		// first resume after a Home press jumps back to the home tab; other resumes keep the
		// current tab.
		if (mHomeKeyBePressed) {
			toHomeTab();
		}
		mHomeKeyBePressed = false;
		mInForceground = true;
		super.onResume();
		// Runs on every resume, but checkUpdate itself limits the real network check to once per
		// day.
		checkUpdate();
	}

	@Override
	public void onAttachedToWindow() {
		// Keyguard window type so the Home key is delivered to this activity; Android 4.0 and later
		// refuse a type change once the window is added.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			this.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD);
		}
		super.onAttachedToWindow();
	}

	/**
	 * Home-key flag shared by onKeyDown, onKeyUp and onResume.
	 */
	protected boolean mHomeKeyBePressed;

	@Override
	protected void onPause() {
		mInForceground = false;
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed on key down without calling super, and only marks mFromKeyDown. The
		// dialog waits for key up, so a Back release whose press did not reach this activity opens
		// nothing.
		boolean res = true;
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			this.mFromKeyDown = true;
		} else {
			if (KeyEvent.KEYCODE_HOME == keyCode) {
				mHomeKeyBePressed = true;
			}
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}

	/**
	 * Pairs a Back press with its release; cleared as soon as the dialog is shown, so one press
	 * gives one dialog.
	 */
	boolean mFromKeyDown;

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean res = true;
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (mFromKeyDown) {
				mFromKeyDown = false;
				showExitDialog();
			}
		} else {
			if (KeyEvent.KEYCODE_HOME == keyCode) {
				mHomeKeyBePressed = true;
				// On Home release, the launcher is started explicitly with a new-task intent,
				// which sends this task to the background.
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addCategory(Intent.CATEGORY_HOME);
				startActivity(intent);
			}
			res = super.onKeyUp(keyCode, event);
		}
		return res;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// The alarm is replaced even when the new intent has no "data" extra, which leaves
		// mCurAlerm null, and the view always returns to the home tab.
		if (intent != null) {
			mCurAlerm = (Alerm) intent.getSerializableExtra("data");
			toHomeTab();
		}
	}

	public void clearAlerm() {
		this.mCurAlerm = null;
	}

	private void loadView() {
		mRbtnHome = (RadioButton) findViewById(R.id.home);
		mRbtnWaterCare = (RadioButton) findViewById(R.id.water_care);
		mRbtnHealth = (RadioButton) findViewById(R.id.knowledge);
		mRbtnWaterCal = (RadioButton) findViewById(R.id.water_calendar);
		mRbtnSetting = (RadioButton) findViewById(R.id.setting);
		mRadioNav = (RadioGroup) findViewById(R.id.nav);
		mRadioNav.setOnCheckedChangeListener(this);
		mTitle = (TextView) findViewById(R.id.title);
		mTitleBar = findViewById(R.id.title_bar);
		mGlobalFrame = findViewById(R.id.global_frame);
	}

	private void initTab() {
		// setup() must run before tabs are added. The order of the tabItemView calls fixes the
		// indices 0–4 that the to*Tab methods rely on.
		mTHost = getTabHost();
		mTHost.setup();
		tabItemView(TABS[0], STabHome.class);
		tabItemView(TABS[1], STabWaterCare.class);
		tabItemView(TABS[2], STabHealthKnowledge.class);
		tabItemView(TABS[3], STabWaterCalendar.class);
		tabItemView(TABS[4], STabSetting.class);
		toHomeTab();
	}

	private void tabItemView(String textTag, Class<?> czlass) {
		Intent intent = new Intent(this, czlass);
		// Each tab's content is an intent for its activity class; the TabHost starts the activity
		// when the tab is first shown.
		intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		TabHost.TabSpec tabSpec = mTHost.newTabSpec(textTag);
		tabSpec.setIndicator(textTag);
		tabSpec.setContent(intent);
		mTHost.addTab(tabSpec);
	}

	public void toHomeTab() {
		// The home tab shows no nav bar or title bar, so its layout takes the whole frame; any
		// other to*Tab method makes them visible again.
		mTitleBar.setVisibility(View.GONE);
		mRadioNav.setVisibility(View.GONE);
		mGlobalFrame.setBackgroundResource(R.drawable.st_global_bg);
		mTHost.setCurrentTab(0);
	}

	public void toWaterCareTab(boolean showAnim) {
		// setChecked fires onCheckedChanged when the checked state changes, which runs
		// toWaterCareTab(false) once before the rest of this call. The repeated steps set the same
		// values, and the animation below still runs if requested.
		mRbtnWaterCare.setChecked(true);
		mGlobalFrame.setBackgroundResource(R.drawable.st_care_bg);
		mTHost.setCurrentTab(1);
		mTitle.setText(TABS[1]);
		mRadioNav.setVisibility(View.VISIBLE);
		mTitleBar.setVisibility(View.VISIBLE);
		// The fade-in plays on the whole frame and is cleared when it ends, so no finished
		// animation stays attached to the frame.
		if (showAnim) {
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.fade_in);
			anim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mGlobalFrame.clearAnimation();
				}
			});
			mGlobalFrame.startAnimation(anim);
		}
	}

	public void toWaterCareTabSetting(boolean showAnim) {
		// Checking the settings radio can run toSettingTab through onCheckedChanged, which sets
		// st_setting_bg. The lines that follow then replace it with st_care_bg, so this method
		// ends on the care background with tab 4 showing.
		mRbtnSetting.setChecked(true);
		mGlobalFrame.setBackgroundResource(R.drawable.st_care_bg);
		mTHost.setCurrentTab(4);
		mTitle.setText(TABS[4]);
		mRadioNav.setVisibility(View.VISIBLE);
		mTitleBar.setVisibility(View.VISIBLE);
		if (showAnim) {
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.fade_in);
			anim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mGlobalFrame.clearAnimation();
				}
			});
			mGlobalFrame.startAnimation(anim);
		}
	}

	public void toKnowledgeTab() {
		mRadioNav.setVisibility(View.VISIBLE);
		mTitleBar.setVisibility(View.VISIBLE);
		mGlobalFrame.setBackgroundResource(R.drawable.st_setting_bg);
		mTHost.setCurrentTab(2);
		mTitle.setText(TABS[2]);
	}

	public void toWaterCalendar() {
		mRadioNav.setVisibility(View.VISIBLE);
		mTitleBar.setVisibility(View.VISIBLE);
		mGlobalFrame.setBackgroundResource(R.drawable.bg);
		mTHost.setCurrentTab(3);
		mTitle.setText(TABS[3]);
	}

	public void toSettingTab() {
		mRadioNav.setVisibility(View.VISIBLE);
		mTitleBar.setVisibility(View.VISIBLE);
		mGlobalFrame.setBackgroundResource(R.drawable.st_setting_bg);
		mTHost.setCurrentTab(4);
		mTitle.setText(TABS[4]);
	}

	/**
	 * The dialog only confirms. The process is ended solely in exit(), from the positive button;
	 * the negative button just dismisses.
	 */
	protected void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.msg_icon);
		builder.setTitle("关闭程序");
		builder.setMessage("确认退出吗?");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				exit();
			}
		});
		builder.show();
	}

	public void exit() {
		// The wake lock is released before the process is killed, because nothing after
		// killProcess runs.
		CPUWakeLock.releaseCpuLock();
		finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.home:
			toHomeTab();
			break;
		case R.id.water_care:
			toWaterCareTab(false);
			break;
		case R.id.knowledge:
			toKnowledgeTab();
			break;
		case R.id.water_calendar:
			toWaterCalendar();
			break;
		case R.id.setting:
			toSettingTab();
			break;
		}
	}
	
	private void checkUpdate() {
		if (MUtil.checkNetWork(getBaseContext())) {
			// With no stored value, last is 0, so the first check always runs once the network is
			// available.
			long last = mLocalData.getLong("last_check", 0);
			long now = System.currentTimeMillis();
			// 24 hours in milliseconds: 1000*60*60*24 = 86,400,000, which fits in an int before
			// widening to long. A check at 10:00 therefore blocks the next one until just after
			// 10:00 the following day.
			long space = 1000*60*60*24;
			if (now - last > space) {
				CheckUpdate check = new CheckUpdate(getBaseContext());
				SCallback callback = new SCallback() {
					@Override
					public void onCallback(Object what) {
						DDebug.logd("checkUpdate: " + what);
						// The callback assumes the result is a JSONObject. optString gives "" for
						// a missing key, so a reply without "Link" shows no dialog.
						JSONObject json = (JSONObject) what;
						String content = json.optString("Content");
						String link = json.optString("Link");
						if (link != null && link.length() > 0) {
							if (!link.startsWith("http")) {
								link = "http://" + link;
							}
							showNotifyDialog(content, link);
						}
					}
				};
				check.setCallback(callback);
				// The timestamp is saved when the check starts, not when it succeeds, so a failed
				// check also waits another 24 hours.
				check.start();
				SharedPreferences.Editor edit = mLocalData.edit();
				edit.putLong("last_check", now);
				edit.commit();
			}
		}
	}
	
	private void showNotifyDialog(final String content, final String link) {
		// Foreground state is tested when this is called, not when the Runnable runs.
		// runOnUiThread lets the callback arrive on any thread.
		if (mInForceground) {
			Runnable ui = new Runnable() {
				@Override
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(SHomeActivity.this);
					builder.setIcon(R.drawable.msg_icon);
					builder.setTitle("更新提示");
					builder.setMessage("本应用有新版本了哦!\n\n此次更新了如下内容：\n" + content);
					// The negative button starts the download; the positive button only closes the
					// dialog.
					builder.setNegativeButton("立即下载", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							toDownload(link);
						}
					});
					builder.setPositiveButton("下次再说", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					});
					builder.show();
				}
			};
			runOnUiThread(ui);
		}
	}
	
	@SuppressLint("NewApi")
	private void toDownload(String url) {
		// Below API 10, the URL is handed to whatever handles ACTION_VIEW, and an exception from a
		// missing handler is only printed. From API 10 up, the package is queued with
		// DownloadManager into the public Downloads folder.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1) {
			Uri uri = Uri.parse(url);  
	        Intent downloadIntent = new Intent(Intent.ACTION_VIEW,uri);  
	        try {  
	            startActivity(downloadIntent);
	        } catch (Exception e) {  
	        	e.printStackTrace();
	        }  
		} else {
			DownloadManager dMgr = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
			Uri uri = Uri.parse(url);
			DownloadManager.Request request = new DownloadManager.Request(uri);
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
			request.setVisibleInDownloadsUi(false);
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, getFileName(url));
			request.setMimeType("application/vnd.android.package-archive");
			// The download id is kept under "load_id" in the same preferences as "last_check".
			long id = dMgr.enqueue(request);
			SharedPreferences.Editor edit = mLocalData.edit();
			edit.putLong("load_id", id);
			edit.commit();
		}
	}
	
	private String getFileName(String path) {
		int end = path.lastIndexOf("/");
		return end > 0 ? path.substring(end + 1) : null;
	}
}
