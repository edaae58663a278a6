/*
 * Shows a single NumberPicker of street names in a bottom popup, with the same cancel and confirm
 * bar as the area picker. The names come from getInstance, which must run before showPopw so that
 * the activity is set. Confirm reports the wheel index, or -1 when the list is empty.
 */
package com.alvatix.selectarealib;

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
 * 街道滚轮，从底部弹出，列出 getInstance 给的街道名。确定时回传所选的下标（没有街道时为 -1）。
 */
public class SelectStreetWheelPopW {

	private Activity activity;
	/**
	 * Starts empty so the length checks below work even before streets are supplied.
	 */
	private String[] streets = new String[0];

	public void getInstance(Activity activity, String[] streets) {
		this.activity = activity;
		this.streets = streets;
	}

	public void showPopw(View view, final SelectStreetWheelPopWOnClick onClick) {
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		LinearLayout bar = new LinearLayout(activity);
		TextView cancle = SelectAreaWheelPopW.button(activity, "取消", "#333333");
		TextView sure = SelectAreaWheelPopW.button(activity, "确定", "#ff7214");
		bar.addView(cancle);
		bar.addView(sure);
		root.addView(bar);

		final NumberPicker street = new NumberPicker(activity);
		street.setWrapSelectorWheel(false);
		street.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		// With no streets the wheel is left unconfigured and shows no labels.
		if (streets.length > 0) {
			street.setMinValue(0);
			street.setMaxValue(streets.length - 1);
			street.setDisplayedValues(streets);
			street.setValue(0);
		}
		// A single wheel takes the full width instead of a weighted share.
		root.addView(street, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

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
				// The value is an index into the streets array passed to getInstance. For example,
				// 0 is streets[0].
				onClick.sureOnClick(streets.length > 0 ? street.getValue() : -1);
			}
		});
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}
}
