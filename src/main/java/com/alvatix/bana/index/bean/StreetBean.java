/*
 * Holds one name string with a getter and setter.
 */
package com.alvatix.bana.index.bean;

public class StreetBean {

	private String name;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
