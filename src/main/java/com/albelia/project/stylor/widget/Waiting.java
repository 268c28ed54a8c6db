/*
 * A popup showing one line of text on a dark translucent backing, with a spinner hidden until
 * showProgress is called. The caller sets the text and shows or dismisses the popup through the
 * PopupWindow methods.
 */
package com.albelia.project.stylor.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 等待提示框：转圈加一行文字
 */
public class Waiting extends PopupWindow {

	private ProgressBar mProgress;
	private TextView mMsg;

	public Waiting(Context context) {
		// The popup wraps its content: the spinner and the text side by side in a horizontal
		// LinearLayout.
		super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout layout = new LinearLayout(context);
		layout.setBackgroundColor(0xCC000000);
		layout.setPadding(20, 20, 20, 20);
		mProgress = new ProgressBar(context);
		// GONE, not INVISIBLE, so the text alone takes no room for the spinner. No method here
		// hides the spinner again.
		mProgress.setVisibility(View.GONE);
		mMsg = new TextView(context);
		mMsg.setTextColor(0xFFFFFFFF);
		layout.addView(mProgress);
		layout.addView(mMsg);
		setContentView(layout);
	}

	public void setMsg(String msg) {
		mMsg.setText(msg);
	}

	public void showProgress() {
		mProgress.setVisibility(View.VISIBLE);
	}
}
