/*
 * Stand-in for the Sina Weibo SDK's share result (see WeiboShareSDK).
 */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
}
