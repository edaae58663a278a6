/*
 * Single-line, vertically centred text view whose next call slides its content up from below, used
 * to cycle headlines.
 */
package com.alvatix.bana.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

/**
 * 首页滚动的新闻标题：next 之后 setText 的新标题从下往上滚入。
 */
public class AutoTextView extends TextView {

	public AutoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL);
		setSingleLine(true);
	}

	/** 下一条：新标题从下面滚上来 */
	public void next() {
		// Starts one full view-height below and moves to the resting position. The y-offsets are
		// relative to the view's own height.
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1f,
				Animation.RELATIVE_TO_SELF, 0);
		// The slide lasts 500 ms. It only moves the view; the caller is responsible for setting
		// the new text.
		animation.setDuration(500);
		startAnimation(animation);
	}
}
