package com.tencent.tauth;

/**
 * Stand-in for Tencent's result listener.
 */
public interface IUiListener {
	public void onComplete(Object response);

	public void onError(UiError error);

	public void onCancel();
}
