/*
 * Receives the result of SelectAreaWheelPopW: numeric ids and names on confirm, or a cancel
 * signal.
 */
package com.alvatix.selectarealib;

public interface SelectAreaWheelPopWOnClick {
	void sureOnClick(int provinceId, int cityId, int districtId, String provinceName,
			String cityName, String districtName);

	void cancleOnClick();
}
