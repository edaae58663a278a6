/*
 * One attribute value: an id paired with its display text, both strings.
 */
package com.alvatix.bana.index.bean;

public class AttributeValueListBean {

	private String id;
	private String value;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
