/*
 * An ImageView used as an on/off toggle that holds 1 or 0 and shows the matching drawable. Each
 * click flips the state before the click listener runs.
 */
package com.albelia.project.stylor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.albelia.project.stylor.app.R;

/**
 * 开关按钮，点击切换；状态与闹钟的enabled一致（1开，0关）
 */
public class SwitchButton extends ImageView {

	private int mChecked;

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		reset();
	}

	public void setChecked(int checked) {
		mChecked = checked;
		// Any nonzero value shows the on image, but getChecked returns the value unchanged.
		setImageResource(checked == 0 ? R.drawable.st_setting_off_bg : R.drawable.st_setting_on_bg);
	}

	public int getChecked() {
		return mChecked;
	}

	public void reset() {
		setChecked(0);
	}

	@Override
	public boolean performClick() {
		// Flipping before super.performClick lets the click listener read the new state.
		setChecked(mChecked == 0 ? 1 : 0);
		return super.performClick();
	}
}
