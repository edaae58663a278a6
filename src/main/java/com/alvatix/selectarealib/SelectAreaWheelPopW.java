/*
 * Shows three linked NumberPickers for province, city and area in a bottom popup. The tree comes
 * from AreaData. getInstance must be called before showPopw, since it sets the activity and the
 * province array. Changing the province refills the city and area wheels, and changing the city
 * refills the area wheel; each refill resets to the first entry. On confirm, the three wheel
 * values are used as indices into the tree to read ids and names.
 */
package com.alvatix.selectarealib;

import org.json.JSONArray;
import org.json.JSONObject;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 省市区三级滚轮，从底部弹出。确定时回传所选的 id 和名称，取消时什么都不回传。
 */
public class SelectAreaWheelPopW {

	private Activity activity;
	private JSONArray provinces;

	public void getInstance(Activity activity) {
		this.activity = activity;
		provinces = AreaData.provinces(activity);
	}

	/**
	 * Builds the whole popup on each call. The bar holds cancel on the left and confirm on the
	 * right, and the three wheels sit below it.
	 */
	public void showPopw(View view, final SelectAreaWheelPopWOnClick onClick) {
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		LinearLayout bar = new LinearLayout(activity);
		TextView cancle = button(activity, "取消", "#333333");
		TextView sure = button(activity, "确定", "#ff7214");
		bar.addView(cancle);
		bar.addView(sure);
		root.addView(bar);

		LinearLayout wheels = new LinearLayout(activity);
		final NumberPicker province = wheel();
		final NumberPicker city = wheel();
		final NumberPicker area = wheel();
		wheels.addView(province);
		wheels.addView(city);
		wheels.addView(area);
		root.addView(wheels);

		// The initial wheels show the first province, its first city and that city's areas.
		fill(province, provinces);
		fill(city, cities(0));
		fill(area, areas(0, 0));
		province.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// A new province invalidates the city and area lists, so both are rebuilt from
				// index 0.
				fill(city, cities(newVal));
				fill(area, areas(newVal, 0));
			}
		});
		city.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// Only the area list depends on the city; the province index comes from the
				// wheel's current value.
				fill(area, areas(province.getValue(), newVal));
			}
		});

		// The popup is focusable and spans the full width. Its background drawable lets it handle
		// touches outside it and the back key.
		final PopupWindow popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				onClick.cancleOnClick();
			}
		});
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// A wheel's value is a plain index. For example, province 2, city 0, area 3 reads
				// provinces[2].cities[0].areas[3].
				JSONObject p = provinces.optJSONObject(province.getValue());
				JSONObject c = cities(province.getValue()).optJSONObject(city.getValue());
				JSONObject a = areas(province.getValue(), city.getValue()).optJSONObject(area.getValue());
				// Missing keys come back as 0 for ids and "" for names.
				onClick.sureOnClick(p.optInt("id"), c.optInt("id"), a.optInt("id"),
						p.optString("name"), c.optString("name"), a.optString("name"));
			}
		});
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Cities of the province at that index, read through the "cities" key.
	 */
	private JSONArray cities(int province) {
		return provinces.optJSONObject(province).optJSONArray("cities");
	}

	private JSONArray areas(int province, int city) {
		return cities(province).optJSONObject(city).optJSONArray("areas");
	}

	/**
	 * Maps each entry's "name" into the wheel's labels and resets the selection to index 0.
	 */
	private void fill(NumberPicker picker, JSONArray list) {
		String[] names = new String[list.length()];
		for (int i = 0; i < names.length; i++) {
			names[i] = list.optJSONObject(i).optString("name");
		}
		// The old labels are cleared first because NumberPicker checks them against the range.
		// Otherwise, growing the max from 3 entries to 10 would index past the old 3-label array.
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		// With an empty list the max would become -1, so every list passed in must have at least
		// one entry.
		picker.setMaxValue(names.length - 1);
		picker.setDisplayedValues(names);
		picker.setValue(0);
	}

	private NumberPicker wheel() {
		NumberPicker picker = new NumberPicker(activity);
		// No wrap-around. Blocking descendant focus keeps the picker's inner edit field from
		// taking focus and opening the keyboard.
		picker.setWrapSelectorWheel(false);
		picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		picker.setLayoutParams(new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		return picker;
	}

	/**
	 * Shared with SelectStreetWheelPopW. It makes a centred 16sp label with 12dp padding and
	 * weight 1, so two of these split a bar in half.
	 */
	static TextView button(Activity activity, String text, String color) {
		TextView tv = new TextView(activity);
		tv.setText(text);
		tv.setTextSize(16);
		tv.setTextColor(Color.parseColor(color));
		tv.setGravity(Gravity.CENTER);
		int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		tv.setLayoutParams(new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		return tv;
	}
}
