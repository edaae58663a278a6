package com.alvatix.bana.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * 首页滚动的新闻标题：setText 换下一条，next 之后新标题从下往上滚入。
 */
public class AutoTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

	public AutoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFactory(this);
	}

	@Override
	public View makeView() {
		TextView tv = new TextView(getContext());
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setSingleLine(true);
		tv.setTextSize(14);
		tv.setTextColor(0xff333333);
		return tv;
	}

	/** 下一条：新标题从下面滚上来，旧标题往上滚出 */
	public void next() {
		setInAnimation(scroll(1f, 0f));
		setOutAnimation(scroll(0f, -1f));
	}

	private Animation scroll(float fromY, float toY) {
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, fromY,
				Animation.RELATIVE_TO_SELF, toY);
		animation.setDuration(500);
		return animation;
	}
}
