package com.albelia.project.stylor.util.author;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.albelia.project.stylor.app.SConfig;

/**
 * Sign-in settings of the two Weibo channels (0 Tencent Weibo, 1 Sina Weibo), their kept tokens
 * and the share lock. A token is kept in SConfig.F_LOCAL_STORE as the redirect's text
 * "access_token=..&expires_in=..[&openid=..]" under "token_<channel>", with the time it runs out
 * (millis) under "token_end_<channel>".
 */
public class AuThConfig {
	/** Sign-in and API host of each channel; tests point these at a local server. */
	public static String TENCENT_HOST = "https://open.t.qq.com";
	public static String SINA_HOST = "https://api.weibo.com";

	/**
	 * Both arrays are indexed by channel, so the channel must be 0 or 1.
	 */
	private static final String[] APP_ID = {"YOUR_TENCENT_APP_KEY", "YOUR_SINA_APP_KEY"};
	private static final String[] APP_SECRET = {"YOUR_TENCENT_APP_SECRET", "YOUR_SINA_APP_SECRET"};
	private static final String REDIRECT = SConfig.F_LINK_LOGO + "/oauth";

	private static AuThConfig sInstance;
	/**
	 * The channel is shared state. Changing it switches the app id, sign-in page and kept token
	 * for every later call.
	 */
	private volatile int mChannel;
	private volatile boolean mLock;

	public static synchronized AuThConfig instance(){
		if(sInstance == null){
			sInstance = new AuThConfig();
		}
		return sInstance;
	}

	public void setCurChannel(int channel){
		mChannel = channel;
	}

	public int getCurChannel(){
		return mChannel;
	}

	public String getAppId(){
		return APP_ID[mChannel];
	}

	public String getAppSecret(){
		return APP_SECRET[mChannel];
	}

	public String getRedirect(){
		return REDIRECT;
	}

	/** The current channel's sign-in page (implicit grant: the token comes back in the redirect). */
	public String getAuthorizeUrl(){
		// Any channel other than 0 gets the Sina page.
		String page = mChannel == 0 ? TENCENT_HOST + "/cgi-bin/oauth2/authorize" : SINA_HOST + "/oauth2/authorize";
		return page + "?response_type=token&client_id=" + Uri.encode(getAppId())
				+ "&redirect_uri=" + Uri.encode(REDIRECT);
	}

	/** Keeps the redirect's token text for the current channel; expires_in counts from now. */
	public void keep(Context ctx, String token){
		// A missing or unparsable expires_in leaves secs at 0, so the token counts as expired at
		// once. For example, expires_in=3600 kept at t ms ends at t + 3600000.
		long secs = 0;
		try{
			secs = Long.parseLong(param(token, "expires_in"));
		}catch(Exception e){
		}
		// commit writes synchronously, so expired() sees the new end time right away.
		local(ctx).edit().putString("token_" + mChannel, token)
				.putLong("token_end_" + mChannel, System.currentTimeMillis() + secs * 1000).commit();
	}

	public String getToken(Context ctx){
		return local(ctx).getString("token_" + mChannel, null);
	}

	public boolean expired(Context ctx){
		// A missing end time reads as 0, which is always past.
		return getToken(ctx) == null
				|| local(ctx).getLong("token_end_" + mChannel, 0) <= System.currentTimeMillis();
	}

	public void lock(){
		// Only a flag; nothing waits on it. Callers check isLock themselves.
		mLock = true;
	}

	public void unlock(){
		mLock = false;
	}

	public boolean isLock(){
		return mLock;
	}

	/** The decoded value of name in "a=1&b=2" text, or null. */
	public static String param(String text, String name){
		if(text != null){
			for(String pair : text.split("&")){
				int i = pair.indexOf('=');
				// i > 0 skips pairs with no '=' or an empty name, and the first match wins. For
				// example, param("a=1&b=x%20y", "b") gives "x y".
				if(i > 0 && pair.substring(0, i).equals(name)){
					return Uri.decode(pair.substring(i + 1));
				}
			}
		}
		return null;
	}

	private static SharedPreferences local(Context ctx){
		return ctx.getSharedPreferences(SConfig.F_LOCAL_STORE, Context.MODE_PRIVATE);
	}
}
