package com.albelia.project.stylor.util.author;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Signs in to the current channel: shows its authorize page and, once the page goes to the
 * redirect address, keeps the token and returns RESULT_OK (RESULT_CANCELED on a refusal).
 */
public class AuthorizeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MWebView web = new MWebView(this);
		web.init();
		web.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true for the redirect stops the WebView from loading it.
				return check(url) || super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Also catches the redirect when it loads without passing
				// shouldOverrideUrlLoading.
				if(!check(url)){
					super.onPageStarted(view, url, favicon);
				}
			}
		});
		setContentView(web);
		web.loadUrl(AuThConfig.instance().getAuthorizeUrl());
	}

	/** Ends the screen when url is the redirect; false for any other page. */
	private boolean check(String url){
		AuThConfig conf = AuThConfig.instance();
		// The isFinishing check stops a second callback from keeping the token or setting the
		// result again.
		if(url == null || !url.startsWith(conf.getRedirect()) || isFinishing()){
			return false;
		}
		// The token comes in the fragment (implicit grant); an error may come in the query.
		int i = url.indexOf('#');
		if(i < 0){
			i = url.indexOf('?');
		}
		// With no '#' or '?', data is null and the screen returns RESULT_CANCELED.
		String data = i < 0 ? null : url.substring(i + 1);
		if(AuThConfig.param(data, "access_token") != null){
			conf.keep(this, data);
			setResult(RESULT_OK);
		}else{
			setResult(RESULT_CANCELED);
		}
		finish();
		return true;
	}
}
