/*
 * Groups cart entries under one company: a company name, a score as text, a group-wide selection
 * flag and the CartItemBean list.
 */
package com.alvatix.bana.car.bean;

import java.util.ArrayList;

public class NewCartItemBean {

	private String companyName;
	private String score;
	/**
	 * Separate from each entry's own select flag. Nothing here keeps the two in step.
	 */
	private boolean select;
	/**
	 * Null until setCartList is called.
	 */
	private ArrayList<CartItemBean> cartList;

	public String getCompanyName() {
		return companyName;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public boolean isSelect() {
		return select;
	}
	public void setSelect(boolean select) {
		this.select = select;
	}
	public ArrayList<CartItemBean> getCartList() {
		return cartList;
	}
	public void setCartList(ArrayList<CartItemBean> cartList) {
		this.cartList = cartList;
	}
}
