/*
 * Product summary of five strings: id, name, picture address and the points given and needed.
 * CompanyGoodsBean extends it without adding fields, so any change here reaches both.
 */
package com.alvatix.bana.type.bean;

public class ProductItemBean {

	private String id;
	private String itemName;
	private String itemPicture;
	private String sendPoints;
	private String needPoints;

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
	public String getSendPoints() {
		return sendPoints;
	}
	public void setSendPoints(String sendPoints) {
		this.sendPoints = sendPoints;
	}
	public String getNeedPoints() {
		return needPoints;
	}
	public void setNeedPoints(String needPoints) {
		this.needPoints = needPoints;
	}
}
