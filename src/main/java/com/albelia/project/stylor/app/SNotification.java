/*
 * Builds the reminder text from the current time and a vendor name, then shows it either as a
 * status-bar notification or as an in-app dialog. The notification opens SHomeActivity with the
 * Alerm attached and plays a ringtone chosen in settings. The dialog is limited to one at a time
 * through the static lock, which is shared by all callers.
 */
package com.albelia.project.stylor.app;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.albelia.project.stylor.activity.SHomeActivity;
import com.albelia.project.stylor.activity.STabSetting;
import com.albelia.project.stylor.icons.CustomIcon;
import com.albelia.project.stylor.stroge.Alerm;
import com.albelia.project.stylor.util.SCallback;

import java.util.Calendar;

public class SNotification {
	
	/** 星期*/
	static final String[] WEEK 	= new String[]{"星期日","星期一","星期二","星期三","星期四","星期五","星期六"};
	
	/**
	 * Stops a second dialog from opening while one is already shown. It is cleared by the
	 * positive button, or when the dialog is cancelled with the back key or a touch outside it.
	 */
	protected static boolean lock = false; 
	
	/**
	 * Every call uses notification id 0, so a new reminder replaces the previous one instead of
	 * stacking. If the stored ring index is outside RING_ID, the array access throws.
	 */
	public static void notification(Context context, Alerm alerm){
		
		String title 		    = context.getString(R.string.app_name);
		String msg 	   	 	    = getPrefix(context);
		
		Intent notyIntent = new Intent(context, SHomeActivity.class);
		
		notyIntent.putExtra("data", alerm);
		// With request code 0 and FLAG_UPDATE_CURRENT, the pending intent already registered gets
		// this Alerm as its extra.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		Notification notification   = new Notification(R.drawable.msg_icon, title, System.currentTimeMillis());
		notification.defaults 	   |= Notification.DEFAULT_VIBRATE;
		// This is a plain assignment, so auto-cancel is the only flag set, and the notification is
		// removed when tapped.
		notification.flags  		= Notification.FLAG_AUTO_CANCEL;

		int ringId = context.getSharedPreferences(SConfig.F_LOCAL_STORE, Context.MODE_PRIVATE)
									.getInt(SConfig.KEY_RING, 0);
		int resId  = STabSetting.RING_ID[ringId];
		// Builds an android.resource URI from the package name and the resource id of the chosen
		// ring.
		notification.sound = Uri.parse("android.resource://" + context.getPackageName()+"/" + resId);
		
		notification.setLatestEventInfo(context, title, msg, contentIntent);
		
		NotificationManager manager =  (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(0, notification);
	}
	
	/**
	 * If a dialog is already open, the call is ignored and the callback is never invoked. The
	 * callback is called with null only when the positive button is pressed.
	 */
	public static void alert(Context context, final SCallback callback){
		if(!lock){
			Builder dialog = new AlertDialog.Builder(context);
			dialog.setIcon(R.drawable.msg_icon);
			dialog.setTitle("6杯水关怀");
			dialog.setMessage(getPrefix(context));
			dialog.setPositiveButton("确定", new OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					callback.onCallback(null);
					lock = false;
				}
			});
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					lock = false;
				}
			});
			// The lock is set before show() so that a second call arriving while this dialog is
			// open is rejected.
			lock = true;
			dialog.show();
		}
	}
	
	/**
	 * The hour and minute are padded to two digits; at 9:05 the text starts with "09:05啦, ",
	 * followed by the vendor name and the reminder sentence.
	 */
	public static String getPrefix(Context ctx){
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		
		int hour   = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);

		return new StringBuilder(getHour(hour)).append(":").append(getMinute(minute))
				.append("啦, ").append(getEnterprise(ctx)).append("提醒你喝水的时间到了!").toString();
	}
	
	public static String getMsg(){
		return "您需要喝水了,每天6杯水,健康伴随您！";
	}
	
	/**
	 * Looks up a name through CustomIcon using the stored login code, with an empty string when
	 * none is stored. It falls back to the built-in name when that lookup gives null or empty.
	 */
	public static String getEnterprise(Context ctx){
		SharedPreferences local = ctx.getSharedPreferences(SConfig.F_LOCAL_STORE, Context.MODE_PRIVATE);
		String code  = local.getString(SConfig.KEY_LOGIN_CODE, "");
		String str   = CustomIcon.getString(code);
		if(str == null || str.equals("")){
			str = "示例厂商";
		}
		return str;
	}
	
	/**
	 * Expects Calendar.DAY_OF_WEEK values 1 to 7, so 1 (Sunday) maps to WEEK[0]; any value outside
	 * that range throws.
	 */
	public static String getWeek(int w){
		return WEEK[w - 1];
	}
	
	/**
	 * Pads to two digits: 7 gives "07" and 15 gives "15".
	 */
	private static String getHour(int h){
		return h < 10 ? "0" + h : Integer.toString(h);
	}
	
	private static String getMinute(int m){
		return m < 10 ? "0" + m : Integer.toString(m);
	}
}
