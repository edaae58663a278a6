/*
 * Plain holder of two strings. Both stay null until their setters run.
 */
package com.alvatix.bana.index.bean;

/**
 * 首页轮播图：图片地址和点开的商品 id
 */
public class BannersBean {

	private String url;
	private String itemId;

	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getItemId() {
		return itemId;
	}
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
}
