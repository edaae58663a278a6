/*
 * Holds a single name string with a getter and setter.
 */
package com.alvatix.bana.find.bean;

public class ProductManageBean {

	private String name;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
