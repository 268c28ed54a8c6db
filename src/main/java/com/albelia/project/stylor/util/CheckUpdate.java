/*
 * Runs on its own thread once start is called. It fetches the JSON at SConfig.F_LINK_CHECK_UPDATE
 * and, when its Version is above the installed versionCode, hands the whole object to the callback
 * on that same background thread.
 */
package com.albelia.project.stylor.util;

import android.content.Context;

import com.albelia.project.stylor.app.SConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 检测更新：读取服务器上的最新版本，比本地新时回调其JSON（Version、Content、Link）
 */
public class CheckUpdate extends Thread {

	private Context mContext;
	private SCallback mCallback;

	public CheckUpdate(Context context) {
		mContext = context;
	}

	public void setCallback(SCallback callback) {
		mCallback = callback;
	}

	@Override
	public void run() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(SConfig.F_LINK_CHECK_UPDATE).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			// Loops until read reports end of stream; the whole reply is buffered before it is
			// decoded as UTF-8.
			while ((n = is.read(buf)) > 0) {
				bos.write(buf, 0, n);
			}
			is.close();
			conn.disconnect();
			JSONObject json = new JSONObject(bos.toString("UTF-8"));
			// optInt gives 0 for a missing or non-numeric Version. For example, Version 5 against
			// an installed 4 reports an update; 4 against 4 does not.
			if (json.optInt("Version") > MUtil.getVersionCode(mContext) && mCallback != null) {
				mCallback.onCallback(json);
			}
		} catch (Exception e) {
			// Network, timeout and JSON errors are only logged and the callback is skipped, so a
			// caller sees the same silence as when there is no update.
			DDebug.loge("CheckUpdate: " + e);
		}
	}
}
