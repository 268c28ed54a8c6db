// A small stand-in for the WeChat SDK (no registry serves it), written from its callers.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public class WXTextObject implements WXMediaMessage.IMediaObject {
	public String text;

	@Override
	public void putTo(Intent intent) {
		intent.setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
	}
}
