/*
 * Pickup details for an order together with its item: two address strings, a location string and a
 * nested PreOrderBean, the same type CartItemBean uses for itemDO.
 */
package com.alvatix.bana.index.bean;

import com.alvatix.bana.car.bean.PreOrderBean;

public class PrePointsOrderDetailBean {

	private String pickupAddress;
	private String pickupDetailAddress;
	/**
	 * Stored as one string. Nothing here splits it into parts or checks its form.
	 */
	private String pickupLocation;
	private PreOrderBean itemDO;

	public String getPickupAddress() {
		return pickupAddress;
	}
	public void setPickupAddress(String pickupAddress) {
		this.pickupAddress = pickupAddress;
	}
	public String getPickupDetailAddress() {
		return pickupDetailAddress;
	}
	public void setPickupDetailAddress(String pickupDetailAddress) {
		this.pickupDetailAddress = pickupDetailAddress;
	}
	public String getPickupLocation() {
		return pickupLocation;
	}
	public void setPickupLocation(String pickupLocation) {
		this.pickupLocation = pickupLocation;
	}
	public PreOrderBean getItemDO() {
		return itemDO;
	}
	public void setItemDO(PreOrderBean itemDO) {
		this.itemDO = itemDO;
	}
}
