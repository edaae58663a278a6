/*
 * Holds three strings for a video: a title, a picture address and a video address, each with a
 * getter and setter.
 */
package com.alvatix.bana.index.bean;

public class AdvertisementVideoBean {

	private String title;
	private String videoPicture;
	private String videoUrl;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getVideoPicture() {
		return videoPicture;
	}
	public void setVideoPicture(String videoPicture) {
		this.videoPicture = videoPicture;
	}
	public String getVideoUrl() {
		return videoUrl;
	}
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
}
