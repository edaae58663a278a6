/*
 * One attribute group: a title and the list of its AttributeValueListBean values.
 */
package com.alvatix.bana.index.bean;

import java.util.ArrayList;

public class AttributeListBean {

	private String title;
	/**
	 * Null until setAttributeValueList is called.
	 */
	private ArrayList<AttributeValueListBean> attributeValueList;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public ArrayList<AttributeValueListBean> getAttributeValueList() {
		return attributeValueList;
	}
	public void setAttributeValueList(ArrayList<AttributeValueListBean> attributeValueList) {
		this.attributeValueList = attributeValueList;
	}
}
