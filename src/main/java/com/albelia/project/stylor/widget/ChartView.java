/*
 * Draws one bar per entry of the array set through setData. Each bar sits in an equal-width slot
 * across the view, with its height proportional to the cup count capped at six. setData redraws at
 * once, and an empty array draws nothing.
 */
package com.albelia.project.stylor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 喝水柱状图：每个位置一根柱子，高度为当天的杯数（0到6杯）
 */
public class ChartView extends View {

	private static final int MAX_CUPS = 6;

	private int[] mData = new int[0];
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(0xFF2E86C1);
	}

	public void setData(int[] data) {
		mData = data;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mData.length == 0) {
			return;
		}
		float slot = (float) getWidth() / mData.length;
		int height = getHeight();
		for (int i = 0; i < mData.length; i++) {
			// Counts above 6 draw full height. For example, 3 cups in a 300 px tall view gives a
			// top of 300 - 150 = 150.
			float top = height - height * Math.min(mData[i], MAX_CUPS) / (float) MAX_CUPS;
			// Each bar fills the middle half of its slot. With a width of 700 and 7 entries, a
			// slot is 100 px and bar i spans i*100+25 to i*100+75.
			canvas.drawRect(i * slot + slot / 4, top, (i + 1) * slot - slot / 4, height, mPaint);
		}
	}
}
