/*
 * Declares the app's custom permission name as a constant for code.
 */
package com.alvatix.bana;

public final class Manifest {

	public static final class permission {
		/*接收jpush 的广播权限*/
		public static final String JPUSH_MESSAGE = "com.alvatix.bana.permission.JPUSH_MESSAGE";
	}

}
