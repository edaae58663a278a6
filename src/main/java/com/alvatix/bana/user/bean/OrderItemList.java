/*
 * One product line of an order: picture address, title, attribute text, points needed and count,
 * all strings with getters and setters.
 */
package com.alvatix.bana.user.bean;

/**
 * 订单里的一件商品（op_getOrderDetail 的 orderItemList）
 */
public class OrderItemList {
	private String pictrue;
	private String title;
	private String attr;
	/**
	 * Held as text like count. Neither value is parsed or multiplied here.
	 */
	private String needPoints;
	private String count;

	public String getPictrue() {
		return pictrue;
	}

	public void setPictrue(String pictrue) {
		this.pictrue = pictrue;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAttr() {
		return attr;
	}

	public void setAttr(String attr) {
		this.attr = attr;
	}

	public String getNeedPoints() {
		return needPoints;
	}

	public void setNeedPoints(String needPoints) {
		this.needPoints = needPoints;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
