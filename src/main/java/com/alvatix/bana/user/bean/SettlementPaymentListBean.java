/*
 * Three strings for one settlement row: id, creation time and settlement code, each with a getter
 * and setter.
 */
package com.alvatix.bana.user.bean;

/**
 * 结算记录列表的一行（op_getSettlementPaymentList 的 result）
 */
public class SettlementPaymentListBean {
	private String id;
	private String gmtCreate;
	/**
	 * Separate from id. Both are kept, and neither is derived from the other.
	 */
	private String settlementPaymentCode;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGmtCreate() {
		return gmtCreate;
	}

	public void setGmtCreate(String gmtCreate) {
		this.gmtCreate = gmtCreate;
	}

	public String getSettlementPaymentCode() {
		return settlementPaymentCode;
	}

	public void setSettlementPaymentCode(String settlementPaymentCode) {
		this.settlementPaymentCode = settlementPaymentCode;
	}
}
