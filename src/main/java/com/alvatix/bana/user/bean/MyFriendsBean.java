/*
 * Four strings for one member: customer code, real name, phone number and head picture address.
 * Each has a getter and setter, and nothing here validates any of them.
 */
package com.alvatix.bana.user.bean;

/** 我的好友（我推荐的会员） */
public class MyFriendsBean {

	private String customerCode;// 会员编号
	private String realName;// 真实姓名
	private String telephone;// 手机号
	private String headPictrue;// 头像

	public String getCustomerCode() {
		return customerCode;
	}
	public void setCustomerCode(String customerCode) {
		this.customerCode = customerCode;
	}
	public String getRealName() {
		return realName;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}
	public String getTelephone() {
		return telephone;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	public String getHeadPictrue() {
		return headPictrue;
	}
	public void setHeadPictrue(String headPictrue) {
		this.headPictrue = headPictrue;
	}
}
