/*
 * Shows today's cup count and the sum for the current month, both read from MDBHelper and
 * refreshed on every onResume, and opens three fixed web pages in the browser from its logo and
 * shop icons. A missing day record counts as 0, and a null month list gives 0.
 */
package com.albelia.project.stylor.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.albelia.project.stylor.app.R;
import com.albelia.project.stylor.stroge.Drink;
import com.albelia.project.stylor.stroge.MDBHelper;

import java.util.Calendar;
import java.util.List;

public class STabWaterCare extends Activity implements View.OnClickListener{
	protected  View mJingdong;
	protected  View mTmall;
	protected  View mLogo;	
	protected  TextView mDayScore;
	protected  TextView mMonthScore;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.st_tab_water_care);
		loadView();
	}
	
	@Override
	protected void onResume() {
		initLoacl();
		super.onResume();
	}
	
	/**
	 * The month total is summed the same way as STabWaterCalendar.computeTotalScore; e.g. records
	 * of 4, 6 and 1 cups give 11.
	 */
	private void initLoacl(){
		MDBHelper dh = MDBHelper.get();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		// The day is keyed by day of week, week of month, month and year, the same fields the
		// calendar tab queries with.
		int day_of_week=c.get(Calendar.DAY_OF_WEEK);
		int week_of_month = c.get(Calendar.WEEK_OF_MONTH);
		int month_of_year = c.get(Calendar.MONTH);
		Drink dayDrink = dh.queryDayDrink(day_of_week,week_of_month,month_of_year,c.get(Calendar.YEAR));
		int dayScore = 0;
		if(dayDrink != null){
			 dayScore = dayDrink.cup_count;
		}
		mDayScore.setText("今日水积分:  "+dayScore);
		
		List<Drink> monthDrink = dh.queryMonthDrink(month_of_year,c.get(Calendar.YEAR));
		int monthScore = 0;
		if(monthDrink != null){
			int count = 0;
			for(Drink drink:monthDrink){
				count += drink.cup_count;
			}
			monthScore = count;
		}
		mMonthScore.setText("本月水积分:  "+monthScore);
	}
	
	private void loadView(){
		mJingdong = findViewById(R.id.jingdong_icon);
		mTmall = findViewById(R.id.tall_icon);
		mLogo = findViewById(R.id.slogo);
		
		mJingdong.setOnClickListener(this);
		mTmall.setOnClickListener(this);
		mLogo.setOnClickListener(this);
		mDayScore = (TextView)findViewById(R.id.day_score);
		mMonthScore = (TextView)findViewById(R.id.month_score);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// As in the calendar tab, Back and Menu return false without calling super.
		if(KeyEvent.KEYCODE_BACK == keyCode || KeyEvent.KEYCODE_MENU == keyCode){
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if(KeyEvent.KEYCODE_BACK == keyCode || KeyEvent.KEYCODE_MENU == keyCode){
			return false;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Each of the three views registered in loadView maps to one URL, and an ACTION_VIEW intent
	 * hands that URL to whatever app handles it.
	 */
	@Override
	public void onClick(View v) {
		String jUrl="";
		int id =  v.getId();
		switch (id) {
		case R.id.slogo:
			jUrl = "http://www.brand-home.example";
			break;
		case R.id.tall_icon:
			jUrl = "http://shop-one.example/";
			break;
		case R.id.jingdong_icon:
			jUrl = "http://shop-two.example/index.html";
			break;
		default:
			break;
		}
		Intent jIntent = new Intent();
		jIntent.setAction(Intent.ACTION_VIEW);
		Uri jUri = Uri.parse(jUrl);
		jIntent.setData(jUri);
		startActivity(jIntent);
	}
}
