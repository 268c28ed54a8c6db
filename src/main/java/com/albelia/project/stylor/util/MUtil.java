/*
 * Stateless static helpers over the Context they are given: network state, the installed version
 * code, starting the dialer and the mail app, and month lengths in the current year.
 */
package com.albelia.project.stylor.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.util.Calendar;

public class MUtil {

	/**
	 * 是否有可用的网络连接
	 */
	public static boolean checkNetWork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// With no active network the manager returns null, which is read as offline.
		return ni != null && ni.isConnected();
	}

	/**
	 * 清单里的versionCode，也是数据库版本，至少为1
	 */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 1;
		}
	}

	public static void call(Context context, String number) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
		// NEW_TASK lets a non-Activity Context start these activities. ACTION_CALL also needs the
		// CALL_PHONE permission.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void email(Context context, String address) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 今年某月的天数，month为-1时表示本月
	 */
	public static int getMonthMaxDate(int month) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		if (month != -1) {
			// The day is set to 1 first so that moving the month can't roll over. For example, on
			// the 31st, setting month 1 (February) would otherwise land in March and return
			// March's 31.
			c.set(Calendar.DAY_OF_MONTH, 1);
			c.set(Calendar.MONTH, month);
		}
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}
}
