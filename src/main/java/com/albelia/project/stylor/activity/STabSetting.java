/*
 * Settings tab for the six drink reminders, the ring tone and contact entries. onResume loads the
 * alarms from SApplication and shows each one's switch state and time; saveSetting writes the
 * switch states back, from onPause and also when Back or Menu is pressed. Tapping a reminder row
 * opens ActionSheet with that alarm, and a RESULT_OK reply updates the row's time, saves the alarm
 * and calls AlarmReceiver.initAlerm. The ring choice is stored as an index under "ring" in the
 * "localStore" preferences and mirrored in the ring row's tag.
 */
package com.albelia.project.stylor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.albelia.project.stylor.app.AlarmReceiver;
import com.albelia.project.stylor.app.R;
import com.albelia.project.stylor.app.SApplication;
import com.albelia.project.stylor.stroge.Alerm;
import com.albelia.project.stylor.util.MUtil;
import com.albelia.project.stylor.widget.SwitchButton;

import java.util.List;

public class STabSetting extends Activity implements View.OnClickListener {

	/**
	 * RINGS and RING_ID are parallel arrays: a stored index of 1 selects the second name and the
	 * second raw resource.
	 */
	public static final String[] RINGS = new String[] { "柔软的水滴", "高山流水", "海阔天空" };
	public static final int[] RING_ID = new int[] { R.raw.sd29s, R.raw.gsls29s,
			R.raw.hktk29s };

	protected View mXiaoshou;
	protected View mKefu;
	protected View mEmail;

	protected TextView mTRing;
	protected View mLRing;
	protected View mLTheme;

	protected View mLCheck1;
	protected TextView mTCheck1;
	protected SwitchButton mCheck1;

	protected View mLCheck2;
	protected TextView mTCheck2;
	protected SwitchButton mCheck2;

	protected View mLCheck3;
	protected TextView mTCheck3;
	protected SwitchButton mCheck3;

	protected View mLCheck4;
	protected TextView mTCheck4;
	protected SwitchButton mCheck4;

	protected View mLCheck5;
	protected TextView mTCheck5;
	protected SwitchButton mCheck5;

	protected View mLCheck6;
	protected TextView mTCheck6;
	protected SwitchButton mCheck6;

