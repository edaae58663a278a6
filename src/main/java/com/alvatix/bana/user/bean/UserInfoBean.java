/*
 * Data holder for a user's account profile: id, contact and identity details, two password fields,
 * points and totals, member level and settlement-center details. All twenty-one fields are strings
 * with no initializer, so an unset value reads as null. Each getter returns its field as stored
 * and each setter replaces it, with no validation or conversion.
 */
package com.alvatix.bana.user.bean;

public class UserInfoBean {
	/**
	 * Kept as a string like every other field, so comparisons must be string comparisons.
	 */
	String id;
	String telephone;//电话号码
	/**
	 * Both password values are ordinary String fields with public accessors, returned unchanged to
	 * any caller.
	 */
	String payPassword;
	String originalPassword;
	String account;//账号
	String customerCode;//账号编号
	String mail;//电子邮箱
	String realName;//真实姓名
	String idNumber;//身份证号码
	/**
	 * The field and its accessors share this spelling, and name-based mapping depends on it.
	 */
	String headPictrue;
	/**
	 * Points, totals and limits are strings that callers must parse before doing any arithmetic.
	 */
	String availablePoints;//可用积分 
	String totalCampaignPresent;//红包总额
	String totalCampaignLimit;//优惠专区限制
	String totalGainPoints;//总收益
	String totalBonusLimit;//积分限制
	String totalPay;//累计消费
	/**
	 * The level is an uninterpreted string with no defined values here.
	 */
	String level;//会员等级
	String companyRefereePresent;//推荐赠送限制
	String totalCampaignPresentGain;//红包总收益
	/**
	 * A flag held as a string; this class neither defines nor checks its allowed values, so
	 * callers compare against literal strings.
	 */
	String isSettlementCenter;//是否结算中心
	/**
	 * Set independently of the flag above; nothing here ties the code to the flag's value.
	 */
	String settlementCenterCode;//结算中心商家编号
	
	public String getIsSettlementCenter() {
		return isSettlementCenter;
	}
	public void setIsSettlementCenter(String isSettlementCenter) {
		this.isSettlementCenter = isSettlementCenter;
	}
	public String getSettlementCenterCode() {
		return settlementCenterCode;
	}
	public void setSettlementCenterCode(String settlementCenterCode) {
		this.settlementCenterCode = settlementCenterCode;
	}
	public String getTotalCampaignPresentGain() {
		return totalCampaignPresentGain;
	}
	public void setTotalCampaignPresentGain(String totalCampaignPresentGain) {
		this.totalCampaignPresentGain = totalCampaignPresentGain;
	}
	public String getCompanyRefereePresent() {
		return companyRefereePresent;
	}
	public void setCompanyRefereePresent(String companyRefereePresent) {
		this.companyRefereePresent = companyRefereePresent;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public String getTotalPay() {
		return totalPay;
	}
	public void setTotalPay(String totalPay) {
		this.totalPay = totalPay;
	}
	public String getTotalBonusLimit() {
		return totalBonusLimit;
	}
	public void setTotalBonusLimit(String totalBonusLimit) {
		this.totalBonusLimit = totalBonusLimit;
	}
	public String getTotalGainPoints() {
		return totalGainPoints;
	}
	public void setTotalGainPoints(String totalGainPoints) {
		this.totalGainPoints = totalGainPoints;
	}
	public String getTotalCampaignLimit() {
		return totalCampaignLimit;
	}
	public void setTotalCampaignLimit(String totalCampaignLimit) {
		this.totalCampaignLimit = totalCampaignLimit;
	}
	public String getTotalCampaignPresent() {
		return totalCampaignPresent;
	}
	public void setTotalCampaignPresent(String totalCampaignPresent) {
		this.totalCampaignPresent = totalCampaignPresent;
	}
	public String getAvailablePoints() {
		return availablePoints;
	}
	public void setAvailablePoints(String availablePoints) {
		this.availablePoints = availablePoints;
	}
	public String getHeadPictrue() {
		return headPictrue;
	}
	public void setHeadPictrue(String headPictrue) {
		this.headPictrue = headPictrue;
	}
	public String getIdNumber() {
		return idNumber;
	}
	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}
	public String getRealName() {
		return realName;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}
	public String getMail() {
		return mail;
	}
	public void setMail(String mail) {
		this.mail = mail;
	}
	public String getCustomerCode() {
		return customerCode;
	}
	public void setCustomerCode(String customerCode) {
		this.customerCode = customerCode;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getOriginalPassword() {
		return originalPassword;
	}
	public void setOriginalPassword(String originalPassword) {
		this.originalPassword = originalPassword;
	}
	public String getPayPassword() {
		return payPassword;
	}
	public void setPayPassword(String payPassword) {
		this.payPassword = payPassword;
	}
	public String getTelephone() {
		return telephone;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
}
