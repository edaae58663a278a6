/*
 * Wraps SelectAreaWheelPopW and hands the same selection to its own callback. The ids are turned
 * into strings.
 */
package com.alvatix.selectarealib;

import android.app.Activity;
import android.view.View;

/**
 * 省市区三级滚轮，与 SelectAreaWheelPopW 相同，确定时以字符串回传所选省、市、区的 id 和名称，
 * 取消时什么都不回传。
 */
public class SelectProvinceWheelPopW {

	private final SelectAreaWheelPopW areaPopW = new SelectAreaWheelPopW();

	public void getInstance(Activity activity) {
		// Must be called before showPopw; it sets up the wrapped popup's activity and area data.
		areaPopW.getInstance(activity);
	}

	public void showPopw(View view, final SelectProvinceWheelPopWonClick onClick) {
		areaPopW.showPopw(view, new SelectAreaWheelPopWOnClick() {
			@Override
			public void sureOnClick(int provinceId, int cityId, int areaId, String provinceName,
					String cityName, String areaName) {
				// The ints are converted with String.valueOf, so 110000 becomes "110000" and a
				// missing id of 0 becomes "0".
				onClick.sureOnClick(String.valueOf(provinceId), String.valueOf(cityId),
						String.valueOf(areaId), provinceName, cityName, areaName);
			}

			@Override
			public void cancleOnClick() {
				onClick.cancleOnClick();
			}
		});
	}
}
