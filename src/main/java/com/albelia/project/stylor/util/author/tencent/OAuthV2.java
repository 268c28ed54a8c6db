package com.albelia.project.stylor.util.author.tencent;

import com.albelia.project.stylor.util.author.AuThConfig;

/**
 * Tencent Weibo OAuth 2 credentials, read from the token text AuthorizeActivity keeps.
 */
public class OAuthV2 {
	/**
	 * These fields are package-private so that TAPI reads them directly.
	 */
	String redirectUri;
	String clientId;
	String clientSecret;
	String accessToken;
	String openid;
	/** Seconds the token was given for. */
	long expiresIn;

	public OAuthV2(String redirectUri){
		this.redirectUri = redirectUri;
	}

	public void setClientId(String clientId){
		this.clientId = clientId;
	}

	public void setClientSecret(String clientSecret){
		this.clientSecret = clientSecret;
	}

	/** Takes access_token, openid and expires_in from "access_token=..&expires_in=..&openid=..". */
	public void initData(String token){
		accessToken = AuThConfig.param(token, "access_token");
		openid = AuThConfig.param(token, "openid");
		try{
			// A missing or non-numeric expires_in gives 0.
			expiresIn = Long.parseLong(AuThConfig.param(token, "expires_in"));
		}catch(Exception e){
			expiresIn = 0;
		}
	}
}
