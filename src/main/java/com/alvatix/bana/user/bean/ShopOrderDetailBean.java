/*
 * Plain data holder for one order's detail: pickup choice and place, order code, seller message,
 * receiving address and contact, point and limit amounts, status, title, picture and its item
 * list. Every field is package-private with no initializer, so an unset value reads as null. The
 * accessors store and return values unchanged, with no checks.
 */
package com.alvatix.bana.user.bean;

import java.util.ArrayList;

public class ShopOrderDetailBean {
	String pickupType;//配送方式
	String pickupAddress;//自提地点
	String pickupDetailAddress;//自提详细地址
	/**
	 * A single string; nothing here splits it into coordinates or checks its format.
	 */
	String pickupLocation;//自提地点经纬度
	
	public String getPickupType() {
		return pickupType;
	}
	public void setPickupType(String pickupType) {
		this.pickupType = pickupType;
	}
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
	String orderCode;
	String sellerLeaveMessage;
	public String getOrderCode() {
		return orderCode;
	}
	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}
	public String getSellerLeaveMessage() {
		return sellerLeaveMessage;
	}
	public void setSellerLeaveMessage(String sellerLeaveMessage) {
		this.sellerLeaveMessage = sellerLeaveMessage;
	}
	String companyId;
	String receiveAddress;
	String detailAddress;
	/**
	 * These amounts are strings, so any arithmetic needs the caller to parse them, and a null
	 * means the value was never set.
	 */
	String totalNeedPoints;
	String bonusLimit;
	String campaignPresent;
	String campaignLimit;
	String totalGain;
	String companyRefereePresent;
	/**
	 * Status is an uninterpreted string, and no values are defined or checked in this class.
	 */
	String status;
	String receivePerson;
	String telephone;
	String title;
	/**
	 * The field and its accessors use this spelling, and any code that maps data onto the bean by
	 * name depends on it.
	 */
	String pictrue;
	/**
	 * Null until set. The getter returns this same list object, so a caller that modifies it
	 * changes this bean.
	 */
	ArrayList<OrderItemList> orderItemList;
	public String getCompanyId() {
		return companyId;
	}
	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}
	public String getReceiveAddress() {
		return receiveAddress;
	}
	public void setReceiveAddress(String receiveAddress) {
		this.receiveAddress = receiveAddress;
	}
	public String getDetailAddress() {
		return detailAddress;
	}
	public void setDetailAddress(String detailAddress) {
		this.detailAddress = detailAddress;
	}
	public String getTotalNeedPoints() {
		return totalNeedPoints;
	}
	public void setTotalNeedPoints(String totalNeedPoints) {
		this.totalNeedPoints = totalNeedPoints;
	}
	public String getBonusLimit() {
		return bonusLimit;
	}
	public void setBonusLimit(String bonusLimit) {
		this.bonusLimit = bonusLimit;
	}
	public String getCampaignPresent() {
		return campaignPresent;
	}
	public void setCampaignPresent(String campaignPresent) {
		this.campaignPresent = campaignPresent;
	}
	public String getCampaignLimit() {
		return campaignLimit;
	}
	public void setCampaignLimit(String campaignLimit) {
		this.campaignLimit = campaignLimit;
	}
	public String getTotalGain() {
		return totalGain;
	}
	public void setTotalGain(String totalGain) {
		this.totalGain = totalGain;
	}
	public String getCompanyRefereePresent() {
		return companyRefereePresent;
	}
	public void setCompanyRefereePresent(String companyRefereePresent) {
		this.companyRefereePresent = companyRefereePresent;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getReceivePerson() {
		return receivePerson;
	}
	public void setReceivePerson(String receivePerson) {
		this.receivePerson = receivePerson;
	}
	public String getTelephone() {
		return telephone;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getPictrue() {
		return pictrue;
	}
	public void setPictrue(String pictrue) {
		this.pictrue = pictrue;
	}
	public ArrayList<OrderItemList> getOrderItemList() {
		return orderItemList;
	}
	public void setOrderItemList(ArrayList<OrderItemList> orderItemList) {
		this.orderItemList = orderItemList;
	}
	
}
