/*
 * Turns a vertical drag on the first child into a refresh or load-more request. The first child is
 * normally an AbsListView. The down and up positions are compared in dispatchTouchEvent, and the
 * child is asked whether it is at its top or bottom. State moves from IDLE to REFRESHING or
 * LOADING before the listener is called. It returns to IDLE only through refreshFinish or
 * loadmoreFinish. Until then, further drags trigger nothing.
 */
package com.alvatix.myviewlib.pulltorefresh.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

/**
 * 下拉刷新、上拉加载的容器，里面的第一个子 View（ListView）是可拉动的 View。
 * 列表在顶部时向下拉松开即刷新，在底部时向上拉松开即加载更多。
 */
public class PullToRefreshLayout extends LinearLayout {

	public interface OnPullListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	/**
	 * The state allows one request at a time; a new one can start only from IDLE.
	 */
	private static final int IDLE = 0;
	private static final int REFRESHING = 1;
	private static final int LOADING = 2;

	private OnPullListener mListener;
	private boolean pullDownEnable = true;
	private boolean pullUpEnable = true;
	private int state = IDLE;
	/**
	 * Y of the last ACTION_DOWN, used to measure the drag when the finger lifts.
	 */
	private float downY;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setOnPullListener(OnPullListener listener) {
		mListener = listener;
	}

	public void setPullDownEnable(boolean enable) {
		pullDownEnable = enable;
	}

	public void setPullUpEnable(boolean enable) {
		pullUpEnable = enable;
	}

	public View getPullableView() {
		return getChildAt(0);
	}

	/** 刷新结束，result 为 0 表示成功；没有正在刷新时什么也不做 */
	public void refreshFinish(int result) {
		if (state == REFRESHING) {
			state = IDLE;
		}
	}

	/** 加载结束，result 为 0 表示成功；没有正在加载时什么也不做 */
	public void loadmoreFinish(int result) {
		if (state == LOADING) {
			state = IDLE;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP && mListener != null
				&& state == IDLE) {
			// A positive dy means the finger moved down.
			float dy = ev.getY() - downY;
			// The 60dp threshold is 120 px at density 2. A shorter drag, or one made while not at
			// the edge, does nothing.
			float threshold = 60 * getResources().getDisplayMetrics().density;
			if (dy > threshold && pullDownEnable && atTop()) {
				// The state is set before the callback, so a second release cannot start another
				// refresh until refreshFinish.
				state = REFRESHING;
				mListener.onRefresh(this);
			} else if (-dy > threshold && pullUpEnable && atBottom()) {
				state = LOADING;
				mListener.onLoadMore(this);
			}
		}
		// Every event still goes to the children, so the list scrolls normally during the drag.
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * A child that is not a list counts as at the top, and so does an empty list. Otherwise the
	 * first item must be position 0 with its top not scrolled above the list's top.
	 */
	private boolean atTop() {
		View view = getPullableView();
		if (!(view instanceof AbsListView)) {
			return true;
		}
		AbsListView list = (AbsListView) view;
		return list.getChildCount() == 0
				|| (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= 0);
	}

	/**
	 * Mirrors atTop: the last adapter position must be visible and its bottom must be within the
	 * list's height.
	 */
	private boolean atBottom() {
		View view = getPullableView();
		if (!(view instanceof AbsListView)) {
			return true;
		}
		AbsListView list = (AbsListView) view;
		int count = list.getCount();
		return list.getChildCount() == 0
				|| (list.getLastVisiblePosition() == count - 1 && list.getChildAt(
						list.getChildCount() - 1).getBottom() <= list.getHeight());
	}
}
