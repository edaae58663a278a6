/*
 * Full data for one product. Name, picture, points given and needed, price, sold count, count and
 * company id are all strings. The attribute groups and the SKU list are held as typed lists.
 */
package com.alvatix.bana.index.bean;

import java.util.ArrayList;

public class ProductDetailBean {

	private String itemName;
	private String itemPicture;
	private String sendPoints;
	/**
	 * sendPoints and needPoints are separate values, and neither is parsed here.
	 */
	private String needPoints;
	private String price;
	/**
	 * saledCount and count are both text. Each must be parsed before use as a number.
	 */
	private String saledCount;
	private String count;
	private String companyId;
	/**
	 * Each group carries a title and its values. Null until set.
	 */
	private ArrayList<AttributeListBean> attributeList;
	/**
	 * Holds SkuBean objects, the same type as CartItemBean.skuDO. Null until set.
	 */
	private ArrayList<SkuBean> skuList;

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
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getSaledCount() {
		return saledCount;
	}
	public void setSaledCount(String saledCount) {
		this.saledCount = saledCount;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getCompanyId() {
		return companyId;
	}
	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}
	public ArrayList<AttributeListBean> getAttributeList() {
		return attributeList;
	}
	public void setAttributeList(ArrayList<AttributeListBean> attributeList) {
		this.attributeList = attributeList;
	}
	public ArrayList<SkuBean> getSkuList() {
		return skuList;
	}
	public void setSkuList(ArrayList<SkuBean> skuList) {
		this.skuList = skuList;
	}
}
