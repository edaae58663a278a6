/*
 * One order row: id, picture address, title, order code, total points needed and status, all
 * strings with getters and setters.
 */
package com.alvatix.bana.user.bean;

/**
 * 商城订单列表的一行（op_getOrderList 的 result）
 */
public class ShopOrderList {
	private String id;
	private String pictrue;
	private String title;
	/**
	 * Separate from id. The class holds both, and neither is derived from the other.
	 */
	private String orderCode;
	private String totalNeedPoints;
	/**
	 * Kept as text. Its possible values are not listed here, so comparisons must match the exact
	 * strings received.
	 */
	private String status;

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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public String getTotalNeedPoints() {
		return totalNeedPoints;
	}

	public void setTotalNeedPoints(String totalNeedPoints) {
		this.totalNeedPoints = totalNeedPoints;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
