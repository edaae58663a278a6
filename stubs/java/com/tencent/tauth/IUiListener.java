/*
 * Stand-in for the Tencent QQ open SDK's listener (see Tencent).
 */
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
