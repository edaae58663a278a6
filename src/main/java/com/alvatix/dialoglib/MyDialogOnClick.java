/*
 * Callbacks for MyDialog's buttons; cancleOnClick is only called by the two-button form.
 */
package com.alvatix.dialoglib;

import android.view.View;

/**
 * MyDialog 按钮的回调。
 */
public interface MyDialogOnClick {

	void sureOnClick(View v);

	void cancleOnClick(View v);
}
