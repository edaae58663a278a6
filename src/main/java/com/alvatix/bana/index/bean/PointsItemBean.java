/*
 * Holds an item's id, name, picture address, price and sendPoints, all as strings. price and
 * sendPoints must be parsed before any arithmetic.
 */
package com.alvatix.bana.index.bean;

public class PointsItemBean {

	private String id;
	private String itemName;
	private String itemPicture;
	private String price;
	private String sendPoints;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getItemName() {
		return itemName;
	}
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	public String getItemPicture() {
		return itemPicture;
	}
	public void setItemPicture(String itemPicture) {
		this.itemPicture = itemPicture;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getSendPoints() {
		return sendPoints;
	}
	public void setSendPoints(String sendPoints) {
		this.sendPoints = sendPoints;
	}
}
