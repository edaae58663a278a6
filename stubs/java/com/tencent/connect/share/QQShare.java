/*
 * Stand-in for the Tencent QQ open SDK's share keys (see com.tencent.tauth.Tencent): the keys of
 * the Bundle given to shareToQQ.
 */
package com.tencent.connect.share;

public class QQShare {
	public static final String SHARE_TO_QQ_TITLE = "title";
	public static final String SHARE_TO_QQ_TARGET_URL = "targetUrl";
	public static final String SHARE_TO_QQ_SUMMARY = "summary";
	public static final String SHARE_TO_QQ_APP_NAME = "appName";
	public static final String SHARE_TO_QQ_IMAGE_URL = "imageUrl";
	public static final String SHARE_TO_QQ_EXT_INT = "cflag";
}
