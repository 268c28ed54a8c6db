// A small stand-in for the WeChat SDK (no registry serves it), written from its callers.
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

	public static class Req {
		/** Posts to the user's timeline (Moments). */
		public static final int WXSceneTimeline = 1;
		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}
