/*
 * Single-method callback taking one untyped argument.
 */
package com.albelia.project.stylor.util;

public interface SCallback {
	
	public abstract void onCallback(Object args);
	
}
