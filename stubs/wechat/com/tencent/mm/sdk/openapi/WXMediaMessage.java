// A small stand-in for the WeChat SDK (no registry serves it), written from its callers.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public class WXMediaMessage {
	public IMediaObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	/** The content of a message; it puts itself on the Intent sent to WeChat. */
	public interface IMediaObject {
		/**
		 * The real SDK's media objects write themselves into a Bundle through serialize and
		 * unserialize; putTo exists only here.
		 */
		void putTo(Intent intent);
	}
}
