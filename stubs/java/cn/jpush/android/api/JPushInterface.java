/*
 * Stand-in for the JPush push-notification SDK, which no registry serves and whose service can't
 * be had here: MyApplication's two calls do nothing.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}
}
