package com.albelia.project.stylor.util.author;

/**
 * Receives the reply of a share.
 */
public interface HttpCallback {
	
	/**
	 * obj is the String result of WeiboUtil.shareTo, or null. This is called on its worker thread.
	 */
	public abstract void callback(Object obj);
	
}
