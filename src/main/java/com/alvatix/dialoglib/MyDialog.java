/*
 * Builds a code-only dialog: an optional title, the content text, then a button row with either
 * confirm alone or cancel and confirm. Each button dismisses the dialog before calling the
 * matching MyDialogOnClick method. The view parameter is accepted but not used by this code.
 */
package com.alvatix.dialoglib;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示对话框。type 为 -1 时有确定和取消两个按钮，否则只有一个确定按钮。
 * 颜色依次为标题、内容、确定按钮、取消按钮的文字颜色；size1、size2 为标题和内容的字号。
 */
public class MyDialog extends Dialog {

	/**
	 * Convenience form that fills the two button labels with the defaults 确定 and 取消.
	 */
	public MyDialog(Context context, int type, String title, String content, Object view,
			float size1, float size2, String color1, String color2, String color3,
			String color4, MyDialogOnClick onClick) {
		this(context, type, title, content, view, "确定", "取消", size1, size2, color1, color2,
				color3, color4, onClick);
	}

	public MyDialog(Context context, int type, String title, String content, Object view,
			String sureText, String cancleText, float size1, float size2, String color1,
			String color2, String color3, String color4, final MyDialogOnClick onClick) {
		super(context);
		// This must come before setContentView, because window features cannot be requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 16dp, truncated rather than rounded. At density 1.5 that is 24 px.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		// A null title leaves the title view out; the content view is always added.
		if (title != null) {
			root.addView(text(context, title, size1, color1));
		}
		root.addView(text(context, content, size2, color2));

		LinearLayout buttons = new LinearLayout(context);
		buttons.setGravity(Gravity.CENTER);
		// The cancel button is added first, so it sits to the left of confirm.
		if (type == -1) {
			Button cancle = button(context, cancleText, color4);
			cancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismissing before the callback means the dialog is gone even if the callback
					// throws or opens another dialog. onClick must be non-null.
					dismiss();
					onClick.cancleOnClick(v);
				}
			});
			buttons.addView(cancle);
		}
		Button sure = button(context, sureText, color3);
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				onClick.sureOnClick(v);
			}
		});
		buttons.addView(sure);
		root.addView(buttons);
		setContentView(root);
	}

	private static TextView text(Context context, String text, float size, String color) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextSize(size);
		// Color.parseColor throws on anything other than forms like "#RRGGBB" or a known colour
		// name, so every colour argument in use must parse.
		tv.setTextColor(Color.parseColor(color));
		tv.setGravity(Gravity.CENTER);
		return tv;
	}

	private static Button button(Context context, String text, String color) {
		Button button = new Button(context);
		button.setText(text);
		button.setTextColor(Color.parseColor(color));
		// Zero width with weight 1 makes the buttons share the row equally.
		button.setLayoutParams(new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		return button;
	}
}
