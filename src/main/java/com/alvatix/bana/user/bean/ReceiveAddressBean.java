/*
 * Six strings with getters and setters. Whether an address is the default is carried as text in
 * defaultAddressStr rather than as a boolean.
 */
package com.alvatix.bana.user.bean;

/**
 * 收货地址
 */
public class ReceiveAddressBean {
	private String id;
	private String receivePerson;//收货人
	private String telephone;//手机号码
	private String address;//省市区
	private String detailAddress;//详细地址
	/**
	 * Being a String, this must be compared with equals, not ==, to detect the default address.
	 */
	private String defaultAddressStr;//"默认" 为默认地址

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDetailAddress() {
		return detailAddress;
	}

	public void setDetailAddress(String detailAddress) {
		this.detailAddress = detailAddress;
	}

	public String getDefaultAddressStr() {
		return defaultAddressStr;
	}

	public void setDefaultAddressStr(String defaultAddressStr) {
		this.defaultAddressStr = defaultAddressStr;
	}
}
