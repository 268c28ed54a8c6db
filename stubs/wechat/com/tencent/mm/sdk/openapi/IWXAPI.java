// A small stand-in for the WeChat SDK (no registry serves it), written from its callers.
package com.tencent.mm.sdk.openapi;

/**
 * Talks to the installed WeChat app (package com.tencent.mm).
 */
public interface IWXAPI {

	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	/** The SDK level the installed WeChat declares; 0 if none. */
	int getWXAppSupportAPI();

	/** Hands the message to WeChat; true if it was started. */
	boolean sendReq(SendMessageToWX.Req req);
}
