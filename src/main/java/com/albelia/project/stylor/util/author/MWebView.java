package com.albelia.project.stylor.util.author;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * WebView set up for the app's own pages and the sign-in pages.
 */
public class MWebView extends WebView {

	public MWebView(Context context) {
		super(context);
	}

	public MWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Call this before loading a page; the constructors leave WebView defaults.
	 */
	public void init() {
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setDomStorageEnabled(true);
	}
}
