/*
 * Holds eleven String fields for a product variant, tied to its item through itemId. The fields
 * cover attribute text and attribute value id, several counts, picture, price, and points needed
 * and granted. It has one getter and setter per field and no other logic.
 */
package com.alvatix.bana.index.bean;

public class SkuBean {

	/**
	 * Counts, price and points are stored as Strings, so callers must parse them before comparing
	 * or doing arithmetic. No setter checks the format or rejects null. The fields are
	 * package-private, so classes in this package can also write them directly without going
	 * through the setters.
	 */
	String attr;
	String byCount;
	String attributeValueId;
	String count;
	String id;
	String itemId;
	String pictrue;
	String price;
	String needPoints;
	String sendPoints;
	String saledCount;
	
	public String getAttr() {
		return attr;
	}
	public void setAttr(String attr) {
		this.attr = attr;
	}
	public String getByCount() {
		return byCount;
	}
	public void setByCount(String byCount) {
		this.byCount = byCount;
	}
	public String getAttributeValueId() {
		return attributeValueId;
	}
	public void setAttributeValueId(String attributeValueId) {
		this.attributeValueId = attributeValueId;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getPictrue() {
		return pictrue;
	}
	public void setPictrue(String pictrue) {
		this.pictrue = pictrue;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getNeedPoints() {
		return needPoints;
	}
	public void setNeedPoints(String needPoints) {
		this.needPoints = needPoints;
	}
	public String getSendPoints() {
		return sendPoints;
	}
	public void setSendPoints(String sendPoints) {
		this.sendPoints = sendPoints;
	}
	public String getSaledCount() {
		return saledCount;
	}
	public void setSaledCount(String saledCount) {
		this.saledCount = saledCount;
	}
	public String getItemId() {
		return itemId;
	}
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
	
	
}
