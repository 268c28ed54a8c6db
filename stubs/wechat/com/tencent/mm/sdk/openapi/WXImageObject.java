// A small stand-in for the WeChat SDK (no registry serves it), written from its callers.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;
import android.graphics.Bitmap;

import com.tencent.mm.sdk.platformtools.Util;

public class WXImageObject implements WXMediaMessage.IMediaObject {
	private final byte[] mImageData;

	/** Takes the bytes at once: callers may recycle the bitmap right after. */
	public WXImageObject(Bitmap bmp) {
		mImageData = Util.bmpToByteArray(bmp, false);
	}

	@Override
	public void putTo(Intent intent) {
		intent.setType("image/png").putExtra("imageData", mImageData);
	}
}
