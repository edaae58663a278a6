/*
 * Each call builds a new Handler on the main looper, so anything posted through it runs on the UI
 * thread.
 */
package com.alvatix.bana.constants;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程的 Handler。
 */
public class ThreadManager {

	public static Handler getMainHandler() {
		return new Handler(Looper.getMainLooper());
	}
}
