// A small stand-in for the WeChat SDK (no registry serves it), written from its callers.
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class WXAPIFactory {
	static final String WX_PACKAGE = "com.tencent.mm";

	/**
	 * This stub ignores checkSignature, while the WeChat SDK uses it to decide whether to verify
	 * the signature of the installed WeChat app.
	 */
	public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			private String mAppId = appId;

			@Override
			public boolean registerApp(String id) {
				mAppId = id;
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				try {
					context.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			@Override
			public int getWXAppSupportAPI() {
				try {
					ApplicationInfo ai = context.getPackageManager()
							.getApplicationInfo(WX_PACKAGE, PackageManager.GET_META_DATA);
					return ai.metaData == null ? 0 : ai.metaData.getInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0);
				} catch (PackageManager.NameNotFoundException e) {
					return 0;
				}
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				WXMediaMessage msg = req.message;
				Intent i = new Intent(Intent.ACTION_SEND).setPackage(WX_PACKAGE)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
						.putExtra("appId", mAppId)
						.putExtra("transaction", req.transaction)
						.putExtra("scene", req.scene)
						.putExtra("title", msg.title)
						.putExtra("description", msg.description)
						.putExtra("thumbData", msg.thumbData);
				msg.mediaObject.putTo(i);
				try {
					context.startActivity(i);
					return true;
				} catch (ActivityNotFoundException e) {
					return false;
				}
			}
		};
	}
}
