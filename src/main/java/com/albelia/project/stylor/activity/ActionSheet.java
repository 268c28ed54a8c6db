/*
 * Lets the user pick a new hour and minute for the Alerm passed under the "data" extra, in a sheet
 * pinned to the bottom of the window. onCreate fills the two pickers from that alarm. onClick
 * writes the picked values back into the same object and returns it with RESULT_OK only for the
 * right button; any other click returns RESULT_CANCELED. The screen finishes either way.
 */
package com.albelia.project.stylor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.NumberPicker;

import com.albelia.project.stylor.app.R;
import com.albelia.project.stylor.stroge.Alerm;

/**
 * 修改一个闹钟的时间，确定时把同一个Alerm带着新的时分返回
 */
public class ActionSheet extends Activity implements View.OnClickListener {

	protected NumberPicker mHour;
	protected NumberPicker mMinute;
	protected Alerm mAlerm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actionsheet_layout);
		getWindow().setGravity(Gravity.BOTTOM);
		// The caller must put a Serializable Alerm under "data"; without it mAlerm is null and the
		// setValue calls below throw.
		mAlerm = (Alerm) getIntent().getSerializableExtra("data");
		mHour = (NumberPicker) findViewById(R.id.hour);
		mMinute = (NumberPicker) findViewById(R.id.minute);
		// The maximums are set before setValue because NumberPicker clamps a value to its range.
		// With the default minimum of 0, hours run 0 to 23 and minutes 0 to 59.
		mHour.setMaxValue(23);
		mMinute.setMaxValue(59);
		mHour.setValue(mAlerm.hour);
		mMinute.setValue(mAlerm.minutes);
		findViewById(R.id.left_btn).setOnClickListener(this);
		findViewById(R.id.right_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any click other than the right button, the left one included, counts as a cancel.
		if (v.getId() == R.id.right_btn) {
			mAlerm.hour = mHour.getValue();
			mAlerm.minutes = mMinute.getValue();
			Intent data = new Intent();
			data.putExtra("data", mAlerm);
			setResult(RESULT_OK, data);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
