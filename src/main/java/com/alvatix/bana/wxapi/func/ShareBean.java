/*
 * Plain holder for one share request's link, title, description and thumbnail source.
 * HYWXShareFunc reads it.
 */
package com.alvatix.bana.wxapi.func;

import android.graphics.Bitmap;

/**
 * 一次分享的内容：链接、标题、描述，以及缩略图（shareLogo 为空时用图标 share_icon）。
 */
public class ShareBean {
	private String shareUrl;
	/**
	 * Drawable resource id decoded for the thumbnail only when shareLogo is null.
	 */
	private int share_icon;
	private String title;
	private String desc;
	/**
	 * Optional ready-made thumbnail. When it is non-null, it is used instead of share_icon.
	 */
	private Bitmap shareLogo;

	/**
	 * Empty constructor for callers that fill the fields through the setters.
	 */
	public ShareBean() {
	}

	public ShareBean(String shareUrl, int share_icon, String title, String desc, Bitmap shareLogo) {
		this.shareUrl = shareUrl;
		this.share_icon = share_icon;
		this.title = title;
		this.desc = desc;
		this.shareLogo = shareLogo;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public int getShare_icon() {
		return share_icon;
	}

	public void setShare_icon(int share_icon) {
		this.share_icon = share_icon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public Bitmap getShareLogo() {
		return shareLogo;
	}

	public void setShareLogo(Bitmap shareLogo) {
		this.shareLogo = shareLogo;
	}
}
