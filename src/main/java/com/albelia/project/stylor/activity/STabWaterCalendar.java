/*
 * Shows this month's and this week's cup counts from MDBHelper as a chart with total, highest and
 * lowest figures, and shares a screenshot of the chart area to Sina Weibo, Tencent Weibo or the
 * Weixin timeline. onResume queries the data and draws whichever period mTimePeriod's tag selects,
 * and showDialog switches that tag and redraws. Weibo sharing runs in three steps: onClick (or
 * onActivityResult after authorization), then updateWeibo, which opens SExplorerActivity for the
 * text, then sinaUpdate or tencentUpdate. Results arrive in callback. AuThConfig's lock is held
 * from the upload until callback and blocks every click meanwhile. AuThConfig's current channel is
 * shared by all these steps.
 */
package com.albelia.project.stylor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.platformtools.Util;
import com.albelia.project.stylor.app.R;
import com.albelia.project.stylor.stroge.Drink;
import com.albelia.project.stylor.stroge.MDBHelper;
import com.albelia.project.stylor.util.MUtil;
import com.albelia.project.stylor.util.author.AuThConfig;
import com.albelia.project.stylor.util.author.AuthorizeActivity;
import com.albelia.project.stylor.util.author.HttpCallback;
import com.albelia.project.stylor.util.author.WeiboParameters;
import com.albelia.project.stylor.util.author.WeiboUtil;
import com.albelia.project.stylor.util.author.tencent.OAuthV2;
import com.albelia.project.stylor.util.author.tencent.TAPI;
import com.albelia.project.stylor.widget.ChartView;
import com.albelia.project.stylor.widget.Waiting;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class STabWaterCalendar extends Activity implements View.OnClickListener, HttpCallback{
	/**
	 * Holds the chart capture made by updateWeibo while SExplorerActivity is open;
	 * onActivityResult sets it back to null once a post has been started.
	 */
	public static Bitmap share;
	protected View mFrame;
	protected  View mCutArea;
	protected  ChartView mChartView;
	protected TextView mMonthScore;
	protected TextView mHighestScore;
	protected TextView mLowestScore;
	protected  TextView mTimePeriod;
	protected  View mShareSina;
	protected  View mShareTencent;
	protected  View mShareWeixin;
	protected  View mShareDouban;
	protected Waiting mWaiting;
	/**
	 * Request code for AuthorizeActivity; a RESULT_OK reply continues with updateWeibo.
	 */
	static final int F_R_CODE = 1000;
	/**
	 * Request code for SExplorerActivity; a RESULT_OK reply carries the text to post in the "data"
	 * extra.
	 */
	static final int F_E_CODE = 1010;
	/**
	 * sinaUpdate and tencentUpdate write the capture to stylor_temp.png in this folder, replacing
	 * the previous file each time.
	 */
	public String TempPath = "/sdcard/stylorApp";
	   private IWXAPI mWeixinAPI;
	    /**
	     * Compared against getWXAppSupportAPI(); lower reported values get a toast instead of a
	     * timeline share.
	     */
	    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.st_tab_water_calendar);
		loadView();
		// The API is created and registered with the same id before any click can reach
		// shareToWeixin, which uses mWeixinAPI without a null check.
		mWeixinAPI = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WEIXIN_APP_ID", false);
		mWeixinAPI.registerApp("YOUR_WEIXIN_APP_ID");
	}
	
	private void loadView(){
		mFrame= findViewById(R.id.frame);
		mCutArea= findViewById(R.id.cut_area);
		mChartView = (ChartView)findViewById(R.id.chartView);
		
		mRightBtn = findViewById(R.id.btn_right);
		
		mMonthScore = (TextView)findViewById(R.id.month_score);
		mHighestScore= (TextView)findViewById(R.id.highest_score);
		mLowestScore= (TextView)findViewById(R.id.lowest_score);
		mTimePeriod= (TextView)findViewById(R.id.time_period);
		// The tag holds the selected period and must be set before onResume, which casts it to
		// Integer; starting at F_WEEK makes the first draw the week chart.
		mTimePeriod.setTag(F_WEEK);
		
		mShareSina= findViewById(R.id.share_sina);
		mShareTencent= findViewById(R.id.share_tencent);
		mShareWeixin= findViewById(R.id.share_weixin);
		mShareDouban= findViewById(R.id.share_douban);
		
		mRightBtn.setOnClickListener(this);
		mShareSina.setOnClickListener(this);
		mShareTencent.setOnClickListener(this);
		mShareDouban.setOnClickListener(this);
		mShareWeixin.setOnClickListener(this);
	}
	
	/**
	 * These values double as indexes into showDialog's items array: 0 is the week entry, 1 the
	 * month entry.
	 */
	protected static final int F_WEEK 	= 0;
	protected static final int F_MONTH 	= F_WEEK+1;
	@Override
	protected void onResume() {
		// The figures and the chart are rebuilt on every return to the foreground. The month list
		// is always queried because the three figures are monthly even when the week chart is
		// shown.
		MDBHelper dh = MDBHelper.get();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		int week_of_month = c.get(Calendar.WEEK_OF_MONTH);
		// Calendar.MONTH is zero-based (January is 0) and is passed to the queries unchanged, as
		// showDialog and STabWaterCare also do.
		int month_of_year = c.get(Calendar.MONTH);
		List<Drink> weekDrink = dh.queryWeekDrink(week_of_month,month_of_year,c.get(Calendar.YEAR));
		List<Drink> monthDrink = dh.queryMonthDrink(month_of_year,c.get(Calendar.YEAR));
		int totalScore = 0;
		int highestScore = 0;
		int lowestScore = 0;
		// A null month list leaves all three figures at 0.
		if(monthDrink != null){
			totalScore = computeTotalScore(monthDrink);
			highestScore = computeHighestScore(monthDrink);
			lowestScore = computeLowestScore(monthDrink);
		}
		mMonthScore.setText(""+totalScore);
		mHighestScore.setText(""+highestScore);
		mLowestScore.setText(""+lowestScore);
		
		int tag = (Integer) mTimePeriod.getTag();
		if(tag == F_WEEK){
			toWeekChart(weekDrink);
		}else{
			toMonthChart(monthDrink);
		}
		super.onResume();
	}
	
	/**
	 * Fills seven slots: slot i gets the cup_count of the first Drink whose day_of_week is i+1,
	 * and days with no record stay 0. For example, a record with day_of_week 3 and 4 cups gives
	 * data[2] = 4.
	 */
	private void toWeekChart(List<Drink> weekDrink){
		int len = 7;
		int[] data = new int[len];
		
		if(weekDrink != null){
			for(int i=0;i<len;i++){
				for(Drink drink:weekDrink){
					if(drink.day_of_week == i+1){
						data[i] = drink.cup_count;
						break;
					}
					data[i] = 0;
				}
			}
		}else{
			for(int i=0;i<len;i++){
				data[i] = 0;
			}
		}
		mChartView.setData(data);
	}
	
	/**
	 * Same slotting by day_of_month, with the slot count taken from MUtil.getMonthMaxDate(-1). A
	 * record with day_of_month d lands in data[d-1], so a month of 30 slots shows days 1 through
	 * 30.
	 */
	private void toMonthChart(List<Drink> monthDrink){
		int len = MUtil.getMonthMaxDate(-1);
		int[] data = new int[len];
		if(monthDrink != null){
			for(int i=0;i<len;i++){
				for(Drink drink:monthDrink){
					if(drink.day_of_month == i+1){
						data[i] = drink.cup_count;
						break;
					}
					data[i] = 0;
				}
			}
		}else{
			for(int i=0;i<len;i++){
				data[i] = 0;
			}
		}
		mChartView.setData(data);
	}
	
	/*
	 *  合计一月喝水量
	 */
	protected int computeTotalScore(List<Drink> monthDrink){
		int i =0;
		if(monthDrink != null){
			for(Drink drink:monthDrink){
				i += drink.cup_count;
			}
			return i;
		}
		return 0;
	}
	
	/*
	 * 一月内最高喝水量
	 */
	protected int computeHighestScore(List<Drink> monthDrink){
		int i =0;
		if(monthDrink != null){
			for(Drink drink:monthDrink){
				int c = drink.cup_count;
				if(c > i){
					i = c;
				}
			}
			return i;
		}
		return 0;
	}
	
	/*
	 * 一月内最低喝水量
	 */
	protected int computeLowestScore(List<Drink> monthDrink){
		int i =0;
		if(monthDrink != null){
			i = monthDrink.get(0).cup_count;
			for(Drink drink:monthDrink){
				int c = drink.cup_count;
				if(c < i){
					i = c;
				}
			}
			return i;
		}
		return i;
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and Menu return false without calling super, so Activity's default handling of
		// these keys is not run here.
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
	
	protected  View mRightBtn;
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// While a Weibo upload holds the lock, every button, including the period selector, only
		// shows a "please wait" toast.
		AuThConfig aConf = AuThConfig.instance();
		if(aConf.isLock()){
			Toast.makeText(STabWaterCalendar.this, "正在分享,请稍候!", Toast.LENGTH_SHORT).show();
			return;
		}
		switch (id) {
		case R.id.btn_right:
			showDialog();
			break;
		case R.id.share_sina:
			// channel 1: Sina Weibo
			aConf.setCurChannel(1);
			// The channel is stored before this check so that onActivityResult and callback later
			// post to and interpret the right service. A valid token goes straight to the
			// composer; otherwise authorization comes first.
			if(aConf.expired(STabWaterCalendar.this)){
				Intent sIntent = new Intent(STabWaterCalendar.this, AuthorizeActivity.class);
				startActivityForResult(sIntent, F_R_CODE);
			}else{
				updateWeibo();
			}
			break;
		case R.id.share_tencent:
			// channel 0: Tencent Weibo
			aConf.setCurChannel(0);
			if(aConf.expired(STabWaterCalendar.this)){
				Intent tIntent = new Intent(STabWaterCalendar.this, AuthorizeActivity.class);
				startActivityForResult(tIntent, F_R_CODE);
			}else{
				updateWeibo();
			}
			break;
		case R.id.share_weixin:
			shareToWeixin();
			break;
		// This button only shows a toast.
		case R.id.share_douban:
			Toast.makeText(STabWaterCalendar.this, "暂未开通", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	/**
	 * Weixin sharing needs neither the lock nor callback: after checking that the app is installed
	 * and its API level, it sends the chart capture as an image to the timeline, or an empty text
	 * message if no capture could be made.
	 */
	protected void shareToWeixin(){
		if(!mWeixinAPI.isWXAppInstalled()){
			Toast.makeText(this, "您的设备没有安装微信", Toast.LENGTH_SHORT).show();
		}else if (mWeixinAPI.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION) {
	           Toast.makeText(this, "您手机上的微信不支持分享到朋友圈", Toast.LENGTH_LONG).show();
	    } else {
	          mCutArea.setDrawingCacheEnabled(true);
			  mCutArea.buildDrawingCache();
			  Bitmap bitmap = mCutArea.getDrawingCache();
			  if(bitmap != null){
				  WXImageObject imgObj = new WXImageObject(bitmap);
				  
				  WXMediaMessage msg = new WXMediaMessage();
				  msg.mediaObject = imgObj;
				  msg.description = "内容描述";
				  msg.title = "这是标题";
				  
				  // The thumbnail is scaled before bitmap.recycle(), because recycling frees the
				  // source pixels that the scaling reads.
				  Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
				  bitmap.recycle();
				  mCutArea.setDrawingCacheEnabled(false);
				  
				  msg.thumbData = Util.bmpToByteArray(thumbBmp, true);  // 设置缩略图
				  SendMessageToWX.Req req = new SendMessageToWX.Req();
				  // The transaction id is the type prefix plus the current milliseconds, e.g.
				  // "img" followed by the clock value.
				  req.transaction = buildTransaction("img");
				  req.message = msg;
				  req.scene = SendMessageToWX.Req.WXSceneTimeline;
				  mWeixinAPI.sendReq(req);
			  }else{
				  WXTextObject textObj = new WXTextObject();
				  textObj.text = "";
				  
				  WXMediaMessage msg = new WXMediaMessage();
				  msg.mediaObject = textObj;
				  msg.description = "内容描述";
				  SendMessageToWX.Req req = new SendMessageToWX.Req();
				  req.transaction = buildTransaction("text"); // transaction字段用于唯一标识一个请求
				  req.message = msg;
				  req.scene = SendMessageToWX.Req.WXSceneTimeline;
				  mWeixinAPI.sendReq(req);
			  }
	      }
	}
	
	private String buildTransaction(final String type) {
	     // A null type yields just the millisecond digits.
	     return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
	/**
	 * The dialog preselects the current period. Choosing the other item stores it in the tag,
	 * queries only that period, redraws the chart and relabels mTimePeriod. Choosing the same item
	 * only dismisses the dialog. The three monthly figures are not recomputed here.
	 */
	protected void showDialog(){
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setIcon(R.drawable.msg_icon);
		dialog.setTitle("请选择");
		final String[] items = {"最近一周喝水记录","最近一月喝水记录"};
		int oldTag = (Integer)mTimePeriod.getTag();
		dialog.setSingleChoiceItems(items, oldTag, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				int tag = (Integer)mTimePeriod.getTag();
				if(whichButton != tag){
					mTimePeriod.setTag(whichButton);
					MDBHelper dh = MDBHelper.get();
					Calendar c = Calendar.getInstance();
					c.setTimeInMillis(System.currentTimeMillis());
					int week_of_month = c.get(Calendar.WEEK_OF_MONTH);
					int month_of_year = c.get(Calendar.MONTH);
					if(whichButton == F_WEEK){
						List<Drink> weekDrink = dh.queryWeekDrink(week_of_month,month_of_year,c.get(Calendar.YEAR));
						toWeekChart(weekDrink);
					}else{
						List<Drink> monthDrink = dh.queryMonthDrink(month_of_year,c.get(Calendar.YEAR));
						toMonthChart(monthDrink);
					}
					mTimePeriod.setText(items[whichButton]);
				}
			}
		});
		dialog.create();
		dialog.show();
	}
	
	protected void showLoading(){
		// The Waiting popup is created once and reused, so its message and progress are set only
		// at first creation; later calls just show it centred over mFrame.
		if(mWaiting == null){
			mWaiting = new Waiting(this);
			mWaiting.setMsg("正在发送分享");
			mWaiting.showProgress();
		}
		mWaiting.showAtLocation(mFrame, Gravity.CENTER, 0, 0);
	}
	
	protected void closeLoading(){
		if(mWaiting != null){
			mWaiting.dismiss();
		}
	}
	
	protected void updateWeibo(){
		  // The old cache is destroyed first so the capture shows the chart as it is now, not a
		  // stale cached image.
		  mCutArea.destroyDrawingCache();
		  mCutArea.setDrawingCacheEnabled(true);
		  mCutArea.buildDrawingCache();
		  share = mCutArea.getDrawingCache();// 获取截图
	
		// The composer's result comes back to onActivityResult under F_E_CODE.
		Intent sIntent = new Intent(this,SExplorerActivity.class);
		startActivityForResult(sIntent, F_E_CODE);
	}
	
	/**
	 * Locks sharing and shows the loading popup, then captures the chart and saves it as a
	 * full-quality PNG. The status and, if the save worked, the file path are posted through
	 * WeiboUtil on the current channel, and the result comes back through callback.
	 */
	protected void sinaUpdate(String source,String status){
		showLoading();
		AuThConfig.instance().lock();
		
		mCutArea.destroyDrawingCache();
		mCutArea.setDrawingCacheEnabled(true);
		mCutArea.buildDrawingCache();
		Bitmap bitmap = mCutArea.getDrawingCache();
		String fname= TempPath+"/stylor_temp.png";
		if(bitmap != null){
			try{
				File dir = new File(TempPath);
				if(!dir.exists()){
					dir.mkdirs();
				}
				File f = new File(fname);
				// Any existing file is deleted first so the new capture replaces it.
				if(f.exists()){
					f.delete();
				}
				FileOutputStream out = new FileOutputStream(fname);
				 bitmap.compress(Bitmap.CompressFormat.PNG,100, out);
				 out.close();
				 bitmap.recycle();
				 mCutArea.setDrawingCacheEnabled(false);
			}catch(Exception e){
				e.printStackTrace();
				fname = null;
			}
		}else{
			fname = null;
		}
		
		WeiboParameters bundle = new WeiboParameters();
		bundle.add("source", source);
		bundle.add("status", status);
		if(fname != null){
			bundle.add("pic",fname);
		}
		WeiboUtil wu = WeiboUtil.instance();
		wu.setCallback(this);
		wu.shareTo(this, "POST", AuThConfig.instance().getCurChannel(), bundle);
	}
	
	/**
	 * Captures and saves the chart the same way as sinaUpdate, then posts from a background thread
	 * with an OAuthV2 session built from AuThConfig's redirect, app id, secret and stored token.
	 */
	protected void tencentUpdate(final String content){
		showLoading();
		AuThConfig.instance().lock();
		
		mCutArea.destroyDrawingCache();
		mCutArea.setDrawingCacheEnabled(true);
		mCutArea.buildDrawingCache();
		Bitmap bitmap = mCutArea.getDrawingCache();// 获取截图
		
		String fname= TempPath+"/stylor_temp.png";
		if(bitmap != null){
			try{
				File dir = new File(TempPath);
				if(!dir.exists()){
					dir.mkdirs();
				}
				File f = new File(fname);
				if(f.exists()){
					f.delete();
				}
				FileOutputStream out = new FileOutputStream(fname);
				 bitmap.compress(Bitmap.CompressFormat.PNG,100, out);
				 out.close();
				 bitmap.recycle();
				 mCutArea.setDrawingCacheEnabled(false);
			}catch(Exception e){
				e.printStackTrace();
				fname = null;
			}
		}else{
			fname = null;
		}
		// A final copy is needed so the anonymous thread can read the file path.
		final String pic = fname;
		// The chart is captured above on the UI thread; only the network call runs off it, and
		// callback posts its toast back through runOnUiThread.
		new Thread(){
			@Override
			public void run() {
				AuThConfig bConf = AuThConfig.instance();
				TAPI tAPI = new TAPI();
				try {
					OAuthV2 oAuthV2 = new OAuthV2(bConf.getRedirect());
					oAuthV2.setClientId(bConf.getAppId());
					oAuthV2.setClientSecret(bConf.getAppSecret());
					oAuthV2.initData(bConf.getToken(getApplicationContext()));
					String response;
					// With a saved image the post uses addPic; otherwise it uses add with the text
					// alone.
					if(pic != null){
						response = tAPI.addPic(oAuthV2, "json", content, "127.0.0.1", pic);
					}else{
						response = tAPI.add(oAuthV2, "json", content, "127.0.0.1");
					}
					callback(response);
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure still reaches callback with null, which shows the error toast
					// and releases the lock.
					callback(null);
				}
				// The connection is shut down after both the success and the failure path.
				tAPI.shutdownConnection();
			}
		}.start();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK){
			if(requestCode == F_R_CODE){
				updateWeibo();
			}else if(requestCode == F_E_CODE){
				String content = data.getStringExtra("data");
				int c = AuThConfig.instance().getCurChannel();
				if(c == 1){
					sinaUpdate(AuThConfig.instance().getAppId(),content);
				}else if(c == 0){
					tencentUpdate(content);
				}
				// share is dropped here because both update methods take their own fresh capture.
				if(share != null){
					share=null;
				}
			}
		}
	}

	@Override
	public void callback(Object obj) {
		Log.e("ldx", "obj: "+obj);
		String mt = "";
		int c = AuThConfig.instance().getCurChannel();
		String result = (String)obj;
		switch (c) {
		case 1:
			// WeiboUtil's state is reset after each Sina reply, whatever the outcome.
			WeiboUtil.instance().reset();
			if(result != null){
				mt = result;
				if(TextUtils.isDigitsOnly(result)){
					mt = "分享成功!";
				}
			}else{
				mt = "未知错误,请重试！";
			}
			break;
		case 0:
			// This error text stays if there is no reply or it is not valid JSON; errcode 0 means
			// success, otherwise the reply's msg is shown.
			mt = "未知错误,请重试！";
			if(result != null){
				try{
					JSONObject json = new JSONObject(result);
					int errorCode = json.optInt("errcode");
					if(errorCode == 0){
						mt = "分享成功!";
					}else{
						mt = json.optString("msg");
					}
				}catch(Exception e){
					
				}
			}
			break;
		default:
			break;
		}
		final String t = mt;
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				// Unlocking here on the UI thread means new share clicks are accepted only once
				// the result has been handled.
				AuThConfig.instance().unlock();
				closeLoading();
				Toast.makeText(STabWaterCalendar.this, t, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
}
