/*
 * Adds nothing beyond the two standard constructors. The one taking attributes is the one layout
 * inflation calls.
 */
package com.alvatix.bana.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** 输入框，长度由布局的 maxLength 限制 */
public class LimitEditText extends EditText {

	public LimitEditText(Context context) {
		super(context);
	}

	public LimitEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
