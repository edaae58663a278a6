/*
 * Holds a news entry's id, title, content and creation time, all as strings.
 */
package com.alvatix.bana.index.bean;

/**
 * 一条新闻。
 */
public class HomeNewsBean {
	private String id;
	private String title;
	private String content;
	/**
	 * The creation time is kept as text. No format is parsed or checked here.
	 */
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getGmtCreate() {
		return gmtCreate;
	}

	public void setGmtCreate(String gmtCreate) {
		this.gmtCreate = gmtCreate;
	}
}
