/*
 * Three strings per record. OperationRecordAdapter shows remark and time as they are and appends
 * 积分 to points, so any sign in points is displayed unchanged.
 */
package com.alvatix.bana.user.bean;

/** 操作记录：一次积分变动 */
public class OperateRecordsBean {

	private String remark;// 操作内容
	private String points;// 积分变动，带正负号
	private String gmtCreate;// 时间

	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getPoints() {
		return points;
	}
	public void setPoints(String points) {
		this.points = points;
	}
	public String getGmtCreate() {
		return gmtCreate;
	}
	public void setGmtCreate(String gmtCreate) {
		this.gmtCreate = gmtCreate;
	}
}
