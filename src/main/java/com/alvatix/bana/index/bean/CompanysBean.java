/*
 * Company record of four strings. BusinessAdapter shows name and passes id, not companyId, to the
 * product screen.
 */
package com.alvatix.bana.index.bean;

public class CompanysBean {

	private String id;
	private String name;
	private String companyId;
	private String businessName;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCompanyId() {
		return companyId;
	}
	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}
	public String getBusinessName() {
		return businessName;
	}
	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}
}
