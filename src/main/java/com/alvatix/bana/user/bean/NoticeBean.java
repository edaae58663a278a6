/*
 * Holds id, title and gmtCreate strings. PlatformNoticeAdapter shows the title and time and passes
 * the id to the detail screen.
 */
package com.alvatix.bana.user.bean;

/**
 * 一条平台通知。
 */
public class NoticeBean {
	private String id;
	private String title;
	private String gmtCreate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getGmtCreate() {
		return gmtCreate;
	}

	public void setGmtCreate(String gmtCreate) {
		this.gmtCreate = gmtCreate;
	}
}
