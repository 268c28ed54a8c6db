/*
 * Holds a single partial wake lock in a static field shared across the process, so the CPU keeps
 * running while the screen may turn off.
 */
package com.albelia.project.stylor.util;

import android.content.Context;
import android.os.PowerManager;

/**
 * 闹钟响起时保持CPU运行
 */
public class CPUWakeLock {

	private static PowerManager.WakeLock sCpuWakeLock;

	public static void acquireCpuWakeLock(Context context) {
		// Acquiring again while a lock is held does nothing, so one release always frees it.
		if (sCpuWakeLock != null) {
			return;
		}
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		sCpuWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "stylor:alarm");
		sCpuWakeLock.acquire();
	}

	public static void releaseCpuLock() {
		if (sCpuWakeLock != null) {
			sCpuWakeLock.release();
			// Nulling the field lets the next acquire create a fresh lock.
			sCpuWakeLock = null;
		}
	}
}
