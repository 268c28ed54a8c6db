/*
 * Downloads a file from a given URL into the app's external cache as temp.apk on a background
 * thread, then offers to open it with the system installer. doInBackground picks the cache folder
 * and calls downloadToFile, which only proceeds on an available Wi-Fi connection. The success text
 * it returns reaches onPostExecute, which shows the dialog only when that text is non-null.
 * mTempPath is set on the worker thread and read later by the install button.
 */
package com.albelia.project.stylor.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.albelia.project.stylor.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class QTUPdateTask extends AsyncTask<String, Object, String> {

	private Context mContext;
	private String mTempPath;
	private String mUrl;

	/**
	 * Both timeouts are in milliseconds, 30 seconds each.
	 */
	private int connectTimeout = 30000;
	private int readTimeout = 30000;

	public QTUPdateTask(Context context, String url) {
		this.mContext = context;
		this.mUrl = url;
	}

	public void asynExecute() {
		// Runs with no params; doInBackground reads the URL from mUrl rather than from params.
		super.execute();
	}

	@Override
	protected String doInBackground(String... params) {
		File cacheDir = null;
		// At API level 7 or below, getExternalCacheDir is unavailable, so the path
		// Android/data/<package>/cache is built by hand under external storage.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1) {
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				String packageName = mContext.getPackageName();
				String appendPath = "Android/data/" + packageName + "/cache";
				try {
					cacheDir = new File(Environment.getExternalStorageDirectory(), appendPath);
					if (!cacheDir.exists()) {
						cacheDir.mkdirs();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			// Can return null when external storage is unavailable, which leaves mTempPath null
			// and skips the download.
			cacheDir = mContext.getExternalCacheDir();
		}

		if (cacheDir != null) {
			mTempPath = cacheDir.getAbsolutePath() + "/temp.apk";
		}

		boolean result = mTempPath != null && downloadToFile();
		String text = "下载更新包成功!" + "\n" + "本地路径:" + mTempPath;
		return result ? text : null;
	}

	@Override
	protected void onPostExecute(String result) {
		if (result != null) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
			dialog.setIcon(R.drawable.ic_launcher);
			dialog.setTitle("奥丁提示");
			dialog.setMessage("您确定退出奥丁密码么?");

			dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			dialog.setPositiveButton("安装", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

					Intent intent = new Intent(Intent.ACTION_VIEW);
					// Needed when mContext is not an Activity, since starting an activity from
					// another kind of context requires a new task.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension("apk");
					intent.setDataAndType(Uri.parse("file://" + mTempPath), type);
					mContext.startActivity(intent);
				}
			});
			dialog.show();
		}
	}

	private boolean detectNetwork() {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null) {
			boolean b = ni.isAvailable();
			int type = ni.getType();
			// Returns true only for an available Wi-Fi network; mobile data or any other type
			// yields false.
			if (b && type != ConnectivityManager.TYPE_MOBILE) {
				if (type == ConnectivityManager.TYPE_WIFI) {
					return true;
				}
			}
		}
		return false;
	}

	private boolean downloadToFile() {
		boolean bRet = detectNetwork();
		if (bRet) {
			try {
				URL url = new URL(mUrl);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(connectTimeout);
				conn.setReadTimeout(readTimeout);
				conn.setDoInput(true);
				conn.connect();
				InputStream is = conn.getInputStream();
				File file = new File(mTempPath);
				if (file.exists() && file.isFile()) {
					file.delete();
				}
				file.createNewFile();
				FileOutputStream fos = new FileOutputStream(file);
				byte[] temp = new byte[1024];
				int i = 0;
				// Copies in 1024-byte chunks until read returns -1 at the end of the stream.
				while ((i = is.read(temp)) > 0) {
					fos.write(temp, 0, i);
				}
				fos.close();
				is.close();
				bRet = true;

			} catch (IOException e) {
				e.printStackTrace();
				bRet = false;
			}
		}
		return bRet;
	}
}