	/**
	 * Reloaded on every resume; onClick indexes it by list position, so row N uses position N-1,
	 * while the switch code matches by _id.
	 */
	protected List<Alerm> mAlrms;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.st_tab_setting);
		loadView();
	}

	@Override
	protected void onResume() {
		// Alarms are refreshed before super.onResume so the switches show stored state each time
		// the tab returns.
		SApplication application = ((SApplication) getApplication());
		mAlrms = application.queryAllAlerm();
		if (mAlrms != null) {
			SwitchButton check = null;
			TextView ttime = null;
			for (Alerm al : mAlrms) {
				switch (al._id) {
				case 1:
					check = mCheck1;
					ttime = mTCheck1;
					break;
				case 2:
					check = mCheck2;
					ttime = mTCheck2;
					break;
				case 3:
					check = mCheck3;
					ttime = mTCheck3;
					break;
				case 4:
					check = mCheck4;
					ttime = mTCheck4;
					break;
				case 5:
					check = mCheck5;
					ttime = mTCheck5;
					break;
				case 6:
					check = mCheck6;
					ttime = mTCheck6;
					break;

				default:
					break;
				}
				// Each matched switch is reset on every resume before the stored enabled state is
				// applied.
				check.reset();
				check.setChecked(al.enabled);
				ttime.setText(al.getTime());
			}
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Saving before super.onPause keeps switch changes when the user leaves the tab by any
		// path.
		saveSetting();
		super.onPause();
	}

	/**
	 * Writes every alarm's switch state, changed or not; for alarm _id 2 with its switch off this
	 * calls updateAlerm(2, false).
	 */
	protected void saveSetting() {
		if (mAlrms != null) {
			SwitchButton check = null;
			for (Alerm al : mAlrms) {
				switch (al._id) {
				case 1:
					check = mCheck1;
					break;
				case 2:
					check = mCheck2;
					break;
				case 3:
					check = mCheck3;
					break;
				case 4:
					check = mCheck4;
					break;
				case 5:
					check = mCheck5;
					break;
				case 6:
					check = mCheck6;
					break;

				default:
					break;
				}
				SApplication app = (SApplication) getApplication();
				app.updateAlerm(al._id, check.getChecked());
			}
		}
	}

	private void loadView() {
		mCheck1 = (SwitchButton) findViewById(R.id.check1);
		mCheck2 = (SwitchButton) findViewById(R.id.check2);
		mCheck3 = (SwitchButton) findViewById(R.id.check3);
		mCheck4 = (SwitchButton) findViewById(R.id.check4);
		mCheck5 = (SwitchButton) findViewById(R.id.check5);
		mCheck6 = (SwitchButton) findViewById(R.id.check6);
		mLCheck1 = findViewById(R.id.l_check1);
		mLCheck2 = findViewById(R.id.l_check2);
		mLCheck3 = findViewById(R.id.l_check3);
		mLCheck4 = findViewById(R.id.l_check4);
		mLCheck5 = findViewById(R.id.l_check5);
		mLCheck6 = findViewById(R.id.l_check6);
		mTCheck1 = (TextView) findViewById(R.id.tcheck1);
		mTCheck2 = (TextView) findViewById(R.id.tcheck2);
		mTCheck3 = (TextView) findViewById(R.id.tcheck3);
		mTCheck4 = (TextView) findViewById(R.id.tcheck4);
		mTCheck5 = (TextView) findViewById(R.id.tcheck5);
		mTCheck6 = (TextView) findViewById(R.id.tcheck6);
		mXiaoshou = findViewById(R.id.xiaoshou);
		mKefu = findViewById(R.id.kefu);
		mEmail = findViewById(R.id.email);
		mLRing = findViewById(R.id.l_ring);
		mTRing = (TextView) findViewById(R.id.ring);
		mLTheme = findViewById(R.id.l_theme);

		mLCheck1.setOnClickListener(this);
		mLCheck2.setOnClickListener(this);
		mLCheck3.setOnClickListener(this);
		mLCheck4.setOnClickListener(this);
		mLCheck5.setOnClickListener(this);
		mLCheck6.setOnClickListener(this);
		mXiaoshou.setOnClickListener(this);
		mKefu.setOnClickListener(this);
		mEmail.setOnClickListener(this);
		mLRing.setOnClickListener(this);

		SharedPreferences sp = getSharedPreferences(
				"localStore", Context.MODE_PRIVATE);
		// With no stored value the index is 0, so the first ring name is shown; the tag holds the
		// current index for chooseRing.
		int ring = sp.getInt("ring", 0);
		mLRing.setTag(ring);
		mTRing.setText(RINGS[ring]);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode || KeyEvent.KEYCODE_MENU == keyCode) {
			// Back and Menu save the switches here and are then reported as not handled.
			saveSetting();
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
	public void onClick(View v) {
		int id = v.getId();
		if (R.id.l_ring == id) {
			chooseRing();
		} else if (R.id.xiaoshou == id) {
			MUtil.call(this, "01000000001");
		} else if (R.id.kefu == id) {
			MUtil.call(this, "01000000002");
		} else if (R.id.email == id) {
			MUtil.email(this, "service@company.example");
		} else {
			// Only the six reminder rows reach this branch, since they and the four rows above are
			// the only views given this listener.
			Alerm alerm = null;
			switch (v.getId()) {
			case R.id.l_check1:
				alerm = mAlrms.get(0);
				break;
			case R.id.l_check2:
				alerm = mAlrms.get(1);
				break;
			case R.id.l_check3:
				alerm = mAlrms.get(2);
				break;
			case R.id.l_check4:
				alerm = mAlrms.get(3);
				break;
			case R.id.l_check5:
				alerm = mAlrms.get(4);
				break;
			case R.id.l_check6:
				alerm = mAlrms.get(5);
				break;

			default:
				break;
			}
			
			Intent i = new Intent(this, ActionSheet.class);
			i.putExtra("data", alerm);
			// Request code 10001 is the one onActivityResult accepts.
			startActivityForResult(i, 10001);
		}
	}

	protected void chooseRing() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setIcon(R.drawable.msg_icon);
		dialog.setTitle("铃声选择");
		// The stored index preselects the current ring in the dialog.
		int i = (Integer) mLRing.getTag();
		dialog.setSingleChoiceItems(
				RINGS,
				i,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						int i = (Integer) mLRing.getTag();
						// Picking the already-selected ring only closes the dialog; a different
						// choice updates the tag, label and stored "ring".
						if (whichButton != i) {
							mLRing.setTag(whichButton);
							mTRing.setText(RINGS[whichButton]);
							SharedPreferences sp = getSharedPreferences(
									"localStore",
									Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = sp.edit();
							editor.putInt("ring", whichButton);
							// commit writes synchronously, unlike the apply used on the home tab.
							editor.commit();
						}
					}
				});
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 判断返回结果
		if (resultCode == RESULT_OK && 10001 == requestCode) {
			// The edited alarm comes back as a Serializable under the same "data" key used when
			// launching ActionSheet.
			Alerm al = (Alerm) data.getSerializableExtra("data");
			// 更新UI
			TextView ttime = null;
			switch (al._id) {
			case 1:
				ttime = mTCheck1;
				break;
			case 2:
				ttime = mTCheck2;
				break;
			case 3:
				ttime = mTCheck3;
				break;
			case 4:
				ttime = mTCheck4;
				break;
			case 5:
				ttime = mTCheck5;
				break;
			case 6:
				ttime = mTCheck6;
				break;

			default:
				break;
			}
			ttime.setText(al.getTime());

			// 更新数据库
			SApplication app = (SApplication) getApplication();
			// This overload saves the whole returned alarm, unlike the id-and-flag form used by
			// saveSetting.
			app.updateAlerm(al);

			AlarmReceiver.initAlerm(getApplicationContext());
		}

	}

}
