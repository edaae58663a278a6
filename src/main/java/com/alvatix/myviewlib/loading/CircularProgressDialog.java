/*
 * Untitled, transparent-background dialog containing only an indeterminate spinner. Touching
 * outside it does not close it.
 */
package com.alvatix.myviewlib.loading;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 加载中对话框：一个转圈的进度条。
 */
public class CircularProgressDialog extends Dialog {

	private ProgressBar progressBar;

	public CircularProgressDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressBar = new ProgressBar(context);
		progressBar.setIndeterminate(true);
		setContentView(progressBar);
		// The transparent window background leaves only the spinner visible, not a dialog frame.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCanceledOnTouchOutside(false);
	}

	/** 进度条的颜色，如 "#C30D23" */
	public void setColor(String color) {
		// The colour must be a string Color.parseColor accepts. Otherwise it throws and the tint
		// is unchanged.
		progressBar.setIndeterminateTintList(ColorStateList.valueOf(Color.parseColor(color)));
	}
}
