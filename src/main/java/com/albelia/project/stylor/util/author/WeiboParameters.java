package com.albelia.project.stylor.util.author;

import java.util.ArrayList;

/**
 * Ordered name/value pairs of a post; a null value is kept as "".
 */
public class WeiboParameters {
	/**
	 * Two parallel lists keep the insertion order and allow duplicate keys. Index i pairs key i
	 * with value i.
	 */
	private final ArrayList<String> mKeys = new ArrayList<String>();
	private final ArrayList<String> mValues = new ArrayList<String>();

	public void add(String key, String value){
		mKeys.add(key);
		mValues.add(value == null ? "" : value);
	}

	public int size(){
		return mKeys.size();
	}

	public String getKey(int i){
		return mKeys.get(i);
	}

	public String getValue(int i){
		return mValues.get(i);
	}
}
