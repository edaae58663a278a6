/*
 * Base screen for the app's activities. A subclass constructor fills in activity and
 * HY_R_layout_id. onCreate then inflates that layout, lets xUtils inject the annotated views,
 * builds one loading dialog and calls the HY_ hooks. showLoading and dismissLoading share a
 * counter, so overlapping requests keep a single dialog open until the last one ends. The other
 * helpers wrap a short toast, finish, and starting activities with optional extras.
 */
package com.alvatix.bana.base;

import java.util.Map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.alvatix.myviewlib.loading.CircularProgressDialog;
import com.lidroid.xutils.ViewUtils;

/**
 * 所有界面的基类：子类在构造方法里给出 activity 和布局 HY_R_layout_id，
 * onCreate 里设置布局、注入 View 和点击事件，再依次调用各个 HY_ 方法，HY_init 最后。
 */
public abstract class HY_BaseEasyActivity extends FragmentActivity {

	/**
	 * Set by the subclass constructor, usually to this, and used as a Context by subclasses such
	 * as VideoDetail.
	 */
	protected Activity activity;
	protected int HY_R_layout_id;

	/**
	 * Created in onCreate, so showLoading and dismissLoading only work after onCreate has run.
	 */
	private CircularProgressDialog loadingDialog;
	/**
	 * Counts showLoading calls not yet matched by dismissLoading. It never drops below zero.
	 */
	private int totalDialog = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// HY_R_layout_id must already be set here, which is why subclasses assign it in their
		// constructor.
		setContentView(HY_R_layout_id);
		// Runs after setContentView so the @ViewInject fields can find their views. The hooks
		// below can then use them.
		ViewUtils.inject(this);
		loadingDialog = new CircularProgressDialog(this);
		HY_initWidgetAction();
		HY_initLayoutParams();
		HY_init();
	}

	public abstract void HY_initWidgetAction();

	public abstract void HY_initLayoutParams();

	protected abstract void HY_init();

	protected abstract void HY_activity_refresh(Map<String, String> value);

	protected abstract void HY_activity_return(Map<String, String> value);

	public void showToast(String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	/** 每个请求调用一次，只有第一次显示对话框 */
	public void showLoading() {
		totalDialog++;
		// Skipped while the activity is finishing, so no dialog is opened on a closing screen.
		if (!loadingDialog.isShowing() && !isFinishing()) {
			loadingDialog.show();
			loadingDialog.setColor("#C30D23");
		}
	}

	/** 最后一个请求结束时关闭对话框，多余的调用不出错 */
	public void dismissLoading() {
		// Example: three showLoading calls leave the counter at 3. The first two dismisses see 3
		// and 2 and only decrement it. The third sees 1, closes the dialog and brings the counter
		// to 0.
		if (totalDialog <= 1 && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		if (totalDialog > 0) {
			totalDialog--;
		}
	}

	/**
	 * The View parameter gives this the signature a layout onClick handler needs.
	 */
	public void back(View v) {
		finish();
	}

	public void mStartActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	public void mStartActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	public void mStartActivityForResult(Class<?> cls, int requestCode, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		intent.putExtras(bundle);
		startActivityForResult(intent, requestCode);
	}
}
