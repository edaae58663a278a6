/*
 * Picks where HYWXShareFunc sends a share: a chat or the Moments timeline.
 */
package com.alvatix.bana.wxapi.func;

/**
 * 微信分享的去处：好友或朋友圈。
 */
public enum ShareType {
	shareWechat, shareTimeLine
}
