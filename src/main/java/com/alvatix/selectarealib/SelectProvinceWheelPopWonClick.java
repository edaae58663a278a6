/*
 * Callback for SelectProvinceWheelPopW, with the province, city and area ids as strings.
 */
package com.alvatix.selectarealib;

public interface SelectProvinceWheelPopWonClick {
	void sureOnClick(String provinceId, String cityId, String areaId, String provinceName,
			String cityName, String areaName);

	void cancleOnClick();
}
