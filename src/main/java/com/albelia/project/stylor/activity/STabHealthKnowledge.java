/*
 * Shows a bundled HTML page from the assets in an MWebView, with a progress bar visible while a
 * page loads. A load error sends the view back to the bundled index page. Back and Menu are
 * swallowed so that this tab does not act on them. Nested classes define a list item, a view
 * holder and an adapter that alternates left and right item layouts by row parity.
 */
package com.albelia.project.stylor.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.albelia.project.stylor.app.R;
import com.albelia.project.stylor.util.author.MWebView;

public class STabHealthKnowledge extends Activity {

	protected ListView mListView;
	
	protected MWebView mWebView;
	
	protected ProgressBar mLoading;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.st_tab_health);
		mWebView = (MWebView) findViewById(R.id.web_view);
		mLoading = (ProgressBar) findViewById(R.id.loading);
		// Hidden until onPageStarted shows it; onPageFinished hides it again.
		mLoading.setVisibility(View.GONE);
		
		mWebView.init();
		mWebView.setWebViewClient(new WebClient());
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		mWebView.loadUrl("file:///android_asset/water/index.html");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For Back and Menu this returns false without calling super, so Activity's own key
		// handling, such as finishing on Back, never runs in this tab.
		boolean res = false;
		if (KeyEvent.KEYCODE_BACK == keyCode || KeyEvent.KEYCODE_MENU == keyCode) {
			
		} else {
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}
	
	
	@Override
	protected void onDestroy() {
		if (mWebView != null) {
			// Stops any load and destroys the WebView before the activity goes, so the view does
			// not outlive it.
			mWebView.stopLoading();
			mWebView.destroy();
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean res = false;
		if (KeyEvent.KEYCODE_BACK == keyCode || KeyEvent.KEYCODE_MENU == keyCode) {
			
		} else {
			res = super.onKeyUp(keyCode, event);
		}
		return res;
	}
	
	class WebClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link opens inside this WebView instead of an external browser; returning true
			// reports that the load was handled here.
			view.loadUrl(url);
			return true;
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			mLoading.setVisibility(View.VISIBLE);
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Any failed URL is replaced by the bundled index page, so the user lands on the local
			// start page instead of an error page.
			view.loadUrl("file:///android_asset/water/index.html");
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			mLoading.setVisibility(View.GONE);
		}
		
	}
	
	class MyItem {
		public String content;
		public String picUrl; 
	}
	
	class MyItemHold {
		public TextView content;
		public ImageView pic;
		public ImageView button;
		
		public void setContentFull(String con) {
			content.setText(con);
		}
		
		public void setContentSmall(String con) {
			content.setText(con);
		}
		
		public void setClick(View.OnClickListener lis) {
			button.setOnClickListener(lis);
		}
		
		public void setImage(Bitmap image) {
			pic.setImageBitmap(image);
		}
		
		public void setImage(int id) {
			pic.setImageResource(id);
		}
	}
	
	class MyListAdpt extends BaseAdapter {
		
		private java.util.List<MyItem> mItems;
		
		public MyListAdpt(java.util.List<MyItem> item) {
			this.mItems = item;
		}
		
		@Override
		public int getCount() {
			// A null list reads as an empty list, so the ListView shows no rows instead of
			// throwing.
			return null != mItems ? mItems.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null != mItems ? mItems.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View res = convertView;
			final MyItem item = mItems.get(position);
			// Even positions inflate the left layout and odd positions the right one; position 3
			// gives type 1, the right layout. The layout is chosen only when a new view is
			// inflated.
			final int type = position % 2;
			if (null == res) {
				if (type == 0) {
					res = View.inflate(STabHealthKnowledge.this, R.layout.st_knowledge_item_left, null);
				} else {
					res = View.inflate(STabHealthKnowledge.this, R.layout.st_knowledge_item_right, null);
				}
				final MyItemHold hold = new MyItemHold();
				hold.content = (TextView) res.findViewById(R.id.text);
				hold.pic = (ImageView) res.findViewById(R.id.image);
				hold.button = (ImageView) res.findViewById(R.id.arrow);
				res.setTag(hold);
			} 
			// The holder is read from the view's tag for both new and recycled views, so the
			// lookups in the branch above happen once per inflated view.
			final MyItemHold hold = (MyItemHold) res.getTag();
			hold.setContentSmall(item.content);
			// A new listener is attached on every bind and closes over this row's item, so a
			// recycled view never expands the text of an earlier row.
			hold.setClick(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hold.setContentFull(item.content);
				}
			});
			return res;
		}
		
	}
}
