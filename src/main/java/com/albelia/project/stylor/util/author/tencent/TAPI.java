/*
 * Builds Tencent Weibo post requests from an OAuthV2's credentials and sends them through
 * WeiboUtil.post. That call blocks the calling thread and returns the reply text. add sends text
 * only. addPic adds a "pic" file path, which switches the body to multipart form data. The last
 * connection opened is kept so that shutdownConnection can disconnect it.
 */
package com.albelia.project.stylor.util.author.tencent;

import com.albelia.project.stylor.util.author.AuThConfig;
import com.albelia.project.stylor.util.author.WeiboParameters;
import com.albelia.project.stylor.util.author.WeiboUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts statuses to Tencent Weibo (API v2, OAuth 2) at AuThConfig.TENCENT_HOST; each call returns
 * the reply text (JSON with errcode and msg).
 */
public class TAPI {
	/**
	 * Holds only the most recent call's connection; each post replaces the previous one.
	 */
	private HttpURLConnection mConn;

	public String add(OAuthV2 oauth, String format, String content, String clientip) throws IOException {
		return post("/api/t/add", params(oauth, format, content, clientip));
	}

	public String addPic(OAuthV2 oauth, String format, String content, String clientip, String picPath) throws IOException {
		WeiboParameters p = params(oauth, format, content, clientip);
		p.add("pic", picPath);
		return post("/api/t/add_pic", p);
	}

	public void shutdownConnection(){
		// Before any post, mConn is null and this does nothing.
		if(mConn != null){
			mConn.disconnect();
		}
	}

	/**
	 * Fields are added in this fixed order. Null credentials or arguments become empty values
	 * through WeiboParameters.add.
	 */
	private WeiboParameters params(OAuthV2 oauth, String format, String content, String clientip){
		WeiboParameters p = new WeiboParameters();
		p.add("oauth_consumer_key", oauth.clientId);
		p.add("access_token", oauth.accessToken);
		p.add("openid", oauth.openid);
		p.add("oauth_version", "2.a");
		p.add("format", format);
		p.add("content", content);
		p.add("clientip", clientip);
		return p;
	}

	private String post(String path, WeiboParameters p) throws IOException {
		// mConn is replaced before posting, so shutdownConnection always reaches the latest
		// request.
		mConn = (HttpURLConnection) new URL(AuThConfig.TENCENT_HOST + path).openConnection();
		return WeiboUtil.post(mConn, p);
	}
}
