/*
 * Holds one item of a pre-order as plain data: its name, picture, company id, needed points,
 * attribute list and a SkuBean, each read and written through a getter and setter pair that stores
 * values as given, without checks.
 */
package com.alvatix.bana.car.bean;

import com.alvatix.bana.index.bean.AttributeListBean;
import com.alvatix.bana.index.bean.SkuBean;

import java.util.ArrayList;

public class PreOrderBean {
	/**
	 * Points needed are kept as a String like the other fields, so any arithmetic on them needs
	 * parsing by the caller first.
	 */
	String itemName,itemPicture,companyId,needPoints;
	ArrayList<AttributeListBean> attributeList;
	SkuBean skuDO;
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
	public String getCompanyId() {
		return companyId;
	}
	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}
	public String getNeedPoints() {
		return needPoints;
	}
	public void setNeedPoints(String needPoints) {
		this.needPoints = needPoints;
	}
	public ArrayList<AttributeListBean> getAttributeList() {
		return attributeList;
	}
	public void setAttributeList(ArrayList<AttributeListBean> attributeList) {
		this.attributeList = attributeList;
	}
	public SkuBean getSkuDO() {
		return skuDO;
	}
	public void setSkuDO(SkuBean skuDO) {
		this.skuDO = skuDO;
	}
	
}
