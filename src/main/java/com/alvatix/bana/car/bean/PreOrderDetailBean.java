/*
 * Gathers a whole pre-order: the pickup address fields, the campaign, gain, bonus and points
 * totals, and the list of PreOrderBean items it contains. Every value is a String or a list
 * reference set and read through plain accessors. Nothing is derived here, so totalNeedPoints is
 * whatever was last stored, not a sum over itemList.
 */
package com.alvatix.bana.car.bean;

import java.util.ArrayList;

public class PreOrderDetailBean {
	
	String pickupAddress,pickupDetailAddress,pickupLocation,campaignPresent,totalGain;
	/**
	 * setItemList stores the caller's list itself, so later changes to that list show through
	 * getItemList.
	 */
	ArrayList<PreOrderBean> itemList;
	/**
	 * Totals and limits are strings, so comparing one against another as numbers needs parsing
	 * first.
	 */
	String totalNeedPoints,campaignLimit,bonusLimit;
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
	public ArrayList<PreOrderBean> getItemList() {
		return itemList;
	}
	public void setItemList(ArrayList<PreOrderBean> itemList) {
		this.itemList = itemList;
	}
	public String getCampaignPresent() {
		return campaignPresent;
	}
	public void setCampaignPresent(String campaignPresent) {
		this.campaignPresent = campaignPresent;
	}
	public String getTotalGain() {
		return totalGain;
	}
	public void setTotalGain(String totalGain) {
		this.totalGain = totalGain;
	}
	public String getCampaignLimit() {
		return campaignLimit;
	}
	public void setCampaignLimit(String campaignLimit) {
		this.campaignLimit = campaignLimit;
	}
	public String getBonusLimit() {
		return bonusLimit;
	}
	public void setBonusLimit(String bonusLimit) {
		this.bonusLimit = bonusLimit;
	}
	public String getTotalNeedPoints() {
		return totalNeedPoints;
	}
	public void setTotalNeedPoints(String totalNeedPoints) {
		this.totalNeedPoints = totalNeedPoints;
	}
	
	
}
