package com.albelia.project.stylor.util.author;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Posts a status to Sina Weibo with the kept token. Also holds the POST code TAPI shares.
 */
public class WeiboUtil {
	private static WeiboUtil sInstance;
	private HttpCallback mCallback;

	public static synchronized WeiboUtil instance(){
		if(sInstance == null){
			sInstance = new WeiboUtil();
		}
		return sInstance;
	}

	public void setCallback(HttpCallback callback){
		mCallback = callback;
	}

	/** Drops the callback once its reply is handled. */
	public void reset(){
		mCallback = null;
	}

	/**
	 * Posts params (a "pic" value is a file path) on a new thread; always a POST to Sina Weibo,
	 * whatever method and channel say. The callback gets the new post's id, the server's error
	 * text, or null when nothing came back.
	 */
	public void shareTo(Context ctx, String method, int channel, final WeiboParameters params){
		// The callback is taken now, so a later setCallback or reset does not change who gets this
		// reply.
		final HttpCallback cb = mCallback;
		// This adds to the caller's params, so reusing them adds access_token again. With no kept
		// token the value is "".
		params.add("access_token", AuThConfig.param(AuThConfig.instance().getToken(ctx), "access_token"));
		final String url = AuThConfig.SINA_HOST
				+ (hasPic(params) ? "/2/statuses/upload.json" : "/2/statuses/update.json");
		new Thread(){
			@Override
			public void run() {
				String result = null;
				HttpURLConnection conn = null;
				try{
					conn = (HttpURLConnection) new URL(url).openConnection();
					String reply = post(conn, params);
					// An empty reply stays null, because the JSON parse below throws on it. A
					// non-JSON reply is returned as raw text.
					result = reply.length() == 0 ? null : reply;
					JSONObject json = new JSONObject(reply);
					// Error text comes first, then idstr, then id, then the whole reply.
					result = json.has("error") ? json.optString("error")
							: json.optString("idstr", json.optString("id", reply));
				}catch(Exception e){
					e.printStackTrace();
				}finally{
					if(conn != null){
						conn.disconnect();
					}
				}
				// Runs on the worker thread, so the callback must post any UI work itself.
				if(cb != null){
					cb.callback(result);
				}
			}
		}.start();
	}

	private static boolean hasPic(WeiboParameters params){
		for(int i=0;i<params.size();i++){
			if("pic".equals(params.getKey(i))){
				return true;
			}
		}
		return false;
	}

	/**
	 * POSTs params on conn and returns the reply text, error replies too. With a "pic" entry (a
	 * file path) the body is multipart/form-data with that file; otherwise form-encoded.
	 */
	public static String post(HttpURLConnection conn, WeiboParameters params) throws IOException {
		// The boundary is made from the clock for each request. Any "pic" entry switches the whole
		// body to multipart.
		String b = hasPic(params) ? "----stylor" + System.currentTimeMillis() : null;
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		// Must be set before getOutputStream, which starts the request.
		conn.setRequestProperty("Content-Type", b == null ? "application/x-www-form-urlencoded"
				: "multipart/form-data; boundary=" + b);
		OutputStream out = conn.getOutputStream();
		for(int i=0;i<params.size();i++){
			String k = params.getKey(i);
			String v = params.getValue(i);
			if(b == null){
				// Builds "k1=v1&k2=v2" with both sides URL-encoded as UTF-8.
				write(out, (i > 0 ? "&" : "") + URLEncoder.encode(k, "UTF-8") + "=" + URLEncoder.encode(v, "UTF-8"));
			}else if("pic".equals(k)){
				write(out, "--" + b + "\r\nContent-Disposition: form-data; name=\"pic\"; filename=\""
						+ new File(v).getName() + "\"\r\nContent-Type: image/png\r\n\r\n");
				InputStream in = new FileInputStream(v);
				copy(in, out);
				in.close();
				write(out, "\r\n");
			}else{
				// Other multipart fields go as raw UTF-8 text, not encoded.
				write(out, "--" + b + "\r\nContent-Disposition: form-data; name=\"" + k + "\"\r\n\r\n" + v + "\r\n");
			}
		}
		if(b != null){
			// The closing boundary has a trailing "--". Without it the server sees a truncated
			// body.
			write(out, "--" + b + "--\r\n");
		}
		out.close();
		// Replies of 400 and up come from the error stream. When that is null, "" is returned.
		InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		if(in != null){
			copy(in, reply);
			in.close();
		}
		return reply.toString("UTF-8");
	}

	private static void write(OutputStream out, String s) throws IOException {
		out.write(s.getBytes("UTF-8"));
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while((n = in.read(buf)) > 0){
			out.write(buf, 0, n);
		}
	}
}
