/*
 * Stand-in for the Sina Weibo SDK's message (see api.share.WeiboShareSDK).
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
	public WebpageObject mediaObject;
}
